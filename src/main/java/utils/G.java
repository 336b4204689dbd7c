/*
 * Static state shared by the wallpaper thread and its callbacks: frame timing, screen and image
 * size, parallax offsets and the ad-check schedule. update is called once per frame before
 * drawing.
 */
package utils;

import com.airpush.android.Airpush;

public class G
{
	public static final String prefix = "photo_";

	public static double elapsed = 0;
	protected static long lastTime = 0;
	public static long time = 0;

	public static boolean isPreview = false;

	public static int width = 200;
	public static int height = 200;
	public static float xPixelOffset = 0;
	public static float yPixelOffset = 0;

	public static double gravity = 9.8;

	public static int imageWidth = 1080;
	public static int imageHeight = 960;
	
	public static boolean lwpAirpushEnable = false;
	public static Airpush lwpAirpush;
	public static long lwpAirpushTimeout = 60000;
	public static long lwpAirpushNextCheck = 0;

	public static void update()
	{
		time = System.currentTimeMillis();
		elapsed = (time - lastTime) / 1000D;
		// Gaps of more than a second, such as the first call when lastTime is 0 or a resume after
		// a pause, count as 0.3 s so a fade doesn't jump.
		if (elapsed > 1)
		{
			elapsed = 0.3;
		}
		lastTime = time;
	}
}
