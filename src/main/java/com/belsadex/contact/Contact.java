/*
 * Builds the branch screen: a JavaScript-enabled WebView loads the banner page for the current
 * publisher, DataParser.Contact supplies one string map per branch, and each map gets an extra
 * DETAILS entry before a SimpleAdapter binds name, address and details to three row fields. The
 * same branches list backs both the adapter and the click listener, so a tapped row's position
 * picks the map whose CONTACT_MAP value becomes the VIEW intent's URI.
 */
package com.belsadex.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belsadex.tagosecondversion.Login;
import com.belsadex.tagosecondversion.MainActivity;
import com.belsadex.tagosecondversion.R;
import com.belsadex.xml.DataParser;

import java.util.ArrayList;
import java.util.HashMap;

/**The publisher's branches; a tap opens the branch's map
 */
public class Contact extends Activity {
	/**
	 * Login.PubID is appended after the type parameter, so the loaded URL is BannerXML +
	 * "&type=Contact" + PubID; ContactTest builds the same string to check it.
	 */
	static String UrlBanner = MainActivity.BannerXML + "&type=Contact";
	// Row text of telephone, fax and email together
	static final String DETAILS = "details";
	/**
	 * Kept as a field so the click listener, which runs after onCreate returns, indexes the same
	 * maps the adapter displays.
	 */
	private ArrayList<HashMap<String, String>> branches;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		WebView web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(UrlBanner + Login.PubID);

		branches = DataParser.Contact(MainActivity.ContactXML + Login.PubID);
		for (HashMap<String, String> branch : branches) {
			branch.put(DETAILS, "Tel. " + branch.get(DataParser.CONTACT_TELE)
					+ "  Fax " + branch.get(DataParser.CONTACT_FAX) + "\n"
					+ branch.get(DataParser.CONTACT_EMAIL));
		}
		ListView list = (ListView) findViewById(R.id.list);
		// The from and to arrays pair up by index: name goes to title, address to artist and
		// DETAILS to duration, so both arrays must keep the same order and length.
		list.setAdapter(new SimpleAdapter(this, branches, R.layout.contact_list_row,
				new String[] { DataParser.CONTACT_NAME, DataParser.CONTACT_ADD, DETAILS },
				new int[] { R.id.title, R.id.artist, R.id.duration }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header rows, so position is a direct index into branches; a
				// "geo:" string, for example, lets the system pick a map viewer.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(branches.get(position).get(DataParser.CONTACT_MAP))));
			}
		});
	}
}
