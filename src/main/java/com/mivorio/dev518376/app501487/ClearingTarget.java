package com.mivorio.dev518376.app501487;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Only passes its request to and from the RequestHolder. Every other callback does nothing.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {

	private RequestHolder delegate;
	
	public ClearingTarget(RequestHolder delegate) {
		this.delegate = delegate;
	}

	@Override
	public b_2 a() {
		return delegate.getRequest();
	}

	@Override
	public void a(Drawable arg0) {
	}

	@Override
	public void a(com.bumptech.glide.f.b.g arg0) {
		// Reports Integer.MIN_VALUE for both dimensions and then always throws, so this target
		// cannot be measured.
		arg0.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}

	@Override
	public void a(b_2 arg0) {
		delegate.setRequest(arg0);
	}

	@Override
	public void a(Exception arg0, Drawable arg1) {
	}

	@Override
	public void a(Z arg0, com.bumptech.glide.f.a.c<? super Z> arg1) {
	}

	@Override
	public void b() {
	}

	@Override
	public void b(Drawable arg0) {
	}

	@Override
	public void c() {
	}

	@Override
	public void e_() {
	}

}
