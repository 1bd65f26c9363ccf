/*
 * Robolectric tests of the video player opened from the Movies tab page, category 1 of the home
 * screen. tabPage waits until the grid holds its 4 entries, play clicks one and builds the
 * activity it starts, and AppHost.prepared readies the stream with a given duration in
 * milliseconds, after which tests seek, press keys and inspect the player. Covered are resume
 * prompts from files such as vod_501.txt in the app's files directory, fast-forward, the go-to
 * dialog, channel changes for a live entry, the position and report saved on BACK, and moving to
 * the next entry at completion.
 */
package com.renribex.reliableiptvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = AppHost.DeviceSpinner.class)
public class PlayerTest {

	private static final String STREAMS = StandInServer.BASE + "/stream/";

	@Before
	public void setUp() throws Exception {
		AppHost.boot();
	}


	/** The tab page of "Movies" (New Releases), ready. */
	private static Activity tabPage() {
		Activity tabs = AppHost.start(AppHost.openCategory(AppHost.home(), 1));
		AdapterView<?> grid = (AdapterView<?>) tabs.findViewById(R.id.imagelisttwo);
		// The grid fills after its feed loads; waiting for exactly 4 items means play can click
		// any index from 0 to 3.
		assertTrue(AppHost.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 10000));
		return tabs;
	}

	/** OK on an item of the tab page: the player it starts. */
	private static Activity play(Activity tabs, int position) {
		GridView grid = (GridView) tabs.findViewById(R.id.imagelisttwo);
		// The position also serves as the row id; AppHost.next then builds the player the click
		// started.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return AppHost.next(tabs);
	}

	private static VideoView video(Activity player) {
		return (VideoView) player.findViewById(R.id.surface_view);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String read(File f) throws Exception {
		// Decodes with the platform charset; resume files here hold only digits and colons.
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void aVideoChosenOnATabPagePlaysItsStream() {
		Activity player = play(tabPage(), 0);
		assertEquals(STREAMS + "harbour_lights.mp4", shadowOf(video(player)).getVideoURIString());
		VideoView video = AppHost.prepared(player, 120000);
		assertTrue(video.isPlaying());
		// Once readied, the video plays and the loading dialog is gone.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
	}

	@Test
	public void aSavedPositionOffersResumeOrStart() throws Exception {
		Activity tabs = tabPage();
		File resume = new File(tabs.getFilesDir(), "vod_501.txt");
		// Entry 0 has id 501; 0:1:30:0 reads as 0 h, 1 min, 30 s, 0 ms, so resuming must land at
		// 90000 ms.
		Files.write(resume.toPath(), "0:1:30:0".getBytes());

		Activity player = play(tabs, 0);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(90000, AppHost.prepared(player, 120000).getCurrentPosition());

		// Playing the entry again shows the prompt once more; its NEGATIVE button, labelled START,
		// plays from 0.
		player = play(tabs, 0);
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("START", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(0, AppHost.prepared(player, 120000).getCurrentPosition());
	}

	@Test
	public void fastForwardMovesInStepsAndOkPlaysThere() {
		Activity player = play(tabPage(), 0);
		VideoView video = AppHost.prepared(player, 600000);
		video.seekTo(10000);
		// Each RIGHT raises the fast-forward rate shown in ff_text; by the second the video is
		// paused with the second panel visible.
		AppHost.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("FF 1x", text(player, R.id.ff_text));
		AppHost.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("FF 2x", text(player, R.id.ff_text));
		assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_panel2).getVisibility());
		assertFalse(video.isPlaying());
		AppHost.settle(1500); // the seek target moves a step a second while paused
		AppHost.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(video.isPlaying());
		// The position moved by a whole number of 15000 ms steps, for one step 10000 to 25000;
		// CENTER resumes play and clears ff_text.
		int moved = video.getCurrentPosition() - 10000;
		assertTrue("moved " + moved, moved > 0 && moved % 15000 == 0);
		assertEquals("", text(player, R.id.ff_text));
	}

	@Test
	public void goToRefusesATimePastTheEndAndSeeksToOneWithin() {
		Activity player = play(tabPage(), 0);
		VideoView video = AppHost.prepared(player, 120000);
		// F2 opens the go-to dialog and pauses playback.
		AppHost.press(player, KeyEvent.KEYCODE_F2);
		Dialog goTo = ShadowDialog.getLatestDialog();
		assertFalse(video.isPlaying());
		TextView status = (TextView) goTo.findViewById(R.id.goto_status);
		goTo.findViewById(R.id.seek_hr).requestFocus();
		AppHost.press(goTo.getWindow(), KeyEvent.KEYCODE_9); // 9 hours
		AppHost.press(goTo.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
		// 9 hours exceeds the 120000 ms duration, so the dialog stays open with an error status.
		assertEquals("InValid Seek position", status.getText().toString());
		assertTrue(goTo.isShowing());

		AppHost.press(goTo.getWindow(), KeyEvent.KEYCODE_0);
		AppHost.press(goTo.getWindow(), KeyEvent.KEYCODE_0); // a third digit starts over: 0 hours
		AppHost.press(goTo.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT); // on to the minutes
		AppHost.press(goTo.getWindow(), KeyEvent.KEYCODE_1); // 1 minute
		// 0 h 1 min is 60000 ms, within 120000, so the dialog closes, playback resumes and the
		// position is 60000.
		AppHost.press(goTo.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(goTo.isShowing());
		assertTrue(video.isPlaying());
		assertEquals(60000, video.getCurrentPosition());
	}

	@Test
	public void goToPrefillsHoursFromTheCurrentPosition() {
		Activity player = play(tabPage(), 0);
		// Two-hour duration: at 3700000 ms, which is 1 h 1 min 40 s, the hours field reads 01, and
		// at 60000 it reads 00.
		VideoView video = AppHost.prepared(player, 2 * 3600000);
		video.seekTo(3700000); // past an hour
		AppHost.press(player, KeyEvent.KEYCODE_F2);
		Dialog goTo = ShadowDialog.getLatestDialog();
		assertEquals("01", ((TextView) goTo.findViewById(R.id.seek_hr)).getText().toString());
		goTo.dismiss();
		video.seekTo(60000);
		AppHost.press(player, KeyEvent.KEYCODE_F2);
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals("00", ((TextView) again.findViewById(R.id.seek_hr)).getText().toString());
	}

	@Test
	public void aChannelChangeGivenUpWhileLoadingOffersTheNextOne() {
		// Entry 3 is a live channel whose resolved URL is news24.m3u8.
		Activity player = play(tabPage(), 3);
		VideoView video = video(player);
		assertTrue(AppHost.waitUntil(() -> (STREAMS + "news24.m3u8").equals(shadowOf(video).getVideoURIString()), 10000));
		AppHost.prepared(player, 0);
		AppHost.press(player, KeyEvent.KEYCODE_DPAD_UP); // next channel: Harbour Lights, loading
		// Cancelling the loading dialog gives up the change; after a short settle a SIGNAL ERROR
		// prompt shows, and the player stays open.
		ShadowDialog.getLatestDialog().cancel();
		AppHost.settle(50);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("SIGNAL ERROR", shadowOf(prompt).getTitle().toString());
		assertFalse(player.isFinishing());
	}

	@Test
	public void liveResolvesItsLoadBalancedUrlAndChangesChannel() {
		// Channel moves wrap: UP from the last entry reaches the first, and LEFT goes back,
		// resolving the address again.
		Activity player = play(tabPage(), 3);
		VideoView video = video(player);
		assertTrue(AppHost.waitUntil(() -> (STREAMS + "news24.m3u8").equals(shadowOf(video).getVideoURIString()), 10000));
		AppHost.prepared(player, 0);
		AppHost.press(player, KeyEvent.KEYCODE_DPAD_UP); // next channel, round to the first
		assertTrue(AppHost.waitUntil(() -> (STREAMS + "harbour_lights.mp4").equals(shadowOf(video).getVideoURIString()), 10000));
		AppHost.prepared(player, 0);
		AppHost.press(player, KeyEvent.KEYCODE_DPAD_LEFT); // previous: back to News 24, resolved again
		assertTrue(AppHost.waitUntil(() -> (STREAMS + "news24.m3u8").equals(shadowOf(video).getVideoURIString()), 10000));
	}

	@Test
	public void backSavesThePositionAndSendsTheViewingReport() throws Exception {
		Activity tabs = tabPage();
		Activity player = play(tabs, 0);
		VideoView video = AppHost.prepared(player, 600000);
		video.seekTo(75500);
		AppHost.settle(1100); // the player notes the position every second
		AppHost.press(player, KeyEvent.KEYCODE_BACK);
		assertTrue(player.isFinishing());
		// BACK finishes with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(player).getResultCode());
		// 75500 ms is saved as 0:1:15:500, that is 0 h, 1 min, 15 s and 500 ms.
		assertEquals("0:1:15:500", read(new File(tabs.getFilesDir(), "vod_501.txt")));
		// The report is sent asynchronously; the last one recorded holds host, id, name, end
		// position, category, account and stream URL.
		assertTrue(AppHost.waitUntil(() -> !StandInServer.reports.isEmpty(), 10000));
		Map<String, String> report = StandInServer.reports.get(StandInServer.reports.size() - 1);
		assertEquals("media.example", report.get("host"));
		assertEquals("501", report.get("dvr-id"));
		assertEquals("Harbour Lights", report.get("dvr-name"));
		assertEquals("75500", report.get("end-pos"));
		assertEquals("Movies", report.get("category-name"));
		assertEquals("100234", report.get("account-id"));
		assertEquals(STREAMS + "harbour_lights.mp4", report.get("url-path"));
	}

	@Test
	public void atTheEndTheNextEntryPlays() throws Exception {
		Activity tabs = tabPage();
		Activity player = play(tabs, 0);
		VideoView video = AppHost.prepared(player, 120000);
		// Near the end, 119000 of 120000; pausing and then firing the completion listener acts as
		// the device reaching the end.
		video.seekTo(119000);
		AppHost.settle(1100);
		video.pause(); // the device: the stream has ended
		shadowOf(video).getOnCompletionListener().onCompletion(new android.media.MediaPlayer());
		// The next entry, long_road.mp4, is set at once, and the finished entry's resume file is
		// reset to 00:00:00:00 while the player stays open.
		assertEquals(STREAMS + "long_road.mp4", shadowOf(video).getVideoURIString());
		assertEquals("00:00:00:00", read(new File(tabs.getFilesDir(), "vod_501.txt")));
		assertFalse(player.isFinishing());
	}
}
