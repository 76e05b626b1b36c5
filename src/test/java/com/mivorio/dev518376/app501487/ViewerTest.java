/*
 * Robolectric tests of the photo viewer, which pages through photos in a pager. openViewerAt
 * passes the start position as the "index_position" extra. page reads a built page's view from the
 * adapter's fragment cache so its title, caption and photo views can be checked. The tests cover
 * page count and swiping, the kept position and hidden caption after recreation, menu contents,
 * and sharing through the file provider. Chooser checks, long-press picks and asset reads come
 * from GalleryTest, and the wallpaper flows come from WallpaperCases.
 */
package com.mivorio.dev518376.app501487;

import static com.mivorio.dev518376.app501487.GalleryTest.PHOTO;
import static com.mivorio.dev518376.app501487.GalleryTest.asset;
import static com.mivorio.dev518376.app501487.GalleryTest.chosen;
import static com.mivorio.dev518376.app501487.GalleryTest.idle;
import static com.mivorio.dev518376.app501487.GalleryTest.longPressAndPick;
import static com.mivorio.dev518376.app501487.GalleryTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
	static Gallery67411_Content openViewer(Intent intent) {
		Gallery67411_Content viewer = Robolectric.buildActivity(Gallery67411_Content.class, intent).setup().get();
		// Idling runs the pager's queued work, so fragments for the visible pages exist before
		// callers read them.
		idle();
		return viewer;
	}

	static Gallery67411_Content openViewerAt(int index) {
		return openViewer(new Intent(RuntimeEnvironment.getApplication(), Gallery67411_Content.class).putExtra("index_position", index));
	}

	static View page(Gallery67411_Content viewer, int index) {
		// This only works for an index whose fragment the adapter has already built and cached,
		// such as the current item.
		return ((PhotoViewerFragment) viewer.pagerAdapter.fragmentCache.get(index).get()).getView();
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void pagerShowsEveryPhotoAndSwipesToTheNext() {
		Gallery67411_Content viewer = openViewerAt(0);
		// The viewer has 3 pages, one per photo: Red, Green and the third.
		assertEquals(3, viewer.pagerAdapter.getCount());
		assertEquals(0, viewer.pager.getCurrentItem());
		assertEquals("Red", text(page(viewer, 0), R.id.title));
		viewer.pager.setCurrentItem(1);
		// Idling after the swipe lets the pager build page 1 before its title is read.
		idle();
		assertEquals("Green", text(page(viewer, 1), R.id.title));
		// Captions start switched off, so a page's caption view is GONE.
		assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption).getVisibility());
	}

	@Test
	public void captionStateSurvivesRecreation() {
		ActivityController<Gallery67411_Content> controller = Robolectric.buildActivity(Gallery67411_Content.class,
				new Intent(RuntimeEnvironment.getApplication(), Gallery67411_Content.class).putExtra("index_position", 2)).setup();
		idle();
		// recreate() destroys and rebuilds the activity through its saved state, and position 2
		// has to come back from that state.
		controller.recreate();
		idle();
		Gallery67411_Content viewer = controller.get();
		assertEquals(2, viewer.pager.getCurrentItem());
		assertEquals(View.GONE, page(viewer, 2).findViewById(R.id.caption).getVisibility());
	}

	@Test
	public void menuOffersShareAndWallpaperButNoCaptionsWhileTheyAreOffByDefault() {
		Menu menu = shadowOf(openViewerAt(0)).getOptionsMenu();
		// The captions item is left out of the menu while captions are off.
		assertNull(menu.findItem(R.id.captions));
		assertNotNull(menu.findItem(R.id.set_as_wallpaper));
		assertNotNull(menu.findItem(R.id.share).getIcon());
	}

	@Test
	public void shareFromTheViewerSharesAPrivateCopyThroughTheFileProvider() throws Exception {
		Gallery67411_Content viewer = openViewerAt(1);
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
		Intent send = chosen(viewer, Intent.ACTION_SEND);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The URI authority must be the package's provider, and the stream is reached through it
		// rather than as a raw file.
		assertTrue(stream.toString(), stream.toString().startsWith("content://com.mivorio.dev518376.app501487.provider/"));
		// Without the read grant, the receiving app could not open the content URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Photo assets are numbered from 1, so page index 1 maps to PHOTO + "2.jpg". The shared
		// bytes must match that asset exactly.
		assertArrayEquals(asset(PHOTO + "2.jpg"), read(viewer.getContentResolver().openInputStream(stream)));

		// The long-press menu on the photo shares the same way.
		longPressAndPick(viewer, page(viewer, 1).findViewById(R.id.photo), 3);
		// Item 3 of the long-press menu must also start a chooser that wraps ACTION_SEND.
		chosen(viewer, Intent.ACTION_SEND);
	}

	@Test
	public void setAsWallpaperFromTheViewerMenu() throws Exception {
		Gallery67411_Content viewer = openViewerAt(2);
		// Index 2 maps to asset 3.jpg. WallpaperCases runs every permission, MediaStore and
		// fallback branch through the menu item.
		WallpaperCases.check(viewer, () -> shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper), PHOTO + "3.jpg");
	}

	@Test
	public void longPressOnThePhotoAsksToSetItAsWallpaper() {
		Gallery67411_Content viewer = openViewerAt(0);
		// Item 1 of the long-press menu starts the wallpaper request. With storage not granted,
		// the first step is the permission request.
		longPressAndPick(viewer, page(viewer, 0).findViewById(R.id.photo), 1);
		WallpaperCases.assertPermissionRequested(viewer);
	}
}
