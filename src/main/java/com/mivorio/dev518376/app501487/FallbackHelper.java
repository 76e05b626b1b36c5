package com.mivorio.dev518376.app501487;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Finds other ways to set a wallpaper when no app takes the "set as" chooser.
 */
public final class FallbackHelper {
	private static boolean resolves(Intent intent) {
		PackageManager pm = MivorioApplication.getInstance().getPackageManager();
		return !pm.queryIntentActivities(intent, 0).isEmpty();
	}

	// The chooser is preferred whenever some app takes an image through ACTION_ATTACH_DATA.
	public static boolean prefersSetAsChooser() {
		return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	// True when the system's wallpaper picker can be opened.
	public static boolean hasAlternativeHandler() {
		return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void handleMissingChooser(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
