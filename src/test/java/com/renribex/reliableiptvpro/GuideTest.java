/*
 * Robolectric tests of the two programme guides, opened from the home screen's row of guide
 * buttons. Button 0 opens the live guide, a FullGuideLimitedActivity, as the count_timer
 * reflection requires; button 1 opens the DVR guide. Both guides lay their channels out in the
 * table maintable2, whose first child holds the time bar's spacers, so the row helpers offset by
 * one, and they put genre or day buttons in bottom1. Tests move with key presses through
 * AppHost.press and wait for the rows to fill. They then check the player intent the guide starts
 * and, through playerOf, the URI the player's video view receives.
 */
package com.renribex.reliableiptvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = AppHost.DeviceSpinner.class)
public class GuideTest {

	@Before
	public void setUp() throws Exception {
		AppHost.boot();
	}

	/** The guide that the home screen's guide button at this position opens (DOWN, then OK). */
	private static Activity guide(int button) {
		return guide(AppHost.home(), button);
	}

	private static Activity guide(MyLauncherActivity home, int button) {
		// DOWN moves focus from the cover flow to the guide buttons; only button 1 adds a RIGHT,
		// so any other value opens the first guide.
		AppHost.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
		if (button == 1)
			AppHost.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
		AppHost.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
		return AppHost.next(home);
	}

	/** The channel rows of a guide's grid (its first row holds the time bar's spacers). */
	private static int rows(Activity guide) {
		// Gives -1 when the table has no children at all, not even the spacer row.
		return ((TableLayout) guide.findViewById(R.id.maintable2)).getChildCount() - 1;
	}

	private static ViewGroup row(Activity guide, int index) {
		return (ViewGroup) ((TableLayout) guide.findViewById(R.id.maintable2)).getChildAt(index + 1);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static VideoView playerOf(Activity guide) {
		// Takes and removes the intent the guide started last, so any assertions on that intent
		// must peek at it first.
		Activity player = AppHost.next(guide);
		return (VideoView) player.findViewById(R.id.surface_view);
	}

	@Test
	public void tvGuideShowsTheGenresChannelsAndPlaysTheFocusedOne() {
		Activity guide = guide(0);
		assertTrue(AppHost.waitUntil(() -> rows(guide) == 2, 10000)); // News: News One, City News
		ViewGroup news = row(guide, 0);
		// The channel's name sits three levels down inside the row's first child.
		assertEquals("News One", ((TextView) ((ViewGroup) ((ViewGroup) news.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals(7, news.getChildCount()); // the channel and six half hours
		assertEquals("News One", text(guide, R.id.channel_name));
		// The guide starts with focus on the first channel's first programme, and the header shows
		// that programme.
		assertEquals(((Button) news.getChildAt(1)).getText().toString(), text(guide, R.id.prog_name));

		AppHost.press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
		// Uses peek so that playerOf below can still take the intent.
		Intent play = shadowOf(guide).peekNextStartedActivity();
		assertEquals(StandInServer.BASE + "/lb/newsone?loadbalancer=1", play.getStringExtra("streamurl_path"));
		// One entry per channel of the genre, separated by ;;, so the player can step through the
		// channels.
		assertEquals(2, play.getStringExtra("channel_list").split(";;").length);
		assertEquals("live", play.getStringExtra("video_type"));
		VideoView video = playerOf(guide);
		// The intent carries the load-balancer address, but the player's video view ends up with
		// the stream address it resolves to, so the test waits for it.
		assertTrue(AppHost.waitUntil(() -> (StandInServer.BASE + "/stream/newsone.m3u8").equals(shadowOf(video).getVideoURIString()), 10000));
	}

	@Test
	public void leftAndRightChangeTheGenre() {
		Activity guide = guide(0);
		assertTrue(AppHost.waitUntil(() -> rows(guide) == 2, 10000));
		AppHost.press(guide, KeyEvent.KEYCODE_DPAD_RIGHT); // Sports
		assertEquals(1, rows(guide));
		assertEquals("Sports Arena", text(guide, R.id.channel_name));
		AppHost.press(guide, KeyEvent.KEYCODE_DPAD_RIGHT); // Movies: two channels
		assertEquals(2, rows(guide));
		// After Movies, four more RIGHT presses reach All, the seventh genre, which holds all
		// eight channels.
		for (int genre = 0; genre < 4; genre++) // Kids, Music, Documentary, All
			AppHost.press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(8, rows(guide));
		AppHost.press(guide, KeyEvent.KEYCODE_DPAD_RIGHT); // round to News
		assertEquals(2, rows(guide));
		AppHost.press(guide, KeyEvent.KEYCODE_DPAD_LEFT); // back to All
		assertEquals(8, rows(guide));
	}

	@Test
	public void aGuideWithNoChannelsOrThatTheServerRefusesOpensEmptyAndStopsLoading() throws Exception {
		// Drops every line that starts with a digit, leaving the channel file with no channels.
		AppHost.replaceWithout("channels.txt", "(?m)^\\d.*\n");
		Activity empty = guide(0);
		// Only the All genre remains.
		assertTrue(AppHost.waitUntil(() -> ((ViewGroup) empty.findViewById(R.id.bottom1)).getChildCount() == 1, 10000)); // All
		assertEquals(0, rows(empty));
		for (int button = 0; button < 2; button++) {
			StandInServer.replaced.clear();
			MyLauncherActivity home = AppHost.home();
			// With a forged token the server refuses the request, and the loop tries this against
			// both guides.
			home.getSharedPreferences("androidauthentication", 0).edit().putString("token", "forged").commit();
			Activity refused = guide(home, button);
			android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			// The loading dialog must close even when the server refuses.
			assertTrue(AppHost.waitUntil(() -> !loading.isShowing(), 10000));
			// The live guide keeps its spacer row while the DVR table stays empty, so both cases
			// expect zero channel rows.
			assertEquals(0, ((TableLayout) refused.findViewById(R.id.maintable2)).getChildCount() - (button == 0 ? 1 : 0));
		}
	}

	@Test
	public void backFromThePlayerAfterFifteenMinutesReloadsFewerGenresOntoTheFirst() throws Exception {
		Activity guide = guide(0);
		assertTrue(AppHost.waitUntil(() -> rows(guide) == 2, 10000));
		// LEFT from News wraps round to All.
		AppHost.press(guide, KeyEvent.KEYCODE_DPAD_LEFT); // All, the seventh tab
		AppHost.press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
		AppHost.replaceWithout("channels.txt", "(?m)^[2-7].*\n"); // News One and City News are left
		java.lang.reflect.Field started = FullGuideLimitedActivity.class.getDeclaredField("count_timer");
		started.setAccessible(true);
		// Moving the guide's start time back 16 minutes makes the resume below find more than
		// fifteen minutes gone.
		started.setLong(guide, started.getLong(guide) - 16 * 60 * 1000);
		// Calling onResume directly stands for coming back from the player.
		AppHost.instrumentation().callActivityOnResume(guide);
		assertTrue(AppHost.waitUntil(() -> ((ViewGroup) guide.findViewById(R.id.bottom1)).getChildCount() == 2, 10000)); // News, All
		AppHost.settle(100);
		// The reload lands on the first genre, News, showing its two channels.
		assertEquals(2, rows(guide));
	}

	private static Button recording(Activity dvr, int channel, int slot) {
		// Each DVR row's first child holds that channel's 48 recording buttons.
		return (Button) ((ViewGroup) row(dvr, channel).getChildAt(0)).getChildAt(slot);
	}

	@Test
	public void dvrGuideShowsTheDayAndPlaysTheFocusedRecording() {
		Activity dvr = guide(1);
		assertTrue(AppHost.waitUntil(() -> rows(dvr) == 8, 10000));
		// The DVR guide shows 16 day buttons.
		assertEquals(16, ((ViewGroup) dvr.findViewById(R.id.bottom1)).getChildCount());
		assertEquals(48, ((ViewGroup) row(dvr, 1).getChildAt(0)).getChildCount());
		Button programme = recording(dvr, 1, 20);
		programme.requestFocus();
		AppHost.settle(50);
		assertEquals("Sports Arena", text(dvr, R.id.channel_name));
		assertEquals(programme.getText().toString(), text(dvr, R.id.prog_name));

		AppHost.press(dvr, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent play = shadowOf(dvr).peekNextStartedActivity();
		String day = ((Button) ((ViewGroup) dvr.findViewById(R.id.bottom1)).getChildAt(0)).getText().toString();
		// The path holds the channel's number (2 for the second row), the first day button's text
		// and the slot number.
		String stream = StandInServer.BASE + "/dvr/2_" + day + "_20.mp4";
		assertEquals(stream, play.getStringExtra("streamurl_path"));
		assertEquals("20", play.getStringExtra("channel_pos"));
		// Lists all 48 of the channel's recordings, for next and previous.
		assertEquals(48, play.getStringExtra("channel_list").split(";;").length); // the channel's recordings, for next and previous
		// The resume file exists before the player opens.
		assertTrue(new File(play.getStringExtra("video_name")).exists());
		VideoView video = playerOf(dvr);
		// No wait is needed here: the player gets the recording's address just as it stands in the
		// intent.
		assertEquals(stream, shadowOf(video).getVideoURIString());
	}

	@Test
	public void focusingAnotherDayLoadsThatDay() {
		Activity dvr = guide(1);
		assertTrue(AppHost.waitUntil(() -> rows(dvr) == 8, 10000));
		// The first recording's text on the current day, used to notice when another day has
		// loaded.
		String today = recording(dvr, 0, 0).getText().toString();
		Button threeDaysAgo = (Button) ((ViewGroup) dvr.findViewById(R.id.bottom1)).getChildAt(3);
		threeDaysAgo.requestFocus();
		// Focus alone loads the day, so the test waits until the grid shows a different first
		// recording.
		assertTrue(AppHost.waitUntil(() -> rows(dvr) == 8 && !recording(dvr, 0, 0).getText().toString().equals(today), 10000));
		recording(dvr, 0, 0).requestFocus();
		AppHost.press(dvr, KeyEvent.KEYCODE_DPAD_CENTER);
		// The address is for the first row's channel, number 1, on the focused day, at slot 0.
		assertEquals(StandInServer.BASE + "/dvr/1_" + threeDaysAgo.getText() + "_0.mp4",
				shadowOf(dvr).getNextStartedActivity().getStringExtra("streamurl_path"));
	}

	@Test
	public void theGridScrollsItsChannelColumnAndTimeBarWithIt() {
		Activity dvr = guide(1);
		assertTrue(AppHost.waitUntil(() -> rows(dvr) == 8, 10000));
		View grid = dvr.findViewById(R.id.layout2), column = dvr.findViewById(R.id.layout1);
		View gridAcross = dvr.findViewById(R.id.scrollbar2), timeBar = dvr.findViewById(R.id.scrolltimebar);
		grid.scrollTo(0, 40);
		// Without this check the equality below could pass with both views still at 0.
		assertNotEquals(0, grid.getScrollY());
		assertEquals(grid.getScrollY(), column.getScrollY());
		gridAcross.scrollTo(900, 0);
		// Horizontal scrolling is tied both ways between the grid and the time bar.
		assertEquals(900, timeBar.getScrollX());
		timeBar.scrollTo(300, 0);
		assertEquals(300, gridAcross.getScrollX());
	}
}
