/*
 * Displays Glide drawables in an ImageView and applies the ColorMatrix to them when one is set.
 * The Object callbacks cast to GlideDrawable and reach the typed onResourceReady. That method may
 * square a near-square static image, filters it, lets ImageViewTarget display it, and then stores
 * and starts it. setColorMatrix refilters the stored drawable and sets it on the view again.
 */
package com.mivorio.dev518376.app501487;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

/**
 * Applies the color matrix to loaded drawables and placeholders. Keeps the last loaded drawable so
 * it can be started, stopped and recolored later. Placeholders go through setDrawable, which Glide's
 * ImageViewTarget would otherwise skip for them.
 */
public class ColorFilterImageTarget extends ImageViewTarget {

	private ColorMatrix colorMatrix;
	private GlideDrawable resource;
	/**
	 * Applied in onResourceReady and setColorMatrix; no shown code changes it from LOOP_FOREVER.
	 */
	private int loopCount = GlideDrawable.LOOP_FOREVER;

	public ColorFilterImageTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.colorMatrix = colorMatrix;
	}

    @Override
	public void onLoadStarted(Drawable placeholder) {
        setDrawable(placeholder);
    }

	public void onResourceReady(GlideDrawable resource,
			GlideAnimation<? super GlideDrawable> transition) {
		// Only static images can be squared. For example, a 200x205 view gives 0.976 and a 400x390
		// image gives 1.026; both are within 0.05 of 1, so the image is wrapped in a
		// SquaringDrawable 200 pixels wide. A view of zero height gives an infinite or NaN ratio
		// and fails the test.
		if (!resource.isAnimated()) {
            float aspectRatio = (float)((ImageView)this.view).getWidth() / ((ImageView)this.view).getHeight();
            float drawableRatio = (float)resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            if (Math.abs(aspectRatio - 1.0f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f) {
                resource = new SquaringDrawable(resource, ((ImageView) this.view).getWidth());
			}
		}

		if (resource != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			// mutate() comes first so the filter lands on this drawable rather than on state it
			// may share with other drawables.
			resource.mutate();
			resource.setColorFilter(filter);
		}
		
		super.onResourceReady(resource, transition);
		// Kept so that onStart(), onStop() and setColorMatrix act on the current drawable.
		this.resource = resource;
		// Runs after super.onResourceReady has put the drawable into the view.
		resource.setLoopCount(loopCount);
		resource.start();
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		setDrawable(errorDrawable);
	}
	
	@Override
	public final void setResource(Object resource) {
		// Casts, so a resource that is not a GlideDrawable raises ClassCastException.
		this.setResource((GlideDrawable)resource);
	}

	@Override
	public void onResourceReady(Object resource, GlideAnimation transition) {
		this.onResourceReady((GlideDrawable)resource, transition);
	}
	
	@Override
	public final void onStart() {
		if (this.resource != null)
			this.resource.start();
	}

	@Override
	public final void onLoadCleared(Drawable placeholder) {
		setDrawable(placeholder);
	}

	@Override
	public final void onStop() {
		if (this.resource != null)
			this.resource.stop();
	}	
		
	/**
	 * Adds no filter, unlike setDrawable; both callers pass a drawable that was already filtered
	 * when a matrix is set.
	 */
	private void setResource(GlideDrawable resource) {
		((ImageView)this.view).setImageDrawable(resource);
	}
	
	/**
	 * A null matrix is stored, so later placeholders stay unfiltered, but the current drawable
	 * keeps its old filter.
	 */
	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		
		if (resource != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			resource.mutate();
			resource.setColorFilter(filter);
			
			resource.setLoopCount(loopCount);
			setResource(resource);
		}
	}

	@Override
	public final void setDrawable(Drawable drawable) {
		if (drawable != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(filter);
		}
		((ImageView) this.view).setImageDrawable(drawable);
	}
}
