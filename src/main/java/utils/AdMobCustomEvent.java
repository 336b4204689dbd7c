/*
 * Mediation custom event that serves a banner by building its own AdView. It uses the server
 * parameter as the ad unit and passes each of the view's AdListener callbacks on to the mediation
 * listener. requestBannerAd has to run first, because it stores the listener that every callback
 * calls.
 */
package utils;

import android.app.Activity;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class AdMobCustomEvent implements CustomEventBanner, AdListener
{

	/** The Constant TAG. */
	private static final String	TAG	= "AdMobCustomEvent";

	/** The ad view. */
	private AdView				adView;

	/** The banner listener. */
	private CustomEventBannerListener	bannerListener;

	/**
	 * adView stays null when no request was made or when no size fitted, which is why it is
	 * checked here.
	 */
	@Override
	public void destroy()
	{
		if (this.adView != null)
		{
			this.adView.destroy();
		}
	}

	@Override
	public void onDismissScreen(Ad ad)
	{
		this.bannerListener.onDismissScreen();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
	{
		this.bannerListener.onFailedToReceiveAd();
	}

	@Override
	public void onLeaveApplication(Ad ad)
	{
		this.bannerListener.onLeaveApplication();
	}

	@Override
	public void onPresentScreen(Ad ad)
	{
		// Opening the full-screen ad is reported as a click before the present-screen event.
		this.bannerListener.onClick();
		this.bannerListener.onPresentScreen();
	}

	@Override
	public void onReceiveAd(Ad ad)
	{
		this.bannerListener.onReceivedAd(this.adView);
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
	                            Activity activity,
	                            String label,
	                            String params,
	                            AdSize adSize,
	                            MediationAdRequest mediationAdRequest,
	                            Object customEventExtra)
	{
		Log.d(TAG, "requestBannerAd(); serverParameter: " + params);

		this.bannerListener = listener;
		// Picks from the listed standard sizes the one that best fits the requested size.
		AdSize realAdSize = adSize.findBestSize(AdSize.BANNER, AdSize.IAB_BANNER,
				AdSize.IAB_LEADERBOARD, AdSize.IAB_MRECT, AdSize.IAB_WIDE_SKYSCRAPER);

		if (realAdSize == null)
		{
			// Failure is reported without creating a view.
			listener.onFailedToReceiveAd();
			return;
		}

		// An AdRequest object can hold additional information for more
		// effective ad
		// targeting.
		AdRequest adRequest = new AdRequest()
				.setBirthday(mediationAdRequest.getBirthday())
				.setGender(mediationAdRequest.getGender())
				.setKeywords(mediationAdRequest.getKeywords())
				.setLocation(mediationAdRequest.getLocation());

		// Instantiate the AdView object.
		this.adView = new AdView(activity, realAdSize, params);
		// Set the AdView's AdListener to the inherited instance of this class.
		this.adView.setAdListener(this);
		// Initiate a generic request to load it with an ad.
		this.adView.loadAd(adRequest);
	}
}
