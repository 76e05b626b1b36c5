/*
 * Shows web content in a WebView inside the app's toolbar activity. The page is a bundled asset
 * named by the launching intent, or failing that the saved state or a configured start URL.
 * onCreate sets up JavaScript, storage, cookies, zoom and downloads. ChromeClient answers quota
 * and geolocation prompts; WebClient hands links to other apps or the browser and turns failures
 * of the main page into a blank page plus a retry dialog. WebClient shares currentUrl, pageLoading
 * and refreshItem with the refresh menu item. A geolocation prompt waits in geoCallback and
 * geoOrigin until onRequestPermissionsResult answers it.
 */
package com.mivorio.dev518376.app501487;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website646159 extends MivorioActivity {
	/**
	 * Set in onCreate and reset to null by onRenderProcessGone, which is why the lifecycle, menu,
	 * key and state-saving paths check it first.
	 */
	WebView webView;
	/**
	 * Null until onCreateOptionsMenu runs, so animateRefresh and onPageFinished check it.
	 */
	MenuItem refreshItem;
	
	// Calls a no-argument WebView method by name, ignoring it when unavailable.
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// getMethod finds public methods only. A missing method and any exception thrown
				// by the call are both swallowed.
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	/**
	 * The last page started other than about:blank. Refresh and the Retry button reload it, and a
	 * load error counts only when its URL equals it.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause; the error dialog is shown only while it is true.
	 */
	private boolean resumed;
	/**
	 * -1 means unset; onCreate fills it from ThemeColors.
	 */
	int toolbarColor = -1;
	
	// Returns false when the decoded path of the page URL steps up out of its folder.
	private static boolean isAssetPagePath(String pageUrl) {
		// getPath is decoded, so an encoded ".." is caught too, and a URL without a path passes.
		// Backslashes act as separators and segments are trimmed. For example,
		// ".../Website646159/a/../b.html" is rejected, while ".../a/b.html" passes.
		String path = Uri.parse(pageUrl).getPath();
		if (path == null)
			return true;
		for (String segment : path.replace('\\', '/').split("/")) {
			if ("..".equals(segment.trim()))
				return false;
		}
		return true;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);		
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website646159_activity_title);
	}
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}
	
	/**
	 * Lets onCreateOptionsMenu start the refresh animation when the menu is built mid-load.
	 */
	private boolean pageLoading = false;
	
	private final class ChromeClient extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier,
				long currentQuota, long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimate; for example, an estimate of 5 MB becomes a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The invoke arguments are origin, allow and retain, and the answer is never retained.
			// With geolocation off the origin is denied at once. If both location permissions are
			// already held it is allowed at once.
			if (geolocationEnabled) {
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Website646159.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					android.support.v4.content.ContextCompat.checkSelfPermission(Website646159.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					// Held until onRequestPermissionsResult answers the prompt.
					geoCallback = callback;
					geoOrigin = origin;
					// When either permission wants a rationale, a dialog comes first. OK requests
					// both permissions with code 1; Cancel, or dismissing the dialog, denies the
					// origin.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Website646159.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
						ActivityCompat.shouldShowRequestPermissionRationale(Website646159.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Website646159.this, locationPermissions, 1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										geoCallback.invoke(geoOrigin, false, false);
										break;
								}
							}
						};
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								geoCallback.invoke(geoOrigin, false, false);
							}
						};
						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website646159.this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, listener)
							.setNegativeButton(android.R.string.cancel, listener);
						builder.setOnCancelListener(cancelListener);
						builder.create().show();

					} else {
						ActivityCompat.requestPermissions(Website646159.this, locationPermissions, 1);
					}
				}
			} else {
				callback.invoke(origin, false, false);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (toolbarColor == -1)
			toolbarColor = ThemeColors.getToolbarColor(this);
		setToolbarTitle(R.string.Website646159_activity_title);
		
		// CookieSyncManager.getInstance, used in onPause, onResume and onPageFinished, requires
		// this instance to exist first.
		CookieSyncManager.createInstance(this);

		webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient());
		
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);
		
		webView.setWebViewClient(new WebClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		
		webView.getSettings().setDatabaseEnabled(true);
		// Database files go under the app's own data directory, built from the package name.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);
		
		// Both calls exist only from Lollipop on; compatibility mode lets a secure page load some
		// insecure content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		// zoomEnabled controls pinch zoom, overview mode and wide viewport together, while the
		// on-screen zoom buttons stay hidden.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		// A download is offered to any app that can view the URL with its mime type. If no such
		// app exists, the URL goes to IntentUtils.openInBrowser.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW);
				myIntent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
					IntentUtils.openInBrowser(webView.getContext(), url);
				}
			}
		});
		
		String mainUrl = "";
		Intent intent = getIntent();
		if (intent != null) {
			mainUrl = intent.getStringExtra("com.mivorio.dev518376.app501487.NAVIGATION_PAGE");
		}
		
		if (mainUrl != null && !mainUrl.equals("")) {
			mainUrl = "file:///android_asset/Website646159" + mainUrl;
			
			if (isAssetPagePath(mainUrl)) {
				webView.loadUrl(mainUrl);			
				return;
			}
		}
		
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		
		} else {
			webView.loadUrl(getString(R.string.Website646159_webview_content));		
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);	
        refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
        	animateRefresh();
        }
        return super.onCreateOptionsMenu(menu);
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			// Uses currentUrl rather than reload because after an error the view shows
			// about:blank, which reload would only repeat.
			if (webView != null) {
				if (currentUrl != null)
					webView.loadUrl(currentUrl);
				else
					webView.reload();
			}
			break;
	    default:
	    	return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
    
	/**
	 * False here. When true, sms links and any URL matched by no scheme branch go to the
	 * external-link branch of handleUrl.
	 */
	private boolean handleExternalLinks = false;
	
	private final class WebClient extends WebViewClient {
		/**
		 * The last URL this client handed off or let load; a navigation to about:blank replays it.
		 */
		String lastLoadedUrl = "";
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Both error overloads route through handleLoadError.
			handleLoadError(view, failingUrl);
		}
		
		private void handleLoadError(final WebView view, String failingUrl) {
			// Only a failure of the page itself matters; resource errors carry other URLs and are
			// ignored. The blank page replaces the error page, and onPageFinished then clears
			// history so Back cannot return to it.
			if (currentUrl != null && currentUrl.equals(failingUrl)) {		
				view.loadUrl("about:blank");
				// When the activity is paused or finishing, no dialog is shown, but the blank page
				// stays.
				if (resumed && !isFinishing()) {
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website646159.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int which) {
								if (currentUrl != null) 
									view.loadUrl(currentUrl);
								}
							}
					);
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
							}
					);
					builder.create().show();
				}

			}
		}
		
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public void onReceivedError(WebView view,
				WebResourceRequest request, WebResourceError error) {
			handleLoadError(view, request.getUrl().toString());
		}
		
	    @Override
	    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Destroys the dead view and drops the field. Returning true tells the WebView that
            // the app dealt with the crash, so the app process is not ended.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }


        @Override
		public void onLoadResource(WebView view, String url) {
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}
		
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view,
				WebResourceRequest request) {
			return handleUrl(view, request.getUrl());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is recorded and blocked from loading.
			if (url == null || url.equals("")) {
				lastLoadedUrl = url;
				return true;
			}
			return handleUrl(view, Uri.parse(url));
			
		}
		
		/**
		 * Returns whether the activity started, and toasts on failure unless the id is 0.
		 * handleUrl ignores the result and consumes the link either way.
		 */
		private boolean launchAction(String action, Uri uri, int toastNotFoundStringId) {
			lastLoadedUrl = uri.toString();
			
			try {
				Intent i = new Intent(action, uri);
				startActivity(i);
				return true;
			} catch (Exception e) {
				if (toastNotFoundStringId != 0)
					Toast.makeText(getApplicationContext(), toastNotFoundStringId, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		
		/**
		 * Builds the intent with IntentUtils.createIntent, passing the scheme as the message; any
		 * failure shows the generic no-app toast.
		 */
		private boolean launchIntent(Uri uri, String exceptionMessage) {
			lastLoadedUrl = uri.toString();
			
			try {
				Intent i = IntentUtils.createIntent(uri, exceptionMessage);
				startActivity(i);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		
		/**
		 * Returns true when the WebView must not load the URI and false when it should. App URIs
		 * come first, then the tel, sms, mailto, geo, market and vnd.youtube schemes, each handed
		 * to another app. Anything else is treated as an external link or a page to show in place.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			
			// App URIs are always consumed, with a toast when IntentUtils cannot open them.
			boolean isAppUrl = LinkUtils.isAppUri(uri);
			if (isAppUrl) {
				if (!IntentUtils.handleAppUri(Website646159.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, LinkUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				lastLoadedUrl = uri.toString();				
				return true;				
			} else if ("tel".equals(scheme)) {
				// Only dial URIs go through LinkUtils.cleanUri before the transform.
				launchAction(Intent.ACTION_DIAL, UriTransformer.transform(LinkUtils.cleanUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (!handleExternalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				Uri smsUri = UriTransformer.transform(uri, 5432);
				launchIntent(smsUri, scheme);
				return true;
				
			} else if ("mailto".equals(scheme)) {
				launchAction(Intent.ACTION_VIEW, UriTransformer.transform(uri, 5418), R.string.no_email_clients_configured);
				return true;

			} else if ("geo".equals(scheme)) {
				launchAction(Intent.ACTION_VIEW, UriTransformer.transform(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;

			} else if ("market".equals(scheme)) {
				launchAction(Intent.ACTION_VIEW, UriTransformer.transform(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;

			} else if ("vnd.youtube".equals(scheme)) {
				launchAction(Intent.ACTION_VIEW, UriTransformer.transform(uri, 5383), R.string.no_app_found_to_open_url);
				return true;

			} else {
				// An internal URL loads in place. Any other URL is transformed and opened in the
				// browser, and a missing browser only shows a toast. Other exceptions in this
				// block drop to the fallback below.
				if (handleExternalLinks) {
					Uri externalUrlUri = null;
					String externalUrl = null;
					try {
						if (LinkUtils.isInternalUrl(uri)) {
							lastLoadedUrl = url;
							return false;
						}
						externalUrlUri = UriTransformer.toExternal(uri);
						
						externalUrl = externalUrlUri.toString();
						try {
							IntentUtils.openInBrowser(view.getContext(), externalUrl);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						}
						lastLoadedUrl = externalUrl;
						return true;
						
					} catch (Exception e) {
					}
				
					// The failure toast names the best URL known: the internal one, else the
					// transformed one if the transform succeeded, else the original.
					if (LinkUtils.isInternalUrl(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, LinkUtils.formatUrl(LinkUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();	
						lastLoadedUrl = url;
					} else if (externalUrlUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, LinkUtils.getDisplayUrl(externalUrlUri)), Toast.LENGTH_SHORT).show();						
						lastLoadedUrl = externalUrl;
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, LinkUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();	
						lastLoadedUrl = url;
					}
					
					return true;
				}
				// This asset base URL always loads in place.
				if ("file:///android_asset/webkit/".equals(url))
					return false;
				
				// A navigation to about:blank replays lastLoadedUrl. A URL with one of the listed
				// schemes passes through handleUrl again and relaunches its app; anything else is
				// reloaded in the view. For example, after a tel: link the dialer opens again, and
				// after an http page that page reloads.
				if ("about:blank".equalsIgnoreCase(url)) {
					Uri undoneUri = Uri.parse(lastLoadedUrl);
					boolean processed = false;
					if (undoneUri != null) {
						String sch = undoneUri.getScheme();
						if ("mivorio".equals(sch) ||
								"tel".equals(sch) ||
								"mailto".equals(sch) ||
								"geo".equals(sch) ||
								"market".equals(sch) ||
								"vnd.youtube".equals(sch) ||
								"sms".equals(sch) ||
								"smsto".equals(sch)) {
							processed = true;
						}
					}
					if (processed) {
						handleUrl(view, undoneUri);						
					} else {
						view.loadUrl(lastLoadedUrl);
					}
					return true;
				}
				// Ordinary URLs are recorded and left to the WebView by returning false.
				lastLoadedUrl = url;
			}
			
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}
			// Flushes cookies to storage after each page.
			CookieSyncManager.getInstance().sync();
			
			if (url.equals("about:blank"))
				view.clearHistory();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Skipping about:blank keeps refresh and Retry aimed at the page that failed.
			if (!url.equals("about:blank"))
				currentUrl = url;
			
			pageLoading = true;
			animateRefresh();
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView through reflection while the activity is hidden; cookie syncing stops
		// here and restarts in onResume.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first and leaves the activity only when there
		// is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Expands the refresh item's action view while a page loads; onPageFinished collapses it.
	 */
	protected final void animateRefresh() {
		if (refreshItem != null)
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
	}

	/**
	 * Requested together under code 1, the code that onRequestPermissionsResult checks.
	 */
	private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		// Allows only when there is at least one result and every result is granted: [GRANTED,
		// DENIED] denies, and so does the empty array of an interrupted request. The pending
		// prompt is answered once and then cleared.
		if (requestCode == 1 && geoCallback != null && geoOrigin != null) {
			boolean allAccepted = grantResults.length > 0;
			for (int grant : grantResults) {
				if (grant != PackageManager.PERMISSION_GRANTED) {
					allAccepted = false;
					break;
				}
			}
			
			geoCallback.invoke(geoOrigin, allAccepted, false);
			geoCallback = null;
			geoOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Fills the bundle that onCreate hands to restoreState.
			webView.saveState(outState);
		}
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	private static ParentChecker parentChecker = new ParentChecker();
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	/**
	 * While false, geolocation stays disabled in settings and ChromeClient denies every prompt at
	 * once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Read once, in onCreate, to set the zoom settings.
	 */
	private boolean zoomEnabled = true;
}
