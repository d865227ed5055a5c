/*
 * Tests the products screen against the sample server: the banner URL, catalogue spinner rows
 * drawn with the product-row layout (name and picture), and a product list that drops from 2 rows
 * to 1 when catalogue 1 is chosen. A tap starts ServiceView with serviceViewUrl plus the product
 * ID, and ServiceView loads that same URL, whose served page is then checked. AsyncTasks run
 * inline, so pictures are in place once the looper is idled.
 */
package com.belsadex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import com.belsadex.tagosecondversion.MainActivity;
import com.belsadex.tagosecondversion.R;
import com.belsadex.xml.XMLParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Before
	public void serve() throws Exception {
		SampleContent.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void catalogueListsItsProductsAndATapOpensTheProductsPage() {
		Service service = Robolectric.buildActivity(Service.class).setup().get();
		// Pins the exact banner URL Service loads, which uses type=News.
		assertEquals(MainActivity.BannerXML + "&type=News" + Login.PubID,
				shadowOf((WebView) service.findViewById(R.id.web)).getLastLoadedUrl());
		Spinner spinner = (Spinner) service.findViewById(R.id.spinner);
		assertEquals(2, spinner.getCount());
		// Builds the drop-down row for catalogue 1 directly; idling lets its picture arrive before
		// it is checked.
		View catalogue = spinner.getAdapter().getDropDownView(1, null, spinner);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Binding", ((TextView) catalogue.findViewById(R.id.company)).getText().toString());
		assertNotNull(((ImageView) catalogue.findViewById(R.id.image)).getDrawable());

		ListView list = (ListView) service.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// The same ListView is kept, and only its adapter's count changes after the selection is
		// processed.
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hard cover binding", ((TextView) row.findViewById(R.id.company)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());

		list.performItemClick(row, 0, 0);
		Intent view = shadowOf(service).getNextStartedActivity();
		// "63" is the chosen product's ID; the started intent and the URL ServiceView loads must
		// match, since NewsView loads the "url" extra as given.
		assertEquals(Service.serviceViewUrl + "63", view.getStringExtra("url"));
		ServiceView page = Robolectric.buildActivity(ServiceView.class, view).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(Service.serviceViewUrl + "63", url);
		assertTrue(new XMLParser().getXmlFromUrl(url).contains("Cloth covers"));
	}
}
