package com.mivorio.dev518376.app501487;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Applies the color matrix to loaded drawables and placeholders. Keeps the last loaded drawable so
 * it can be started, stopped and recolored later. Placeholders go through setDrawable, which Glide's
 * ImageViewTarget would otherwise skip for them.
 */
public class ColorFilterImageTarget extends com.bumptech.glide.request.target.ImageViewTarget {

	private ColorMatrix colorMatrix;
	private com.bumptech.glide.load.resource.drawable.GlideDrawable resource;
	private int alpha = -1;

	public ColorFilterImageTarget(ImageView view, ColorMatrix mCM) {
		super(view);
		colorMatrix = mCM;
	}

    @Override
	public void onLoadStarted(Drawable paramDrawable) {
        setDrawable(paramDrawable);
    }

	public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
			com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
		if (!resource.isAnimated()) {
            float aspectRatio = (float)((ImageView)this.view).getWidth() / ((ImageView)this.view).getHeight();
            float drawableRatio = (float)resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            // Only a view and a drawable that are both within 5% of square are wrapped, sized to
            // the view width. A view 100 wide and 104 high has ratio 0.96, which qualifies. A view
            // of height 0 gives an infinite or NaN ratio, so no wrapping happens.
            if (Math.abs(aspectRatio - 1.0f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f) {
                resource = new com.bumptech.glide.request.target.SquaringDrawable(resource, ((ImageView) this.view).getWidth());
			}
		}

		if (resource != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			// mutate() comes first so the filter does not reach other drawables that share this
			// one's state.
			resource.mutate();
			resource.setColorFilter(filter);
		}
		
		com.bumptech.glide.load.resource.drawable.GlideDrawable bitmapDrawable = resource;
		super.onResourceReady(bitmapDrawable, transition);
		// Kept so that onStart(), onStop() and setColorMatrix act on the current drawable.
		this.resource = bitmapDrawable;
		bitmapDrawable.setLoopCount(alpha);
		bitmapDrawable.start();
	}

	@Override
	public void onLoadFailed(Exception paramException, Drawable paramDrawable) {
		setDrawable(paramDrawable);
	}
	
	@Override
	public final void setResource(Object resource) {
		this.setResource((com.bumptech.glide.load.resource.drawable.GlideDrawable)resource);
	}

	@Override
	public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
		this.onResourceReady((com.bumptech.glide.load.resource.drawable.GlideDrawable)resource, transition);
	}
	
	@Override
	public final void onStart() {
		if (this.resource != null)
			this.resource.start();
	}

	@Override
	public final void onLoadCleared(Drawable paramDrawable) {
		setDrawable(paramDrawable);
	}

	@Override
	public final void onStop() {
		if (this.resource != null)
			this.resource.stop();
	}	
		
	private void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
		((ImageView)this.view).setImageDrawable(resource);
	}
	
	public final void setColorMatrix(ColorMatrix cm) {
		colorMatrix = cm;
		
		// A null matrix leaves the filter already on the drawable unchanged.
		if (resource != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			resource.mutate();
			resource.setColorFilter(filter);
			
			resource.setLoopCount(alpha);
			setResource(resource);
		}
	}

	@Override
	public final void setDrawable(Drawable paramDrawable) {
		// Placeholder drawables get the same filter as loaded ones.
		if (paramDrawable != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			paramDrawable.mutate();
			paramDrawable.setColorFilter(filter);
		}
		((ImageView) this.view).setImageDrawable(paramDrawable);
	}
}
