package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad SDK (see Ad): a plain placeholder view for one banner. It makes no network
 * call; loadAd answers its listener at once with onReceiveAd.
 */
public class AdView extends View implements Ad
{
	private static final String	TAG	= "AdView";

	private final AdSize		adSize;
	private final String		adUnitId;
	private AdListener			adListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId)
	{
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
	}

	public AdSize getAdSize()
	{
		return adSize;
	}

	public String getAdUnitId()
	{
		return adUnitId;
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request)
	{
		Log.i(TAG, "loadAd " + adUnitId + " " + adSize + " " + request);
		if (adListener != null)
		{
			adListener.onReceiveAd(this);
		}
	}

	public void destroy()
	{
		Log.i(TAG, "destroy " + adUnitId);
		adListener = null;
	}
}
