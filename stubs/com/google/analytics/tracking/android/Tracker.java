package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the analytics SDK's Tracker (see EasyTracker): hits are logged under the tag
 * "Tracker", not sent.
 */
public class Tracker
{
	static void hit(String tag, String what)
	{
		if (EasyTracker.context == null)
		{
			Log.w(tag, "dropped, no context: " + what);
		}
		else
		{
			Log.i(tag, what);
		}
	}

	public void trackEvent(String category, String action, String label, Long value)
	{
		hit("Tracker", "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void trackTiming(String category, long intervalInMilliseconds, String name, String label)
	{
		hit("Tracker", "timing " + category + "/" + intervalInMilliseconds + "/" + name + "/" + label);
	}

	public void sendTiming(String category, long intervalInMilliseconds, String name, String label)
	{
		trackTiming(category, intervalInMilliseconds, name, label);
	}
}
