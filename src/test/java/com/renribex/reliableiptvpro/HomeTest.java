/*
 * Robolectric tests of the home screen (MyLauncherActivity), each reaching it through AppHost
 * helpers after boot. They check the categories read from the feed, the intent extras that each
 * category and the two guide buttons produce, how the category list is rebuilt when a result
 * returns after categories.xml served by StandInServer has been edited with replaceWithout, that
 * destroyed screens cancel their refresh timers, and that old resume files are pruned.
 * Asynchronous work is awaited with AppHost.waitUntil polls bounded at 10 seconds, often followed
 * by a settle pause before exact assertions so that late changes still fail them.
 */
package com.renribex.reliableiptvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Gallery;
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

import backend.StandInServer;

/**
 * The qualifiers fix resources to a 1280 by 720 dp landscape screen at mdpi, so layouts resolve
 * the same way in every test, and AppHost.DeviceSpinner is installed as a shadow for the whole
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = AppHost.DeviceSpinner.class)
public class HomeTest {

	/**
	 * JUnit runs this before each test method, so every test starts from AppHost.boot.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.boot();
	}


	/**
	 * Collects category titles in list order, so assertions check both names and positions; an
	 * empty category_list gives an empty list.
	 */
	private static List<String> titles(MyLauncherActivity home) {
		List<String> titles = new ArrayList<String>();
		for (Category c : home.category_list)
			titles.add(c.getCategory_title());
		return titles;
	}

	@Test
	public void homeShowsTheCategoriesWithTheirImagesAfterTheTokenCheck() {
		MyLauncherActivity home = AppHost.home();
		// The feed order is kept: indexes 0 to 3 here are the positions that openCategory uses in
		// the tests below.
		assertEquals(Arrays.asList("Live TV", "Movies", "More", "Gallery"), titles(home));
		assertEquals("Account ID: 100234", ((TextView) home.findViewById(R.id.accountid_cover_atwenty)).getText().toString());
		Gallery flow = (Gallery) home.findViewById(R.id.coverflow);
		// The coverflow starts on index 2, the third category, and the appname label shows that
		// category's title.
		assertEquals("More", ((TextView) home.findViewById(R.id.appname)).getText().toString());
		assertEquals(2, flow.getSelectedItemPosition());
		ImageView selected = (ImageView) flow.getSelectedView();
		// Images load asynchronously, so the test polls for up to 10 seconds rather than checking
		// once; the banner must end as a BitmapDrawable, not just any drawable.
		assertTrue(AppHost.waitUntil(() -> selected.getDrawable() != null, 10000));
		ImageView banner = (ImageView) home.findViewById(R.id.img_add);
		assertTrue(AppHost.waitUntil(() -> banner.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000));
	}

	@Test
	public void aTokenTheServerDidNotIssueGoesBackToLogin() {
		ReliableIPTVActivity login = AppHost.logIn();
		// Overwriting the token saved by the successful login makes the home screen check a value
		// the server never issued.
		login.getSharedPreferences("androidauthentication", Context.MODE_PRIVATE).edit().putString("token", "forged").commit();
		MyLauncherActivity home = (MyLauncherActivity) AppHost.next(login);
		// The rejection comes after a network check, hence the wait for finishing before reading
		// the next started activity, which must be the login screen.
		assertTrue(AppHost.waitUntil(() -> home.isFinishing(), 10000));
		assertEquals(ReliableIPTVActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachKindOfCategoryAndEachGuideButtonOpensItsScreen() {
		MyLauncherActivity home = AppHost.home();
		String base = StandInServer.BASE;

		// Category 0 is the live kind: its intent carries the channel feed under the server base,
		// the category title and the account ID.
		Intent live = AppHost.openCategory(home, 0);
		assertEquals(LivePlayer.class.getName(), live.getComponent().getClassName());
		assertEquals(base + "/android/app/xml/channels_xml.php", live.getStringExtra("channels_feed"));
		assertEquals("Live TV", live.getStringExtra("category_name"));
		assertEquals("100234", live.getStringExtra("accountid"));

		// Category 1 opens tabs: subcategories gives the tab count, 2, each tab's title and feed
		// travel as category-N-title and category-N-feed with N counted from 0, and cat_refresh
		// carries 300.
		Intent tabs = AppHost.openCategory(home, 1);
		assertEquals(TabView.class.getName(), tabs.getComponent().getClassName());
		assertEquals(2, tabs.getIntExtra("subcategories", 0));
		assertEquals("Classics", tabs.getStringExtra("category-1-title"));
		assertEquals(base + "/feeds/movies_new.xml", tabs.getStringExtra("category-0-feed"));
		assertEquals(base + "/feeds/movie_tabs.xml", tabs.getStringExtra("leaf_feed"));
		assertEquals(300, tabs.getIntExtra("cat_refresh", 0));

		// Category 2 opens a nested launcher with its own feed, and category 3 opens the image
		// screen with its feed and name.
		Intent sub = AppHost.openCategory(home, 2);
		assertEquals(SubLauncherActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals(base + "/feeds/more.xml", sub.getStringExtra("linkfeed"));

		Intent images = AppHost.openCategory(home, 3);
		assertEquals(ImageScreenBanner.class.getName(), images.getComponent().getClassName());
		assertEquals(base + "/feeds/gallery.xml", images.getStringExtra("image-feed"));
		assertEquals("Gallery", images.getStringExtra("cat_name"));

		// DOWN then CENTER opens the TV guide with guide_refresh 600; RIGHT then CENTER opens the
		// DVR guide, which gets the account ID.
		AppHost.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
		AppHost.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent tvGuide = shadowOf(home).getNextStartedActivity();
		assertEquals(FullGuideLimitedActivity.class.getName(), tvGuide.getComponent().getClassName());
		assertEquals(600, tvGuide.getIntExtra("guide_refresh", 0));
		AppHost.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
		AppHost.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent dvrGuide = shadowOf(home).getNextStartedActivity();
		assertEquals(DVRGuideActivity.class.getName(), dvrGuide.getComponent().getClassName());
		assertEquals("100234", dvrGuide.getStringExtra("accountid"));
	}

	@Test
	public void aRefreshedFeedWithOneCategoryFewerLeavesExactlyTheNewCategories() throws Exception {
		MyLauncherActivity home = AppHost.home();
		Intent opened = AppHost.openCategory(home, 1);
		// Removes the More block from the served categories.xml while Movies is open; (?s) lets
		// the lazy .*? span lines. The CANCELED result brings home back and makes it fetch again.
		AppHost.replaceWithout("categories.xml", "(?s)  <category title=\"More\".*?</category>\n");
		shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, null);
		// Waiting for size 3 with no null entries avoids reading the list mid-rebuild; settle then
		// gives time for a stale fourth entry or a duplicate to appear and fail the comparison.
		assertTrue(AppHost.waitUntil(() -> home.category_list.size() == 3 && !home.category_list.contains(null), 10000));
		AppHost.settle(300);
		assertEquals(Arrays.asList("Live TV", "Movies", "Gallery"), titles(home));
	}

	@Test
	public void aRefreshedFeedWithFewerCategoriesThanTheSelectedOneSelectsAnother() throws Exception {
		MyLauncherActivity home = AppHost.home();
		Intent opened = AppHost.openCategory(home, 3);
		// Drops both More and Gallery while Gallery, index 3, is open; only two categories remain,
		// so the old index is out of range and the label must fall back to Live TV.
		AppHost.replaceWithout("categories.xml", "(?s)  <category title=\"(More|Gallery)\".*?</category>\n");
		shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertTrue(AppHost.waitUntil(() -> home.category_list.size() == 2, 10000));
		AppHost.settle(300);
		assertEquals("Live TV", ((TextView) home.findViewById(R.id.appname)).getText().toString());
	}

	@Test
	public void aFeedWithNoCategoriesShowsAnEmptyHomeScreen() throws Exception {
		// Every category block is removed before login, so the home screen receives an empty list.
		AppHost.replaceWithout("categories.xml", "(?s)  <category .*?</category>\n");
		MyLauncherActivity home = (MyLauncherActivity) AppHost.next(AppHost.logIn());
		TextView account = (TextView) home.findViewById(R.id.accountid_cover_atwenty);
		// The account ID shows even with no categories, so it marks that loading has finished; the
		// screen must then stay open rather than finish.
		assertTrue(AppHost.waitUntil(() -> account.getText().toString().equals("Account ID: 100234"), 10000));
		AppHost.settle(300);
		assertTrue(home.category_list.isEmpty());
		assertFalse(home.isFinishing());
	}

	/**
	 * Probes a screen's private myTimer, read through AppHost.field: java.util.Timer.schedule
	 * throws IllegalStateException once the timer is cancelled, so true means cancelled, while a
	 * running timer just gets an empty task 60 seconds out that the test never waits for.
	 */
	private static boolean stopped(Activity screen) {
		try {
			((java.util.Timer) AppHost.field(screen, "myTimer")).schedule(new java.util.TimerTask() {
				public void run() {
				}
			}, 60000);
			return false;
		} catch (IllegalStateException cancelled) {
			return true;
		}
	}

	@Test
	public void aScreenDestroyedWithoutBackStopsItsRefreshTimer() throws Exception {
		MyLauncherActivity home = AppHost.home();
		// Image, live and DVR screens are built from home's intents; the DVR one comes from DOWN,
		// RIGHT and CENTER on the guide buttons.
		Activity images = AppHost.start(AppHost.openCategory(home, 3));
		Activity live = AppHost.start(AppHost.openCategory(home, 0));
		AppHost.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
		AppHost.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
		AppHost.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
		Activity dvr = AppHost.next(home);
		// Each timer must run before callActivityOnDestroy and be cancelled after it, with BACK
		// never pressed; the class name labels any failure.
		for (Activity screen : new Activity[] { images, live, dvr }) {
			assertFalse(stopped(screen));
			AppHost.instrumentation().callActivityOnDestroy(screen);
			assertTrue(screen.getClass().getSimpleName(), stopped(screen));
		}
	}

	@Test
	public void resumeFilesOlderThanTheFeedsExpiryDaysAreDeleted() throws Exception {
		Activity login = AppHost.logIn();
		File dir = login.getFilesDir();
		// One day in milliseconds, 86,400,000, used to backdate files by whole days.
		long day = 24L * 60 * 60 * 1000;
		// Two .txt resume files and one .dat file, all backdated 10 days, after which recent is
		// moved to 3 days ago.
		File old = new File(dir, "old.txt"), recent = new File(dir, "recent.txt"), other = new File(dir, "old.dat");
		for (File f : new File[] { old, recent, other }) {
			Files.write(f.toPath(), "0:1:2:0".getBytes());
			f.setLastModified(System.currentTimeMillis() - 10 * day);
		}
		recent.setLastModified(System.currentTimeMillis() - 3 * day);
		// Moving on from login to home starts the pruning.
		AppHost.next(login);
		// the feed says 7 days: the 10-day-old resume file goes, the 3-day-old one and other files stay
		assertTrue(AppHost.waitUntil(() -> !old.exists(), 10000));
		// Settling after old has gone gives a late deletion of recent or other the time to happen
		// and be caught.
		AppHost.settle(200);
		assertTrue(recent.exists());
		assertTrue(other.exists());
		assertFalse(old.exists());
	}
}
