/*
 * Robolectric tests start the launcher activity from the launch intent that the package manager
 * resolves for this package. They read the action bar title and the two button labels, then click
 * each button and check which screen each one starts. They also check that Up from the gallery
 * screen starts MainActivity again and finishes the gallery. WebsiteTest reuses startLauncher, so
 * a change to how it builds the activity affects both classes.
 */
package com.mivorio.dev518376.app501487;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	// Starts the MAIN/LAUNCHER activity that the manifest declares, as Android does.
	static MainActivity startLauncher() {
		// The package manager resolves the launch intent from the manifest, so this breaks if the
		// launcher entry moves to another activity.
		Intent launch = MivorioApplication.getInstance().getPackageManager()
				.getLaunchIntentForPackage(MivorioApplication.getInstance().getPackageName());
		// setup() runs create, start and resume, so the views and action bar exist before the
		// tests read them.
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** The README's start command runs this one: it prints what the launcher screen shows. */
	@Test
	public void launcherScreen() {
		MainActivity main = startLauncher();
		// String.valueOf turns a null title into the text "null", so the assertion fails with a
		// readable value instead of throwing.
		String title = String.valueOf(main.getSupportActionBar().getTitle());
		String gallery = ((Button) main.findViewById(R.id.gallery_button)).getText().toString();
		String website = ((Button) main.findViewById(R.id.website_button)).getText().toString();
		System.out.println("Screen: " + title + "\nButtons: [" + gallery + "] [" + website + "]");
		assertEquals("Teenager Quotes Wallpapers", title);
		assertEquals("Gallery", gallery);
		assertEquals("Website", website);
	}

	@Test
	public void launcherOpensEachScreenAndUpComesBack() {
		MainActivity main = startLauncher();

		Button gallery = (Button) main.findViewById(R.id.gallery_button);
		gallery.performClick();
		// getNextStartedActivity removes the intent it returns, so each click's intent is read
		// once and in click order.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Gallery67411.class.getName(), opened.getComponent().getClassName());

		Button website = (Button) main.findViewById(R.id.website_button);
		website.performClick();
		assertEquals(Website646159.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Gallery67411 galleryScreen = Robolectric.buildActivity(Gallery67411.class, opened).setup().get();
		// Idling the main looper runs posted work first, so the options menu exists when the Home
		// item is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(galleryScreen);
		// clickMenuItem reports whether the activity handled the item, so true means Up was
		// consumed.
		assertTrue(shadow.clickMenuItem(android.R.id.home));
		Intent up = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertTrue(galleryScreen.isFinishing());
	}
}
