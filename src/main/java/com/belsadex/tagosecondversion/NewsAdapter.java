/*
 * Adapter over a list of string maps, one per news item. getCount is the list size, and getView
 * inflates or reuses a new_list_row and fills header, description and date text plus a picture
 * that ImageLoader fetches off the UI thread. The fields are protected so subclasses such as
 * ServiceAdapter can change only the row layout and keep the data, inflater and loader.
 */
package com.belsadex.tagosecondversion;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsadex.xml.DataParser;
import com.belsadex.xml.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**Rows of the news list: header, description, date and picture
 */
public class NewsAdapter extends BaseAdapter {
	/**
	 * Assigned by reference in the constructor, so getCount and getView always read the caller's
	 * current list.
	 */
	protected ArrayList<HashMap<String, String>> data;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader;

	public NewsAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		data = d;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built once per adapter and given the application context; every row's picture goes
		// through this one loader.
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the map; code that needs a row's data must index data
		// directly.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Inflates only when no recycled view is offered; otherwise the old row's views are
		// overwritten below.
		if (convertView == null)
			vi = inflater.inflate(R.layout.new_list_row, null);

		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView artist = (TextView) vi.findViewById(R.id.artist);
		TextView duration = (TextView) vi.findViewById(R.id.duration);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);
		HashMap<String, String> news = data.get(position);
		// The layout ids title, artist and duration hold the header, description and date in that
		// order.
		title.setText(news.get(DataParser.NEWS_HEADER));
		artist.setText(news.get(DataParser.NEWS_DES));
		duration.setText(news.get(DataParser.NEWS_DATE));
		// The path is relative and prefixed with Header; a failed fetch leaves whatever picture
		// the view already had.
		imageLoader.DisplayImage(DataParser.Header + news.get(DataParser.NEWS_PIC), thumb_image);
		return vi;
	}
}
