/*
 * The launcher screen wires the gallery and website buttons to their screens through Navigator. It
 * answers the MivorioActivity hooks so that it gets a toolbar but no Up arrow, no detail theme
 * overlay and no status-bar recolouring. It reports itself to analytics as "Main" under the app
 * name.
 */
package com.mivorio.dev518376.app501487;

import android.content.Intent;
import android.view.View;

/**
 * The app's start: one button for each screen.
 */
public class MainActivity extends MivorioActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.main);
		openOnClick(R.id.gallery_button, Gallery67411.class);
		openOnClick(R.id.website_button, Website646159.class);
	}

	/**
	 * The screen class is final so the listener can capture it, and each click builds a new
	 * explicit intent for that class.
	 */
	private void openOnClick(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Navigator.startActivity(MainActivity.this, new Intent(MainActivity.this, screen));
			}
		});
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Main";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.app_name);
	}

	@Override
	public String[] getParentClassNamesArray() {
		// An empty list makes findParentClass return null, so Up has nowhere to lead.
		return new String[0];
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
}
