/*
 * Supplies the rows of the book grid, one per map in the list it is given. Each row gets a
 * background that cycles through five drawables, a cover thumbnail that is dimmed unless the
 * book's PDF is already in the TAGO folder, and a download progress bar. The "alpha" placeholder
 * maps that BookMain appends are drawn as invisible cells. Download state comes from BookMain's
 * static Progress and Position fields, which BookMain's DownloadReceiver updates while a download
 * runs.
 */
package com.belsadex.bookshelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsadex.tagosecondversion.R;
import com.belsadex.xml.DataParser;
import com.belsadex.xml.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BookLazyAdapter extends BaseAdapter{
	private Activity activity;	
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater=null;
	private View vi;
	private TextView text;

	private String fileName;

	/**
	 * Holds the caller's list itself, so any change BookMain makes to it shows up after
	 * notifyDataSetChanged or after the adapter is set again.
	 */
	public BookLazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data=d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so no state from an
		// earlier row carries over.
		vi= inflater.inflate(R.layout.book_list_row, null);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);
		ImageView bg1 = (ImageView) vi.findViewById(R.id.bg);

		// Position is never negative, so exactly one branch runs. For example, position 7 gives 7
		// % 5 = 2, which picks b3, and the pattern repeats every five cells.
		if(position%5==0){
			bg1.setImageResource(R.drawable.b1);
		}else if(position%5==1){
			bg1.setImageResource(R.drawable.b2);
		}else if(position%5==2){
			bg1.setImageResource(R.drawable.b3);
		}else if(position%5==3){
			bg1.setImageResource(R.drawable.b4);
		}else if(position%5==4){
			bg1.setImageResource(R.drawable.b5);
		}
		text=(TextView)vi.findViewById(R.id.per);
		ProgressBar progress = (ProgressBar)vi.findViewById(R.id.progressBar1);
		HashMap<String, String> book = data.get(position);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		// ImageView.setAlpha(int) takes a value from 0 to 255, so 100 dims the cover of any book
		// whose PDF has not been downloaded yet.
		if(!isBook(position)){
			thumb_image.setAlpha(100);
		}
		// Padding cells are fully transparent and are one seventh of the screen tall. On a
		// 1280-pixel-high screen that is 182 pixels, which keeps the last grid row the same height
		// as the others.
		if(book.get(BookMain.KEY_THUMB_URL).equals("alpha")){
			thumb_image.setAlpha(0);
			thumb_image.getLayoutParams().height = height/7;
		}

		progress.getLayoutParams().width=width/5;
		ImageDownloader	imageManager = new ImageDownloader();

		// The thumbnail is requested at one seventh of the screen width and height, and the URL is
		// the cover path added to DataParser.Header.
		imageManager.download(DataParser.Header + book.get(BookMain.KEY_THUMB_URL), thumb_image,width/7,height/7);
		
		
		// Only the row at BookMain.Position shows the bar and the "NN%" label. With Progress at 0
		// or below, every row hides them, and a negative value is reset to 0.
		if(BookMain.Progress>0){
			if(BookMain.Position==position){
				progress.setVisibility(View.VISIBLE);
				text.setVisibility(View.VISIBLE);
				text.setText(String.valueOf(BookMain.Progress)+"%");
				progress.setProgress(BookMain.Progress);
			}
		
		}else {
			progress.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			BookMain.Progress=0;
		}
		Log.i("progress", String.valueOf(BookMain.Progress));

		return vi;
	}
	/**
	 * Scans the public TAGO folder for a path ending in "<title>.pdf" and keeps the last match in
	 * fileName. A missing folder makes listFiles return null, and that exception, like any other,
	 * gives false.
	 */
	public boolean isBook(int position) {
		boolean is = false;
		try{
			File f = Environment.getExternalStoragePublicDirectory("/TAGO");
			File[] files = f.listFiles();
			for(int i=0; i<files.length;i++){
				if(files[i].toString().endsWith(data.get(position).get(BookMain.KEY_TITLE) + ".pdf")){
					is = true;

					fileName = files[i].toString();
				}
			}
		}catch(Exception e){
			is = false;
		}
		return is;
	}

}
