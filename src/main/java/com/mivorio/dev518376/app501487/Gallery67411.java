/*
 * Shows the bundled gallery images as a grid of square thumbnails. Tapping a thumbnail opens a
 * detail activity at that index. A long press offers "set as wallpaper" and "share". Setting a
 * wallpaper copies the asset into the public Pictures folder, finds its MediaStore URI and offers
 * an ATTACH_DATA chooser; when that path is not taken, or no chooser activity exists, the asset is
 * streamed straight into WallpaperManager. The context-menu handler stores selectedPosition and
 * pendingAction before asking for storage permission, so onRequestPermissionsResult can finish the
 * same request. The wallpaperPending flag links the direct-stream path to the receiver that shows
 * the success toast.
 */
package com.mivorio.dev518376.app501487;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery67411 extends MivorioActivity implements ResultCallback {
	/**
	 * Holds -1 until onCreate resolves it from ThemeColors, so the lookup runs only once per
	 * instance.
	 */
	int themeResId = -1;
	/**
	 * Static so the static ThumbnailHolder can read it when deciding whether to attach a context
	 * menu and add the wallpaper entry.
	 */
	private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperRestricted();
	private static boolean shareEnabled = true;
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	private int pendingIndex = -1;
	/**
	 * Set only just before a direct WallpaperManager.setStream call, so the receiver toasts only
	 * for wallpaper changes this activity made that way, not for ones made through the chooser or
	 * by other apps.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private int itemSize = 0;
	private int spanCount = 0;
	/**
	 * Fixed at 1, so onCreate always builds a grid layout and adds spacing.
	 */
	private int layoutMode = 1;

	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is cleared after the toast, so one set produces exactly one message even if
			// the broadcast repeats.
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private Uri copyAssetToPictures(int index, boolean forWallpaper) {
		String asset = this.getAssetPath(index);
		if(asset != "") {
			Uri assetUri = Uri.parse(asset);
			File targetFile = null;
			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				// The extension keeps its dot, taken from the last '.' on: "photo.png" gives
				// ".png".
				String extension = fileName.substring(fileName.lastIndexOf("."));
				String baseName = fileName;

				// Wallpaper copies are always named "wallpaper" plus the original extension; other
				// copies keep the asset's own file name.
				if(forWallpaper) {
					baseName = "wallpaper";
					if(fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
					}
					else {
						extension = ".jpg";
					}
				}
				else {
					if (fileName == null || "".equals(fileName)) {
						baseName = "image";
						extension = ".jpg";
					}
				}

				File storageDir;
				// Before FROYO there is no public-directory API, so the Pictures path is built by
				// hand under external storage.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
					storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Teenager Quotes Wallpapers");
				}
				else {
					storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Teenager Quotes Wallpapers");
				}
				// The folder is created on first use, so later File writes have a parent
				// directory.
				if(!storageDir.exists()) {
					storageDir.mkdirs();
				}
				String targetUri = storageDir.getAbsolutePath();
				if (targetUri != null) {
					// Replaces the bare directory path with a full file URI that does not collide
					// with an existing file.
					targetUri = uniqueFileUri(storageDir.getAbsolutePath(), baseName, extension);
				}

				if (targetUri != null) {
					Uri assetTargetUri = Uri.parse(targetUri);
					if (assetTargetUri != null) {
						targetFile = new File(assetTargetUri.getPath());
					}
					if (targetFile != null) {
						try {
							AssetFileDescriptor afd = getResources().getAssets().openFd(asset);
							copyStream(afd, targetFile);
							//we should refresh Android media index so apps can see the file immediately
							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, assetTargetUri);
							sendBroadcast(mediaScanIntent);
						} catch (IOException e) {
							e.printStackTrace();
							// A failed copy is removed, so getMediaUri finds no file and nothing is offered.
							targetFile.delete();
						}
					}
					// The caller turns this URI back into a File to look it up in MediaStore.
					return assetTargetUri;
				}
			}
		}
		return null;
	}
	
	/**
	 * Resolves a file to a MediaStore content URI. It reuses an existing row whose DATA column
	 * matches the absolute path, inserts a new row if the file exists but is not indexed yet, and
	 * returns null if the file is missing.
	 */
	private static Uri getMediaUri(Context context, File imageFile) {
	    String fileName = imageFile.getAbsolutePath();
	    Cursor cursor = context.getContentResolver().query(
	    		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, 
	    		MediaStore.Images.Media.DATA + "=? ",
	    		new String[] { fileName }, 
	    		null);

	    // A match yields ".../images/media/<id>", for example id 42 gives the base content URI
	    // with "/42" appended.
	    if(cursor != null && cursor.moveToFirst()) {
	        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	        cursor.close();
	        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	    }
	    else if (imageFile.exists()) {
	        if (cursor != null)
	            cursor.close();
	        ContentValues values = new ContentValues();
	        values.put(MediaStore.Images.Media.DATA, fileName);
	        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    }
	    else {
	        if (cursor != null)
	            cursor.close();
	        return null;
	    }
	}

	/**
	 * Counts up from the bare name until a free one is found: with "wallpaper.jpg" and
	 * "wallpaper1.jpg" present, the result is ".../wallpaper2.jpg". The check and the later write
	 * are separate steps, so the name is only free at the time of the check.
	 */
	private static String uniqueFileUri(String storageDir, String baseName, String extension) {
		int suffix = 0;
		String name = baseName + extension;
		File file = new File(storageDir, name);
		while (file.exists()) {
			suffix++;
			name = baseName + suffix + extension;
			file = new File(storageDir, name);
		}
		return "file://" + storageDir + File.separator + name;
	}

	/**
	 * Copies an asset's bytes into destFile and rethrows any read, write or close failure, so the
	 * caller can delete the partial file.
	 */
	private static void copyStream(AssetFileDescriptor sourceFile, File destFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;

		try {
			// Reads and writes in 8 KB chunks, so large images are never held in memory whole.
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(sourceFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));

			int count = 0;

			while ((count = in.read(buf)) != -1)
			{
				out.write(buf, 0, count);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Both streams are closed here, so the buffered output is flushed to disk on success
			// as well as on failure.
			try
			{
				if (in != null)
				{
					in.close();
				}
				if(out != null) {
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a grid position to an asset path under "Gallery67411/gallery_0/". The adapter shows
	 * thumbnails from a different array, and its positions index this one too, so both arrays must
	 * list the images in the same order.
	 */
	private String getAssetPath(int index) {
		String[] files = getResources().getStringArray(R.array.Gallery67411_photo_files);
		if(files[index] != "") {
			return "Gallery67411/gallery_0/" + files[index];
		}
		return "";
	}

	/**
	 * Direct streaming is used only below GINGERBREAD when FallbackHelper does not prefer the
	 * chooser; every other case goes through setPictureAs.
	 */
	private void setWallpaper(int index) {
		if(wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || FallbackHelper.prefersSetAsChooser()) {
				setPictureAs(index);
			} else {
				String asset = getAssetPath(index);
				if(asset != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast finds it true;
						// the catch resets it when setting fails.
						wallpaperPending = true;
						try (InputStream in = this.getResources().getAssets().open(asset)) {
							WallpaperManager manager = WallpaperManager.getInstance(this);
							manager.setStream(in);
						}
						Analytics.trackLabeledEvent("Photo", "Set as wallpaper", asset);
						Analytics.trackEvent("Photo", "Set as wallpaper");
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	/**
	 * Lets the user pick the app that applies the image, by handing a MediaStore URI of a public
	 * copy to an ATTACH_DATA chooser.
	 */
	private void setPictureAs(final int index) {
		if (wallpaperEnabled) {
			String asset = getAssetPath(index);
			if (asset != "") {
				// wallpaperEnabled is always true at this point, so the copy is named "wallpaper".
				Uri uri = copyAssetToPictures(index, wallpaperEnabled);

				File assetFile = new File(uri.getPath());
				Uri mediaUri = getMediaUri(this, assetFile);
				// A null URI means the copy is not on disk, and no chooser is shown.
				if (mediaUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, "image/*");
					// Some receiving apps read the MIME type from this extra rather than from the
					// intent type, so both are set.
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task, separate from this
                    // activity's back stack.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Analytics.trackLabeledEvent("Photo", "Set picture as", asset);
					Analytics.trackEvent("Photo", "Set picture as");
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// When no activity can handle the chooser, FallbackHelper gets the first
						// chance; otherwise the asset is streamed straight to WallpaperManager as
						// in setWallpaper.
						if(FallbackHelper.hasAlternativeHandler()) {
							FallbackHelper.handleMissingChooser(this);
						}
						else {
                            try {
                                if(asset != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream in = this.getResources().getAssets().open(asset)) {
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(in);
                                        }
                                        Analytics.trackLabeledEvent("Photo", "Set as wallpaper", asset);
                                        Analytics.trackEvent("Photo", "Set as wallpaper");
                                    } catch (IOException err) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch(NullPointerException npe) {
                            }
						}
					}
				}
			}
		}
	}
	
	/**
	 * Called by ThumbnailHolder with the adapter position. The detail class is looked up by name,
	 * and if it is absent the tap does nothing.
	 */
	@Override
	public void openPhotoAt(int arrayIndex) {

		try {
			Class<?> detailClass = Class.forName("com.mivorio.dev518376.app501487.Gallery67411_Content");
			Intent intent = new Intent(this, detailClass);
			// CLEAR_TOP reuses an existing detail instance in the task instead of stacking a
			// second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", arrayIndex);
			Navigator.startActivity(this, intent);
		}
		catch (ClassNotFoundException e) {
		}
	}
	
	/**
	 * Binds one thumbnail per entry of the photo index array, loading bitmaps through the shared
	 * ImageCache and passing clicks to the ResultCallback.
	 */
	public static final class GridAdapter extends RecyclerView.Adapter {
		String[] photoFiles;
		Resources resources;
		int photoIndexArrayId = R.array.Gallery67411_photo_index_files;
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		private ResultCallback clickListener;
		private int thumbSize;
	
		public GridAdapter(Context context, int thumbSize, ResultCallback clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoIndexArrayId);
			this.thumbSize = thumbSize;
			this.clickListener = clickListener;
		}

        /**
         * Bound views are recycled, so a bind always starts a fresh lookup for the current
         * position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if(thumbnailHolder == null || thumbnailHolder.thumbnail == null) {
                return;
            }
            String asset = "Gallery67411/gallery_0/" + photoFiles[position];
            ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, asset);
            // The tag holds the asset path until a drawable is applied here. When the cache
            // returns null, the view keeps the tag and the image is left to loadTask, which was
            // passed to the cache.
            thumbnailHolder.thumbnail.setTag(asset);
            BitmapDrawable bmp = imageCache.getDrawable(asset, loadTask);
            if (bmp != null) {
                thumbnailHolder.thumbnail.setImageDrawable(bmp);
                thumbnailHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(v, thumbSize, this.clickListener);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ResultCallback clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize,
                                   ResultCallback clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // Without this listener a long press shows no menu, so the menu is skipped when
                // both actions are off.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a square of the size computed in onCreate, whatever
                    // the inflated layout says.
                    LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(thumbParams);
                }
            }

            @Override
            public void onClick(View v) {
                if (this.clickListener != null) {
                    // The position is read at click time, not bind time, so it matches the item
                    // after any change to the list.
                    int position = this.getAdapterPosition();
                    this.clickListener.openPhotoAt(position);
                }
            }

            /**
             * Menu items use the group as the action (1 wallpaper, 3 share) and the item id as the
             * adapter position, which is how onContextItemSelected decodes them.
             */
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int position = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);

	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery67411_activity_title);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

    @Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	GridAdapter adapter;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass runs first because it calls setContentView, and the findViewById calls
		// below depend on that layout.
		super.onCreate(savedInstanceState);
		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
		
		if(themeResId == -1) {
			themeResId = ThemeColors.getThemeResId(this);
		} 
		this.setToolbarTitle(R.string.Gallery67411_activity_title);
		
		this.recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Starts from a third of the shorter screen side, then picks how many columns fit
			// across the width.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / itemSize;
			if(spanCount < ((double)display.getWidth() / (double)itemSize)) {
				spanCount++;
			}
			// Recomputed so the columns fill the full width exactly, up to integer division.
			itemSize = display.getWidth() / spanCount;
			
			recyclerView.setHasFixedSize(true);
			
			// 0 = list, 1 = grid
			switch (layoutMode) {
	        case 0:
	        	layoutManager = new LinearLayoutManager(this);
	        	break;
	        case 1:
	        	layoutManager = new GridLayoutManager(this, spanCount);
	        	break;
	        default:
	        	layoutManager = new LinearLayoutManager(this);
	        	break;
	    	}
			recyclerView.setLayoutManager(layoutManager);
			
			adapter = new GridAdapter(this, itemSize, this);
			if(layoutMode == 1) {
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		
		LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
		AdBanner.loadAd(this, adLayout, AdConfig.AdUnits.CONTENT);
	}
	
	/**
	 * Carries the grid position across the asynchronous permission request.
	 */
	private int selectedPosition;
	int pendingAction;
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = item.getItemId();
		// -1 is RecyclerView's NO_POSITION, which is a stale holder rather than a real item, so
		// the item goes to the superclass.
		if(position == -1) {
			return super.onContextItemSelected(item);
		}
        switch (item.getGroupId()) {
        case 1: {
        	if (wallpaperEnabled) {
        	    // The action and position are stored before asking for permission so
        	    // onRequestPermissionsResult can finish the same request. The rationale dialog path
        	    // and the direct request path both use WRITE_EXTERNAL_STORAGE_ACTION, so they land in
        	    // the same case.
        	    this.pendingAction = WRITE_EXTERNAL_STORAGE_ACTION;
        	    // Stored even when permission is already granted, so both paths use the same
        	    // position.
        	    this.selectedPosition = position;
        		if(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery67411.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingAction);
                                }
                            }
                        };
                        new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, handler)
                                .setNegativeButton(android.R.string.cancel, handler)
                                .create()
                                .show();
                    }
                    else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_ACTION);
                    }
                }
                else {
                    setWallpaper(position);
                }
        	}
        }
        return true;
        case 2:
        	// handled without an action
        	return true;
        // Sharing needs no storage permission: the image is offered through a content provider URI
        // built from the asset path, with no copy to external storage.
        case 3: {
            if(shareEnabled) {
        		Intent sendIntent = null;
        		Intent sendTo = null;
        		if(shareEnabled) {
        			sendIntent = new Intent(Intent.ACTION_SEND);
        			sendIntent.setType("image/jpeg");
        			String asset = this.getAssetPath(position);
	        		if(asset != "") {
	        			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev518376.app501487.provider.FileAssetProvider/" + asset));
	        			sendTo = Intent.createChooser(sendIntent, getString(R.string.share_using));
	        		}
        		}
        		if(sendTo != null) {
        			startActivity(sendTo);
        		}
            }
        }
        return true;
        default: 
        	return super.onContextItemSelected(item);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
		AdBanner.loadAd(this, adLayout, AdConfig.AdUnits.CONTENT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Used as the request code, so the permission result can be routed back to the wallpaper
	 * action.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_ACTION = 2;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case WRITE_EXTERNAL_STORAGE_ACTION: {
                // An empty result array comes from a cancelled request; it, like a denial, leaves
                // the wallpaper unchanged without a message.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(this.wallpaperReceiver);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
