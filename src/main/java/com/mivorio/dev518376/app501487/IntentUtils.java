package com.mivorio.dev518376.app501487;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {
	// Throws ActivityNotFoundException when no browser takes the URL.
	public static void openInBrowser(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	// The intent that opens a messaging app on an sms: or smsto: link.
	public static Intent createIntent(Uri uri, String scheme) {
		return new Intent(Intent.ACTION_SENDTO, uri);
	}

	/**
	 * Opens the app screen that a link such as mivorio://Gallery67411 names. Returns false when the
	 * link names no screen of the app.
	 */
	public static boolean handleAppUri(Activity activity, Uri uri) {
		try {
			Class<?> screen = Class.forName(activity.getPackageName() + "." + uri.getHost());
			if (!Activity.class.isAssignableFrom(screen))
				return false;
			Navigator.startActivity(activity, new Intent(activity, screen));
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
