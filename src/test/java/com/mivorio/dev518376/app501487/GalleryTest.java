/*
 * Robolectric tests of the gallery screen on a 1080 x 1920 px xxhdpi display. They cover the
 * thumbnail grid and its cache, opening the viewer, sharing through the asset content provider,
 * that provider's failure path, and setting a wallpaper. The static helpers are shared with other
 * tests: idle drains the main looper, and waitFor polls while idling so that results posted by
 * background image loads get delivered. openGallery starts the launcher and follows its gallery
 * button the same way the app does.
 */
package com.mivorio.dev518376.app501487;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GalleryTest {
	/**
	 * Prefix of the gallery photo assets; appending a number and ".jpg" names one photo, such as
	 * photo3.jpg.
	 */
	static final String PHOTO = "Gallery67411/gallery_0/photo";

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Tries up to 1000 times, 10 ms apart (about ten seconds), and idles the looper after each
	 * sleep so that work posted from worker threads runs. The final assert turns a timeout into a
	 * test failure.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static byte[] read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	/**
	 * The raw asset bytes, used to compare with what the provider serves.
	 */
	static byte[] asset(String path) throws IOException {
		return read(RuntimeEnvironment.getApplication().getAssets().open(path));
	}

	// Builds the context menu of a long-pressed view, as the window does, and picks its entry of that group.
	static void longPressAndPick(Activity activity, View view, int groupId) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		view.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getGroupId() == groupId) {
				// Passing FEATURE_CONTEXT_MENU routes the item to the activity's
				// onContextItemSelected, as a real long-press selection would.
				activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
				idle();
				return;
			}
		}
		fail("no context menu entry of group " + groupId);
	}

	/**
	 * Checks that the next started activity is a chooser, then checks the action of the intent it
	 * wraps and returns that intent.
	 */
	static Intent chosen(Activity activity, String action) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, intent.getAction());
		return intent;
	}

	static Gallery67411 openGallery() {
		MainActivity main = StartTest.startLauncher();
		main.findViewById(R.id.gallery_button).performClick();
		// Robolectric records started activities without launching them, so the intent the
		// launcher sent is replayed here to build the real gallery activity.
		Gallery67411 gallery = Robolectric.buildActivity(Gallery67411.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		return gallery;
	}

	static ImageView thumbnail(Gallery67411 gallery, int position) {
		// Only bound positions have a view holder; a position with no bound holder would give null
		// here and fail with a NullPointerException.
		return (ImageView) gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
	}

	@Test
	public void gridShowsOneSpacedThumbnailPerPhoto() throws Exception {
		Gallery67411 gallery = openGallery();
		RecyclerView grid = gallery.recyclerView;
		// 1080x1920 px: three columns of 360 px.
		assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(3, grid.getChildCount());
		assertEquals(360, thumbnail(gallery, 0).getLayoutParams().width);
		// A 12 px gap is two half spaces of 6 px each, which SpacingDecoration would give for 4 dp
		// at density 3.
		assertEquals(12, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
		waitFor(() -> thumbnail(gallery, 0).getDrawable() != null && thumbnail(gallery, 2).getDrawable() != null);

		// A second screen finds every thumbnail in the cache and shows it at once.
		Gallery67411 again = openGallery();
		for (int i = 0; i < 3; i++) {
			assertNotNull(thumbnail(again, i).getDrawable());
			// In the tag pattern that PhotoViewerFragment shares with the grid, a cleared tag
			// marks a drawable taken straight from the cache.
			assertNull(thumbnail(again, i).getTag());
		}
	}

	@Test
	public void tappingAThumbnailOpensTheViewerAtThatPhoto() throws Exception {
		Gallery67411 gallery = openGallery();
		gallery.recyclerView.getChildAt(1).performClick();
		Intent open = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery67411_Content.class.getName(), open.getComponent().getClassName());
		// index_position carries the tapped adapter position to the viewer.
		assertEquals(1, open.getIntExtra("index_position", -1));

		Gallery67411_Content viewer = ViewerTest.openViewer(open);
		assertEquals(1, viewer.pager.getCurrentItem());
		View page = ViewerTest.page(viewer, 1);
		assertEquals("Green", ViewerTest.text(page, R.id.title));
		assertEquals("A green placeholder photo", ViewerTest.text(page, R.id.caption));
		// The page's photo loads asynchronously, so the test waits until a drawable is set.
		waitFor(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);
	}

	@Test
	public void shareFromTheGalleryServesTheAssetThroughTheProvider() throws Exception {
		Gallery67411 gallery = openGallery();
		// Group 3 is the entry that leads to a send chooser, and the third thumbnail, at position
		// 2, is photo3.jpg.
		longPressAndPick(gallery, gallery.recyclerView.getChildAt(2), 3);
		Intent send = chosen(gallery, Intent.ACTION_SEND);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.mivorio.dev518376.app501487.provider.FileAssetProvider/" + PHOTO + "3.jpg", stream.toString());

		ContentResolver resolver = gallery.getContentResolver();
		// The provider must serve the exact asset bytes and report the file name, size and MIME
		// type through an OpenableColumns query.
		assertArrayEquals(asset(PHOTO + "3.jpg"), read(resolver.openInputStream(stream)));
		assertEquals("image/jpeg", resolver.getType(stream));
		try (Cursor row = resolver.query(stream, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals("photo3.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(asset(PHOTO + "3.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
		}
	}

	@Test
	public void providerFailsOnAUriThatNamesNoAsset() throws Exception {
		Uri missing = Uri.parse("content://com.mivorio.dev518376.app501487.provider.FileAssetProvider/Gallery67411/none.jpg");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		try {
			// A missing asset must raise FileNotFoundException with exactly this message.
			resolver.openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("Unable to open file " + missing, e.getMessage());
		}
		try (Cursor row = resolver.query(missing, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			// getColumnIndex returns -1 because the SIZE column is absent, while the name still
			// comes from the last path segment.
			assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
			assertEquals("none.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		}
	}

	@Test
	public void setAsWallpaperFromTheGallery() throws Exception {
		Gallery67411 gallery = openGallery();
		// The action picks context-menu group 1 on the first thumbnail, and check is given
		// photo1.jpg as the asset to expect.
		WallpaperCases.check(gallery, () -> longPressAndPick(gallery, gallery.recyclerView.getChildAt(0), 1), PHOTO + "1.jpg");
	}
}
