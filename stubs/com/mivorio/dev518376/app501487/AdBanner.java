/*
 * Stand-in for the ad network, which this build has no access to: no ad is loaded and the ad
 * layout stays empty and hidden.
 */
package com.mivorio.dev518376.app501487;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBanner {
	public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.AdUnits adUnit) {
		adLayout.removeAllViews();
		adLayout.setVisibility(View.GONE);
	}
}
