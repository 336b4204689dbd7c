/*
 * Drives the real wallpaper service through WallpaperHost and checks what the painting thread
 * draws. Most tests write the wallpaper preferences, attach an engine on a 640x470 surface and
 * make it visible. They then sleep and read the host's surface log, parsing photo_N numbers out of
 * it. The painting is found among the JVM's live threads, because the host exposes only the
 * engine. Static fields of G outlive a test, so the ad and offset fields are reset before each
 * one.
 */
package live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.SurfaceHolder;

import host.WallpaperHost;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import utils.G;

/** The wallpaper service as Android starts it, and its settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
	/**
	 * Photos run 1 to LAST, so the one after n is n % LAST + 1, e.g. 46 % 46 + 1 = 1.
	 */
	private static final int LAST = 46;
	/**
	 * Mode 0 is MODE_PRIVATE, the same file and mode the engine opens, so edits here reach its
	 * listener.
	 */
	private final SharedPreferences prefs =
			RuntimeEnvironment.getApplication().getSharedPreferences(LiveWallpaperSettings.SHARED_PREFS_NAME, 0);
	private WallpaperHost host;

	@Before
	public void resetSharedState() {
		G.lwpAirpushEnable = false;
		G.lwpAirpushNextCheck = 0;
		G.xPixelOffset = 0;
	}

	@After
	public void stopWallpaper() throws Exception {
		// painting() is null when no wallpaper was started or the test already ended it, and then
		// destroy is skipped.
		if (painting() != null) host.destroy();
	}

	private void start(String timeout, String duration, boolean parallax) throws Exception {
		// Timeout and fade are stored as strings, as a list preference saves them; random is
		// forced off so the order is predictable.
		prefs.edit().putString("timeout", timeout).putString("duration_time", duration)
				.putBoolean("parallax", parallax).putBoolean("random", false).commit();
		host = new WallpaperHost(640, 470);
		host.setVisible(true);
	}

	/**
	 * isAlive skips a finished painting still held somewhere, so only a running one is returned,
	 * the first found if there are several.
	 */
	private static LiveWallpaperPainting painting() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof LiveWallpaperPainting && t.isAlive()) return (LiveWallpaperPainting) t;
		return null;
	}

	/** The photo numbers drawn since the last call, one a bitmap drawn. */
	private List<Integer> photos() {
		List<Integer> result = new ArrayList<>();
		// Each line must contain photo_ followed by digits and a space; e.g. a line naming
		// drawable/photo_12 scaled to a size gives 12.
		for (String line : host.drawn()) result.add(Integer.parseInt(line.replaceAll(".*photo_(\\d+) .*", "$1")));
		return result;
	}

	private List<Integer> photosWithin(long ms) throws InterruptedException {
		Thread.sleep(ms);
		return photos();
	}

	private List<String> drawnWithin(long ms) throws InterruptedException {
		Thread.sleep(ms);
		return host.drawn();
	}

	/**
	 * True when from, to, from occur in a row, the trace of consecutive frames that each draw both
	 * photos; e.g. [3, 4, 3, 4] matches at i = 2.
	 */
	private static boolean fading(List<Integer> drawn, int from, int to) {
		for (int i = 2; i < drawn.size(); i++)
			if (drawn.get(i - 2) == from && drawn.get(i - 1) == to && drawn.get(i) == from) return true;
		return false;
	}

	@Test
	public void crossFadesToTheNextPhotoAfterTheTimeout() throws Exception {
		start("1000", "500", true);
		List<Integer> first = photosWithin(400);
		assertFalse(first.isEmpty());
		assertTrue(first.stream().allMatch(n -> n == first.get(0)));
		// to is the photo after from, wrapping 46 to 1.
		int from = first.get(0), to = from % LAST + 1;

		// poll until the fade is over; it should take about the 500 ms of duration_time
		long fadeStart = 0, fadeEnd = 0, deadline = System.currentTimeMillis() + 3000;
		while (fadeEnd == 0 && System.currentTimeMillis() < deadline) {
			List<Integer> drawn = photosWithin(50);
			// The fade starts at the first poll in which the next photo appears.
			if (fadeStart == 0 && drawn.contains(to)) fadeStart = System.currentTimeMillis();
			// While both are drawn, each frame must draw the old photo before the new one.
			if (fadeStart != 0 && fading(drawn, from, to)) assertTrue(drawn.indexOf(from) < drawn.indexOf(to));
			// The fade has ended at the first non-empty poll with no old photo left.
			if (fadeStart != 0 && !drawn.isEmpty() && !drawn.contains(from)) fadeEnd = System.currentTimeMillis();
		}
		// For a 500 ms fade the window accepts 250 to 1200 ms, leaving room for 50 ms polling and
		// thread scheduling.
		assertTrue("fade took " + (fadeEnd - fadeStart), fadeEnd - fadeStart > 250 && fadeEnd - fadeStart < 1200);
	}

	@Test
	public void orderWrapsAfterTheLastAndRandomStaysInRange() throws Exception {
		// A 1 ms timeout and 10 ms fade make photos change within each 100 ms poll, so a full
		// round of 46 fits the 20 s deadline.
		start("1", "10", true);
		List<Integer> seen = new ArrayList<>();
		long deadline = System.currentTimeMillis() + 20000;
		// Stops once 46 has been seen and the last recorded photo is below it, i.e. the order
		// wrapped; repeats in a row are collapsed so seen holds each change once.
		while (!(seen.contains(LAST) && seen.get(seen.size() - 1) < LAST) && System.currentTimeMillis() < deadline)
			for (int n : photosWithin(100)) if (seen.isEmpty() || seen.get(seen.size() - 1) != n) seen.add(n);
		// Every change must be to the next number, e.g. 46 then 1.
		for (int i = 1; i < seen.size(); i++) assertEquals(seen.get(i - 1) % LAST + 1, (int) seen.get(i));
		assertTrue(seen.contains(1));

		prefs.edit().putBoolean("random", true).commit();
		// Discards frames drawn before the switch to random.
		photos();
		List<Integer> random = photosWithin(1500);
		assertTrue(random.stream().allMatch(n -> n >= 1 && n <= LAST));
		boolean outOfOrder = false;
		// A single change that is neither a repeat nor the next number is enough, since a random
		// pick may still hit the successor.
		for (int i = 1; i < random.size(); i++)
			outOfOrder |= random.get(i) != random.get(i - 1) && random.get(i) != random.get(i - 1) % LAST + 1;
		assertTrue(outOfOrder);
	}

	@Test
	public void scrollingMovesThePictureOverItsOverhangUnlessParallaxIsOff() throws Exception {
		start("60000", "500", true);
		// photos are 1080x960; on the 320x470 display they are 528 wide: 208 to scroll over
		drawnWithin(200); // the first photo is loaded
		// Half the 208 px overhang: 0.5 * 208 = 104 to the left.
		host.scroll(0.5f, 0);
		assertTrue(drawnWithin(100).stream().anyMatch(l -> l.endsWith(" at (-104,0)")));
		// The full offset moves the picture by all 208 px.
		host.scroll(1, 0);
		assertTrue(drawnWithin(100).stream().anyMatch(l -> l.endsWith(" at (-208,0)")));

		// With parallax off, scrolling back to 0 must leave every frame at the last position,
		// -208.
		prefs.edit().putBoolean("parallax", false).commit();
		host.scroll(0, 0);
		List<String> drawn = drawnWithin(100);
		assertFalse(drawn.isEmpty());
		assertTrue(drawn.stream().allMatch(l -> l.endsWith(" at (-208,0)")));
	}

	@Test
	public void pausesResumesResizesAndStops() throws Exception {
		start("1", "10", true);
		assertFalse(photosWithin(300).isEmpty());
		// The running painting starts an icon ad, which shows in the ad log tag.
		assertTrue(ShadowLog.getLogsForTag("Airpush").stream().anyMatch(l -> l.msg.equals("startIconAd()")));

		host.setVisible(false);
		// A paused painting shows as WAITING; up to 100 polls of 30 ms, 3 s in all.
		for (int i = 0; i < 100 && painting().getState() != Thread.State.WAITING; i++) Thread.sleep(30);
		// Discards frames drawn before the pause took effect.
		photos();
		assertTrue(photosWithin(300).isEmpty());

		// 480x800 dp is 480x800 px at mdpi; a 1080x960 photo scaled to height 800 is 1080 * 800 /
		// 960 = 900 wide, as asserted below.
		host.resize(480, 800);
		host.setVisible(true);
		assertTrue(drawnWithin(300).stream().anyMatch(l -> l.contains(" scaled to 900 x 800 ")));

		LiveWallpaperPainting painting = painting();
		host.destroy();
		// Relies on the engine's surface teardown joining the thread before destroy returns.
		assertFalse(painting.isAlive());
	}

	/**
	 * Real bitmaps, drawn on a plain surface (the host's surface draws only in legacy mode, whose
	 * scaling always copies): scaling by exactly one gives back the photo itself, which must stay drawable.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawsAPhotoThatFitsTheScreenWithoutScaling() throws Exception {
		Canvas screen = new Canvas(Bitmap.createBitmap(1080, 800, Bitmap.Config.ARGB_8888));
		// lockCanvas returns the bitmap canvas; every other call, unlockCanvasAndPost included,
		// gets null.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? screen : null);
		G.width = 1080; // the 1080x960 photos cover 1080x800 at scale one
		G.height = 800;
		LiveWallpaperPainting painting = new LiveWallpaperPainting(holder, RuntimeEnvironment.getApplication(), prefs);
		painting.start();
		// it starts paused: one frame, then it waits
		for (int i = 0; i < 100 && painting.isAlive() && painting.getState() != Thread.State.WAITING; i++) Thread.sleep(30);
		assertTrue(painting.isAlive());
		// The thread must end before the test returns, so it is stopped and joined.
		painting.stopPainting();
		painting.join();
	}

	@Test
	public void settingsScreenChangesTheRunningWallpaper() throws Exception {
		// Cleared so every preference takes its default.
		prefs.edit().clear().commit();
		host = new WallpaperHost(640, 470);
		assertEquals(0.5, painting().alphaSpeed, 1e-9); // the default duration_time, 2000 ms

		// The settings activity writes to the same preferences file the engine listens to.
		LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		assertTrue(settings.findPreference("timeout") instanceof ListPreference);
		assertTrue(settings.findPreference("parallax") instanceof CheckBoxPreference);
		assertTrue(settings.findPreference("random") instanceof CheckBoxPreference);
		((ListPreference) settings.findPreference("duration_time")).setValue("500");

		// The painting's alphaSpeed is checked straight after setValue, with no idling. Both
		// values match 1000 divided by duration_time: 1000/2000 = 0.5 and 1000/500 = 2.0.
		assertEquals("500", prefs.getString("duration_time", null));
		assertEquals(2.0, painting().alphaSpeed, 1e-9);
	}
}
