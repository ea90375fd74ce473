/*
 * Entry and exit hooks shared by the screens: launch records the screen metrics through AppUtils
 * before any layout is scaled, and exitApp ends the app by finishing only the given activity.
 */
package talvalio.common;

import android.app.Activity;

/**
 * Start and end of the app. Every screen finishes itself before it opens the next, so the screen
 * that asks to exit is the only one left.
 */
public class AppLauncher {
	
	public static void launch(Activity activity) {
		AppUtils.initScreenMetrics(activity);
	}
	
	public static void exitApp(Activity activity) {
		activity.finish();
	}
}
