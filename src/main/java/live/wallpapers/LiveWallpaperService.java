/*
 * Connects Android's wallpaper engine callbacks to a LiveWallpaperPainting thread. onCreate opens
 * the wallpaper's shared preferences, registers the engine as their listener, records in G whether
 * this is a preview, and builds the painting on the engine's surface holder. Surface creation
 * starts the thread and surface changes pass on the new size. Visibility pauses or resumes it, and
 * offsets, touches and preference changes are forwarded unchanged. Surface destruction stops the
 * painting and blocks until its thread has ended.
 */
package live.wallpapers;

import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import utils.G;

/**
 * The live wallpaper that Android binds. Each engine runs a LiveWallpaperPainting on its surface
 * and hands it size, visibility, offsets, touches and preference changes.
 */
public class LiveWallpaperService extends WallpaperService
{
	@Override
	public Engine onCreateEngine()
	{
		return new PaintingEngine();
	}

	/**
	 * Implementing the preference listener lets settings edits reach the running painting without
	 * a new engine.
	 */
	private class PaintingEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener
	{
		private SharedPreferences		prefs;
		private LiveWallpaperPainting	painting;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			this.prefs = getSharedPreferences(LiveWallpaperSettings.SHARED_PREFS_NAME, MODE_PRIVATE);
			this.prefs.registerOnSharedPreferenceChangeListener(this);
			// G.isPreview is static and shared by every engine, so the most recently created
			// engine's value wins; it is set before the painting's constructor runs.
			G.isPreview = isPreview();
			this.painting = new LiveWallpaperPainting(surfaceHolder, LiveWallpaperService.this, this.prefs);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			// Unregistering stops preference changes from reaching a painting whose engine is
			// gone.
			this.prefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			super.onSurfaceCreated(holder);
			// The painting thread begins only once a surface exists to draw on.
			this.painting.start();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			this.painting.setSurfaceSize(width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			this.painting.stopPainting();
			// join can be interrupted, so the loop retries until the thread has really ended and
			// the surface is not torn down while it may still draw.
			boolean retry = true;
			while (retry)
			{
				try
				{
					this.painting.join();
					retry = false;
				}
				catch (InterruptedException e)
				{
				}
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			if (visible)
			{
				this.painting.resumePainting();
			}
			else
			{
				this.painting.pausePainting();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset)
		{
			this.painting.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
					yPixelOffset);
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
			super.onTouchEvent(event);
			this.painting.doTouchEvent(event);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{
			this.painting.onSharedPreferenceChanged(sharedPreferences, key);
		}
	}
}
