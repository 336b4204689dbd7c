/*
 * Launches the gallery activity under Robolectric and checks it through its views, menu, toasts,
 * started intents and shared preferences. It also reads the log lines written by its ad, rating
 * and analytics code. A photo is identified by the entry name photo_N of the resource its drawable
 * came from. The main looper is advanced by hand wherever the activity posts delayed work.
 * Background tasks are held in a PausedExecutorService when a test must see the state mid-task.
 * The default locale is restored after each test, since one test switches it.
 */
package norlazo.mickey_mouse_live_hd_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The gallery as Robolectric launches it. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * Photos run 1 to LAST.
	 */
	private static final int LAST = 46;
	/**
	 * Milliseconds in a day, 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final Application app = RuntimeEnvironment.getApplication();
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private static AppActivity launch() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private static void idle(long ms) {
		// Runs the main-looper tasks due within ms of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** N of the photo_N that the main screen shows. */
	private static int shown(AppActivity a) {
		ImageView photo = a.findViewById(R.id.imageView1);
		// The shadow records the resource id the drawable was loaded from; its entry name, e.g.
		// photo_17, yields 17.
		int resId = shadowOf(photo.getDrawable()).getCreatedFromResId();
		return Integer.parseInt(a.getResources().getResourceEntryName(resId).substring("photo_".length()));
	}

	private static void click(AppActivity a, int id) {
		a.findViewById(id).performClick();
	}

	private static List<String> logs(String... tags) {
		List<String> result = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (Arrays.asList(tags).contains(item.tag)) result.add(item.msg);
		return result;
	}

	private static String shortName(Context c) {
		// The part after the last dot, the same value Utils.getExtention gives, used as the app's
		// file-name prefix and folder name.
		return c.getPackageName().substring(c.getPackageName().lastIndexOf('.') + 1);
	}

	private static Menu preparedMenu(AppActivity a) {
		// Creating and then preparing the menu gives the item visibility as onPrepareOptionsMenu
		// leaves it.
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		return menu;
	}

	// ---- 1 to 3: photo, next, prev

	@Test
	public void launchShowsRandomPhotoFullScreen() {
		AppActivity a = launch();
		int n = shown(a);
		assertTrue(n >= 1 && n <= LAST);
		// The window must have no title bar and must be full screen.
		assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void nextShowsFollowingPhotoAndWrapsAtBothEnds() {
		AppActivity a = launch();
		int n = shown(a);
		click(a, R.id.btnNext);
		// n % LAST + 1 wraps 46 to 1.
		assertEquals(n % LAST + 1, shown(a));
		while (shown(a) != LAST) click(a, R.id.btnNext);
		// Next from 46 gives 1, and prev from there returns to 46.
		click(a, R.id.btnNext);
		assertEquals(1, shown(a));
		click(a, R.id.btnPrev);
		assertEquals(LAST, shown(a));
	}

	@Test
	public void prevWalksBackThroughWhatNextLeft() {
		AppActivity a = launch();
		int n = shown(a);
		click(a, R.id.btnNext);
		click(a, R.id.btnNext);
		// History walk: from n, two nexts reach n+2 (wrapping), then prev gives n+1 and prev again
		// gives n.
		click(a, R.id.btnPrev);
		assertEquals(n % LAST + 1, shown(a));
		click(a, R.id.btnPrev);
		assertEquals(n, shown(a));
	}

	@Test
	public void prevWithEmptyHistoryShowsRandomPhotos() {
		AppActivity a = launch();
		Set<Integer> seen = new HashSet<>();
		// With no history each prev shows a random photo; more than 5 distinct out of 30 clicks is
		// the loose check.
		for (int i = 0; i < 30; i++) {
			click(a, R.id.btnPrev);
			assertTrue(shown(a) >= 1 && shown(a) <= LAST);
			seen.add(shown(a));
		}
		assertTrue(seen.size() > 5);
		// Next goes on from the random photo.
		int n = shown(a);
		click(a, R.id.btnNext);
		assertEquals(n % LAST + 1, shown(a));
	}

	// ---- 4 to 9: wallpaper, live wallpaper, save, save all, share, top apps

	@Test
	public void setAsWallpaperCoversTheDisplay() {
		AppActivity a = launch();
		WallpaperManager wm = WallpaperManager.getInstance(a);
		// The toast appears at once, but the wallpaper bitmap is set by posted work, so it stays
		// null until the looper runs.
		click(a, R.id.btnShare);
		assertEquals("The Wallpaper has been updated", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
		idle(100);
		Bitmap wallpaper = shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM);
		Display display = a.getWindowManager().getDefaultDisplay();
		// photos are 1080x960; the display 320x470: scaled by 470/960
		assertEquals(display.getHeight(), wallpaper.getHeight());
		// 1080 * 470 / 960 = 528.75; the width must be 528.
		assertEquals(528, wallpaper.getWidth());

		shadowOf(a).clickMenuItem(R.id.menu_item_set_as_wallpaper);
		idle(100);
		// The menu item must set a bitmap not equal to the first one.
		assertNotEquals(wallpaper, shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void liveWallpaperMenuOpensTheChooser() {
		AppActivity a = launch();
		shadowOf(a).clickMenuItem(R.id.menu_item_live_wallpaper);
		// The toast names the app label in single quotes.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("'" + a.getString(R.string.app_label) + "'"));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void saveToSdWritesTheCurrentPhoto() {
		AppActivity a = launch();
		// E.g. for photo 17 and a package whose last segment is x, the file is x_photo_17.jpg.
		String name = shortName(a) + "_photo_" + shown(a) + ".jpg";
		shadowOf(a).clickMenuItem(R.id.menu_item_save_to_sd);
		idle(100);
		assertTrue(new File(Environment.getExternalStorageDirectory(), name).length() > 0);
		assertEquals("Saved to SD card \"" + name + "\"", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveAllEmptiesTheFolderAndWritesEveryPhoto() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		// Holding background tasks lets the test see the progress dialog before any photo is
		// written.
		ShadowPausedAsyncTask.overrideExecutor(background);
		AppActivity a = launch();
		File folder = new File(Environment.getExternalStorageDirectory(), shortName(a));
		// A leftover subfolder must be removed, so afterwards the folder holds exactly 46 entries.
		assertTrue(new File(folder, "old").mkdirs());

		shadowOf(a).clickMenuItem(R.id.menu_item_save_all_to_sd);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// One progress step per photo.
		assertEquals(LAST, dialog.getMax());
		// runAll does the background work; idle then runs what it posted to the main thread, which
		// closes the dialog and shows the toast.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(LAST, folder.list().length);
		for (int i = 1; i <= LAST; i++) assertTrue(new File(folder, "photo_" + i + ".jpg").length() > 0);
		assertFalse(dialog.isShowing());
		assertEquals("Images saved to \"" + shortName(a) + "\" folder on SD card", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingSaveAllStopsIt() {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		AppActivity a = launch();
		shadowOf(a).clickMenuItem(R.id.menu_item_save_all_to_sd);
		// Cancelling before any background work runs must leave no photo written and no toast.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(Environment.getExternalStorageDirectory(), shortName(a) + "/photo_1.jpg").exists());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareHandsThePhotoToOtherApps() {
		AppActivity a = launch();
		shadowOf(a).clickMenuItem(R.id.menu_item_share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream's path must already hold a non-empty file.
		assertTrue(new File(stream.getPath()).length() > 0);
	}

	@Test
	public void topAppsAndBackKeyOpenTheAdWalls() {
		AppActivity a = launch();
		Menu menu = preparedMenu(a);
		// Top apps must be the last menu item and visible.
		assertEquals(R.id.menu_item_top_apps, menu.getItem(menu.size() - 1).getItemId());
		assertTrue(menu.findItem(R.id.menu_item_top_apps).isVisible());
		shadowOf(a).clickMenuItem(R.id.menu_item_top_apps);
		assertTrue(logs("Airpush").contains("startAppWall()"));
		// The back key must open a second ad wall, seen in the log.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(logs("Airpush").contains("startSmartWallAd()"));
	}

	// ---- 10: ads at start

	@Test
	public void adsStart200msAfterOnStart() {
		launch();
		// Ads wait 200 ms of looper time after onStart; before idling none has started.
		assertFalse(logs("Airpush").contains("startIconAd()"));
		idle(200);
		assertTrue(logs("Airpush").contains("startPushNotification(false)"));
		assertTrue(logs("Airpush").contains("startIconAd()"));
	}

	@Test
	public void withoutConnectionNoAdsAndTopAppsHidden() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network no ad may start and the top apps item is hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppActivity a = launch();
		// Idling a full second rules out ads that start only after a delay.
		idle(1000);
		assertFalse(preparedMenu(a).findItem(R.id.menu_item_top_apps).isVisible());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(logs("Airpush").isEmpty());
	}

	// ---- 11: rating prompt

	private SharedPreferences rater() {
		// The rating prompt keeps launch_count and date_firstlaunch in this file.
		return app.getSharedPreferences("apprater", 0);
	}

	private static Button button(Dialog dialog, String text) {
		List<View> views = new ArrayList<>();
		views.add(dialog.getWindow().getDecorView());
		// Breadth-first search from the decor view; views grows as groups are expanded, so the
		// index loop reaches every descendant.
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
			if (v instanceof ViewGroup)
				for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) views.add(((ViewGroup) v).getChildAt(c));
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void rateOpensTheStorePageFromTheFifthLaunch() {
		// Count 3 and first launch 4 days ago: the first launch here takes the count to 4 and
		// shows no prompt, the second takes it to 5 and prompts.
		rater().edit().putLong("launch_count", 3).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
		AppActivity a = launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		button(dialog, "Rate").performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The Rate button opens the store page for this package and closes the dialog.
		assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noPromptBeforeThreeDays() {
		// Ten earlier launches but only 2 days since the first: no prompt, though the count still
		// rises to 11.
		rater().edit().putLong("launch_count", 10).putLong("date_firstlaunch", System.currentTimeMillis() - 2 * DAY).commit();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(11, rater().getLong("launch_count", 0));
	}

	@Test
	public void laterAsksAgainButNoThanksNeverDoes() {
		// A first-launch time of 1 ms after the epoch is long past, so only the count decides.
		rater().edit().putLong("launch_count", 5).putLong("date_firstlaunch", 1).commit();
		launch();
		// Later must leave the prompt on for the next launch; No, thanks must keep it off from
		// then on.
		button(ShadowDialog.getLatestDialog(), "Later").performClick();
		ShadowDialog.reset();
		launch();
		button(ShadowDialog.getLatestDialog(), "No, thanks").performClick();
		ShadowDialog.reset();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(7, rater().getLong("launch_count", 0));
	}

	@Test
	public void promptSpeaksRussianInRussian() {
		// The locale is read at each launch: under ru the button reads 'Позже', under French the
		// English 'Later' is expected.
		Locale.setDefault(new Locale("ru"));
		rater().edit().putLong("launch_count", 5).putLong("date_firstlaunch", 1).commit();
		launch();
		button(ShadowDialog.getLatestDialog(), "Позже").performClick();
		Locale.setDefault(Locale.FRENCH);
		launch();
		assertNotNull(button(ShadowDialog.getLatestDialog(), "Later"));
	}

	// ---- 12: analytics

	@Test
	public void analyticsSeesScreensTimesAndActions() {
		// The controller is kept so pause and stop can be driven after the clicks.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity a = controller.get();
		click(a, R.id.btnNext);
		click(a, R.id.btnPrev);
		shadowOf(a).clickMenuItem(R.id.menu_item_share);
		controller.pause().stop();
		// Only the two analytics log tags are read, in log order.
		List<String> hits = logs("EasyTracker", "Tracker");
		// setContext must be the very first analytics line.
		assertEquals("setContext(AppActivity)", hits.get(0));
		assertTrue(hits.contains("activityStart AppActivity"));
		assertTrue(hits.contains("event Clicks/MainActivityClicks/btnNext/null"));
		assertTrue(hits.contains("event Clicks/MainActivityClicks/btnPrev/null"));
		assertTrue(hits.contains("event Clicks/MainActivityClicks/btnMenuShare/null"));
		// The timing hit must come just before activityStop, second to last.
		assertTrue(hits.get(hits.size() - 2).startsWith("timing timing/"));
		assertEquals("activityStop AppActivity", hits.get(hits.size() - 1));
	}
}
