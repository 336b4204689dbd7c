/*
 * Tests AdMobCustomEvent under Robolectric by creating it by reflection and calling
 * requestBannerAd with a proxy listener that records each callback's name, followed by its first
 * argument, in heard. The tests then read heard in order. A fitting size must give onReceivedAd
 * and then the AdView, and freeing the view is checked through the AdView stub's log. The last
 * test checks which listener calls the view callbacks produce.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** AdMobCustomEvent as the mediation host loads and calls it. */
@RunWith(RobolectricTestRunner.class)
public class AdMobCustomEventTest {
	private final List<Object> heard = new ArrayList<>();
	private final CustomEventBannerListener listener = (CustomEventBannerListener) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] {CustomEventBannerListener.class}, (proxy, method, args) -> {
				heard.add(method.getName());
				// Callbacks without arguments add only their name, so after onReceivedAd the view
				// sits at index 1.
				if (args != null) heard.add(args[0]);
				return null;
			});

	private AdMobCustomEvent request(int width, int height) throws Exception {
		// The class is found by name and built through its no-argument constructor, so it must
		// keep an accessible one.
		AdMobCustomEvent banner = (AdMobCustomEvent) Class.forName("utils.AdMobCustomEvent")
				.getDeclaredConstructor().newInstance();
		((CustomEventBanner) banner).requestBannerAd(listener, Robolectric.buildActivity(Activity.class).get(),
				"label", "unit-7", new AdSize(width, height),
				new MediationAdRequest(null, AdRequest.Gender.FEMALE, null, null), null);
		return banner;
	}

	@Test
	public void bannerOfTheBestFittingSizeIsHandedOnAndFreed() throws Exception {
		// Among the stub's fixed sizes, 728x250 admits both 300x250 (area 75000) and 728x90 (area
		// 65520), and the test expects the larger area.
		AdMobCustomEvent banner = request(728, 250);
		assertEquals("onReceivedAd", heard.get(0));
		AdView view = (AdView) heard.get(1);
		assertEquals("300x250", view.getAdSize().toString());
		assertEquals("unit-7", view.getAdUnitId());
		banner.destroy();
		// The AdView stub logs "destroy" with its unit id, which is how the test sees that the
		// view was freed.
		assertTrue(ShadowLog.getLogsForTag("AdView").stream().anyMatch(l -> l.msg.equals("destroy unit-7")));
	}

	@Test
	public void noFittingSizeIsAFailureWithoutAView() throws Exception {
		// 150 is narrower than every width in the stub's fixed sizes (the narrowest is 160), so no
		// size fits.
		AdMobCustomEvent banner = request(150, 40);
		assertEquals(List.of("onFailedToReceiveAd"), heard);
		banner.destroy();
		// An empty AdView log shows that no view was loaded or destroyed.
		assertTrue(ShadowLog.getLogsForTag("AdView").isEmpty());
	}

	@Test
	public void viewCallbacksReachTheMediationListener() throws Exception {
		AdMobCustomEvent banner = request(320, 50);
		AdView view = (AdView) heard.get(1);
		// Drops the callbacks from loading so that only those from the calls below are compared.
		heard.clear();
		// Four view callbacks must yield five listener calls, because onPresentScreen is expected
		// to report onClick first.
		banner.onPresentScreen(view);
		banner.onDismissScreen(view);
		banner.onLeaveApplication(view);
		banner.onFailedToReceiveAd(view, AdRequest.ErrorCode.NO_FILL);
		assertEquals(List.of("onClick", "onPresentScreen", "onDismissScreen", "onLeaveApplication",
				"onFailedToReceiveAd"), heard);
	}
}
