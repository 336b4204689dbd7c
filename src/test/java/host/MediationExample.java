/*
 * Plays the mediation host for a custom banner event under Robolectric, against a real activity.
 * The listener is a dynamic proxy, so any callback the event makes is printed by name, without
 * implementing the interface by hand. The event class is reached only through reflection, as a
 * host would, and each slot gets a fresh instance that is destroyed after its request. Nothing is
 * asserted: the printed lines are the result.
 */
package host;

import android.app.Activity;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The mediation host's part, as an example (not a test: run it with -Dtest=MediationExample): it
 * loads utils.AdMobCustomEvent by its class name, requests a banner for two slots, and prints what
 * the listener got.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {
	@Test
	public void requestBanners() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomEventBannerListener listener = (CustomEventBannerListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {CustomEventBannerListener.class}, (proxy, method, args) -> {
					// args is null for callbacks without parameters, so it is checked before
					// indexing; only a first argument that is an AdView gets its size and ad unit
					// printed.
					if (args != null && args[0] instanceof AdView) {
						AdView view = (AdView) args[0];
						System.out.println("  " + method.getName() + ": " + view.getClass().getSimpleName() + " of "
								+ view.getAdSize() + ", ad unit " + view.getAdUnitId());
					} else {
						System.out.println("  " + method.getName());
					}
					// The proxy answers every callback with null.
					return null;
				});
		// One request object serves both slot sizes.
		MediationAdRequest request = new MediationAdRequest(null, AdRequest.Gender.UNKNOWN, null, null);
		for (AdSize slot : new AdSize[] {new AdSize(728, 90), new AdSize(120, 40)}) {
			// A new instance per slot, created through the no-argument constructor, so no banner
			// state carries from one slot to the next.
			CustomEventBanner banner = (CustomEventBanner) Class.forName("utils.AdMobCustomEvent")
					.getDeclaredConstructor().newInstance();
			System.out.println("Banner for a " + slot + " slot:");
			banner.requestBannerAd(listener, activity, "example", "example-ad-unit", slot, request, null);
			// Destroying after each request releases the banner before the next slot's instance is
			// made.
			banner.destroy();
		}
	}
}
