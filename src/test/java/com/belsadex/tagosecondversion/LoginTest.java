/*
 * Drives the Login screen under Robolectric against sample content started before each test. Each
 * test fills the username, password and remember fields, clicks a button and checks where the
 * answer leads: an accepted login opens MainActivity and finishes Login, a refusal shows a toast
 * and stays, and skip takes the default client. Login.PubID, Login.LogInUrl, Login.UrlDefault and
 * MainActivity.ClientID are static, so they carry over between activities and tests, and a test
 * that repoints a URL restores it in a finally block.
 */
package com.belsadex.tagosecondversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belsadex.SampleContent;
import com.belsadex.xml.DataParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void serve() throws Exception {
		SampleContent.start();
	}

	static Login open() {
		return Robolectric.buildActivity(Login.class).setup().get();
	}

	/**
	 * Builds a fresh Login, so the fields start from whatever the previous session saved, and sets
	 * all three inputs before the click so the handler reads them.
	 */
	static Login logIn(String user, String password, boolean remember) {
		Login login = open();
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		((CheckBox) login.findViewById(R.id.remamber)).setChecked(remember);
		login.findViewById(R.id.buttonLogin).performClick();
		return login;
	}

	static String field(Login login, int id) {
		return ((EditText) login.findViewById(id)).getText().toString();
	}

	@Test
	public void okOpensHomeWithTheNameAndRememberedFieldsComeBack() {
		Login login = logIn("somchai", "tago1234", true);

		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The pubID from the login answer is kept in a static field that other screens append to
		// their URLs, here 2 for this user.
		assertEquals("&pubID=2", Login.PubID);
		// Building MainActivity from the same intent shows the name from the login answer in its
		// greeting.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertEquals("Hello Somchai Books", ((TextView) main.findViewById(R.id.helloPub)).getText().toString());

		// A second Login shows the values again, which proves that remember=true saved them.
		Login next = open();
		assertEquals("somchai", field(next, R.id.username));
		assertEquals("tago1234", field(next, R.id.password));
	}

	@Test
	public void okWithoutRememberClearsTheSavedFields() {
		// Any Login instance serves as the Context for the stored values, and these old ones must
		// be gone after a login with remember off.
		DataParser.saveData(open(), "username", "old");
		DataParser.saveData(open(), "password", "secret");
		logIn("somchai", "tago1234", false);

		Login next = open();
		assertEquals("", field(next, R.id.username));
		assertEquals("", field(next, R.id.password));
	}

	@Test
	public void eachRefusalShowsItsOwnToastAndStays() {
		// Each row holds a username, a password and the toast text expected for that refusal.
		String[][] cases = {
				{ "nobody", "x", "ไม่มี user นี้" },
				{ "somchai", "wrong", "มี user แต่ password ผิด" },
				{ "malee", "malee99", "user และ password ถูกต้อง แต่อยู่ในสถานะ Inactive" } };
		for (String[] c : cases) {
			Login login = logIn(c[0], c[1], false);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(login).getNextStartedActivity());
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void noReplyDoesNothingButSkipStillOpensHomeWithTheSameClient() {
		String url = Login.LogInUrl, skip = Login.UrlDefault, client = MainActivity.ClientID;
		// Both URLs point at port 1 on localhost, so neither request gets a reply; with no answer,
		// login shows no toast and does not move on.
		Login.LogInUrl = "http://localhost:1/app/login.php?";
		Login.UrlDefault = "http://localhost:1/app/clientDefault.php";
		try {
			Login login = logIn("somchai", "tago1234", true);
			assertNull(ShadowToast.getLatestToast());
			assertNull(shadowOf(login).getNextStartedActivity());
			assertFalse(login.isFinishing());
			login.findViewById(R.id.buttonSkip).performClick();
			// Skip with no reply leaves ClientID as it was, yet Login still finishes.
			assertEquals(client, MainActivity.ClientID);
			assertTrue(login.isFinishing());
		} finally {
			Login.LogInUrl = url;
			Login.UrlDefault = skip;
		}
	}

	@Test
	public void skipTakesTheDefaultClientAndOpensHomeAsPubOne() {
		Login login = open();
		login.findViewById(R.id.buttonSkip).performClick();

		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("1", home.getStringExtra("pub"));
		assertEquals("clientID=5", MainActivity.ClientID);
		assertEquals("&pubID=1", Login.PubID);
		assertTrue(login.isFinishing());
	}
}
