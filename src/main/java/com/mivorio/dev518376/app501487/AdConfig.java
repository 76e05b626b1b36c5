/*
 * Ad unit kinds; CONTENT is the only one defined here.
 */
package com.mivorio.dev518376.app501487;

public final class AdConfig {
	public enum AdUnits {
		CONTENT
	}
}
