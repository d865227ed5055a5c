/*
 * Shows news by category. The News banner loads into a WebView, and a spinner is filled from
 * DataParser.catData. Each selection reloads the list with DataParser.newsData for that category's
 * id. Tapping a row opens NewsView with that item's view URL. spinnerName and spinnerID are
 * parallel by position: the spinner shows names and looks up ids by the same index.
 */
package com.belsadex.tagosecondversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.belsadex.xml.DataParser;

import java.util.ArrayList;
import java.util.HashMap;

public class News extends Activity {

	/**
	 * These URLs are built from MainActivity's statics; load() and the click handler append the
	 * category id or news id.
	 */
	static String newsUrl = MainActivity.NewsXML + "&catID=";
	static String newsViewUrl = MainActivity.NewsView + "&newsID=";
	static String newsCatUrl = MainActivity.NewsCat;
	static String newsBannerUrl = MainActivity.BannerXML + "&type=News";
	
	private WebView web;
	private ArrayList<String> spinnerName = new ArrayList<String>();
	private ArrayList<String> spinnerID = new ArrayList<String>();
	ArrayList<HashMap<String, String>> songsList;
	ListView list;
	NewsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);

		// List
		list = (ListView) findViewById(R.id.list);
		
		web = (WebView) findViewById(R.id.web);
		WebSettings webViewSettings = web.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setPluginsEnabled(true);
		webViewSettings
				.setBuiltInZoomControls(true);
		webViewSettings.setPluginState(WebSettings.PluginState.ON);
		web.loadUrl(newsBannerUrl + Login.PubID);

		// Spinner
		Spinner cat = (Spinner) findViewById(R.id.spinner);
		cat.setAdapter(spinnerCat());
		cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The spinner also reports its initial selection at position 0, so the first
				// category loads without a tap.
				load(spinnerID.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Each category's "catName" and "catID" are added at the same index, so positions in both
	 * lists stay aligned. A missing key adds null at that position.
	 */
	ArrayAdapter<String> spinnerCat() {
		ArrayList<HashMap<String, String>> listCat = DataParser
				.catData(newsCatUrl + Login.PubID);
		for (int i = 0; i < listCat.size(); i++) {
			spinnerName.add(listCat.get(i).get("catName"));
			spinnerID.add(listCat.get(i).get("catID"));
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlist, spinnerName);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return dataAdapter;
	}

	void load(String cat) {
		songsList = new ArrayList<HashMap<String, String>>();
		try {
			// If parsing throws, songsList stays the empty list created just above, and the list
			// shows no rows.
			songsList = DataParser.newsData(newsUrl + cat);
		} catch (Exception e) {

		}

		adapter = new NewsAdapter(this, songsList);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the songsList field at click time, so a tap always uses the most recently
				// loaded category.
				String newsID = songsList.get(position).get(DataParser.NEWS_ID);
				Intent in = new Intent(view.getContext(), NewsView.class);
				in.putExtra("url", newsViewUrl + newsID);
				startActivity(in);

			}
		});
	}
}
