package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric (not a test: run it with -Dtest=StartApp). It launches
 * the manifest's launcher activity, lets it start, and saves its window as target/main-screen.png;
 * then it starts the live wallpaper as Android does and prints what it drew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Before
	public void printLogs() {
		ShadowLog.stream = System.out;
	}

	@Test
	public void start() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + "; its window is in " + png);
	}

	/** In the default graphics mode, whose surface canvas records what is drawn on it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void liveWallpaper() throws Exception {
		WallpaperHost wallpaper = new WallpaperHost(640, 470);
		wallpaper.setVisible(true);
		for (int second = 1; second <= 8; second++) {
			Thread.sleep(1000);
			Map<String, Integer> frames = new LinkedHashMap<>();
			for (String line : wallpaper.drawn())
				frames.merge(line.replaceAll(".*drawable/(\\w+) scaled to (\\d+) x (\\d+).*", "$1 at $2x$3"), 1, Integer::sum);
			System.out.println("Live wallpaper, second " + second + ", frames drawn of: " + frames);
		}
		wallpaper.destroy();
	}
}
