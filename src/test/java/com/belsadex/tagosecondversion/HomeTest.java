/*
 * Robolectric tests of MainActivity, the home screen. Each of the seven buttons shows its pressed
 * drawable on touch-down and starts its own screen on touch-up, and logout returns to Login and
 * closes home. Other tests cover the flip timer, timers stopping on destroy, the back-key quit
 * dialog, the options menu, and the GCM registration paths, which read and write the default
 * SharedPreferences.
 */
package com.belsadex.tagosecondversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.belsadex.SampleContent;
import com.belsadex.bookshelf.BookMain;
import com.belsadex.contact.Contact;
import com.belsadex.gallary.GallaryMain;
import com.belsadex.service.Service;
import com.belsadex.video.VideoMain;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void serve() throws Exception {
		SampleContent.start();
	}

	/**
	 * Supplies the pubName and pub extras the home screen is launched with; setup() runs create
	 * through resume.
	 */
	static MainActivity home() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		in.putExtra("pubName", "Somchai Books");
		in.putExtra("pub", "2");
		return Robolectric.buildActivity(MainActivity.class, in).setup().get();
	}

	/**
	 * One event at (0, 0) with the given action; a down followed by an up acts as a tap.
	 */
	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	@Test
	public void bannerAndEachButtonShowsPressedThenOpensItsScreen() {
		MainActivity main = home();
		assertEquals(MainActivity.BannerXML + "&type=Home" + Login.PubID,
				shadowOf((WebView) main.findViewById(R.id.web)).getLastLoadedUrl());

		// Each row holds a button id, the drawable it must show while pressed, and the activity a
		// release must start; the product button uses produce_in and opens Service.
		Object[][] buttons = { { R.id.news, R.drawable.news_in, News.class },
				{ R.id.book, R.drawable.book_in, BookMain.class }, { R.id.about, R.drawable.about_in, About.class },
				{ R.id.video, R.drawable.video_in, VideoMain.class },
				{ R.id.gallary, R.drawable.gallery_in, GallaryMain.class },
				{ R.id.contact, R.drawable.contact_in, Contact.class },
				{ R.id.product, R.drawable.produce_in, Service.class } };
		for (Object[] b : buttons) {
			View button = main.findViewById((Integer) b[0]);
			touch(button, MotionEvent.ACTION_DOWN);
			// getCreatedFromResId shows which drawable resource the button's background was built
			// from.
			assertEquals(b[1], shadowOf(button.getBackground()).getCreatedFromResId());
			touch(button, MotionEvent.ACTION_UP);
			assertEquals(((Class<?>) b[2]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Opening these screens leaves home running, unlike logout.
		assertFalse(main.isFinishing());
	}

	@Test
	public void logoutReturnsToLoginAndClosesHome() {
		MainActivity main = home();
		View logout = main.findViewById(R.id.logout);
		touch(logout, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.logout_in, shadowOf(logout.getBackground()).getCreatedFromResId());
		touch(logout, MotionEvent.ACTION_UP);
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Logout both starts Login and finishes home.
		assertTrue(main.isFinishing());
	}

	@Test
	public void timerFlipsARandomButtonAndShowsItsLabel() {
		MainActivity main = home();
		// With counter2 cancelled before 5000 ms pass, exactly one label must be visible and its
		// button must be rotated to 360 degrees about Y.
		main.counter2.cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		int shown = 0;
		for (int i = 0; i < main.text.length; i++) {
			if (main.text[i].getVisibility() == View.VISIBLE) {
				shown++;
				assertEquals(360f, main.randomButton[i].getRotationY(), 0f);
			}
		}
		assertEquals(1, shown);
	}

	@Test
	public void closingHomeStopsTheFlipTimers() {
		// Built without extras. After destroy and 5 more seconds, a next task time of ZERO means
		// nothing is left scheduled on the main looper.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void backAsksToQuitAndYesFinishes() {
		MainActivity main = home();
		// Back returns false and only shows the dialog; home finishes only after the positive
		// button is pressed and the looper is idled.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertFalse(main.isFinishing());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void optionsMenuInflates() {
		MainActivity main = home();
		// A PopupMenu supplies an empty Menu to inflate into without needing an action bar.
		Menu menu = new PopupMenu(main, main.findViewById(R.id.web)).getMenu();
		assertTrue(main.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.menu_settings));
	}

	@Test
	public void withoutARegistrationIdItRegisters() {
		home();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals("YOUR_GCM_SENDER_ID", prefs.getString("gcm.sender", null));
	}

	@Test
	public void anIdNotOnTheServerIsUnregisteredWhenServerRegistrationFails() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("gcm.regId", "device-1").commit();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity main = home();
		assertFalse(prefs.contains("gcm.regId"));
		assertEquals(null, main.mRegisterTask);
		assertFalse(prefs.contains("gcm.sender"));
	}
}
