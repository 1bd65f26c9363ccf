/*
 * Robolectric tests of the login screen, ReliableIPTVActivity: AppHost.logIn with right
 * credentials and typeAndLogIn with a wrong or empty password, checking the status text, which
 * activity is started and what is stored in the androidauthentication preferences.
 */
package com.renribex.reliableiptvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = AppHost.DeviceSpinner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		AppHost.boot();
	}

	@Test
	public void rightCredentialsStoreTheTokenAndOpenTheHomeScreen() {
		// The account ID and a non-empty token land in androidauthentication, the same preferences
		// the home tests overwrite to forge a token.
		ReliableIPTVActivity login = AppHost.logIn();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(MyLauncherActivity.class.getName(), started.getComponent().getClassName());
		SharedPreferences prefs = login.getSharedPreferences("androidauthentication", Context.MODE_PRIVATE);
		assertEquals("100234", prefs.getString("id_account", ""));
		assertFalse(prefs.getString("token", "").isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheReasonAndStays() {
		ReliableIPTVActivity login = AppHost.launch(ReliableIPTVActivity.class, new Intent(Intent.ACTION_MAIN));
		AppHost.typeAndLogIn(login, "demo", "nope");
		TextView status = (TextView) login.findViewById(R.id.statusmsg);
		// The failure text comes from the server reply, so the test waits for any status text
		// before comparing the exact message.
		assertTrue(AppHost.waitUntil(() -> status.getText().length() > 0, 10000));
		assertEquals("failure -- wrong password", status.getText().toString());
		// A failed login must not start any activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAskForBoth() {
		ReliableIPTVActivity login = AppHost.launch(ReliableIPTVActivity.class, new Intent(Intent.ACTION_MAIN));
		// An empty password alone gives the message asking for both fields, and it is set at once,
		// with no wait.
		AppHost.typeAndLogIn(login, "demo", "");
		assertEquals("Please Enter Username and Password.", ((TextView) login.findViewById(R.id.statusmsg)).getText().toString());
	}
}
