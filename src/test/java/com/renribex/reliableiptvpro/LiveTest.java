/*
 * Robolectric tests of the live TV player opened as Live TV, category 0 of the home screen. The
 * plays helper waits until a stream URL is set on the surface view and then readies it through
 * AppHost.prepared, which tests need before sending keys; report looks up the viewing report
 * StandInServer recorded for a channel name. The tests cover the first channel and its banner,
 * changing channels by arrows, digits and the picker dialog, skipping a failing channel, progress
 * for a non-live stream, saving the channel on BACK, and the EPG poll after a failed fetch and
 * with a shorter channel list.
 */
package com.renribex.reliableiptvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = AppHost.DeviceSpinner.class)
public class LiveTest {

	/**
	 * Streams resolve to URLs under this prefix, so assertions compare full URLs.
	 */
	private static final String STREAMS = StandInServer.BASE + "/stream/";

	@Before
	public void setUp() throws Exception {
		AppHost.boot();
	}

	/** Waits until the player has set this stream on its video view, then the device plays it. */
	private static VideoView plays(Activity live, String stream) {
		VideoView video = (VideoView) live.findViewById(R.id.surface_view);
		// Compares with the URI string the shadow recorded, polling for up to 10 seconds; the
		// message names the stream that never arrived.
		assertTrue("not playing " + stream, AppHost.waitUntil(() -> (STREAMS + stream).equals(shadowOf(video).getVideoURIString()), 10000));
		// Passes 0 as the second argument of AppHost.prepared; the non-live test passes 600000 for
		// its file instead. The VideoView is returned for error and seek tests.
		return AppHost.prepared(live, 0);
	}

	private static Map<String, String> report(String channel) {
		// Iterates while holding the list's own lock, since reports may arrive while the test
		// reads; gives the first report for that name, or null if none.
		synchronized (StandInServer.reports) {
			for (Map<String, String> report : StandInServer.reports)
				if (channel.equals(report.get("dvr-name")))
					return report;
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void liveTvPlaysTheFirstChannelWithItsBanner() {
		Activity live = AppHost.start(AppHost.openCategory(AppHost.home(), 0));
		plays(live, "newsone.m3u8"); // its load-balanced URL, resolved
		assertEquals(View.VISIBLE, live.findViewById(R.id.bottom_panel).getVisibility());
		assertEquals("1", text(live, R.id.channel_no));
		assertEquals("News One", text(live, R.id.channel_name));
		assertFalse(text(live, R.id.prog_name).isEmpty());
		// The schedule list shows 5 entries for the first channel.
		assertEquals(5, ((ListView) live.findViewById(R.id.schedule)).getAdapter().getCount());
	}

	@Test
	public void backSavesTheChannelAndReportsAndTheNextStartResumesIt() {
		Intent liveTv = AppHost.openCategory(AppHost.home(), 0);
		Activity live = AppHost.start(liveTv);
		plays(live, "newsone.m3u8");
		AppHost.press(live, KeyEvent.KEYCODE_DPAD_RIGHT); // browse to channel 2 in the banner
		assertEquals("Sports Arena", text(live, R.id.channel_name));
		AppHost.press(live, KeyEvent.KEYCODE_DPAD_CENTER);
		plays(live, "sports_arena.m3u8");
		AppHost.press(live, KeyEvent.KEYCODE_BACK); // closes the banner
		AppHost.press(live, KeyEvent.KEYCODE_BACK);
		// The second BACK, with the banner gone, finishes the screen and saves channel 2 as
		// prev_channelid in androidauthentication.
		assertTrue(live.isFinishing());
		assertEquals(2, live.getSharedPreferences("androidauthentication", Context.MODE_PRIVATE).getInt("prev_channelid", -1));
		// the report of the channel left on BACK (the one sent on tuning away from News One races it)
		assertTrue(AppHost.waitUntil(() -> report("Sports Arena") != null, 10000));
		assertEquals("vod.streaming-host.example", report("Sports Arena").get("host"));
		assertEquals("1002", report("Sports Arena").get("dvr-id"));

		// Starting the same intent again must begin on Sports Arena, the channel saved on leaving.
		plays(AppHost.start(liveTv), "sports_arena.m3u8");
	}

	@Test
	public void digitsTuneTheChannelOfThatNumber() {
		Activity live = AppHost.start(AppHost.openCategory(AppHost.home(), 0));
		plays(live, "newsone.m3u8");
		// A typed digit shows in txt_id1 at once; CENTER tunes channel 4.
		AppHost.press(live, KeyEvent.KEYCODE_4);
		assertEquals("4", text(live, R.id.txt_id1));
		AppHost.press(live, KeyEvent.KEYCODE_DPAD_CENTER);
		plays(live, "kids_zone.m3u8");
		assertEquals("Kids Zone", text(live, R.id.channel_name));
	}

	@Test
	public void okWithNothingOpenShowsThePickerWhichTunesAndCloses() {
		Activity live = AppHost.start(AppHost.openCategory(AppHost.home(), 0));
		plays(live, "newsone.m3u8");
		AppHost.press(live, KeyEvent.KEYCODE_BACK); // the banner goes
		AppHost.press(live, KeyEvent.KEYCODE_DPAD_CENTER);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		android.widget.Gallery flow = (android.widget.Gallery) picker.findViewById(R.id.popup_coverflow);
		// The picker's coverflow holds all 8 channels; RIGHT then CENTER tunes the second, Sports
		// Arena, and the dialog closes.
		assertEquals(8, flow.getAdapter().getCount());
		AppHost.press(picker.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT);
		AppHost.press(picker.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
		plays(live, "sports_arena.m3u8");
		assertTrue(AppHost.waitUntil(() -> !picker.isShowing(), 5000));

		// The second round checks that BACK on the picker closes only the dialog, leaving the
		// player open.
		AppHost.press(live, KeyEvent.KEYCODE_BACK);
		AppHost.press(live, KeyEvent.KEYCODE_DPAD_CENTER);
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		AppHost.press(again.getWindow(), KeyEvent.KEYCODE_BACK);
		assertFalse(again.isShowing());
		assertFalse(live.isFinishing());
	}

	@Test
	public void aChannelThatFailsSkipsToTheNext() {
		Activity live = AppHost.start(AppHost.openCategory(AppHost.home(), 0));
		VideoView video = plays(live, "newsone.m3u8");
		// Fires the registered error listener directly with a new MediaPlayer; the toast names the
		// channel in upper case, and the next channel plays.
		shadowOf(video).getOnErrorListener().onError(new android.media.MediaPlayer(), 1, 0);
		assertEquals("NEWS ONE cannot be played", ShadowToast.getTextOfLatestToast());
		plays(live, "sports_arena.m3u8");
	}

	@Test
	public void aChannelThatIsNotLiveShowsItsProgress() {
		Activity live = AppHost.start(AppHost.openCategory(AppHost.home(), 0));
		plays(live, "newsone.m3u8");
		// Channel 5 plays a file, replay_cinema.mp4, which is readied with a 600000 ms duration.
		AppHost.press(live, KeyEvent.KEYCODE_5);
		AppHost.press(live, KeyEvent.KEYCODE_DPAD_CENTER);
		VideoView video = (VideoView) live.findViewById(R.id.surface_view);
		assertTrue(AppHost.waitUntil(() -> (STREAMS + "replay_cinema.mp4").equals(shadowOf(video).getVideoURIString()), 10000));
		AppHost.prepared(live, 600000);
		video.seekTo(150000);
		// Settling gives the progress display time to update: 150000 ms reads as 02:30, and the
		// bar width is 660 * 150000 / 600000 = 165.
		AppHost.settle(1100);
		assertEquals("02:30", text(live, R.id.cpanel_stime));
		assertEquals(660 * 150000 / 600000, live.findViewById(R.id.cpanel_progress1).getLayoutParams().width);
	}

	@Test
	public void backBeforeTheFirstStreamIsReadyLeaves() {
		Activity live = AppHost.start(AppHost.openCategory(AppHost.home(), 0));
		VideoView video = (VideoView) live.findViewById(R.id.surface_view);
		// Only waits for the URL and never readies it, so both BACK presses arrive before the
		// stream is ready and must still finish the screen.
		assertTrue(AppHost.waitUntil(() -> (STREAMS + "newsone.m3u8").equals(shadowOf(video).getVideoURIString()), 10000));
		AppHost.press(live, KeyEvent.KEYCODE_BACK);
		AppHost.press(live, KeyEvent.KEYCODE_BACK);
		assertTrue(live.isFinishing());
	}

	@Test
	public void theFeedPollGoesOnAfterAFailedFetchAndAShorterFeedKeepsBrowsingInRange() throws Exception {
		Activity live = AppHost.start(AppHost.openCategory(AppHost.home(), 0));
		plays(live, "newsone.m3u8");
		AppHost.replaceWithout("channels.txt", "(?m)^\\d+(?=\\|)"); // no channel numbers: the stand-in fails the feed
		// epgtask holds the current poll; running it by hand fetches at once, and even a failed
		// fetch must leave a new task in the field, the next poll. The alert the failure shows is
		// then dismissed.
		Object poll = AppHost.field(live, "epgtask");
		((java.util.TimerTask) poll).run();
		assertTrue(AppHost.waitUntil(() -> AppHost.field(live, "epgtask") != poll, 10000)); // the next poll is set
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();

		AppHost.replaceWithout("channels.txt", "(?m)^[4-8]\\|.*\n"); // three channels are left
		// Seven RIGHT presses from channel 1 on the old eight-channel list reach channel 8, City
		// News.
		for (int i = 0; i < 7; i++)
			AppHost.press(live, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("City News", text(live, R.id.channel_name));
		((java.util.TimerTask) AppHost.field(live, "epgtask")).run();
		assertTrue(AppHost.waitUntil(() -> (Boolean) AppHost.field(live, "data_flag"), 3000));
		AppHost.press(live, KeyEvent.KEYCODE_DPAD_RIGHT); // past the end of the three: round to the first
		assertEquals("News One", text(live, R.id.channel_name));
	}
}
