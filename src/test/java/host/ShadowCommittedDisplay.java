package host;

import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;

/**
 * Host gap, not app code: Robolectric leaves a display's committed state at STATE_UNKNOWN, so a
 * wallpaper engine never reports itself visible. This shadow (registered in
 * robolectric.properties) answers the display's own state instead.
 */
@Implements(value = Display.class, isInAndroidSdk = false)
public class ShadowCommittedDisplay extends ShadowDisplay {
	@RealObject private Display display;

	@Implementation
	protected int getCommittedState() {
		return display.getState();
	}
}
