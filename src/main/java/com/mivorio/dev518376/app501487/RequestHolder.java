package com.mivorio.dev518376.app501487;

import com.bumptech.glide.request.Request;

/**
 * Holds one Glide request for a target that does not keep its own.
 */
public class RequestHolder {
	private Request request;

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}
}
