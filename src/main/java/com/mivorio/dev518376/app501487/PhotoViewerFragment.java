/*
 * Builds one viewer page from its Bundle arguments. newInstance stores the asset path, title,
 * caption and caption visibility there, and onCreateView reads them back to fill the inflated
 * views. setCaptionVisible writes the new visibility back into the arguments so that a recreated
 * view keeps it. When asked, it also reloads the photo through ImageCache, where a cache miss
 * starts an ImageLoadTask that checks the view's tag.
 */
package com.mivorio.dev518376.app501487;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ASSET_PATH = "assetPath";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTION_VISIBLE = "captionVisible";

	private ImageCache imageCache;
	private ImageView photo;
	private TextView caption;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ASSET_PATH, assetPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		// The cache is kept in a field rather than in the arguments, so a fragment that the system
		// recreates starts without it, and loadPhoto then falls back to the app-wide instance.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		photo = view.findViewById(R.id.photo);
		caption = view.findViewById(R.id.caption);
		((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(TITLE));
		caption.setText(getArguments().getString(CAPTION));
		// A long-press on the photo opens the activity's context menu.
		getActivity().registerForContextMenu(photo);
		setCaptionVisible(getArguments().getBoolean(CAPTION_VISIBLE), true);
		return view;
	}

	public void setCaptionVisible(boolean visible, boolean reloadImage) {
		getArguments().putBoolean(CAPTION_VISIBLE, visible);
		if (caption != null)
			caption.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The null checks let this run before onCreateView has made the views; the flag is still
		// recorded in the arguments for later.
		if (reloadImage && photo != null)
			loadPhoto();
	}

	// Like the gallery grid: the tag names the awaited asset, and a cache hit fills the view at once.
	private void loadPhoto() {
		if (imageCache == null)
			imageCache = ImageCache.getInstance(getActivity());
		String asset = getArguments().getString(ASSET_PATH);
		photo.setTag(asset);
		BitmapDrawable drawable = imageCache.getDrawable(asset, new ImageLoadTask(photo, asset));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			// On a hit the tag is cleared, so any load task still running for this view finds no
			// match in onPostExecute and leaves the shown drawable alone.
			photo.setTag(null);
		}
	}
}
