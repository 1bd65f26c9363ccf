package com.renribex.reliableiptvpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import backend.StandInServer;

/**
 * The host's part that Android itself does on a device: the stand-in back end, the AsyncTask
 * default executor for the manifest's old target, building each activity the app starts, and
 * letting the main looper and the background work run.
 */
public class AppHost {

	/**
	 * Robolectric's AbsSpinner shadow calls the item-selected listener inside setSelection; a
	 * device does it at the next layout, once the selected view exists. This shadow leaves
	 * AbsSpinner as the device has it.
	 */
	@org.robolectric.annotation.Implements(android.widget.AbsSpinner.class)
	public static class DeviceSpinner extends org.robolectric.shadows.ShadowAdapterView<android.widget.SpinnerAdapter> {
	}

	public static void boot() throws Exception {
		StandInServer.start();
		StandInServer.replaced.clear(); // what an earlier test replaced or received is gone
		StandInServer.reports.clear();
		// ActivityThread makes THREAD_POOL_EXECUTOR the default for targets of 12 and lower
		Method m = AsyncTask.class.getMethod("setDefaultExecutor", java.util.concurrent.Executor.class);
		m.invoke(null, AsyncTask.THREAD_POOL_EXECUTOR);
		// a set-top box has no touch screen: its windows start out of touch mode
		instrumentation().setInTouchMode(false);
	}

	public static android.app.Instrumentation instrumentation() throws ReflectiveOperationException {
		return (android.app.Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null);
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// The window gets focus as on a device once shown, so key presses reach its views.
		return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
	}

	/** Builds the activity that {@code from} started last, as Android would; null when none. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Types the credentials on the login screen and presses LOGIN. */
	public static void typeAndLogIn(Activity login, String user, String password) {
		((android.widget.EditText) login.findViewById(R.id.txt_username)).setText(user);
		((android.widget.EditText) login.findViewById(R.id.txt_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	/** Logs in with the stand-in's account from the login screen; returns the login screen. */
	public static ReliableIPTVActivity logIn() {
		ReliableIPTVActivity login = launch(ReliableIPTVActivity.class, new Intent(Intent.ACTION_MAIN));
		typeAndLogIn(login, "demo", "demo123");
		// Only peeks, so the started intent stays for next() to build the home screen from.
		if (!waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000))
			throw new AssertionError("login did not open the home screen");
		return login;
	}

	/** Logs in and returns the home screen once its categories are shown. */
	public static MyLauncherActivity home() {
		MyLauncherActivity home = (MyLauncherActivity) next(logIn());
		android.widget.AdapterView<?> flow = (android.widget.AdapterView<?>) home.findViewById(R.id.coverflow);
		// The categories arrive from a background fetch, so the adapter starts empty or missing.
		if (!waitUntil(() -> flow.getAdapter() != null && flow.getAdapter().getCount() > 0, 10000))
			throw new AssertionError("the home screen showed no categories");
		return home;
	}

	/**
	 * Presses a key (down and up) as a remote control does: through the window's view root, so
	 * the focused view, the activity and focus navigation get it in Android's order.
	 */
	public static void press(Activity activity, int keyCode) {
		press(activity.getWindow(), keyCode);
	}

	/** Presses a key on a window (an activity's or a dialog's). */
	public static void press(android.view.Window window, int keyCode) {
		try {
			View decor = window.getDecorView();
			Object root = View.class.getMethod("getViewRootImpl").invoke(decor);
			Method dispatch = root.getClass().getMethod("dispatchInputEvent", android.view.InputEvent.class);
			if (!decor.hasWindowFocus()) { // the window shown last (a dialog) has the focus on a device
				root.getClass().getMethod("windowFocusChanged", boolean.class).invoke(root, true);
				shadowOf(Looper.getMainLooper()).idle();
			}
			for (int action : new int[] { android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP }) {
				long now = android.os.SystemClock.uptimeMillis();
				// Repeat 0, no meta state, device -1 (the virtual keyboard's id), scan code 0, no
				// flags.
				android.view.KeyEvent event = new android.view.KeyEvent(now, now, action, keyCode, 0, 0, -1, 0, 0, android.view.InputDevice.SOURCE_KEYBOARD | android.view.InputDevice.SOURCE_DPAD);
				dispatch.invoke(root, event);
				// Idling after each event lets the down be handled before the up is sent.
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the home screen's category at this position (OK on the cover flow); returns the intent. */
	public static Intent openCategory(Activity home, int position) {
		android.widget.Gallery flow = (android.widget.Gallery) home.findViewById(R.id.coverflow);
		// The selection listener runs at the next layout, so settle before focusing and pressing
		// OK.
		flow.setSelection(position);
		settle(50);
		flow.requestFocus();
		press(home, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
		// Takes the intent off the queue, so a later call sees only what starts afterwards.
		Intent intent = shadowOf(home).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("nothing opened for category " + position);
		return intent;
	}

	/** Builds the activity for an intent the app made, as Android would. */
	public static Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return launch(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The device's part of playing: the stream is ready, of this length. */
	public static android.widget.VideoView prepared(Activity player, int durationMillis) {
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.VideoView video = (android.widget.VideoView) player.findViewById(R.id.surface_view);
		// The duration is set before the listener runs, so it is already in place when the
		// listener runs.
		shadowOf(video).setDuration(durationMillis);
		shadowOf(video).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		shadowOf(Looper.getMainLooper()).idle();
		return video;
	}

	/** Has the stand-in serve, in place of one of its data files, that file less what matches. */
	public static void replaceWithout(String name, String regex) throws java.io.IOException {
		// A new temporary file each call; a second call for the same name replaces the first in
		// the map.
		File copy = File.createTempFile(name, ".xml");
		String text = new String(java.nio.file.Files.readAllBytes(new File(StandInServer.DATA, name).toPath()), "UTF-8");
		// Every match is removed, so "(?s).*" leaves an empty file.
		java.nio.file.Files.write(copy.toPath(), text.replaceAll(regex, "").getBytes("UTF-8"));
		StandInServer.replaced.put(name, copy);
	}

	/** A field of the app's object, for state that no view shows. */
	public static Object field(Object target, String name) {
		try {
			// Looks only at the object's own class; a field declared in a superclass ends in
			// IllegalStateException.
			java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (background tasks go on meanwhile). */
	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// the device's clock goes on with the real one: delayed posts come due
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return true;
			try {
				// The sleep lets background threads run between passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		// One last run after the deadline, so work that finished just then still counts.
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/** Lets the app work for a while: the main looper and the background tasks. */
	public static void settle(long millis) {
		// The condition never holds, so this always runs the full time.
		waitUntil(() -> false, millis);
	}

	/** The texts of the shown TextViews (buttons and fields included), in layout order. */
	public static List<String> texts(android.view.Window window) {
		List<String> out = new ArrayList<String>();
		collect(window.getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden or gone view hides its whole subtree as well.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Draws the activity's window into a PNG, and a dialog (or null) over it, dimmed behind and centred. */
	public static void screenshot(Activity activity, android.app.Dialog dialog, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero size, which an unlaid window has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (dialog != null) {
			View top = dialog.getWindow().getDecorView();
			// Alpha 0x99 is 153 of 255, a 60% black over the window.
			canvas.drawColor(0x99000000);
			// A 400 px wide dialog on a 1280 px window is moved right by (1280 - 400) / 2 = 440.
			canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		// The file's path must name a parent directory.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
