package com.mivorio.dev518376.app501487;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public final class LinkUtils {
	private static final String ASSET_PREFIX = "file:///android_asset/";

	// Links to the app's own screens, such as mivorio://Gallery67411.
	public static boolean isAppUri(Uri uri) {
		return "mivorio".equals(uri.getScheme());
	}

	// The tel: URI without the spaces, dashes and brackets that a dialer does not take.
	public static Uri cleanUri(Uri uri) {
		return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
	}

	// The link as a person reads it, with escapes decoded.
	public static String getDisplayUrl(Uri uri) {
		return Uri.decode(uri.toString());
	}

	// An asset page is shown by its path within the assets.
	public static String formatUrl(String url) {
		return url.startsWith(ASSET_PREFIX) ? url.substring(ASSET_PREFIX.length()) : url;
	}

	// The app's own asset pages.
	public static boolean isInternalUrl(Uri uri) {
		return uri.toString().startsWith(ASSET_PREFIX);
	}
}
