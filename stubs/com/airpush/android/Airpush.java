package com.airpush.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Airpush ad SDK, which no registry serves. It shows no ads and makes no network
 * call: each call the app makes is logged under the tag "Airpush".
 */
public class Airpush
{
	private static final String TAG = "Airpush";

	public Airpush(Context context)
	{
		Log.i(TAG, "Airpush(" + context.getPackageName() + ")");
	}

	public void startPushNotification(boolean test)
	{
		Log.i(TAG, "startPushNotification(" + test + ")");
	}

	public void startIconAd()
	{
		Log.i(TAG, "startIconAd()");
	}

	public void startSmartWallAd()
	{
		Log.i(TAG, "startSmartWallAd()");
	}

	public void startAppWall()
	{
		Log.i(TAG, "startAppWall()");
	}
}
