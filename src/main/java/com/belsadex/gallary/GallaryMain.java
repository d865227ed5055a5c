/*
 * Shows the publisher's galleries: DataParser.GalleryCat returns one map per gallery, whose names
 * and IDs are copied into two parallel lists, and the names back a spinner. When an item is
 * selected, the WebView loads GallaryView with the ID at that same index. Both lists are filled in
 * one loop, so index i in spinnerName and spinnerID always describes the same gallery.
 */
package com.belsadex.gallary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.belsadex.tagosecondversion.Login;
import com.belsadex.tagosecondversion.MainActivity;
import com.belsadex.tagosecondversion.R;
import com.belsadex.xml.DataParser;

import java.util.ArrayList;
import java.util.HashMap;

/**Galleries: the chosen one's page is shown below the spinner
 */
public class GallaryMain extends Activity {
	/**
	 * A field because the selection listener loads into it long after onCreate has finished.
	 */
	private WebView web;
	/**
	 * Parallel to spinnerID: same length and order, one entry per gallery returned by the parser.
	 */
	private ArrayList<String> spinnerName = new ArrayList<String>();
	private ArrayList<String> spinnerID = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallarymain);
		web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);

		// The list URL is GallaryXML followed directly by the publisher ID.
		ArrayList<HashMap<String, String>> galleries = DataParser
				.GalleryCat(MainActivity.GallaryXML + Login.PubID);
		for (int i = 0; i < galleries.size(); i++) {
			spinnerName.add(galleries.get(i).get(DataParser.GALLERY_CAT_NAME));
			spinnerID.add(galleries.get(i).get(DataParser.GALLERY_CAT_ID));
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlist, spinnerName);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner cat = (Spinner) findViewById(R.id.spinner);
		cat.setAdapter(dataAdapter);
		cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes spinnerID; for example, ID "8" at position 1 loads
				// GallaryView + "&galleryID=8".
				web.loadUrl(MainActivity.GallaryView + "&galleryID=" + spinnerID.get(position));
			}

			// With nothing selected the WebView keeps whatever page it last loaded.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
