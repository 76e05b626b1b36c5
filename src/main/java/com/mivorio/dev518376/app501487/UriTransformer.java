package com.mivorio.dev518376.app501487;

import android.net.Uri;

public final class UriTransformer {
	/**
	 * The number names a transformation that this app does not define, so the link is handed on
	 * as it is.
	 */
	public static Uri transform(Uri uri, int transformation) {
		return uri;
	}

	// Browsers match schemes in lower case only.
	public static Uri toExternal(Uri uri) {
		return uri.normalizeScheme();
	}
}
