/*
 * Stand-in for the analytics service, which this build has no access to: each event is only
 * written to the log.
 */
package com.mivorio.dev518376.app501487;

import android.util.Log;

public final class Analytics {
	private static final String TAG = "Analytics";

	public static void trackLabeledEvent(String category, String action, String label) {
		Log.i(TAG, category + " / " + action + " / " + label);
	}

	public static void trackEvent(String category, String action) {
		Log.i(TAG, category + " / " + action);
	}
}
