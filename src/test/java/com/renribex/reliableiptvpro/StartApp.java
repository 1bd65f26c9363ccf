package com.renribex.reliableiptvpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's LAUNCHER activity in Robolectric against the stand-in back
 * end. With -Dusername and -Dpassword it types them and presses LOGIN, then builds each activity
 * the app starts. It writes target/screen.png of the screen it ends on and prints its texts.
 * mvn test -Dtest=StartApp [-Dusername=demo -Dpassword=demo123]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = AppHost.DeviceSpinner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.boot();
		Activity screen = AppHost.launch(ReliableIPTVActivity.class, new Intent(Intent.ACTION_MAIN));
		String user = System.getProperty("username"), password = System.getProperty("password");
		if (user != null && password != null)
			AppHost.typeAndLogIn(screen, user, password);
		for (Activity next = screen; next != null; next = followStarted(next))
			screen = next;
		AppHost.screenshot(screen, new File("target/screen.png"));
		System.out.println("screen: " + screen.getClass().getSimpleName());
		for (String text : AppHost.texts(screen))
			System.out.println("  " + text);
	}

	/** Lets the app work, then builds the activity it started, if any. */
	private static Activity followStarted(Activity activity) {
		AppHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
		Activity next = AppHost.next(activity);
		if (next == null)
			AppHost.settle(3000);
		return next;
	}
}
