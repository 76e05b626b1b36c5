/*
 * Reads theme data: the theme resource that an activity or the application declares, and the
 * toolbar colour resolved from a context's current theme.
 */
package com.mivorio.dev518376.app501487;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;

public final class ThemeColors {
	// The activity's theme from the manifest, else the application's.
	public static int getThemeResId(Context context) {
		if (context instanceof Activity) {
			try {
				return context.getPackageManager()
						.getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		// Reached for contexts that are not activities and when the package manager cannot find
		// the activity.
		return context.getApplicationInfo().theme;
	}

	// The theme's colorPrimary.
	public static int getToolbarColor(Context context) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
		// Because resolveRefs is true, data holds the colour value itself and not a reference to
		// it.
		return value.data;
	}
}
