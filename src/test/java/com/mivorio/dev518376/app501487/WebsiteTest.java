/*
 * Robolectric tests of the web screen, which shows pages from the Website646159 asset folder in a
 * WebView. The open helper builds the screen with an optional navigation-page extra. The started
 * helper asks the screen's WebViewClient to handle a URL and returns the intent it started, or
 * null when none was started. The tests cover start-page choice and rejection of paths that step
 * out of the folder, restored history, the refresh spinner, routing of link schemes to other apps
 * with a toast when nothing takes them, and the load-error retry dialog. They also cover Back,
 * downloads, the geolocation prompt and the database quota callback.
 */
package com.mivorio.dev518376.app501487;

import static com.mivorio.dev518376.app501487.GalleryTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
	/**
	 * Every page the screen loads by itself is expected under this asset URL prefix.
	 */
	static final String PAGES = "file:///android_asset/Website646159/";

	static ActivityController<Website646159> open(String page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Website646159.class);
		// A null page leaves the extra out, so the screen falls back to index.html.
		if (page != null)
			intent.putExtra("com.mivorio.dev518376.app501487.NAVIGATION_PAGE", page);
		ActivityController<Website646159> controller = Robolectric.buildActivity(Website646159.class, intent).setup();
		idle();
		return controller;
	}

	static ShadowWebView web(Website646159 website) {
		return shadowOf(website.webView);
	}

	static Intent started(Website646159 website, String url) {
		// The client must claim the URL by returning true. A URL it lets the WebView load instead
		// fails here.
		assertTrue(web(website).getWebViewClient().shouldOverrideUrlLoading(website.webView, url));
		idle();
		return shadowOf(website).getNextStartedActivity();
	}

	@Test
	public void launcherOpensTheStartPage() throws Exception {
		MainActivity main = StartTest.startLauncher();
		main.findViewById(R.id.website_button).performClick();
		Website646159 website = Robolectric.buildActivity(Website646159.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(PAGES + "index.html", web(website).getLastLoadedUrl());
		// Opening the asset throws if index.html is missing, so this checks the start page
		// actually ships.
		website.getAssets().open("Website646159/index.html").close();
	}

	@Test
	public void navigationPageLoadsThatAssetPageUnlessItStepsOut() {
		assertEquals(PAGES + "about.html", web(open("/about.html").get()).getLastLoadedUrl());
		// Each of these paths climbs out of the folder with "..", with a forward slash, a
		// backslash or spaces around the dots. Each one must fall back to index.html.
		for (String outside : new String[] {"/../x.html", "/..\\x.html", "/ .. /x.html"})
			assertEquals(outside, PAGES + "index.html", web(open(outside).get()).getLastLoadedUrl());
	}

	@Test
	public void recreatedScreenRestoresItsSavedState() {
		ActivityController<Website646159> controller = open(null);
		// The pushed history entry is what the saved state carries, so the recreated WebView
		// reloads about.html.
		web(controller.get()).pushEntryToHistory(PAGES + "about.html");
		controller.recreate();
		idle();
		assertEquals(PAGES + "about.html", web(controller.get()).getLastLoadedUrl());
	}

	@Test
	public void refreshReloadsTheLastRealPageWithASpinnerWhileLoading() {
		Website646159 website = open(null).get();
		WebViewClient client = web(website).getWebViewClient();
		MenuItem refresh = shadowOf(website).getOptionsMenu().findItem(R.id.refresh);
		client.onPageStarted(website.webView, PAGES + "about.html", null);
		// The refresh item's action view is expanded to show a spinner from page start until page
		// finish.
		assertTrue(refresh.isActionViewExpanded());
		client.onPageFinished(website.webView, PAGES + "about.html");
		assertFalse(refresh.isActionViewExpanded());
		// about:blank does not count as a real page, so refresh reloads about.html, the last real
		// page, rather than the blank one.
		client.onPageStarted(website.webView, "about:blank", null);
		website.webView.loadUrl("about:blank");
		shadowOf(website).clickMenuItem(R.id.refresh);
		assertEquals(PAGES + "about.html", web(website).getLastLoadedUrl());
	}

	@Test
	public void linksOpenTheirApps() {
		Website646159 website = open(null).get();
		assertEquals(Gallery67411.class.getName(), started(website, "mivorio://Gallery67411").getComponent().getClassName());
		Intent dial = started(website, "tel:+1 (555) 0100");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialer gets the number with spaces and parentheses dropped: "+1 (555) 0100" becomes
		// "+15550100".
		assertEquals("+15550100", dial.getData().getSchemeSpecificPart());
		for (String sms : new String[] {"sms:+15550100", "smsto:+15550100"}) {
			Intent send = started(website, sms);
			assertEquals(Intent.ACTION_SENDTO, send.getAction());
			assertEquals(sms, send.getDataString());
		}
		// These schemes are handed to ACTION_VIEW with the link text unchanged.
		for (String link : new String[] {"mailto:hello@example.com", "geo:0,0?q=Park", "market://details?id=x", "vnd.youtube:abc"}) {
			Intent view = started(website, link);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link, view.getDataString());
		}
		// about:blank replays the last link.
		assertEquals("vnd.youtube:abc", started(website, "about:blank").getDataString());
		// Other links load in the WebView, and about:blank then loads them again.
		assertFalse(web(website).getWebViewClient().shouldOverrideUrlLoading(website.webView, PAGES + "about.html"));
		// A page link is not overridden and starts nothing. about:blank then loads that page again
		// in the WebView instead of replaying an app link.
		assertNull(started(website, "about:blank"));
		assertEquals(PAGES + "about.html", web(website).getLastLoadedUrl());
	}

	@Test
	public void linksThatNoAppTakesShowTheirToast() {
		Website646159 website = open(null).get();
		assertNull(started(website, "mivorio://Nothing"));
		assertEquals("Failed to open mivorio://Nothing", ShadowToast.getTextOfLatestToast());
		// With activity checks on, starting an intent that no activity resolves throws, which
		// drives each scheme to its own toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String[][] cases = {
				{"tel:5550100", "No dialer is available"},
				{"sms:5550100", "No app found to open this link"},
				{"mailto:a@example.com", "No email app is set up"},
				{"geo:0,0", "No app found to open this map location"},
				{"market://details?id=x", "No app found to open this store link"},
				{"vnd.youtube:abc", "No app found to open this link"}};
		for (String[] c : cases) {
			assertNull(started(website, c[0]));
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void loadErrorOfTheCurrentPageOffersRetry() {
		ActivityController<Website646159> controller = open(null);
		Website646159 website = controller.get();
		WebViewClient client = web(website).getWebViewClient();
		String page = PAGES + "about.html";
		client.onPageStarted(website.webView, page, null);
		// An error for another resource, here the stylesheet, does not match the current page, so
		// no dialog appears.
		client.onReceivedError(website.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGES + "style.css");
		assertNull(ShadowDialog.getLatestDialog());

		// An error for the current page blanks the view and shows a dialog. Its positive button
		// reloads the failed page.
		client.onReceivedError(website.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
		assertEquals("about:blank", web(website).getLastLoadedUrl());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(page, web(website).getLastLoadedUrl());

		// While paused the view still goes blank, but no dialog appears.
		controller.pause();
		// Clearing the recorded dialogs means the null check below can only see a dialog shown
		// while paused.
		ShadowDialog.reset();
		client.onReceivedError(website.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
		assertEquals("about:blank", web(website).getLastLoadedUrl());
		assertNull(ShadowDialog.getLatestDialog());
	}

	static void pressBack(Website646159 website) {
		// Both a down event and an up event are sent, so the screen sees a complete Back press.
		website.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		website.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void backStepsThroughThePageHistoryFirst() {
		Website646159 website = open(null).get();
		// While the WebView can go back, Back steps back in its history and the screen stays open.
		web(website).setCanGoBack(true);
		pressBack(website);
		assertEquals(1, web(website).getGoBackInvocations());
		assertFalse(website.isFinishing());
		web(website).setCanGoBack(false);
		pressBack(website);
		assertTrue(website.isFinishing());
		// Once the render process is gone and the WebView dropped, Back leaves the screen.
		Website646159 lost = open(null).get();
		// After the render process is gone, the WebView is dropped, so Back must finish the screen
		// without using it.
		web(lost).getWebViewClient().onRenderProcessGone(lost.webView, null);
		pressBack(lost);
		assertTrue(lost.isFinishing());
	}

	@Test
	public void downloadGoesToAnAppElseToABrowser() {
		Website646159 website = open(null).get();
		String url = "https://example.com/a.pdf";
		// Activity checks are off here, so the typed intent carrying the PDF MIME type starts
		// directly.
		web(website).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
		Intent download = shadowOf(website).getNextStartedActivity();
		assertEquals("application/pdf", download.getType());
		assertEquals(url, download.getDataString());

		// With checks on and only an https browser registered, the typed intent fails. The retry
		// is a plain VIEW with no type.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// A browser takes https links, but no app takes the PDF type.
		ComponentName browser = new ComponentName("browser", "browser.Browser");
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("https");
		shadowOf(website.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(website.getPackageManager()).addIntentFilterForActivity(browser, links);
		web(website).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
		Intent opened = shadowOf(website).getNextStartedActivity();
		assertNull(opened.getType());
		assertEquals(url, opened.getDataString());
	}

	@Test
	public void geolocationIsDeniedAndDatabaseQuotaDoubled() {
		Website646159 website = open(null).get();
		// The callback stores the origin and the allow flag here, so the test can read what the
		// screen answered.
		final Object[] answer = new Object[2];
		web(website).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
				new GeolocationPermissions.Callback() {
					public void invoke(String origin, boolean allow, boolean retain) {
						answer[0] = origin;
						answer[1] = allow;
					}
				});
		assertEquals("https://example.com", answer[0]);
		assertEquals(false, answer[1]);
		final long[] quota = new long[1];
		// The estimated size is 5,000,000 and the quota updater receives twice that, 10,000,000.
		web(website).getWebChromeClient().onExceededDatabaseQuota("u", "db", 0, 5000000, 0, q -> quota[0] = q);
		assertEquals(10000000, quota[0]);
	}
}
