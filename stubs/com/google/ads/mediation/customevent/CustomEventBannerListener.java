package com.google.ads.mediation.customevent;

import android.view.View;

/**
 * Stand-in for the ad SDK (see com.google.ads.Ad): what a custom banner reports to mediation.
 */
public interface CustomEventBannerListener
{
	void onReceivedAd(View view);

	void onFailedToReceiveAd();

	void onClick();

	void onPresentScreen();

	void onDismissScreen();

	void onLeaveApplication();
}
