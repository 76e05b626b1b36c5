package com.mivorio.dev518376.app501487;

/**
 * Told which photo the user picked.
 */
public interface ResultCallback {
	void openPhotoAt(int index);
}
