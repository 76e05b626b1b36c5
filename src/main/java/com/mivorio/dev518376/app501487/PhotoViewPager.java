/*
 * A ViewPager subclass that adds no behaviour: the constructors for code and for XML inflation
 * pass straight through.
 */
package com.mivorio.dev518376.app501487;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
