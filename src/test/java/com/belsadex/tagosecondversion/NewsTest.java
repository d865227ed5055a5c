/*
 * Checks the News, NewsView and About screens against sample content: the URLs they load into
 * their WebViews, the categories and news rows they build, and the page that a tapped row opens.
 * AsyncTask work runs on the calling thread, and the main looper is idled after each step that
 * posts work, so lists and images are in place before the asserts.
 */
package com.belsadex.tagosecondversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsadex.SampleContent;
import com.belsadex.xml.XMLParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void serve() throws Exception {
		SampleContent.start();
		// With this executor, a task's background work runs synchronously on the thread that
		// starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static String shown(Activity screen, int webId) {
		return shadowOf((WebView) screen.findViewById(webId)).getLastLoadedUrl();
	}

	static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void categoryListsItsNewsAndATapOpensTheItemsPage() {
		News news = Robolectric.buildActivity(News.class).setup().get();
		assertEquals(MainActivity.BannerXML + "&type=News" + Login.PubID, shown(news, R.id.web));
		Spinner spinner = (Spinner) news.findViewById(R.id.spinner);
		assertEquals(2, spinner.getCount());
		assertEquals("Events", spinner.getItemAtPosition(1));

		spinner.setSelection(1);
		// Lets the spinner's selection callback run, which reloads the list for the second
		// category.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) news.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		// Idles again so the image load started by getView can set the row's drawable.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Book fair", text(row, R.id.title));
		assertEquals("Meet the authors at the book fair.", text(row, R.id.artist));
		assertEquals("2026-12-01", text(row, R.id.duration));
		assertNotNull(((ImageView) row.findViewById(R.id.list_image)).getDrawable());

		list.performItemClick(row, 0, 0);
		Intent view = shadowOf(news).getNextStartedActivity();
		assertEquals(News.newsViewUrl + "21", view.getStringExtra("url"));
		NewsView page = Robolectric.buildActivity(NewsView.class, view).setup().get();
		assertEquals(News.newsViewUrl + "21", shown(page, R.id.webView1));
		// Fetches the same URL directly to check that the page holds item 21's text and not that
		// of another news item.
		String html = new XMLParser().getXmlFromUrl(shown(page, R.id.webView1));
		assertTrue(html, html.contains("Book fair") && !html.contains("New branch opens"));
	}

	@Test
	public void aboutShowsThePublishersAboutPage() {
		Login.PubID = "&pubID=2";
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals(MainActivity.AboutXML + "&pubID=2", shown(about, R.id.webView1));
		assertTrue(new XMLParser().getXmlFromUrl(shown(about, R.id.webView1)).contains("About Somchai Books"));
	}
}
