/*
 * Shows a web banner above a category spinner and a video list; picking a category fetches that
 * category's videos and shows them as rows. Tapping a row opens the video's link through an
 * ACTION_VIEW intent. In onCreate the banner URL and the category list are both built from
 * Login.PubID. The category maps fill two parallel lists that turn a spinner position into a
 * category id. load then rebuilds the adapter and click handler from a fresh video list.
 */
package com.belsadex.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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

public class VideoMain extends Activity{
		private WebView web;
		/**
		 * Ends with the catID parameter, so load only needs to append the chosen category id to
		 * get the full query.
		 */
		static String UrlVideo=MainActivity.VideoXML+"&catID=";
		static String UrlCat=MainActivity.VideoCat;
		static String UrlBanner=MainActivity.BannerXML+"&type=Video";
		private ListView listview;
		private ArrayList<HashMap<String, String>> list;
		private ArrayList<HashMap<String, String>> listCat;
  		/**
  		 * Index i here and in spinnerID both come from the same category map, so one spinner
  		 * position picks both a label and its id.
  		 */
  		private ArrayList<String> spinnerName=new ArrayList<String>(); 
		private ArrayList<String> spinnerID=new ArrayList<String>(); 
	    
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.videomain);
			web=(WebView) findViewById(R.id.web);
	    	WebSettings webViewSettings=web.getSettings();
			webViewSettings.setJavaScriptEnabled(true);
			webViewSettings.setPluginsEnabled(true);
			webViewSettings.setBuiltInZoomControls(true);
			webViewSettings.setPluginState(WebSettings.PluginState.ON);
			web.loadUrl(UrlBanner+Login.PubID);
	    	// Must be parsed before spinnerCat runs below, since that method reads listCat to
	    	// build the spinner entries.
	    	listCat=DataParser.catData(UrlCat+Login.PubID);
	    	listview = (ListView)findViewById(R.id.list);
	    	Spinner cat=(Spinner)findViewById(R.id.spinner);
	    	cat.setAdapter(spinnerCat());
	    	cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// spinnerID is in the same order as the adapter's labels, so position 2 yields
					// the id of the third category listed.
					load(spinnerID.get(position));
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
	    	});

		}
		ArrayAdapter<String> spinnerCat(){
			// Entries are appended without clearing either list, so a second call would show each
			// category twice.
			for(int i=0;i<listCat.size();i++){
				spinnerName.add(listCat.get(i).get("catName"));
				spinnerID.add(listCat.get(i).get("catID"));
			}	
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					R.layout.spinnerlist, spinnerName);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			return dataAdapter;
		}
		void load(String cat) {
			  // If fetching or parsing throws, the exception is swallowed and the list is left empty.
			  list = new ArrayList<HashMap<String, String>>();
			  try {	list = DataParser.videoData(UrlVideo+cat);} catch (Exception e) { }  
			  // A new adapter is made on each selection, replacing the rows of any earlier
			  // category.
			  VideoAdapter adapter = new	VideoAdapter(this, list);
			  listview.setAdapter(adapter);
			  // The listener reads the list field at click time, which is the list of the latest
			  // load and the same one the adapter shows, so row positions match.
			  listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // The VIDEO_LINK value of the tapped row is parsed as a URI and handed to whatever
			    // activity handles viewing it.
			    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(list.get(position).get(DataParser.VIDEO_LINK))));
			   }
			  });
		}
	    public class VideoAdapter extends BaseAdapter {
	        private Activity activity;
	        private ArrayList<HashMap<String, String>> videos;
	        private LayoutInflater inflater=null;
	        public ImageLoader imageLoader;
	        public VideoAdapter(Activity a, ArrayList<HashMap<String, String>> v) {
	            activity = a;
	            videos=v;
	            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            // Given the application context rather than the activity.
	            imageLoader=new ImageLoader(activity.getApplicationContext());
	        }
	 
	        public int getCount() {
	            // One row per parsed video; when fetching fails, load passes an empty list and no
	            // rows show.
	            return videos.size();
	        }
	 
	        public Object getItem(int position) {
	            return position;
	        }
	 
	        public long getItemId(int position) {
	            return position;
	        }
	 
	        public View getView(int position, View convertView, ViewGroup parent) {
	            // A recycled row view is reused as is, and only freshly inflated when none is
	            // offered.
	            View vi=convertView;
	            if(convertView==null)
	                vi = inflater.inflate(R.layout.new_list_row, null);
	 
	            TextView title = (TextView)vi.findViewById(R.id.title); // title
	            TextView artist = (TextView)vi.findViewById(R.id.artist); // artist name
	            TextView duration = (TextView)vi.findViewById(R.id.duration); // duration
	            ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image
	            HashMap<String, String> video = videos.get(position);
	            // Setting all values in listview
	            title.setText(video.get(DataParser.VIDEO_NAME));
	            artist.setText(video.get(DataParser.VIDEO_LINK));
	            duration.setText(video.get(DataParser.VIDEO_DATE));
	            // DisplayImage function from ImageLoader Class
	            imageLoader.DisplayImage(video.get(DataParser.VIDEO_PIC), thumb_image);
	            return vi;
	        }
	    }
}
