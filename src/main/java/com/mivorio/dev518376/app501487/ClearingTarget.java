/*
 * A Glide target with no view that only forwards setRequest and getRequest to the RequestHolder it
 * wraps, so the request stays reachable for clearing. Every load and lifecycle callback is
 * ignored.
 */
package com.mivorio.dev518376.app501487;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z> {

	/**
	 * Stores the request on this target's behalf; both request accessors read and write through
	 * it.
	 */
	private RequestHolder delegate;
	
	public ClearingTarget(RequestHolder delegate) {
		this.delegate = delegate;
	}

	@Override
	public Request getRequest() {
		return delegate.getRequest();
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
	}

	@Override
	public void getSize(SizeReadyCallback callback) {
		// The callback receives Integer.MIN_VALUE as width and height before
		// IllegalArgumentException is thrown, so it runs even though the caller then fails.
		callback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}

	@Override
	public void setRequest(Request request) {
		delegate.setRequest(request);
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
	}

	@Override
	public void onResourceReady(Z resource, GlideAnimation<? super Z> animation) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onLoadCleared(Drawable placeholder) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

}
