// Stand-in for the old banner ad SDK (com.google.ads), which no registry serves: see AdView.
package com.google.ads;

/**
 * Callbacks of a banner view.
 */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
