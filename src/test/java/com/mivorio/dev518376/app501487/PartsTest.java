/*
 * Unit tests for the app's smaller parts: the Glide targets ColorFilterImageTarget and
 * ClearingTarget, DetachingRecyclerView, the two slot modes of ObjectPool, BitMaskUtil, and
 * InterstitialHelperBase's audio broadcast receiver. Native graphics mode makes drawables paint
 * real pixels, so colours can be sampled. The Pool subclass records every element it recycles,
 * which lets the pool tests count recycling.
 */
package com.mivorio.dev518376.app501487;

import static com.mivorio.dev518376.app501487.GalleryTest.idle;
import static com.mivorio.dev518376.app501487.GalleryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest {
	static final String PHOTO = "file:///android_asset/" + GalleryTest.PHOTO + "1.jpg";

	// The colour that the drawable paints, filter included.
	static int colourOf(Drawable drawable) {
		Bitmap out = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 8, 8);
		drawable.draw(new Canvas(out));
		// The centre pixel of an 8 x 8 render stands for the whole drawable, which holds for the
		// flat colours and photos used here.
		return out.getPixel(4, 4);
	}

	static void assertGrey(int colour) {
		// Grey means red, green and blue agree within 2, which allows for rounding in the
		// saturation matrix.
		assertEquals(Color.red(colour), Color.green(colour), 2);
		assertEquals(Color.red(colour), Color.blue(colour), 2);
	}

	@Test
	public void glideLoadsThroughTheAppModuleIntoTheColorFilterTarget() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		ColorMatrix grey = new ColorMatrix();
		// A saturation of 0 maps each colour to a grey of its luminance.
		grey.setSaturation(0);
		ColorFilterImageTarget target = new ColorFilterImageTarget(view, grey);
		// dontAnimate keeps the result a plain GlideBitmapDrawable with no crossfade wrapper, and
		// override gives a size without a layout pass on the unattached view.
		Glide.with(activity).load(PHOTO).placeholder(new ColorDrawable(Color.RED)).dontAnimate().override(64, 64).into(target);
		waitFor(() -> view.getDrawable() instanceof GlideBitmapDrawable);
		GlideBitmapDrawable photo = (GlideBitmapDrawable) view.getDrawable();
		assertGrey(colourOf(photo));
		// A red channel above zero rules out black, which would also pass the grey check.
		assertTrue(Color.red(colourOf(photo)) > 0);
		// GlideConfiguration, the manifest's Glide module, keeps full colour depth for JPEGs.
		assertEquals(Bitmap.Config.ARGB_8888, photo.getBitmap().getConfig());
		// Placeholders get the filter too: the one shown once the target is cleared...
		Glide.clear(target);
		assertTrue(view.getDrawable() instanceof ColorDrawable);
		assertGrey(colourOf(view.getDrawable()));

		// ...and the error drawable of a photo that is missing.
		ImageView missing = new ImageView(activity);
		// Appending "x" names no asset, so the load fails and the error drawable is set through
		// the target.
		Glide.with(activity).load(PHOTO + "x").error(new ColorDrawable(Color.RED)).override(64, 64)
				.into(new ColorFilterImageTarget(missing, grey));
		waitFor(() -> missing.getDrawable() != null);
		assertGrey(colourOf(missing.getDrawable()));
	}

	@Test
	public void colorMatrixRecoloursTheCurrentDrawableAndNullKeepsIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		// A null matrix at construction shows the photo unfiltered at first.
		ColorFilterImageTarget target = new ColorFilterImageTarget(view, null);
		Glide.with(activity).load(PHOTO).override(64, 64).into(target);
		waitFor(() -> view.getDrawable() instanceof GlideBitmapDrawable);
		int red = colourOf(view.getDrawable());
		ColorMatrix grey = new ColorMatrix();
		grey.setSaturation(0);
		target.setColorMatrix(grey);
		int recoloured = colourOf(view.getDrawable());
		assertGrey(recoloured);
		// The unfiltered photo is strongly red, so the grey result above proves that the matrix
		// acted.
		assertTrue(Color.red(red) > Color.green(red) + 100);
		target.setColorMatrix(null);
		// Setting null does not undo the filter: the drawable keeps the grey it already has.
		assertEquals(recoloured, colourOf(view.getDrawable()));
	}

	@Test
	public void clearingTargetKeepsGlidesRequestInItsHolder() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RequestHolder holder = new RequestHolder();
		ClearingTarget<GlideDrawable> target = new ClearingTarget<>(holder);
		Glide.with(activity).load(PHOTO).override(64, 64).into(target);
		Request request = holder.getRequest();
		// ClearingTarget stores Glide's request in the holder, so the holder and the target report
		// the same one.
		assertSame(request, target.getRequest());
		Glide.clear(target);
		assertTrue(request.isCancelled());

		// The one-element array lets the lambda record the width; the test expects the callback to
		// have seen Integer.MIN_VALUE before getSize throws IllegalArgumentException.
		final int[] size = new int[1];
		try {
			target.getSize((w, h) -> size[0] = w);
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals(Integer.MIN_VALUE, size[0]);
		}
	}

	@Test
	public void detachedRecyclerViewHoldsNoAdapter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		// The list is added to a real content view and laid out by idle, and removing it from its
		// parent must drop its adapter.
		DetachingRecyclerView list = new DetachingRecyclerView(activity);
		list.setAdapter(new Gallery67411.GridAdapter(activity, 10, null));
		root.addView(list);
		idle();
		assertNotNull(list.getAdapter());
		root.removeView(list);
		assertNull(list.getAdapter());
	}

	/**
	 * A minimal ObjectPool of StringBuilders whose recycle hook only logs the element, so the
	 * tests can check which elements were recycled and how often.
	 */
	static final class Pool extends ObjectPool<StringBuilder> {
		final List<StringBuilder> recycled = new ArrayList<>();

		Pool(int blockSize, int limit) {
			super(blockSize, limit);
		}

		protected StringBuilder createElement() { return new StringBuilder(); }
		protected void recycle(StringBuilder e) { recycled.add(e); }
		protected StringBuilder[] newArray(int size) { return new StringBuilder[size]; }
	}

	@Test
	public void objectPoolFixedModeKeepsOneElementPerPositionAndGrowsByBlocks() {
		// A block size of 16 and a limit of 0; without ensureCapacity the pool stays in fixed mode
		// with 16 slots.
		Pool pool = new Pool(16, 0);
		StringBuilder first = pool.obtain(3);
		assertNotNull(first);
		assertSame(first, pool.obtain(3));
		// Each position keeps its own element, so positions 3 and 4 get different builders.
		assertNotSame(first, pool.obtain(4));
		// A capacity of 20 grows the 16 slots to the next multiple of 16 above it: 32.
		pool.ensureCapacity(20, 20);
		assertSame(first, pool.obtain(3));
		assertNotNull(pool.obtain(31));
		try {
			// Only slots 0 to 31 exist now, and in fixed mode position 32 fails instead of
			// wrapping.
			pool.obtain(32);
			fail();
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
		// Up to the limit, a larger size still gets a slot for each position.
		Pool limited = new Pool(16, 100);
		limited.ensureCapacity(16, 50);
		assertSame(limited.obtain(49), limited.obtain(49));
		// Neither fixed pool recycled any element.
		assertTrue(pool.recycled.isEmpty() && limited.recycled.isEmpty());
	}

	@Test
	public void objectPoolWrappingModeRecyclesASlotForItsNewPosition() {
		Pool pool = new Pool(8, 0);
		// With these arguments the pool wraps positions over its 8 slots, as the assertions below
		// show.
		pool.ensureCapacity(8, 100);
		StringBuilder three = pool.obtain(3);
		// Position 11 of 8 slots uses slot 3: the element held for 3 is recycled and reused.
		assertSame(three, pool.obtain(11));
		assertEquals(1, pool.recycled.size());
		assertSame(three, pool.obtain(11));
		// A second request for the same position hits its slot and recycles nothing more.
		assertEquals(1, pool.recycled.size());
		// Growth re-slots held elements by position and recycles the free ones.
		StringBuilder five = pool.obtain(5);
		pool.ensureCapacity(12, 100);
		assertSame(three, pool.obtain(11));
		assertSame(five, pool.obtain(5));
		// After growth both held elements still answer for their positions, and the count stays at
		// 1, so moving them recycled nothing.
		assertEquals(1, pool.recycled.size());
		// A wrapping pool whose 16 slots cover its size of 10 still wraps: 20 uses slot 4.
		Pool wide = new Pool(16, 0);
		wide.ensureCapacity(8, 10);
		StringBuilder four = wide.obtain(4);
		assertSame(four, wide.obtain(20));
		assertEquals(1, wide.recycled.size());
	}

	@Test
	public void bitMaskUtilTestsBitThree() {
		// 0x0C has bit 3 (value 8) set; 0x07 sets bits 0 to 2 but not bit 3, so only bit 3 decides
		// the result.
		assertTrue(BitMaskUtil.hasFlagBit(0x0C));
		assertFalse(BitMaskUtil.hasFlagBit(0x07));
	}

	@Test
	public void audioReceiverRecordsOnlyTheFirstPausedBroadcast() {
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		AudioItem before = new AudioItem();
		InterstitialHelperBase.currentAudioItem = before;
		InterstitialHelperBase.isAudioPaused = true;
		// A null intent and an intent with another action both leave the shared static state as it
		// was.
		receiver.onReceive(null, null);
		receiver.onReceive(null, new Intent("other").putExtra("", "Paused"));
		assertSame(before, InterstitialHelperBase.currentAudioItem);
		assertTrue(InterstitialHelperBase.isAudioPaused);

		// The hidden constants are all "" here, so the state and the item share one extra.
		Intent paused = new Intent("").putExtra("", "Paused");
		receiver.onReceive(null, paused);
		assertNull(InterstitialHelperBase.currentAudioItem);
		// The first matching broadcast sets currentAudioItem to null and clears isAudioPaused.
		assertFalse(InterstitialHelperBase.isAudioPaused);
		InterstitialHelperBase.currentAudioItem = before;
		receiver.onReceive(null, paused);
		// With isAudioPaused now false, the same broadcast leaves the item alone.
		assertSame(before, InterstitialHelperBase.currentAudioItem);
		try {
			// An intent with the matching action but without the extra makes onReceive throw
			// NullPointerException.
			receiver.onReceive(null, new Intent(""));
			fail();
		} catch (NullPointerException expected) {
		}
	}
}
