/*
 * Starts the intent from the given activity; moves between the app's screens go through here.
 */
package com.mivorio.dev518376.app501487;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
