package com.mivorio.dev518376.app501487;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the ImageCache, then shows it in the view if the
 * view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView view;
	private final String asset;

	public ImageLoadTask(ImageView view, String asset) {
		this.view = view;
		this.asset = asset;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		Resources resources = view.getResources();
		try {
			InputStream in = resources.getAssets().open(asset);
			try {
				BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
				ImageCache.getInstance(view.getContext()).put(asset, drawable);
				return drawable;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null && asset.equals(view.getTag()))
			view.setImageDrawable(drawable);
	}
}
