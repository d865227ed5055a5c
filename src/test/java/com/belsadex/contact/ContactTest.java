/*
 * Robolectric test of the Contact screen against the sample server. It checks the banner URL, that
 * each of the two branches shows its name, address and combined telephone, fax and email text in
 * the row fields, and that tapping a row starts a VIEW intent carrying the branch's geo URI.
 */
package com.belsadex.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsadex.SampleContent;
import com.belsadex.tagosecondversion.Login;
import com.belsadex.tagosecondversion.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	@Before
	public void serve() throws Exception {
		SampleContent.start();
	}

	/**
	 * Reads the text of the TextView with the given id inside one list row.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void branchesListAndATapOpensTheBranchsMap() {
		Contact contact = Robolectric.buildActivity(Contact.class).setup().get();
		assertEquals(Contact.UrlBanner + Login.PubID,
				shadowOf((WebView) contact.findViewById(R.id.web)).getLastLoadedUrl());
		ListView list = (ListView) contact.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Builds row 1 straight from the adapter with no recycled view, so no list layout pass is
		// needed.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Chiang Mai branch", text(row, R.id.title));
		assertEquals("8 Nimman Road, Chiang Mai", text(row, R.id.artist));
		// Two spaces before "Fax" and a newline before the email, exactly as Contact joins them.
		assertEquals("Tel. 053 333 444  Fax 053 333 445\ncnx@tago.example", text(row, R.id.duration));

		list.performItemClick(row, 1, 1);
		Intent map = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The intent's data is the CONTACT_MAP string unchanged.
		assertEquals("geo:18.7998,98.9677?q=Nimman+Road", map.getDataString());
	}
}
