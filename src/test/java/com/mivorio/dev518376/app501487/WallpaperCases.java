package com.mivorio.dev518376.app501487;

import static com.mivorio.dev518376.app501487.GalleryTest.asset;
import static com.mivorio.dev518376.app501487.GalleryTest.chosen;
import static com.mivorio.dev518376.app501487.GalleryTest.idle;
import static com.mivorio.dev518376.app501487.GalleryTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** The set-as-wallpaper request and its branches, the same from every place that starts it. */
final class WallpaperCases {
	/**
	 * The MediaStore of a device with legacy storage, which the app targets: rows are file paths.
	 * Robolectric's own media provider models scoped storage and refuses _data rows.
	 */
	static final class LegacyMediaStore extends ContentProvider {
		final List<String> paths = new ArrayList<>();

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
			if (paths.contains(args[0]))
				cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
			return cursor;
		}
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString("_data"));
			return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
		}
		public String getType(Uri uri) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	static File copy(String name) {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return new File(new File(pictures, "Teenager Quotes Wallpapers"), name);
	}

	static Intent assertPermissionRequested(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
		Intent dialog = shadowOf(activity).getNextStartedActivity();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
		assertNull(shadowOf(activity).getNextStartedActivity());
		return dialog;
	}

	// The system's permission dialog answers the request.
	static void answer(Activity activity, Intent dialog, int... results) {
		Intent data = new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, results.length == 0 ? new String[0] : new String[] {STORAGE})
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, data);
		idle();
	}

	static Uri assertAttachChooser(Activity activity, String assetPath, String copyName) throws Exception {
		Intent attach = chosen(activity, Intent.ACTION_ATTACH_DATA);
		assertEquals("image/*", attach.getType());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
				attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		assertArrayEquals(asset(assetPath), read(new FileInputStream(copy(copyName))));
		return attach.getData();
	}

	static void check(Activity activity, Runnable trigger, String assetPath) throws Exception {
		ShadowApplication app = shadowOf(activity.getApplication());
		// A wallpaper change that the app did not ask for shows no toast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(0, ShadowToast.shownToastCount());

		// Without the permission it is requested; a denial or an empty result does nothing.
		trigger.run();
		answer(activity, assertPermissionRequested(activity), PackageManager.PERMISSION_DENIED);
		assertNull(shadowOf(activity).getNextStartedActivity());
		trigger.run();
		answer(activity, assertPermissionRequested(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The grant finishes the same request: the copy gets an inserted MediaStore entry.
		LegacyMediaStore media = new LegacyMediaStore();
		ShadowContentResolver.registerProviderInternal("media", media);
		trigger.run();
		Intent dialog = assertPermissionRequested(activity);
		app.grantPermissions(STORAGE);
		answer(activity, dialog, PackageManager.PERMISSION_GRANTED);
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
				assertAttachChooser(activity, assetPath, "wallpaper.jpg"));
		assertEquals(copy("wallpaper.jpg").getAbsolutePath(), media.paths.get(0));

		// A copy that the MediaStore already knows is looked up by its path; the next copy is wallpaper1.jpg.
		media.paths.add(copy("wallpaper1.jpg").getAbsolutePath());
		trigger.run();
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"),
				assertAttachChooser(activity, assetPath, "wallpaper1.jpg"));
		assertEquals(2, media.paths.size());

		// When a rationale is due, the dialog asks before the request.
		app.denyPermissions(STORAGE);
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		trigger.run();
		AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rationale.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		answer(activity, assertPermissionRequested(activity), PackageManager.PERMISSION_DENIED);

		// When no app takes the chooser, the system's wallpaper picker opens.
		app.grantPermissions(STORAGE);
		app.checkActivities(true);
		Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
		ResolveInfo pickerInfo = new ResolveInfo();
		pickerInfo.activityInfo = new android.content.pm.ActivityInfo();
		pickerInfo.activityInfo.packageName = "com.android.wallpaperpicker";
		pickerInfo.activityInfo.name = "Picker";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(picker, pickerInfo);
		trigger.run();
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());

		// Without the picker the wallpaper is set from the asset, and its change shows one toast.
		shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(picker, "com.android.wallpaperpicker");
		trigger.run();
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}
}
