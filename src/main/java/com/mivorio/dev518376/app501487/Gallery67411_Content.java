/*
 * Shows the bundled photo assets in a swipeable pager and lets the user share the current photo or
 * set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment for each entry of the
 * photo_files array. refreshPhotoFragment and the adapter's weak fragment map keep every live page
 * in step with captionsVisible. Setting a wallpaper first needs write-storage permission (request
 * code 2), then either streams the asset to WallpaperManager or exports it to the public Pictures
 * folder and offers an ATTACH_DATA chooser on its media-store URI. Sharing copies the asset into
 * private files and sends a file-provider URI. The wallpaper-changed receiver registered in
 * onCreate and removed in onDestroy toasts only while wallpaperSetPending is true.
 */
package com.mivorio.dev518376.app501487;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery67411_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int currentIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * False on devices DeviceCheck reports as restricted. It hides the wallpaper menu entries and
     * turns both setWallpaper and setPictureAs into no-ops.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * Caption state used when there is no saved state. onCreateOptionsMenu also keeps the captions
     * menu item only when this is true.
     */
    private boolean captionsDefault = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared by the receiver or on failure. The
     * receiver hears every wallpaper change, and this flag lets it toast only for changes made
     * here.
     */
    private boolean wallpaperSetPending = false;
    private boolean captionsVisible = captionsDefault;

    /**
     * Obtained once in onCreate and handed to every fragment that getItem creates.
     */
    private ImageCache imageCache = null;
    /**
     * Static, so every instance of this activity shares one checker.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    // Looks the file up in the media store and registers it there if it is not known yet.
    private static Uri findMediaUri(Context context, File mediaFile) {
        String normalizedPath = mediaFile.getAbsolutePath();
        // Matches the media-store _data column against the absolute path and asks only for the _id
        // column.
        Cursor cursor = context.getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"},
                "_data=? ",
                new String[]{normalizedPath}, null
        );
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            // The row id is appended to the images URI, so an id of 42 gives EXTERNAL_CONTENT_URI
            // + "/42".
            return Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else {
            if (cursor != null)
                cursor.close();
            // No row matched. An existing file gets a new row holding only its path, and insert
            // returns that row's URI.
            if (mediaFile.exists()) {
                ContentValues values = new ContentValues();
                values.put("_data", normalizedPath);
                return context.getContentResolver().insert(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            } else {
                // A missing file yields null, and setPictureAs then offers nothing.
                return null;
            }
        }
    }

    /**
     * Registered for ACTION_WALLPAPER_CHANGED, so it also fires for wallpaper changes made outside
     * this activity. That is why it checks the pending flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67411_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // The two unpinned detail styles are swapped for their pinned counterparts. Any other
        // style id is returned unchanged.
        int overridesId = super.getDetailOverridesResId();
        if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesId = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    private void refreshPhotoFragment(int pageIndex, boolean showCaption, boolean reloadImage) {
        // The bounds check lets onPageScrolled pass position + 1 on the last page without effect.
        // instantiateItem is the adapter override, which also records the fragment in
        // fragmentCache.
        if (pageIndex >= 0 && pageIndex < pagerAdapter.getCount()) {
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, pageIndex);
            if (frag != null) {
                frag.setCaptionVisible(showCaption, reloadImage);
            }
        }
    }

    // Copies the photo asset into the public pictures folder and returns the file URI of the copy.
    private Uri exportPhoto(int index, boolean forWallpaper) {
        // An empty path means the index was out of range. Nothing is exported and null is
        // returned.
        String assetPath = getPhotoAssetPath(index);
        File outFile = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            String uriString = null;
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                String fileNameBase, fileNameExt;
                // The extension runs from the last dot, so "sunset.jpg" gives ".jpg".
                fileNameExt = fileName.substring(fileName.lastIndexOf("."));

                // The only shown caller passes wallpaperEnabled, which is true inside its guard.
                // Exports therefore use the fixed base "wallpaper", giving wallpaper.jpg,
                // wallpaper1.jpg and so on.
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileNameBase = "wallpaper";
                        fileNameExt = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        fileNameBase = "wallpaper";
                        fileNameExt = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        fileNameBase = fileName;
                    } else {
                        fileNameBase = "image";
                        fileNameExt = ".jpg";
                    }
                }

                File outDir;
                // getExternalStoragePublicDirectory exists only from Froyo. Older devices get the
                // same Pictures path built by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Teenager Quotes Wallpapers");
                else
                    outDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Teenager Quotes Wallpapers");

                // mkdirs also creates missing parent folders; its result is not checked.
                if (!outDir.exists())
                    outDir.mkdirs();

                String outDirPath = outDir.getAbsolutePath();

                if (outDirPath != null)
                    uriString = uniqueFilePath(outDirPath, fileNameBase, fileNameExt);


                Uri outFileUri = null;
                if (uriString != null) {
                    outFileUri = Uri.parse(uriString);
                    if (outFileUri != null)
                        outFile = new File(outFileUri.getPath());
                }
                if (outFile != null) {
                    try {
                        AssetFileDescriptor assetFD = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetFD, outFile);

                        // After a successful copy, the scan broadcast asks the media scanner to
                        // index the new file under the same file URI.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", outFileUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is removed, so findMediaUri finds no file and nothing is offered.
                        outFile.delete();
                    }
                }
                return outFileUri;
            }
        }
        return null;
    }

    /**
     * Reads the descriptor's stream in 8192-byte chunks until read returns -1. Any read, write or
     * close error is printed and rethrown, so exportPhoto can delete the partial file. Both
     * streams are closed in the finally block, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File outFile) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            try {
                int BUFFER_SIZE = 8192;
                byte[] buffer = new byte[BUFFER_SIZE];
                inStream = new BufferedInputStream(assetFD.createInputStream());
                outStream = new BufferedOutputStream(new FileOutputStream(outFile));

                int n = 0;
                while ((n = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, n);
                }

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Appends a growing number to the base name until no file of that name exists.
    private static String uniqueFilePath(String outDirPath, String fileNameBase, String fileNameExt) {
        int duplicateIndex = 0;
        String finalFileName;
        finalFileName = fileNameBase + fileNameExt;
        File file = new File(outDirPath, finalFileName);
        while (file.exists()) {
            duplicateIndex++;
            finalFileName = fileNameBase + duplicateIndex + fileNameExt;
            file = new File(outDirPath, finalFileName);
        }
        return ("file://" + outDirPath + File.separator + finalFileName);
    }

    /**
     * Request code sent by the rationale dialog. It is always set to 2, the value
     * onRequestPermissionsResult checks.
     */
    private int permissionRequestCode;

    /**
     * If write-storage permission is already granted, the current page becomes wallpaper at once.
     * Otherwise the user sees a rationale dialog, when the system asks for one, or the permission
     * is requested directly. The grant is handled in onRequestPermissionsResult.
     */
    private void setAsWallpaper() {
        permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(pager.getCurrentItem());
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // OK and Cancel share this listener, and only OK starts the
                                // permission request.
                                if (which == DialogInterface.BUTTON_POSITIVE)
                                    ActivityCompat.requestPermissions(Gallery67411_Content.this,
                                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                            permissionRequestCode);
                            }
                        });
            else
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled here. The page used is the one showing when the result
        // arrives, not when the request was made.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // During a drag, both the page at position and the next one can be on screen, so both get
        // the current caption state without reloading their image.
        refreshPhotoFragment(position, captionsVisible, false);
        refreshPhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        refreshPhotoFragment(position, captionsVisible, false);
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * fragmentCache holds weak references keyed by page position. The caption toggle can reach
     * live fragments through it without keeping destroyed pages in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The weak reference is cleared but its map entry stays, so a later lookup returns a
            // reference whose get() is null.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weak = fragmentCache.get(position);
            if (weak != null)
                weak.clear();
        }

        @Override
        public final int getCount() {
            // The photo count is read from resources on each call, so it always matches the
            // photo_files array.
            Resources res = getResources();
            String[] photoFiles = res.getStringArray(R.array.Gallery67411_photo_files);
            return photoFiles.length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery67411_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery67411_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery67411_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Must use the same folder prefix as getPhotoAssetPath. The titles and
                    // captions arrays are read at the same position, so each must be at least as
                    // long as photo_files.
                    String assetPath = "Gallery67411/gallery_0/" + photoFiles[position];
                    String photoTitle = photoTitles[position];
                    String photoCaption = photoCaptions[position];

                    // Each new fragment starts with the caption state current at creation time and
                    // shares the activity's image cache.
                    return PhotoViewerFragment.newInstance(assetPath,
                            photoTitle, photoCaption,
                            captionsVisible, imageCache);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Any earlier reference for this position is cleared and replaced, so the map holds at
            // most one reference per page.
            PhotoViewerFragment photoViewer = (PhotoViewerFragment) super.instantiateItem(container, position);
            if (photoViewer != null) {
                WeakReference<Fragment> weak = fragmentCache.get(position);
                if (weak != null)
                    weak.clear();
                fragmentCache.put(position, new WeakReference<>(photoViewer));
            }
            return photoViewer;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery67411_activity_title);

        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsDefault;

        imageCache = ImageCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired.
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // A 16 dp margin between pages, converted to pixels (32 px at a display density of 2.0).
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (restoreIndexFromIntent) {
            Bundle extras = getIntent().getExtras();
            int startPage = -1;
            if (extras != null) {
                // -1 stands for "no extra", and the pager then stays on its first page.
                startPage = extras.getInt("index_position", -1);
            }
            if (startPage != -1) {
                pager.setCurrentItem(startPage, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The content ad is requested here and again in onDelayedAdLoad.
        AdBanner.loadAd(this, contentAdLayout, AdConfig.AdUnits.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // The group id, not the item id, marks the entry: onContextItemSelected maps group 1
            // to wallpaper and group 3 to share.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index != -1) {
            // Context menu entries are told apart by their group id.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setAsWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        // A null chooser means the share copy failed, and nothing is started.
                        Intent shareChooserIntent = createShareChooser(index);
                        if (shareChooserIntent != null) {
                            startActivity(shareChooserIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Below Gingerbread, unless FallbackHelper prefers the chooser, the asset stream is set as
     * wallpaper directly. On every other device the user picks a handler through setPictureAs.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !FallbackHelper.prefersSetAsChooser()) {
                String assetPath = getPhotoAssetPath(index);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so the wallpaper-changed broadcast
                        // that follows finds it set.
                        wallpaperSetPending = true;
                        // Try-with-resources closes the asset stream even if setStream throws.
                        try (InputStream is = getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }

                        Analytics.trackLabeledEvent("Photo", "Set as wallpaper", assetPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        // On failure the flag is lowered again, so a later unrelated wallpaper
                        // change shows no success toast.
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }else{
                setPictureAs(index);
            }
        }
    }

    /**
     * Exports the photo, finds its media-store URI and offers an ATTACH_DATA chooser with read and
     * write grants. If no activity can take the chooser, FallbackHelper handles it when it has an
     * alternative. Otherwise the asset is streamed straight to WallpaperManager.
     */
    private void setPictureAs(int index) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(index);
            if (assetPath != "") {
                // wallpaperEnabled is true inside this guard, so the export always takes the
                // "wallpaper" file name.
                Uri photoUri = exportPhoto(index, wallpaperEnabled);
                Uri pictureUri = findMediaUri(this, new File (photoUri.getPath()));

                // pictureUri is null when the exported file is missing, for example after a failed
                // copy was deleted. The user then sees nothing.
                if (pictureUri != null) {
                    Intent intent = new Intent (Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(pictureUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Analytics.trackLabeledEvent("Photo", "Set picture as", assetPath);
                    Analytics.trackEvent("Photo", "Set picture as");

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        if (FallbackHelper.hasAlternativeHandler()) {
                            FallbackHelper.handleMissingChooser(this);
                            return;
                        }else{
                            // No app can take the picture, so set the wallpaper directly.
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Same direct path as in setWallpaper, with the same
                                        // pending-flag handling on success and failure.
                                        wallpaperSetPending = true;
                                        try (InputStream is = getResources().getAssets().open(assetPath)) {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        }

                                        Analytics.trackLabeledEvent("Photo", "Set as wallpaper", assetPath);
                                        Analytics.trackEvent("Photo", "Set as wallpaper");
                                    } catch (IOException e) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex2) {

                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Wraps the share intent in a chooser titled share_using. Returns null when sharing is off or
     * buildShareIntent failed.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(index);

            if (shareIntent != null) {
                String chooserTitle = getString(R.string.share_using);
                return Intent.createChooser(shareIntent, chooserTitle);
            }
        }
        return null;
    }

    // Copies the photo into private storage and shares it through the file provider.
    private Intent buildShareIntent(int index) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetPath = getPhotoAssetPath(index);
            if (assetPath != "") {
                // Names the copy after the current time in milliseconds plus the asset's
                // extension. Each share of the same photo therefore writes a new file in
                // getFilesDir(), and nothing shown here removes those files.
                String fileExt = assetPath.substring(assetPath.lastIndexOf("."));
                String outFileName = System.currentTimeMillis() + fileExt;
                File outFile = new File(getFilesDir(), outFileName);
                try (InputStream inStream = getAssets().open(assetPath);
                     FileOutputStream outStream = new FileOutputStream(outFile)) {
                    byte[] buffer = new byte[1024];

                    int bytesRead = 0;
                    // Copies in 1024-byte chunks while read returns more than zero bytes.
                    while ((bytesRead = inStream.read(buffer, 0, buffer.length)) > 0) {
                        outStream.write(buffer, 0, bytesRead);
                    }
                    outStream.close();
                    inStream.close();

                    Context appContext = getApplicationContext();
                    // The authority is the package name plus ".provider" and must match the
                    // authority the file provider is registered under.
                    Uri outFileUri = FileProviderWrapper.getUriForFile(appContext,
                            getPackageName() + ".provider", outFile);

                    // The read grant lets the receiving app open the content URI without storage
                    // permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, outFileUri);

                    return shareIntent;
                } catch (Exception e) {

                }
            }
        }

        return null;
    }

    private String getPhotoAssetPath(int index) {
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery67411_photo_files);

        // Out-of-range indexes give "". Example: index 0 with first entry "a.jpg" gives
        // "Gallery67411/gallery_0/a.jpg".
        if (index >= 0 && index < photoFiles.length && photoFiles[index] != "") {
            assetPath = "Gallery67411/gallery_0/" + photoFiles[index];
        }
        return assetPath;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // The captions item is kept only when captionsDefault is true. The wallpaper item is
            // dropped when wallpaper is restricted.
            if (!captionsDefault)
                menu.removeItem(R.id.captions);

            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // The share item is added in code rather than in the menu resource and always shown as
            // a toolbar action.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                Intent shareChooserIntent = createShareChooser(pager.getCurrentItem());
                if (shareChooserIntent != null) {
                    startActivity(shareChooserIntent);
                }
                return true;
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;
            case R.id.captions:
                // The current page is refreshed with reloadImage true. Other still-live fragments
                // found through the weak map get the new state without a reload.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                refreshPhotoFragment(currentIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> weak = pagerAdapter.fragmentCache.get(i);
                    if (weak != null) {
                        fragment = weak.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    if (i != currentIndex && frag != null) {
                        frag.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate and onRestoreInstanceState read back.
        if (outState != null)
            outState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The caption state is restored before super, so it is already set while the base class
        // restores its state.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.loadAd(this, contentAdLayout, AdConfig.AdUnits.CONTENT);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
