package com.mivorio.dev518376.app501487;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens. Each screen gives its layout, title and parents through the hooks
 * below; this class sets up the toolbar, Up navigation, analytics and the delayed ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity {
	private static final long AD_LOAD_DELAY_MS = 1000;

	private final Handler handler = new Handler();
	private final Runnable delayedAdLoad = new Runnable() {
		public void run() {
			onDelayedAdLoad();
		}
	};

	protected abstract void setContentView();
	protected abstract boolean getHandleCustomWindowColor();
	protected abstract String getActivityTypeForAnalytics();
	protected abstract String getActivityTitleForAnalytics();
	public abstract String[] getParentClassNamesArray();
	protected abstract boolean isDetailActivity();
	protected abstract boolean isParentReachable();
	protected abstract boolean isToolbarEnabled();

	/**
	 * Answers once whether the activity's parent screen can be reached, then keeps the answer.
	 */
	public static class ParentChecker {
		private Boolean reachable;

		public boolean isReachable(MivorioActivity activity, String style) {
			if (reachable == null)
				reachable = activity.findParentClass() != null;
			return reachable;
		}
	}

	// The first class of getParentClassNamesArray() that loads, is an activity and is not this one.
	Class<?> findParentClass() {
		for (String name : getParentClassNamesArray()) {
			try {
				Class<?> parent = Class.forName(name);
				if (Activity.class.isAssignableFrom(parent) && parent != getClass())
					return parent;
			} catch (ClassNotFoundException e) {
			}
		}
		return null;
	}

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}

	public void onDelayedAdLoad() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity())
			getTheme().applyStyle(getDetailOverridesResId(), true);
		super.onCreate(savedInstanceState);
		setContentView();
		if (isToolbarEnabled()) {
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
			if (isParentReachable())
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		if (getHandleCustomWindowColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setStatusBarColor(ThemeColors.getToolbarColor(this));
		Analytics.trackEvent(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
		handler.postDelayed(delayedAdLoad, AD_LOAD_DELAY_MS);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(delayedAdLoad);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			Intent parent = new Intent(this, findParentClass());
			parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Navigator.startActivity(this, parent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
