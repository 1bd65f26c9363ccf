/*
 * Robolectric tests of browsing from the home screen. Each test logs in through AppHost, opens a
 * home category by its position and builds the activity that was started. It then checks that
 * page's grids, the intents it starts and the resume files it writes. Feeds change mid-test
 * through AppHost.replaceWithout and go back to the originals when StandInServer.replaced is
 * cleared. A page's refresh is triggered either by feeding it a player result or by running its
 * timer task directly.
 */
package com.renribex.reliableiptvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.StandInServer;

/**
 * Uses a TV-sized landscape screen, and the DeviceSpinner shadow so the cover flows report their
 * selection at layout time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = AppHost.DeviceSpinner.class)
public class BrowseTest {

	@Before
	public void setUp() throws Exception {
		// Each test must start with no replaced feeds left over from an earlier test, and with
		// AsyncTasks running on the thread pool.
		AppHost.boot();
	}


	/**
	 * Runs the main looper for up to 10 s until the grid's adapter holds exactly this many items.
	 * The count is exact, so a grid that shrinks only passes once it reaches the smaller number;
	 * returns false on timeout, which fails the assertTrue around it.
	 */
	private static boolean shows(Activity page, int gridId, int items) {
		AdapterView<?> grid = (AdapterView<?>) page.findViewById(gridId);
		return AppHost.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == items, 10000);
	}

	@SuppressWarnings("unchecked")
	private static List<String> itemTitles(Activity page) {
		List<String> titles = new ArrayList<String>();
		for (ImageItem item : (List<ImageItem>) AppHost.field(page, "item_list"))
			titles.add(item.getTitle());
		return titles;
	}

	private static Intent click(Activity page, int gridId, int position) {
		GridView grid = (GridView) page.findViewById(gridId);
		// The id passed is the position itself.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Returns the intent the click started, or null if it started nothing; reading it also
		// removes it, so the next call sees only later starts.
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void subLauncherOpensWhatItsCategoriesName() {
		// Home category 2 is a sub-launcher, and its three entries are a tab page, an image page
		// and a nested sub-launcher.
		Activity sub = AppHost.start(AppHost.openCategory(AppHost.home(), 2));
		assertTrue(shows(sub, R.id.coverflow, 3));
		Intent tabs = AppHost.openCategory(sub, 0);
		assertEquals(TabView.class.getName(), tabs.getComponent().getClassName());
		assertEquals(StandInServer.BASE + "/feeds/movies_classic.xml", tabs.getStringExtra("category-0-feed"));
		Intent images = AppHost.openCategory(sub, 1);
		assertEquals(ImageScreenBanner.class.getName(), images.getComponent().getClassName());
		assertEquals("Photos", images.getStringExtra("cat_name"));
		Intent nested = AppHost.openCategory(sub, 2);
		assertEquals(SubLauncherActivity.class.getName(), nested.getComponent().getClassName());
		assertEquals(StandInServer.BASE + "/feeds/kids.xml", nested.getStringExtra("linkfeed"));
		// On the sub-launcher, the P and D keys open the live guide and the DVR guide.
		AppHost.press(sub, KeyEvent.KEYCODE_P);
		assertEquals(FullGuideLimitedActivity.class.getName(), shadowOf(sub).getNextStartedActivity().getComponent().getClassName());
		AppHost.press(sub, KeyEvent.KEYCODE_D);
		assertEquals(DVRGuideActivity.class.getName(), shadowOf(sub).getNextStartedActivity().getComponent().getClassName());

		// its image page plays a video on demand with its resume file
		Activity photos = AppHost.start(images);
		assertTrue(shows(photos, R.id.imagelistone, 3));
		Intent player = click(photos, R.id.imagelistone, 0);
		assertEquals(TestVideoPlayer.class.getName(), player.getComponent().getClassName());
		// The player is handed the path of a resume file, vod_<content id>.txt, in the app's files
		// directory.
		assertEquals(new File(photos.getFilesDir(), "vod_701.txt").getPath(), player.getStringExtra("video_name"));
	}

	@Test
	public void tabPageShowsALeafsItemsSwitchesLeafAndOpensThePlayer() throws Exception {
		// Home category 1 opens the tab page, which first shows the four items of its first leaf.
		Activity tabs = AppHost.start(AppHost.openCategory(AppHost.home(), 1));
		assertTrue(shows(tabs, R.id.imagelisttwo, 4));
		assertEquals(Arrays.asList("Harbour Lights", "The Long Road", "Night Train", "News 24"), itemTitles(tabs));
		GridView grid = (GridView) tabs.findViewById(R.id.imagelisttwo);
		ImageView first = (ImageView) grid.getChildAt(0).findViewById(R.id.image);
		// Cell images arrive from a background download, so the test waits for the first cell's
		// drawable.
		assertTrue(AppHost.waitUntil(() -> first.getDrawable() != null, 10000));

		tabs.findViewById(R.id.gridviewone).requestFocus();
		// With the leaf buttons focused, DOWN moves to the second leaf, and the item grid reloads
		// to that leaf's two items.
		AppHost.press(tabs, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(shows(tabs, R.id.imagelisttwo, 2));
		assertEquals(Arrays.asList("Silent Valley", "Old Mill"), itemTitles(tabs));

		// RIGHT moves focus into the item grid, and OK plays its first item, Silent Valley, at
		// position 0.
		AppHost.press(tabs, KeyEvent.KEYCODE_DPAD_RIGHT);
		AppHost.press(tabs, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent player = shadowOf(tabs).getNextStartedActivity();
		assertEquals(TestVideoPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals("vod", player.getStringExtra("video_type"));
		assertEquals(StandInServer.BASE + "/stream/silent_valley.mp4", player.getStringExtra("streamurl_path"));
		File resume = new File(tabs.getFilesDir(), "vod_601.txt");
		assertEquals(resume.getPath(), player.getStringExtra("video_name"));
		// The resume file is written before the player starts, holding a zero position.
		assertEquals("00:00:00:00", new String(Files.readAllBytes(resume.toPath())));
		assertEquals("0", player.getStringExtra("channel_pos"));
		// Each channel_list entry starts with the item's content id, title and stream URL, joined
		// by ##.
		assertTrue(player.getStringExtra("channel_list").startsWith("601##Silent Valley##" + StandInServer.BASE + "/stream/silent_valley.mp4##2##1##vod_601"));
	}

	@Test
	public void imagePageOpensThePlayerAndRefreshesWhenBackFromIt() {
		// Home category 3 opens the image page.
		Activity images = AppHost.start(AppHost.openCategory(AppHost.home(), 3));
		assertTrue(shows(images, R.id.imagelistone, 3));
		Intent player = click(images, R.id.imagelistone, 2);
		assertEquals(TestVideoPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals("live", player.getStringExtra("video_type"));
		assertEquals("Sports Live", player.getStringExtra("stream_name"));
		// back from the player the page fetches again and schedules its next refresh
		shadowOf(images).receiveResult(player, Activity.RESULT_CANCELED, new Intent());
		AppHost.settle(1500);
		// Still three items after the refetch, so the refreshed list replaced the old one rather
		// than adding to it.
		assertEquals(3, ((AdapterView<?>) images.findViewById(R.id.imagelistone)).getAdapter().getCount());
	}

	@Test
	public void aShorterRefreshedTabFeedKeepsAllItsItems() throws Exception {
		Activity tabs = AppHost.start(AppHost.openCategory(AppHost.home(), 1));
		assertTrue(shows(tabs, R.id.imagelisttwo, 4));
		Intent player = click(tabs, R.id.imagelisttwo, 0);
		// Removes the News 24 item block from the feed before the refresh that the return from the
		// player triggers.
		AppHost.replaceWithout("movies_new.xml", "(?s)  <item [^>]*news24.*?</item>\n");
		shadowOf(tabs).receiveResult(player, Activity.RESULT_CANCELED, new Intent());
		assertTrue(shows(tabs, R.id.imagelisttwo, 3));
		AppHost.settle(300);
		// Waiting first makes sure the three titles are final, with no stale fourth item coming
		// back later.
		assertEquals(Arrays.asList("Harbour Lights", "The Long Road", "Night Train"), itemTitles(tabs));
	}

	@Test
	public void aTabFeedsLastMediaBlockIsKeptAndAnUnreadableRefreshShowsAndIsReadAgain() throws Exception {
		// Removes only the synopsis right before the feed's last closing item tag; the lookahead
		// keeps those closing tags in place.
		AppHost.replaceWithout("movies_new.xml", "    <synopsis>[^<]*</synopsis>\n(?=  </item>\n</items>)"); // none after the last media
		Activity tabs = AppHost.start(AppHost.openCategory(AppHost.home(), 1));
		assertTrue(shows(tabs, R.id.imagelisttwo, 4));
		// The last item's stream is still read even without a synopsis after it.
		assertEquals(StandInServer.BASE + "/lb/news24?loadbalancer=1", click(tabs, R.id.imagelisttwo, 3).getStringExtra("streamurl_path"));

		// Deleting 502 right after <contentId> leaves one item with an empty number, which the
		// refresh cannot parse.
		AppHost.replaceWithout("movies_new.xml", "(?<=<contentId>)502"); // an item with an empty number
		shadowOf(tabs).receiveResult(click(tabs, R.id.imagelisttwo, 0), Activity.RESULT_CANCELED, new Intent());
		// The failed refresh shows a dialog instead of silently keeping the old list.
		assertTrue(AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		assertEquals("File Parsing Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		StandInServer.replaced.clear(); // the feed is as at the first load again
		// With the original feed served again, the next return from the player reads it
		// successfully and restores all four items.
		shadowOf(tabs).receiveResult(click(tabs, R.id.imagelisttwo, 0), Activity.RESULT_CANCELED, new Intent());
		assertTrue(AppHost.waitUntil(() -> itemTitles(tabs).size() == 4, 10000));
		assertEquals(Arrays.asList("Harbour Lights", "The Long Road", "Night Train", "News 24"), itemTitles(tabs));
	}

	@Test
	public void anImagePagesFetchErrorIsShownOnceAndAnEmptySubLauncherOpens() throws Exception {
		Activity images = AppHost.start(AppHost.openCategory(AppHost.home(), 3));
		assertTrue(shows(images, R.id.imagelistone, 3));
		// Blanks the whole file, so the image page's next fetch fails.
		AppHost.replaceWithout("gallery.xml", "(?s).*");
		((java.util.TimerTask) AppHost.field(images, "imagetask")).run(); // the page's refresh
		// Running the timer task by hand is the page's refresh; the failed fetch shows the network
		// dialog.
		assertTrue(AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		android.app.AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please check the Network connection.", shadowOf(failed).getMessage().toString());
		failed.dismiss();
		StandInServer.replaced.clear();
		((java.util.TimerTask) AppHost.field(images, "imagetask")).run(); // the next refresh succeeds
		AppHost.settle(1500);
		// After the successful refresh no new dialog was made and the old one stays dismissed, so
		// the error appeared exactly once.
		assertEquals(failed, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(failed.isShowing());

		// Strips every category from the sub-launcher's feed.
		AppHost.replaceWithout("more.xml", "(?s)  <category .*?</category>\n");
		Activity sub = AppHost.start(AppHost.openCategory(AppHost.home(), 2));
		TextView account = (TextView) sub.findViewById(R.id.accountid);
		// The account line is the sign that the page finished loading; the settle afterwards lets
		// the empty list reach the adapter.
		assertTrue(AppHost.waitUntil(() -> account.getText().toString().equals("Account ID: 100234"), 10000));
		AppHost.settle(200);
		assertEquals(0, ((AdapterView<?>) sub.findViewById(R.id.coverflow)).getAdapter().getCount());
	}

	@Test
	public void tabButtonsRefreshedToOneLeafShowJustThatLeaf() throws Exception {
		Activity tabs = AppHost.start(AppHost.openCategory(AppHost.home(), 1));
		assertTrue(shows(tabs, R.id.imagelisttwo, 4));
		// Removes the Classics leaf line from the tab buttons feed.
		AppHost.replaceWithout("movie_tabs.xml", "  <categoryLeaf title=\"Classics\".*\n");
		// The button refresh task is set only after the first load; if it is still null after 5 s,
		// the run below throws.
		AppHost.waitUntil(() -> AppHost.field(tabs, "taskButton") != null, 5000);
		((java.util.TimerTask) AppHost.field(tabs, "taskButton")).run(); // the minute's button refresh
		// The leaf button grid shrinks to the one remaining leaf.
		assertTrue(shows(tabs, R.id.gridviewone, 1));
		AppHost.settle(300);
		assertEquals("New Releases", ((CategoryLeaf) ((List<?>) AppHost.field(tabs, "button_leafs")).get(0)).getCategoryleaf_title());
	}
}
