package com.mivorio.dev518376.app501487;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Applies the color matrix to loaded drawables and placeholders. Keeps the last loaded drawable so
 * it can be started, stopped and recolored later.
 */
public class ColorFilterImageTarget extends com.bumptech.glide.f.b.c {

	private ColorMatrix colorMatrix;
	private com.bumptech.glide.load.resource.a.b resource;
	private int alpha = -1;

	public ColorFilterImageTarget(ImageView view, ColorMatrix mCM) {
		super(view);
		colorMatrix = mCM;
	}

    @Override
	public void a(Drawable paramDrawable) {
        super.a(paramDrawable);
    }

	public void a(com.bumptech.glide.load.resource.a.b resource,
			com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> transition) {
		if (!resource.a()) {
            float aspectRatio = (float)((ImageView)this.h).getWidth() / ((ImageView)this.h).getHeight();
            float drawableRatio = (float)resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            // Only a view and a drawable that are both within 5% of square are wrapped, sized to
            // the view width. A view 100 wide and 104 high has ratio 0.96, which qualifies. A view
            // of height 0 gives an infinite or NaN ratio, so no wrapping happens.
            if (Math.abs(aspectRatio - 1.0f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f) {
                resource = new com.bumptech.glide.f.b.h(resource, ((ImageView) this.h).getWidth());
			}
		}

		if (resource != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			// mutate() comes first so the filter does not reach other drawables that share this
			// one's state.
			resource.mutate();
			resource.setColorFilter(filter);
		}
		
		com.bumptech.glide.load.resource.a.b bitmapDrawable = resource;
		super.a(bitmapDrawable, transition);
		// Kept so that b(), c() and setColorMatrix act on the current drawable.
		this.resource = bitmapDrawable;
		bitmapDrawable.a(alpha);
		bitmapDrawable.start();
	}

	@Override
	public void a(Exception paramException, Drawable paramDrawable) {
		super.a(paramException, paramDrawable);
	}
	
	@Override
	public final void a(Object resource) {
		this.setResource((com.bumptech.glide.load.resource.a.b)resource);
	}

	@Override
	public void a(Object resource, com.bumptech.glide.f.a.c transition) {
		this.a((com.bumptech.glide.load.resource.a.b)resource, transition);
	}
	
	@Override
	public final void b() {
		if (this.resource != null)
			this.resource.start();
	}

	@Override
	public final void b(Drawable paramDrawable) {
		super.b(paramDrawable);
	}

	@Override
	public final void c() {
		if (this.resource != null)
			this.resource.stop();
	}	
		
	private void setResource(com.bumptech.glide.load.resource.a.b resource) {
		((ImageView)this.h).setImageDrawable(resource);
	}
	
	public final void setColorMatrix(ColorMatrix cm) {
		colorMatrix = cm;
		
		// A null matrix leaves the filter already on the drawable unchanged.
		if (resource != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			resource.mutate();
			resource.setColorFilter(filter);
			
			resource.a(alpha);
			setResource(resource);
		}
	}

	@Override
	public final void c(Drawable paramDrawable) {
		// Placeholder drawables get the same filter as loaded ones.
		if (paramDrawable != null && colorMatrix != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			paramDrawable.mutate();
			paramDrawable.setColorFilter(filter);
		}
		((ImageView) this.h).setImageDrawable(paramDrawable);
	}
}
