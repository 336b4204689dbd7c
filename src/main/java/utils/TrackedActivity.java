/*
 * Activity base that registers with EasyTracker and reports the time between onStart and onStop as
 * a timing.
 */
package utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;

public class TrackedActivity extends Activity
{

	private long startedTime;

	/**
	 * Subclasses must call this overload for the tracker to get its context.
	 */
	protected void onCreate(Bundle savedInstanceState, String trackerCode)
	{
		super.onCreate(savedInstanceState);
		EasyTracker.getInstance().setContext(this);
	}

	@Override
	protected void onStart()
	{
		EasyTracker.getInstance().activityStart(this);
		startedTime = System.currentTimeMillis();
		super.onStart();
	}

	@Override
	protected void onStop()
	{

		super.onStop();
		long finishedTime = System.currentTimeMillis();
		
		// Elapsed milliseconds between onStart and this onStop.
		EasyTracker.getTracker().trackTiming("timing", finishedTime - this.startedTime, "usage", "total");
		
		EasyTracker.getInstance().activityStop(this);
	}

}
