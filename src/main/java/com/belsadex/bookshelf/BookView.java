/*
 * Shows the details of one book from the extras BookMain passes: its description, its cover, and a
 * Download button. Pressing Download sets the static DownloadStus flag and finishes, and
 * BookMain.onResume then sees the flag and starts the download. The Back button clears the flag.
 * The Download button is hidden when offline or while BookMain.Progress shows a download in
 * progress.
 */
package com.belsadex.bookshelf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsadex.tagosecondversion.R;
import com.belsadex.xml.DataParser;
import com.belsadex.xml.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BookView extends Activity{
	/**
	 * Set by the Download button and read and cleared by BookMain. Several paths reset it to
	 * false, so only an immediate Download press counts.
	 */
	static boolean DownloadStus=false;
	private String name;
	private String url,des,pic;
	private int position;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookview);
		des=getIntent().getStringExtra("bookDescription");
		pic=getIntent().getStringExtra("bookCoverPath");
		url=getIntent().getStringExtra("bookPath");
		name=getIntent().getStringExtra("bookName");
		// This falls back to 0 when BookMain's offline path sends no position.
		position=getIntent().getIntExtra("position",0);
		
		
		ImageView image= (ImageView)findViewById(R.id.img);
		TextView text =(TextView)findViewById(R.id.txt2);
		Button download= (Button)findViewById(R.id.download);
		
		Button button = (Button)findViewById(R.id.back);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The event is passed as null, which is harmless because the BACK branch never
				// reads it.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
		
		text.setText(des);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int wwidth = displaymetrics.widthPixels;
		
		// The text box is half the screen wide and a quarter tall. On a 720 by 1280 screen that is
		// 360 by 320 pixels.
		text.setWidth(wwidth/2);
		text.setHeight(height/4);
		
		
		// When online, the cover is fetched at full size, off the UI thread, and given a third of
		// the screen height. When offline, nothing can be downloaded, so the button is hidden and
		// a small thumbnail is used.
		if(isNetworkAvailable()){	
			new ImageDownloader().download(DataParser.Header+pic, image, 0, 0);
			image.getLayoutParams().height=height/3;
		}else {
			download.setVisibility(View.GONE);
			ImageDownloader	imageManager = new ImageDownloader();
			imageManager.download(DataParser.Header+pic, image,wwidth/7,height/7);
		}
		
		// Hides Download while a download is running, since BookMain starts only one service at a
		// time from this flag.
		if(BookMain.Progress!=0){
			download.setVisibility(View.GONE);
		}
		download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DownloadStus=true;
				// Finishing returns to BookMain, and its onResume then starts the download.
				finish();
			}
		});
		
	}
	/**
	 * Opens an HTTP connection and decodes the stream into a Bitmap on the calling thread,
	 * returning null on any IOException.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url
	                .openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        return myBitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	
	private boolean isNetworkAvailable(){
		ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo=connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo !=null;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;

		// Back clears the Download request and finishes, and returns false rather than true. Any
		// other key goes to Activity's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DownloadStus=false;
			this.finish();
		} else {

			handled = super.onKeyDown(keyCode, event);
		}

		return handled;

	}
}
