package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's EasyTracker, which no registry serves. It sends nothing: each
 * call is logged under the tag "EasyTracker". Until setContext is called, there is nowhere to
 * report to, and hits are logged as dropped.
 */
public class EasyTracker
{
	private static final String TAG = "EasyTracker";

	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	static Context context;

	public static EasyTracker getInstance()
	{
		return instance;
	}

	public static Tracker getTracker()
	{
		return tracker;
	}

	public void setContext(Context ctx)
	{
		context = ctx.getApplicationContext();
		Log.i(TAG, "setContext(" + ctx.getClass().getSimpleName() + ")");
	}

	public void activityStart(Activity activity)
	{
		Tracker.hit(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity)
	{
		Tracker.hit(TAG, "activityStop " + activity.getClass().getSimpleName());
	}
}
