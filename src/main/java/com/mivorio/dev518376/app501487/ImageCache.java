package com.mivorio.dev518376.app501487;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * One memory cache of decoded photos for the whole app, keyed by asset path and sized to an
 * eighth of the heap.
 */
public final class ImageCache {
	private static ImageCache instance;

	private final LruCache<String, BitmapDrawable> drawables =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String asset, BitmapDrawable drawable) {
					return drawable.getBitmap().getByteCount();
				}
			};

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null)
			instance = new ImageCache();
		return instance;
	}

	// Returns the cached drawable, or starts the task that loads it and returns null.
	public BitmapDrawable getDrawable(String asset, ImageLoadTask task) {
		BitmapDrawable drawable = drawables.get(asset);
		if (drawable == null)
			task.execute();
		return drawable;
	}

	void put(String asset, BitmapDrawable drawable) {
		drawables.put(asset, drawable);
	}
}
