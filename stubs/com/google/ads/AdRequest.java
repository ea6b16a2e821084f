// Stand-in for the old banner ad SDK (com.google.ads), which no registry serves: see AdView.
package com.google.ads;

/**
 * One request for an ad.
 */
public class AdRequest {

	/**
	 * Why no ad came.
	 */
	public enum ErrorCode {
		NETWORK_ERROR
	}
}
