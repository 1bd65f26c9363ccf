package com.renribex.reliableiptvpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the manifest's LAUNCHER activity in Robolectric against the stand-in back
 * end. With -Dusername and -Dpassword it types them and presses LOGIN; -Dkeys=LEFT,DPAD_CENTER,...
 * are remote-control keys (KeyEvent names without KEYCODE_) pressed one by one on the screen
 * shown, or on its dialog when one shows. Like Android, it builds each activity the app starts
 * and returns to the one below when one finishes, and plays the streams that a screen sets (they
 * get ready at once and play on with the clock). It writes target/screen.png of the screen it
 * ends on, with its dialog, and prints their texts.
 * mvn test -Dtest=StartApp [-Dusername=demo -Dpassword=demo123] [-Dkeys=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = AppHost.DeviceSpinner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.boot();
		// The screens the app has started, with the one shown on top.
		Deque<Activity> screens = new ArrayDeque<Activity>();
		screens.push(AppHost.launch(ReliableIPTVActivity.class, new Intent(Intent.ACTION_MAIN)));
		String user = System.getProperty("username"), password = System.getProperty("password");
		// Both properties are needed. With only one, nothing is typed.
		if (user != null && password != null)
			AppHost.typeAndLogIn(screens.peek(), user, password);
		follow(screens, 6000);
		for (String key : System.getProperty("keys", "").split(",")) {
			// With no keys property, split gives one empty string, which is skipped.
			if (key.trim().isEmpty())
				continue;
			Dialog dialog = dialog(screens.peek()); // the window shown last takes the keys
			// An unknown name becomes KEYCODE_UNKNOWN.
			AppHost.press(dialog != null ? dialog.getWindow() : screens.peek().getWindow(), KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
			follow(screens, 1500);
		}
		Activity screen = screens.peek();
		Dialog dialog = dialog(screen);
		AppHost.screenshot(screen, dialog, new File("target/screen.png"));
		System.out.println("screen: " + screen.getClass().getSimpleName());
		for (String text : AppHost.texts(screen.getWindow()))
			System.out.println("  " + text);
		if (dialog != null)
			for (String text : AppHost.texts(dialog.getWindow()))
				System.out.println("  dialog: " + text);
	}

	/** The screen's dialog shown last that still shows, or null. */
	private static Dialog dialog(Activity screen) {
		// Newest first, so the dialog shown last wins.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context owner = shown.get(i).getContext();
			// A dialog's context can wrap the activity, so this unwraps until it reaches an
			// Activity or a context that wraps nothing.
			while (owner instanceof ContextWrapper && !(owner instanceof Activity))
				owner = ((ContextWrapper) owner).getBaseContext();
			// The shown list keeps dialogs that were shown before, so each must still be showing.
			if (owner == screen && shown.get(i).isShowing())
				return shown.get(i);
		}
		return null;
	}

	/**
	 * The URI each video view was last prepared with, so every new stream is prepared once, not on
	 * every poll.
	 */
	private static final java.util.Map<android.view.View, String> preparedUris = new java.util.HashMap<android.view.View, String>();

	private static long clock;

	/**
	 * The device's part of playing: a stream set on the screen's video view gets ready (30 min),
	 * and one that plays moves on with the clock.
	 */
	private static void playStreams(Activity screen) {
		// passed is the time since the previous call. A playing stream moves on by that much.
		long now = android.os.SystemClock.uptimeMillis(), passed = now - clock;
		clock = now;
		android.view.View view = screen.findViewById(R.id.surface_view);
		if (!(view instanceof android.widget.VideoView))
			return;
		android.widget.VideoView video = (android.widget.VideoView) view;
		String uri = shadowOf(video).getVideoURIString();
		// Prepares only once the screen has set a listener, and only for a URI not prepared before
		// on this view.
		if (uri != null && shadowOf(video).getOnPreparedListener() != null && !uri.equals(preparedUris.get(view))) {
			preparedUris.put(view, uri);
			AppHost.prepared(screen, 30 * 60 * 1000);
		} else if (video.isPlaying())
			video.seekTo((int) Math.min(video.getDuration(), video.getCurrentPosition() + passed));
	}

	/** Lets the app work; builds what it starts, goes back below what finishes. */
	private static void follow(Deque<Activity> screens, long millis) {
		while (true) {
			Activity top = screens.peek();
			playStreams(top);
			// Streams are advanced inside the wait too, so they keep playing while the app works.
			if (!AppHost.waitUntil(() -> {
				playStreams(top);
				return shadowOf(top).peekNextStartedActivity() != null || top.isFinishing();
			}, millis))
				return;
			// A started activity takes precedence over finishing. The new screen goes on top.
			if (shadowOf(top).peekNextStartedActivity() != null) {
				screens.push(AppHost.next(top));
				continue;
			}
			// The bottom screen is never popped, so the run ends on it.
			if (screens.size() == 1)
				return;
			screens.pop();
			try {
				// Delivers the finished screen's result to the one below. This throws when that
				// screen was not started for a result, and the exception is ignored.
				shadowOf(screens.peek()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
			} catch (RuntimeException notStartedForResult) {
			}
		}
	}
}
