package com.mivorio.dev518376.app501487;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given number of dp between neighbouring cells: half of it on each side of a cell.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpace;

	public SpacingDecoration(Context context, float dp) {
		halfSpace = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
	}
}
