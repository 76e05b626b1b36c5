package com.mivorio.dev518376.app501487;

import android.os.Build;

public final class DeviceCheck {
	/**
	 * Amazon's Fire devices keep the wallpaper to their own launcher, so the app offers no
	 * wallpaper actions there.
	 */
	public static boolean isWallpaperRestricted() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
