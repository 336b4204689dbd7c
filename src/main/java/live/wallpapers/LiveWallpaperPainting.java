/*
 * Runs the wallpaper's drawing loop on its own thread, cross-fading between bundled photo_N
 * drawables that are scaled to cover the screen. Callers drive it through setSurfaceSize,
 * pausePainting, resumePainting, stopPainting and onOffsetsChanged. Each of these changes a flag
 * or a field of G and then calls notify on this object to wake the loop. On each pass, run locks
 * the canvas, does one-time setup and drawing under the surface holder's lock, and then blocks
 * while paused. Screen size, offsets and frame time live in the static fields of G.
 */
package live.wallpapers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.airpush.android.Airpush;

import norlazo.mickey_mouse_live_hd_wallpaper.R;

import java.lang.reflect.Field;

import utils.G;
import utils.Utils;

public class LiveWallpaperPainting extends Thread implements Runnable
{
	public static boolean debug = false;

	private SurfaceHolder		surfaceHolder;
	private Context				context;
	/**
	 * These loop flags are set from other threads by the control methods: run false ends the loop,
	 * and wait true blocks it after each frame until a notify.
	 */
	private boolean				run;
	private boolean				wait;
	private boolean				parallaxEffect;
	private boolean				randomOrder;
	/**
	 * Set once onCreate has run on the drawing thread, so setup happens only on the first frame.
	 */
	private boolean				created;

	/**
	 * imageId is the drawable number of nextBitmap, and it cycles from imageMinId to imageMaxId.
	 */
	private int					imageId			= 1;
	private int					imageMaxId		= 1;
	private int					imageMinId		= 1;
	private Bitmap				currentBitmap;
	private Bitmap				nextBitmap;

	/**
	 * Opacity of nextBitmap during a fade, from 0 to 1. alphaSpeed is its rise per second.
	 */
	public double				alpha;
	public double				alphaSpeed;
	private Paint				paint;
	private Paint				paintDefault;

	private Paint				lblDebug;

	/**
	 * Milliseconds between fades. nextChange is the G.time at which the next fade starts.
	 */
	private long				changingTimeout;
	private long				nextChange;

	private boolean				changing		= false;

	private double				scaleFactor;

	public LiveWallpaperPainting(SurfaceHolder surfaceHolder, Context context, SharedPreferences sp)
	{
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		loadPreferences(sp);
		// Starts paused, so the loop draws one frame and then waits for a notify.
		this.wait = true;
	}

	private void onCreate()
	{
		this.paint = new Paint();
		this.paintDefault = new Paint();

		this.lblDebug = new Paint();
		this.lblDebug.setTextSize(20);
		this.lblDebug.setStrokeWidth(1);
		this.lblDebug.setStyle(Paint.Style.FILL);
		this.lblDebug.setColor(Color.WHITE);

		Utils.p("onCreate " + G.width + "x" + G.height + " scale:" + this.scaleFactor);
		this.alpha = 1;
		this.nextChange = G.time + this.changingTimeout;
		this.imageMaxId = findMaxId();
		// The first load fills currentBitmap and the second preloads nextBitmap. In sequential
		// order the first image shown is photo_2, because imageId starts at 1 and is incremented
		// before use.
		loadNextImage();
		this.currentBitmap = this.nextBitmap;

		loadNextImage();
		
		G.lwpAirpushNextCheck = G.time + G.lwpAirpushTimeout;
		
		Runtime.getRuntime().gc();

		// Looper.prepare throws if called twice on one thread; the created flag limits it to one
		// call.
		Looper.prepare();
	}

	private void loadNextImage()
	{
		if (this.randomOrder)
		{
			// With min 1 and max 4, Math.random() times 4 truncates to 0 through 3, giving ids 1
			// through 4.
			this.imageId = this.imageMinId
					+ (int) (Math.random() * ((this.imageMaxId - this.imageMinId) + 1));
		}
		else
		{
			this.imageId++;
			// With max 4, id 4 becomes 5 and wraps to 1.
			if (this.imageId > this.imageMaxId)
			{
				this.imageId = this.imageMinId;
			}
		}

		int resId = Utils.getResourceIdByName(this.context, "drawable/photo_" + this.imageId,
				this.context.getPackageName());

		Bitmap bmp = Utils.getBitmap(this.context, resId);

		double scaleWidth = (double) G.width / bmp.getWidth();
		double scaleHeight = (double) G.height / bmp.getHeight();
		// The larger ratio makes the image cover both dimensions. For example, a 1080x960 image on
		// a 720x1280 screen gives max(0.667, 1.333), so it is scaled to 1440x1280.
		double scale = Math.max(scaleWidth, scaleHeight);

		this.nextBitmap = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale),
				(int) (bmp.getHeight() * scale), true);
		// The source is freed once scaled, so bmp must not be used after this. At scale one the
		// scaled bitmap is bmp itself, which is kept.
		if (this.nextBitmap != bmp)
		{
			bmp.recycle();
		}

		// These sizes bound the parallax shift in onOffsetsChanged.
		G.imageWidth = this.nextBitmap.getWidth();
		G.imageHeight = this.nextBitmap.getHeight();
	}

	@Override
	public void run()
	{
		this.run = true;
		Canvas canvas = null;
		while (this.run)
		{
			G.update();

			airpushUpdate();
			
			try
			{
				// lockCanvas returns null while the surface isn't ready; drawing is then skipped,
				// but setup still runs.
				canvas = this.surfaceHolder.lockCanvas(null);

				synchronized (this.surfaceHolder)
				{
					// The 15 ms sleep paces the loop. doTouchEvent locks the same holder, so
					// touches wait for it.
					Thread.sleep(15);

					if (!this.created)
					{
						onCreate();
						this.created = true;
					}

					if (canvas != null)
					{
						doDraw(canvas);
					}
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (canvas != null)
				{
					this.surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			// While paused, the thread blocks here after each frame. Each notify lets exactly one
			// more frame be drawn. A stop that came during the frame ends the loop instead.
			synchronized (this)
			{
				if (this.wait && this.run)
				{
					try
					{
						this.wait();
					}
					catch (Exception e)
					{
					}
				}
			}
		}
	}

	public boolean doTouchEvent(MotionEvent event)
	{
		synchronized (this.surfaceHolder)
		{
			doTouchEvent(event.getX(), event.getY());
			return true;
		}
	}

	public boolean doTouchEvent(float x, float y)
	{
		synchronized (this.surfaceHolder)
		{

			return true;
		}
	}

	public void doDrop(int x, int y)
	{

	}

	private void doDraw(Canvas c)
	{
		// A fade starts once the timeout has passed: alpha drops to 0 and then climbs each frame.
		if (this.nextChange < G.time && !this.changing)
		{
			this.changing = true;
			this.alpha = 0;
		}

		if (this.changing)
		{
			// A duration of 2000 ms gives alphaSpeed 0.5, so at an elapsed time of 0.02 s alpha
			// gains 0.01 per frame and finishes in about 100 frames.
			this.alpha += this.alphaSpeed * G.elapsed;

			if (this.alpha > 1)
			{
				this.changing = false;
				this.alpha = 1;
				this.nextChange = G.time + this.changingTimeout;
				Runtime.getRuntime().gc();
				
				if(!this.parallaxEffect)
				{
					// Without parallax the frame never changes between fades, so the thread sleeps
					// here for the timeout less 800 ms, with the canvas and holder still locked.
					try
					{
						sleep(this.changingTimeout - 800);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}

				// The faded-in image becomes the base, and a fresh next image is loaded ready for
				// the following fade.
				this.currentBitmap = this.nextBitmap;
				loadNextImage();
			}
		}

		c.drawBitmap(this.currentBitmap, G.xPixelOffset, G.yPixelOffset, this.paintDefault);

		if (this.changing)
		{
			// For example, alpha 0.4 gives paint alpha 102.
			this.paint.setAlpha((int) (this.alpha * 255));
			c.drawBitmap(this.nextBitmap, G.xPixelOffset, G.yPixelOffset, this.paint);
		}

		if (debug)
		{
			// An elapsed time of 0.02 s shows as 50 fps.
			c.drawText(" fps: " + (int) (1 / G.elapsed) + " " + G.width + "x" + G.height, 0, 70,
					this.lblDebug);
		}
	}

	public void setSurfaceSize(int width, int height)
	{
		synchronized (this)
		{
			// Bitmaps already loaded keep their scale; only later loads use the new size.
			G.width = width;
			G.height = height;
			this.notify();
		}
	}

	public void pausePainting()
	{
		// wait is set before the notify, so the woken loop draws one more frame and then blocks.
		this.wait = true;

		synchronized (this)
		{
			this.notify();
		}
	}

	public void resumePainting()
	{
		this.wait = false;

		synchronized (this)
		{
			this.notify();
		}
	}

	public void stopPainting()
	{
		// run is cleared before the notify, so a loop blocked in wait wakes, skips the wait check
		// and exits.
		this.run = false;

		synchronized (this)
		{
			this.notify();
		}
	}

	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset)
	{
		if (this.parallaxEffect)
		{
			// Shifts across the overflow only. For example, with imageWidth 1440, width 720 and
			// xOffset 0.5, the shift is -360 px. Without parallax the offsets are left unchanged.
			G.xPixelOffset = -1 * xOffset * (G.imageWidth - G.width);
			G.yPixelOffset = -1 * yOffset * (G.imageHeight - G.height);
		}

		synchronized (this)
		{
			this.notify();
		}
	}

	private int findMaxId()
	{
		int result = 1;
		// Scans the generated drawable ids by reflection. photo_1 through photo_12 give 12, and no
		// match gives 1. Any name with the prefix must end in an integer, or parseInt throws.
		Field[] fields = R.drawable.class.getFields();
		for (Field f : fields)
		{
			if (f.getName().startsWith(G.prefix))
			{
				int val = Integer.parseInt(f.getName().substring(G.prefix.length()));
				result = Math.max(result, val);
			}
		}
		return result;
	}

	public void onSharedPreferenceChanged(SharedPreferences sp, String key)
	{
		loadPreferences(sp);
	}

	private void loadPreferences(SharedPreferences sp)
	{
		// The stored values are integer strings in milliseconds. A duration of "2000" gives 1 /
		// 2.0 = 0.5 alpha per second.
		this.alphaSpeed = 1 / ((float) Integer.parseInt(sp.getString("duration_time",
				this.context.getResources().getString(R.string.settingsDurationTimeDefault))) / 1000);

		this.changingTimeout = Integer.parseInt(sp.getString("timeout",
				this.context.getResources().getString(R.string.settingsTimeoutDefault)));

		this.parallaxEffect = sp.getBoolean("parallax",
				this.context.getResources().getBoolean(R.bool.settingsParallaxDefault));

		this.randomOrder = sp.getBoolean("random",
				this.context.getResources().getBoolean(R.bool.settingsRandomDefault));
	}
	
	private void airpushUpdate()
	{
		// Runs only outside preview and until the ads have been started, with one check per
		// lwpAirpushTimeout.
		if(!G.isPreview && !G.lwpAirpushEnable && G.lwpAirpushNextCheck < G.time)
		{
			if(Utils.checkIntenetConnection(this.context))
			{
				initAirpush(this.context);
				G.lwpAirpushEnable = true;
				
			}
			// The next check is a full timeout away whether or not a connection was found.
			G.lwpAirpushNextCheck = G.time + G.lwpAirpushTimeout;
		}
	}

	private void initAirpush(Context context)
	{
		G.lwpAirpush = new Airpush(context);
		G.lwpAirpush.startPushNotification(false);
		G.lwpAirpush.startIconAd();
	}
}
