// Stand-in for the old banner ad SDK (com.google.ads), which no registry serves: see AdView.
package com.google.ads;

/**
 * The size of a banner.
 */
public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
