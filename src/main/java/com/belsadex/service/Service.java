/*
 * Shows a category spinner and a list of service items for the current publication, and opens
 * ServiceView when an item is tapped. onCreate loads a banner page into the WebView and then calls
 * spinnerCat, which fetches the categories synchronously and fills three parallel lists of names,
 * ids and image paths in the same index order. When a spinner entry is selected, load receives the
 * id at that index, fetches that category's items and rebuilds the list adapter.
 */
package com.belsadex.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsadex.tagosecondversion.Login;
import com.belsadex.tagosecondversion.MainActivity;
import com.belsadex.tagosecondversion.R;
import com.belsadex.xml.DataParser;
import com.belsadex.xml.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class Service extends Activity {
	ListView list;
	ServiceAdapter adapter;
	/**
	 * These static URLs are built once, when the class loads, so they copy the MainActivity values
	 * of that moment; Login.PubID is appended separately each time a request is made, so it
	 * reflects the current login.
	 */
	static String serviceUrl = MainActivity.Service + "&catID=";
	static String serviceViewUrl = MainActivity.ServiceView + "&catalogID=";
	static String serviceCatUrl = MainActivity.ServiceCat;
	static String serviceBannerUrl = MainActivity.BannerXML + "&type=News";
	private WebView web;
	/**
	 * Index i in spinnerName, spinnerID and spinnerImage always refers to the same category,
	 * because spinnerCat appends to all three in one loop.
	 */
	private ArrayList<String> spinnerName = new ArrayList<String>();
	private ArrayList<String> spinnerID = new ArrayList<String>();
	private ArrayList<String> spinnerImage = new ArrayList<String>();
	ArrayList<HashMap<String, String>> songsList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service);

		list = (ListView) findViewById(R.id.list);
		web = (WebView) findViewById(R.id.web);
		WebSettings webViewSettings = web.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setPluginsEnabled(true);
		webViewSettings.setBuiltInZoomControls(true);
		webViewSettings.setPluginState(WebSettings.PluginState.ON);
		web.loadUrl(serviceBannerUrl + Login.PubID);

		Spinner cat = (Spinner) findViewById(R.id.spinner);
		cat.setAdapter(spinnerCat());

		cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the spinner position, which matches the index in spinnerID because the
				// adapter is backed by spinnerName in the same order; Android also reports the
				// initial selection, so the first category loads without user action.
				load(spinnerID.get(arg2));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * The category request runs on the calling UI thread, and the three lists are appended to
	 * rather than cleared, so calling this twice would duplicate entries.
	 */
	ArrayAdapter<String> spinnerCat() {
		ArrayList<HashMap<String, String>> listCat = DataParser
				.ServiceCat(serviceCatUrl + Login.PubID);
		for (int i = 0; i < listCat.size(); i++) {
			spinnerName.add(listCat.get(i).get(DataParser.SERVICE_CAT_NAME));
			spinnerID.add(listCat.get(i).get(DataParser.SERVICE_CAT_ID));
			spinnerImage.add(listCat.get(i).get(DataParser.SERVICE_CAT_IMAGE));
		}
		ArrayAdapter<String> dataAdapter = new MyAdapter(
				getApplicationContext(), R.layout.spinner_list_row_service,
				spinnerName, spinnerImage);
		dataAdapter
				.setDropDownViewResource(R.layout.spinner_list_row_service);
		return dataAdapter;
	}

	/**
	 * songsList is reset to an empty list first, so if ServiceData throws, the list view shows no
	 * rows instead of the previous category.
	 */
	void load(String cat) {
		songsList = new ArrayList<HashMap<String, String>>();
		try {
			songsList = DataParser.ServiceData(serviceUrl + cat);
		} catch (Exception e) {
		}

		adapter = new ServiceAdapter(this, songsList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, long id) {
				// The listener reads the songsList field at click time, which is the same list the
				// current adapter was built from, so position indexes it directly.
				final String serviceId = songsList.get(position)
						.get(DataParser.SERVICE_ID);
				// selected item
				Intent in = new Intent(view.getContext(), ServiceView.class);
				in.putExtra("url", serviceViewUrl + serviceId);
				startActivity(in);
			}
		});

	}

	/**
	 * Spinner adapter that draws each row with a name and an icon; the names list backs the item
	 * count, and images is read at the same position.
	 */
	public class MyAdapter extends ArrayAdapter<String> {
		ArrayList<String> names;
		ArrayList<String> images;
		private ImageLoader imageLoader;

		public MyAdapter(Context ctx, int txtViewResourceId,
				ArrayList<String> name, ArrayList<String> image) {
			super(ctx, txtViewResourceId, name);
			names = name;
			images = image;
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {

			return getCustomView(pos, cnvtView, prnt);
		}

		/**
		 * A new row is inflated on every call, for both the closed spinner and its drop-down;
		 * image paths are relative and are prefixed with DataParser.Header before ImageLoader
		 * fetches them.
		 */
		public View getCustomView(int pos, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View mySpinner = inflater.inflate(
					R.layout.spinner_list_row_service, parent, false);

			TextView main_text = (TextView) mySpinner
					.findViewById(R.id.company);
			main_text.setText(names.get(pos));

			ImageView left_icon = (ImageView) mySpinner
					.findViewById(R.id.image);
			imageLoader.DisplayImage(DataParser.Header + images.get(pos),
					left_icon);

			return mySpinner;
		}
	}
}
