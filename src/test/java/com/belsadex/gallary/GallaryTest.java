/*
 * Checks that GallaryMain fills its spinner from the sample gallery list and that selecting the
 * second gallery loads GallaryView with that gallery's ID. It then fetches the loaded page over
 * HTTP to confirm it holds that gallery's content and not another gallery's.
 */
package com.belsadex.gallary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import com.belsadex.SampleContent;
import com.belsadex.tagosecondversion.MainActivity;
import com.belsadex.tagosecondversion.R;
import com.belsadex.xml.XMLParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GallaryTest {

	@Before
	public void serve() throws Exception {
		SampleContent.start();
	}

	@Test
	public void theChosenGallerysPageLoads() {
		GallaryMain gallery = Robolectric.buildActivity(GallaryMain.class).setup().get();
		Spinner spinner = (Spinner) gallery.findViewById(R.id.spinner);
		assertEquals(2, spinner.getCount());
		assertEquals("Book fair 2026", spinner.getItemAtPosition(1));

		spinner.setSelection(1);
		// Runs the queued selection callback so the WebView has loaded the new URL before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		String url = shadowOf((WebView) gallery.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals(MainActivity.GallaryView + "&galleryID=8", url);
		String page = new XMLParser().getXmlFromUrl(url);
		// The page body is the failure message, so a mismatch prints what the server returned.
		assertTrue(page, page.contains("Our stand in hall 3") && !page.contains("Ribbon"));
	}
}
