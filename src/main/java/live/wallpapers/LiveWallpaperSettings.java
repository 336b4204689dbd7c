/*
 * Settings screen that binds its preferences, loaded by name from xml/preferences, to the named
 * preferences file. It also reports to EasyTracker how long the screen stayed in the foreground.
 */
package live.wallpapers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.analytics.tracking.android.EasyTracker;

import utils.Utils;

public class LiveWallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/** The preferences file of the wallpaper's settings; the wallpaper service reads it too. */
	public static final String SHARED_PREFS_NAME = "live.wallpapers.norlazo.mickey_mouse_live_hd_wallpaper";

	private long startedTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Utils.p("hi");
		// The file name must be set before addPreferencesFromResource so the inflated preferences
		// read and write that file.
		this.getPreferenceManager().setSharedPreferencesName(
				SHARED_PREFS_NAME);
		addPreferencesFromResource(Utils.getResourceIdByName(	this,
																"xml/preferences",
																getPackageName()));
		this.getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		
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
		long finishedTime = System.currentTimeMillis();
		
		// Sends the milliseconds between onStart and onStop as a timing.
		EasyTracker.getTracker().sendTiming("timing", finishedTime - startedTime, "usageLiveWallapperPreference", "total");
		
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate.
		this.getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{

	}
}
