/*
 * Shows the bookshelf grid for one publisher, with a banner WebView above it. When online, a
 * category spinner calls load, which fetches that category's book XML, saves the cover,
 * description, name and count lists to the default SharedPreferences, and sets up the adapter and
 * click handlers. When offline, the grid is rebuilt from those saved lists. Tapping a book opens
 * its PDF if it is already in the TAGO folder, and otherwise opens BookView. If BookView's
 * Download button was pressed, onResume starts DownloadService, and DownloadReceiver passes its
 * progress through the static Progress and Position fields that BookLazyAdapter and BookView read.
 * isBook stores the matching path in fileName, so it must run before any code that opens or
 * deletes that file.
 */
package com.belsadex.bookshelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import com.belsadex.tagosecondversion.Login;
import com.belsadex.tagosecondversion.MainActivity;
import com.belsadex.tagosecondversion.R;
import com.belsadex.xml.DataParser;
import com.belsadex.xml.XMLParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public class BookMain extends Activity{
	BookLazyAdapter adapter;
	GridView list;

	// XML node keys
	static final String KEY_BOOK = "book"; // parent node
	static final String KEY_ID = "bookID";
	static final String KEY_TITLE = "bookName";
	static final String KEY_DES = "bookDescription";
	static final String KEY_DATE = "bookDateCreated";
	static final String KEY_THUMB_URL = "bookCoverPath";
	static final String KEY_SIZE = "bookPathSize";
	/**
	 * This is the same string as KEY_THUMB_URL, so both puts in load write to one map entry.
	 */
	static final String KEY_PIC_BIG = "bookCoverPath";
	static final String KEY_PDF = "bookPath";
	static final String KEY_ZIP = "bookZip";
	static final String KEY_PUB = "publisherID";
	static String BOOKID = "bookId";
	static final String KEY_COUNT = "bookCount";

	/**
	 * These are built once, when the class is initialised, from whatever values the MainActivity
	 * fields hold at that moment.
	 */
	static String booksUrl = MainActivity.BookXML+"&catID=";
	static String booksUrlCat = MainActivity.BookCat;
	static String booksUrlBanner = MainActivity.BannerXML+"&type=Book";
	/**
	 * Progress is the percentage of the running download, and 0 means no download is active.
	 * Position is the grid index of the book being downloaded, or the one picked for download.
	 */
	static int Progress = 0;
	static int Max=0;
	static int Position=0;

	private WebView web;

	// Songs list
	ArrayList<HashMap<String, String>> songsList;
	private ArrayList<String> bookCount=new ArrayList<String>(),bookDes=new ArrayList<String>(),bookName= new ArrayList<String>(),bookThumbPic=new ArrayList<String>();
	private String fileName;
	private AlertDialog myAlertDialog;
	/**
	 * These two lists run in parallel: the name at index i is shown in the spinner, and the ID at
	 * the same index selects the category in onItemSelected.
	 */
	private ArrayList<String>spinnerName=new ArrayList<String>(),spinnerID=new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmain);

		web = (WebView)findViewById(R.id.web);
		WebSettings webViewSettings = web.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setPluginsEnabled(true);
		webViewSettings.setBuiltInZoomControls(true);
		webViewSettings.setPluginState(WebSettings.PluginState.ON);
		// The banner page is the banner URL followed by the publisher ID from Login.
		web.loadUrl(booksUrlBanner+Login.PubID);
		
		// Creates the TAGO folder up front, so that the isBook scans have a folder to list.
		createDirIfNotExists();
		// Offline path. It shows the lists that load() saved earlier; with nothing saved, the count
		// string is empty and no book is listed. Only the first saved count is read.
		if (!isNetworkAvailable()) {
			songsList = new ArrayList<HashMap<String, String>>();
			String saved = getData(this, "bookCount").get(0);
			int count = saved.length() == 0 ? 0 : Integer.parseInt(saved);
			
			for (int i = 0; i < count; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Each getData call reads the whole saved list back, and index i picks the i-th
				// saved book.
				map.put(KEY_THUMB_URL, getData(this, "bookCoverPath").get(i));
				map.put(KEY_DES, getData(this,"bookDescription").get(i));
				map.put(KEY_TITLE, getData(this,"bookName").get(i));
				songsList.add(map);
			}
			// Pads the grid to a multiple of five cells. For example, 12 books give 5 - 2 = 3
			// placeholders, for 15 cells. An exact multiple such as 10 still gets a full extra row
			// of five, and no books gives five placeholders.
			int listspace = 5 - (songsList.size() % 5);
			
			for(int i=0;i<listspace;i++){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(KEY_THUMB_URL, "alpha");
				songsList.add(map);
			}

			
			list=(GridView)findViewById(R.id.list);
			adapter=new BookLazyAdapter(this, songsList);
			list.setAdapter(adapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Offline, BookView gets no bookPath or position extra, so it reads null and 0
					// for them.
					if(isBook(position)){
						File file = new File(fileName);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file),"application/pdf");
						// NO_HISTORY keeps the PDF viewer off the back stack once the user leaves
						// it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(intent);
					}else if(!songsList.get(position).get(KEY_THUMB_URL).equals("alpha")){
						Intent in =new Intent(BookMain.this,BookView.class);
						in.putExtra("bookDescription", songsList.get(position).get(KEY_DES));
						in.putExtra("bookCoverPath", songsList.get(position).get(KEY_THUMB_URL));
						in.putExtra("bookName", songsList.get(position).get(KEY_TITLE));
						startActivity(in);
					}
				}
			});

		}
		else{
			
			Spinner cat = (Spinner) findViewById(R.id.spinner);
			cat.setAdapter(spinnerCat());
			cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// A spinner reports its first selection as well, so the first category loads
					// without the user touching it.
					load(booksUrl+spinnerID.get(position));	
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

	}
	ArrayAdapter<String> spinnerCat(){
		// Each call adds to spinnerName and spinnerID. It runs once, from onCreate.
		ArrayList<HashMap<String, String>> bookCatList = DataParser.catData(booksUrlCat+Login.PubID);
		for(int i=0;i<bookCatList.size();i++){
			spinnerName.add(bookCatList.get(i).get("catName"));
			spinnerID.add(bookCatList.get(i).get("catID"));
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnerlist,spinnerName);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		return dataAdapter;
	}
	
	
	/**
	 * When BookView's Download button was pressed, starts DownloadService once for the book at
	 * Position, as soon as the list is loaded. bookPathSize must parse as an integer.
	 */
	protected void onResume() {
		// The songsList check keeps the service from starting before any category has been loaded.
		// The flag is cleared first, so the download starts only once.
		if(BookView.DownloadStus && songsList!=null){
			BookView.DownloadStus=false;
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("url", DataParser.Header + songsList.get(Position).get("bookPath"));
			intent.putExtra("name", songsList.get(Position).get("bookName"));
			intent.putExtra("position", Position);
			intent.putExtra("size", Integer.parseInt(songsList.get(Position).get("bookPathSize")));
			// The receiver is built with a Handler on the UI thread, so progress callbacks run
			// there and can touch the adapter.
			intent.putExtra("receiver", new DownloadReceiver(new Handler()));
			startService(intent);
			// Setting the adapter again rebuilds every row, so the progress bar appears at once.
			list.setAdapter(adapter);
			System.out.println("Download");
		}
		super.onResume();
	}

	/**
	 * Rebuilds the rows from the category XML. Every listed child tag must exist; an empty one
	 * reads as "".
	 */
	public void load(String URL){
		// songs list
		songsList = new ArrayList<HashMap<String, String>>();
		XMLParser parser = new XMLParser();
		String xml = parser.getXmlFromUrl(URL); // getting XML from URL
		Document doc = parser.getDomElement(xml); // getting DOM element

		// Every <book> element becomes one map. The cast on each item assumes these nodes are
		// elements.
		NodeList nl = doc.getElementsByTagName(KEY_BOOK);
		// bookCount, bookThumbPic, bookName and bookDes are fields that grow with each call. The
		// saved lists therefore hold every category loaded since this activity was created.
		bookCount.add(String.valueOf(nl.getLength()));
		// looping through all book nodes <book>
		for (int i = 0; i < nl.getLength(); i++) {
			// creating new HashMap
			HashMap<String, String> map = new HashMap<String, String>();
			Element e = (Element) nl.item(i);
			// adding each child node to HashMap key => value
			Node imageNode = e.getElementsByTagName("bookCoverPath").item(0);
			Node imageNode2 = e.getElementsByTagName("bookCoverPath").item(0);
			Node idNode = e.getElementsByTagName("bookID").item(0);
			Node titleNode = e.getElementsByTagName("bookName").item(0);
			Node desNode = e.getElementsByTagName("bookDescription").item(0);
			Node dateNode = e.getElementsByTagName("bookDateCreated").item(0);
			Node pdfNode = e.getElementsByTagName("bookPath").item(0);
			Node sizeNode = e.getElementsByTagName("bookPathSize").item(0);

			System.out.println(titleNode.getTextContent());

			String title = titleNode.getTextContent();
			String image2 = imageNode2.getTextContent();
			String image = imageNode.getTextContent();
			String id = idNode.getTextContent();
			String date = dateNode.getTextContent();
			String des = desNode.getTextContent();
			String pdf = pdfNode.getTextContent();
			String size = sizeNode.getTextContent();

			Log.i("AAAA", image+"AAAAA");
			map.put(KEY_ID, id);
			map.put(KEY_DATE, date);
			map.put(KEY_DES, des);
			map.put(KEY_PDF, pdf);
			map.put(KEY_TITLE, title);
			map.put(KEY_THUMB_URL, image);
			map.put(KEY_PIC_BIG, image2);
			map.put(KEY_SIZE, size);

			bookThumbPic.add(image);
			bookName.add(title);
			bookDes.add(des);

			songsList.add(map);
		}
		// These keys, together with KEY_COUNT, are exactly the ones the offline branch of onCreate
		// reads back.
		saveData(this, KEY_THUMB_URL, bookThumbPic);
		saveData(this, KEY_DES, bookDes);
		saveData(this, KEY_TITLE, bookName);
		saveData(this, KEY_COUNT, bookCount);
		
		int listspace = 5 - (songsList.size() % 5);
		
		for(int i=0;i<listspace;i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(KEY_THUMB_URL, "alpha");
			songsList.add(map);
		}

		list=(GridView)findViewById(R.id.list);
		adapter=new BookLazyAdapter(this, songsList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// Any tap clears a pending Download request, so only a Download press made after
				// this tap starts a service on resume.
				BookView.DownloadStus=false;
				if(!songsList.get(position).get(KEY_THUMB_URL).equals("alpha")){
					if(isBook(position)){
						File file = new File(fileName);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file),"application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(intent);
					}else{
						Intent in =new Intent(BookMain.this,BookView.class);
						in.putExtra("bookDescription", songsList.get(position).get(KEY_DES));
						in.putExtra("bookPath", songsList.get(position).get(KEY_PDF));
						in.putExtra("bookCoverPath", songsList.get(position).get(KEY_THUMB_URL));
						in.putExtra("bookName", songsList.get(position).get(KEY_TITLE));
						in.putExtra("position",position);
						// Position moves only while no download is running, so the row showing
						// progress stays the same until the download finishes.
						if(BookMain.Progress==0){
							BookMain.Position=position;
						}
						startActivity(in);
					}
				}
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
				// Only downloaded books offer deletion. isBook sets fileName, which showDialog
				// then shows and deletes. Returning false leaves the event unconsumed.
				if(!songsList.get(position).get(KEY_THUMB_URL).equals("alpha")){
					if(isBook(position)){
						showDialog(view.getContext());
					}
				}
				return false;
			}
		}); 



	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}


	/**
	 * Works like the adapter's version but reads songsList. Callers use fileName straight after a
	 * true result.
	 */
	public boolean isBook(int position) {
		boolean is = false;
		try{
			File f = Environment.getExternalStoragePublicDirectory("/TAGO");
			File[] files = f.listFiles();
			for(int i=0; i<files.length;i++){
				if(files[i].toString().endsWith(songsList.get(position).get(KEY_TITLE) + ".pdf")){
					is = true;
					fileName = files[i].toString();
				}
			}
		}catch(Exception e){
			is = false;
		}
		return is;
	}
	public ArrayList<String> getData(Context con,String key){
		ArrayList<String> checked = new ArrayList<String>();
		// The limit of -1 keeps empty fields. A missing key gives [""], and "a%2Cb,c" gives
		// ["a,b", "c"].
		for (String item : PreferenceManager.getDefaultSharedPreferences(con).getString(key, "").split(",", -1)) {
			checked.add(Uri.decode(item));
		}
		return checked;
	}
	public void saveData(Context con,String variable, ArrayList<String> data){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		String savedItems = getSavedItems(data);
		// commit writes to storage synchronously before returning.
		prefs.edit().putString(variable,savedItems).commit();
	}
	/**
	 * Joins with commas. Each value is URI-encoded, so a comma inside it doesn't split it when
	 * getData reads the list back.
	 */
	private String getSavedItems(ArrayList<String> item) {
		// For example, ["x", "y"] gives "x,y". An empty list gives "", which getData reads back as
		// [""].
		String savedItems = "";
		int count = item.size();
		for(int i = 0; i < count; i++){
			if(i > 0){
				savedItems += ","+Uri.encode(item.get(i));
			}else{
				savedItems += Uri.encode(item.get(i));
			}
		}
		return savedItems;	
	}
	/* *
	 * Receiving download progress updates from DownloadService
	 * */

	private class DownloadReceiver extends ResultReceiver {

		public DownloadReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			if (resultCode == DownloadService.UPDATE_PROGRESS) {
				int progress = resultData.getInt("progress");
				Progress = progress;
				// The grid redraws only at multiples of 30 (0, 30, 60 and 90), which limits the
				// number of full redraws during a download.
				if(progress%30==0){
					adapter.notifyDataSetChanged();
				}
				// Once progress reaches 100, Progress returns to 0, and setting the adapter again
				// hides every bar and makes the covers be checked against the TAGO folder again.
				if (progress >= 100) {
					Log.i("FINISH", "FINISH");
					Progress=0;
					BookView.DownloadStus=false;
					list.setAdapter(adapter);
				
				}

			}
		}
	}
	private boolean isNetworkAvailable(){
		ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo=connectivityManager.getActiveNetworkInfo();
		// True whenever an active network is reported, whatever its connection state.
		return activeNetworkInfo !=null;
	}
	public void showDialog(Context context){
		// Only one delete dialog shows at a time. A second long press while it is open does
		// nothing.
		if(myAlertDialog==null||!myAlertDialog.isShowing()){
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			
	        
			builder.setTitle("Delete");
			builder.setMessage(fileName);
			builder.setPositiveButton("YES",new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					File file = new File(fileName);
					file.delete();
                    // Setting the adapter again makes each row run isBook again, so the deleted
                    // book's cover goes back to dimmed.
                    list.setAdapter(adapter);
					
				}

			});
			builder.setCancelable(true);
			myAlertDialog=builder.create();
			myAlertDialog.show();
		}
        
	}

	/**
	 * Returns false only when the folder is missing and mkdirs fails. An existing folder returns
	 * true.
	 */
	public static boolean createDirIfNotExists() {
		boolean ret = true;

		File file = new File(Environment.getExternalStorageDirectory(), "/TAGO");
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e("TravellerLog :: ", "Problem creating Image folder");
				ret = false;
			}
		}
		return ret;
	}
}
