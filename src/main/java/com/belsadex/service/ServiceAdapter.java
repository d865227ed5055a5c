/*
 * Reuses NewsAdapter's data list, inflater, image loader and counting, and replaces only the row:
 * a service_list_row showing the product name and a picture that ImageLoader fetches in the
 * background from DataParser.Header plus the image path.
 */
package com.belsadex.service;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsadex.tagosecondversion.NewsAdapter;
import com.belsadex.tagosecondversion.R;
import com.belsadex.xml.DataParser;

import java.util.ArrayList;
import java.util.HashMap;

/**Rows of the product list: name and picture
 */
public class ServiceAdapter extends NewsAdapter {

	/**
	 * The parent constructor sets up data, inflater and imageLoader, which getView relies on.
	 */
	public ServiceAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row keeps its inflated layout; only the text and picture are set again below.
		if (convertView == null)
			vi = inflater.inflate(R.layout.service_list_row, null);

		TextView company = (TextView) vi.findViewById(R.id.company);
		ImageView image = (ImageView) vi.findViewById(R.id.image);
		HashMap<String, String> product = data.get(position);
		company.setText(product.get(DataParser.SERVICE_NAME));
		// The picture arrives asynchronously, and ImageDownloader only sets non-null bitmaps, so a
		// recycled row keeps its old picture until the new one loads or if the fetch fails.
		imageLoader.DisplayImage(DataParser.Header + product.get(DataParser.SERVICE_IMAGE), image);
		return vi;
	}
}
