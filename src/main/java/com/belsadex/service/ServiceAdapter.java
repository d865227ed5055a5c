package com.belsadex.service;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsadex.tagosecondversion.R;
import com.belsadex.xml.DataParser;
import com.belsadex.xml.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**Rows of the product list: name and picture
 */
public class ServiceAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public ServiceAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		data = d;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.service_list_row, null);

		TextView company = (TextView) vi.findViewById(R.id.company);
		ImageView image = (ImageView) vi.findViewById(R.id.image);
		HashMap<String, String> product = data.get(position);
		company.setText(product.get(DataParser.SERVICE_NAME));
		imageLoader.DisplayImage(DataParser.Header + product.get(DataParser.SERVICE_IMAGE), image);
		return vi;
	}
}
