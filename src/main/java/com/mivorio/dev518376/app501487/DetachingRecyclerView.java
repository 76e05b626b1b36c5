/*
 * A RecyclerView that, when removed from its window, drops its adapter and recycles its current
 * item views, so the adapter is released as soon as the view is detached.
 */
package com.mivorio.dev518376.app501487;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Passing null with true unregisters the view from its adapter and recycles the existing
		// item views; it runs after the superclass has finished its own detach work.
		swapAdapter(null, true);
	}    
}
