// Stand-in for the old banner ad SDK (com.google.ads), which no registry serves. An ad service is
// not rebuilt and no ad network is reached here: every load tells the listener that no ad came.
package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * The banner view that BannerViewManager adds to a screen.
 */
public class AdView extends View implements Ad {

	private AdListener adListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (adListener != null) {
			adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
		}
	}

	public void stopLoading() {
	}
}
