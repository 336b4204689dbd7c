package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.IWindow;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Plays Android's part for a live wallpaper: binds the wallpaper service that the manifest
 * declares, attaches an engine through its IWallpaperService binder, and then acts as the window
 * manager (visibility, offsets, size) and as the compositor that reads what the engine drew.
 */
public class WallpaperHost {
	public final IWallpaperEngine engine;
	private WallpaperService.Engine localEngine;

	public WallpaperHost(int width, int height) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
		ResolveInfo resolved = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0);
		Service service = Robolectric.buildService(
				Class.forName(resolved.serviceInfo.name).asSubclass(Service.class), bind).create().get();
		IWallpaperService binder = IWallpaperService.Stub.asInterface(service.onBind(bind));

		final IWallpaperEngine[] attached = new IWallpaperEngine[1];
		IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {IWallpaperConnection.class}, (proxy, method, args) -> {
					if (method.getName().equals("attachEngine")) attached[0] = (IWallpaperEngine) args[0];
					return method.getName().equals("asBinder") ? new Binder() : null;
				});
		binder.attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, width, height,
				new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, new WallpaperInfo(app, resolved));
		idle();
		engine = attached[0];
		localEngine = (WallpaperService.Engine) field(engine, "mEngine");
	}

	private static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(owner);
				}
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void setVisible(boolean visible) throws Exception {
		engine.setVisibility(visible);
		idle();
	}

	/** Home-screen scrolling: offsets from 0 to 1, as the window manager sends them. */
	public void scroll(float xOffset, float yOffset) throws Exception {
		((IWindow) field(localEngine, "mWindow")).dispatchWallpaperOffsets(xOffset, yOffset, 0.25f, 0, 1, false);
		idle();
	}

	/** The display takes the size in dp (at mdpi, pixels) and the engine's window is laid out anew. */
	public void resize(int width, int height) throws Exception {
		ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w" + width + "dp-h" + height + "dp");
		Method relayout = WallpaperService.Engine.class.getDeclaredMethod("updateSurface", boolean.class, boolean.class, boolean.class);
		relayout.setAccessible(true);
		relayout.invoke(localEngine, true, false, false);
		idle();
	}

	public void destroy() throws Exception {
		engine.destroy();
		idle();
	}

	/** What the engine drew on its surface since the last call, one line a bitmap. */
	public List<String> drawn() {
		SurfaceHolder holder = localEngine.getSurfaceHolder();
		Canvas canvas = holder.lockCanvas();
		ShadowLegacyCanvas shadow = Shadow.extract(canvas);
		String description = shadow.getDescription();
		shadow.resetCanvasHistory();
		holder.unlockCanvasAndPost(canvas);
		return description.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(description.split("\n")));
	}
}
