package com.renribex.reliableiptvpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's LAUNCHER activity in Robolectric against the stand-in back
 * end. With -Dusername and -Dpassword it types them and presses LOGIN; -Dkeys=LEFT,DPAD_CENTER,...
 * are remote-control keys (KeyEvent names without KEYCODE_) pressed one by one on the screen
 * shown. Like Android, it builds each activity the app starts and returns to the one below when
 * one finishes, and plays the streams that a screen sets (they get ready at once). It writes target/screen.png of the screen it ends on and prints that screen's texts.
 * mvn test -Dtest=StartApp [-Dusername=demo -Dpassword=demo123] [-Dkeys=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = AppHost.DeviceSpinner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.boot();
		Deque<Activity> screens = new ArrayDeque<Activity>();
		screens.push(AppHost.launch(ReliableIPTVActivity.class, new Intent(Intent.ACTION_MAIN)));
		String user = System.getProperty("username"), password = System.getProperty("password");
		if (user != null && password != null)
			AppHost.typeAndLogIn(screens.peek(), user, password);
		follow(screens, 6000);
		for (String key : System.getProperty("keys", "").split(",")) {
			if (key.trim().isEmpty())
				continue;
			AppHost.press(screens.peek(), KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
			follow(screens, 1500);
		}
		Activity screen = screens.peek();
		AppHost.screenshot(screen, new File("target/screen.png"));
		System.out.println("screen: " + screen.getClass().getSimpleName());
		for (String text : AppHost.texts(screen))
			System.out.println("  " + text);
	}

	private static final java.util.Map<android.view.View, String> preparedUris = new java.util.HashMap<android.view.View, String>();

	/** The device's part of playing: a stream set on the screen's video view gets ready (30 min). */
	private static void playStreams(Activity screen) {
		android.view.View view = screen.findViewById(R.id.surface_view);
		if (!(view instanceof android.widget.VideoView))
			return;
		org.robolectric.shadows.ShadowVideoView video = shadowOf((android.widget.VideoView) view);
		String uri = video.getVideoURIString();
		if (uri != null && video.getOnPreparedListener() != null && !uri.equals(preparedUris.get(view))) {
			preparedUris.put(view, uri);
			AppHost.prepared(screen, 30 * 60 * 1000);
		}
	}

	/** Lets the app work; builds what it starts, goes back below what finishes. */
	private static void follow(Deque<Activity> screens, long millis) {
		while (true) {
			Activity top = screens.peek();
			playStreams(top);
			if (!AppHost.waitUntil(() -> shadowOf(top).peekNextStartedActivity() != null || top.isFinishing(), millis)) {
				playStreams(top);
				return;
			}
			if (shadowOf(top).peekNextStartedActivity() != null) {
				screens.push(AppHost.next(top));
				continue;
			}
			if (screens.size() == 1)
				return;
			screens.pop();
			try {
				shadowOf(screens.peek()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
			} catch (RuntimeException notStartedForResult) {
			}
		}
	}
}
