/*
 * Creates a banner ad view, adds it to a given container, makes it visible when an ad arrives and
 * gone when a request fails. The host activity must call onResume and onPause in pairs. onResume
 * registers a connectivity receiver and requests an ad, and onPause unregisters it and stops
 * loading. While resumed, each connectivity broadcast triggers a fresh ad request.
 */
package at.selredor.pigevaluator.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import at.selredor.pigevaluator.R;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class BannerViewManager {
	
	private AdView dynamicBanner;
	private BroadcastReceiver connectivityReceiver;
	private IntentFilter filter;
	private Activity act;

	public BannerViewManager(final LinearLayout appUnitContainer, Activity act) {
		this.act = act;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        // The placement id comes from string resources, and the size is fixed to the standard
        // banner.
        dynamicBanner = new AdView(act, AdSize.BANNER, act.getString(R.string.ad_placement_id));
        dynamicBanner.setLayoutParams(params);
        dynamicBanner.setAdListener(new AdListener() {

            @Override
            public void onDismissScreen(Ad ad) {
            }

            @Override
            public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
                // GONE, not INVISIBLE, so the container frees the banner's space when no ad is
                // shown.
                dynamicBanner.setVisibility(View.GONE);
            }

            @Override
            public void onLeaveApplication(Ad ad) {
            }

            @Override
            public void onPresentScreen(Ad ad) {
            }

            @Override
            public void onReceiveAd(Ad ad) {
                dynamicBanner.setVisibility(View.VISIBLE);
            }
        });
        filter = new IntentFilter();
        // The receiver is registered against this filter only between onResume and onPause.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // reload the banner whenever connectivity changes
        connectivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				dynamicBanner.loadAd(new AdRequest());
			}
		};
        
        appUnitContainer.addView(dynamicBanner);
	}
	
	public void onPause() {
		// Android throws if the receiver is not registered, so onPause must follow a matching
		// onResume.
		act.unregisterReceiver(connectivityReceiver);
		dynamicBanner.stopLoading();
	}
	
	public void onResume() {
		act.registerReceiver(connectivityReceiver, filter);
		// This requests an ad right away instead of waiting for a connectivity broadcast.
		dynamicBanner.loadAd(new AdRequest());
	}

}
