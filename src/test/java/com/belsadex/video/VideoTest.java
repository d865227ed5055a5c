/*
 * Checks VideoMain under Robolectric with sample content. The tests cover the banner URL, the
 * category spinner, the list loaded for the first category and the one shown after choosing the
 * second, and that tapping a row hands the video link to an ACTION_VIEW intent. AsyncTask work
 * runs on the calling thread, so lists are filled before the asserts.
 */
package com.belsadex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsadex.SampleContent;
import com.belsadex.tagosecondversion.Login;
import com.belsadex.tagosecondversion.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Before
	public void serve() throws Exception {
		SampleContent.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void firstCategoryLoadsAndATapOpensTheVideoLink() {
		VideoMain video = Robolectric.buildActivity(VideoMain.class).setup().get();
		assertEquals(VideoMain.UrlBanner + Login.PubID,
				shadowOf((WebView) video.findViewById(R.id.web)).getLastLoadedUrl());
		Spinner spinner = (Spinner) video.findViewById(R.id.spinner);
		assertEquals("Trailers", spinner.getItemAtPosition(1));
		ListView list = (ListView) video.findViewById(R.id.list);
		// On start the list already holds the first category's two videos, before any selection is
		// made.
		assertEquals(2, list.getAdapter().getCount());

		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Row 0 is now the first video of Trailers; idling after getView lets its image arrive.
		View row = list.getAdapter().getView(0, null, list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("The River Town trailer", text(row, R.id.title));
		assertEquals("https://videos.example/watch?v=41", text(row, R.id.artist));
		assertEquals("2026-11-11", text(row, R.id.duration));
		assertNotNull(((ImageView) row.findViewById(R.id.list_image)).getDrawable());

		// The tap starts no screen of the app; it sends the link itself as the intent's data.
		list.performItemClick(row, 0, 0);
		Intent watch = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		assertEquals("https://videos.example/watch?v=41", watch.getDataString());
	}

	@Test
	public void aListThatCannotBeFetchedShowsEmpty() {
		String url = VideoMain.UrlVideo;
		// Points the list URL at port 1 of localhost so the fetch fails, and the list must then be
		// empty; the finally restores the static URL for later tests.
		VideoMain.UrlVideo = "http://localhost:1/tago_xml/create_video_xml.php?catID=";
		try {
			VideoMain video = Robolectric.buildActivity(VideoMain.class).setup().get();
			assertEquals(0, ((ListView) video.findViewById(R.id.list)).getAdapter().getCount());
		} finally {
			VideoMain.UrlVideo = url;
		}
	}
}
