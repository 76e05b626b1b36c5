package com.mivorio.dev518376.app501487;

import android.app.Application;

/**
 * The application class named in the manifest. Gives code without a Context of its own the running
 * instance.
 */
public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
