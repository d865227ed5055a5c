/*
 * Shows the home screen and registers the device for push messages. A banner page loads into a
 * WebView, and eight tiles are built, each a frame, an icon button and a hidden label. Each button
 * opens its own screen when released. Two self-restarting CountDownTimers spin a random tile every
 * few seconds and flip its label between shown and hidden. onCreate also runs the GCM flow: with
 * no registration id it registers. If the app server already knows the device, it sends the token
 * from a plain thread; otherwise it retries server registration in an AsyncTask. The static URL
 * strings are read by other screens such as News.
 */
package com.belsadex.tagosecondversion;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gcm.demo.app.ServerUtilities;
import com.belsadex.bookshelf.BookMain;
import com.belsadex.contact.Contact;
import com.belsadex.gallary.GallaryMain;
import com.belsadex.service.Service;
import com.belsadex.video.VideoMain;
import com.belsadex.xml.DataParser;

import java.io.IOException;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
	private static final String SERVER_URL = "http://google.com";
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * The static URLs below are each built once, at class initialisation, from DataParser.Header
	 * plus a path plus ClientID ("clientID=5"). Reassigning ClientID later does not change any URL
	 * that has already been built.
	 */
	public static String ClientID = "clientID=" + 5;
	// NewsXML
	public static String NewsXML = DataParser.Header
			+ "tago_xml/create_news_xml.php?" + ClientID;

	// NewsCat
	public static String NewsCat = DataParser.Header
			+ "tago_xml/create_newsCategory_xml.php?" + ClientID;

	// NewsView
	public static String NewsView = DataParser.Header
			+ "app_connect/news/create_news_view.php?" + ClientID;

	// BookCat
	public static String BookCat = DataParser.Header
			+ "tago_xml/create_booksCategory_xml.php?" + ClientID;

	// BookXML
	public static String BookXML = DataParser.Header
			+ "tago_xml/create_books_xml.php?" + ClientID;

	// VideoXML
	public static String VideoXML = DataParser.Header
			+ "tago_xml/create_video_xml.php?" + ClientID;

	// VideoCat
	public static String VideoCat = DataParser.Header
			+ "tago_xml/create_videoCategory_xml.php?" + ClientID;

	// GallaryXML
	public static String GallaryXML = DataParser.Header
			+ "tago_xml/create_gallery_xml.php?" + ClientID;

	// GallaryView
	public static String GallaryView = DataParser.Header
			+ "app_connect/gallery/swipe/file/gallery.php?" + ClientID;

	// Contact_ XML
	public static String ContactXML = DataParser.Header
			+ "tago_xml/create_contact_xml.php?" + ClientID;

	// About XML
	public static String AboutXML = DataParser.Header
			+ "app_connect/about/create_about_view.php?" + ClientID;

	// Banner XML
	public static String BannerXML = DataParser.Header
			+ "app_connect/banner/file/create_banner.php?" + ClientID;

	// ServiceCat
	public static String ServiceCat = DataParser.Header
			+ "tago_xml/create_catalogCategory_xml.php?" + ClientID;

	// Service
	public static String Service = DataParser.Header
			+ "tago_xml/create_catalog_xml.php?" + ClientID;

	// Service List
	public static String ServiceView = DataParser.Header
			+ "app_connect/catalog/create_catalog_view.php?" + ClientID;

	/**
	 * One button, one frame and one label per tile. Pressing a button swaps its background between
	 * the "_in" and "_on" drawables.
	 */
	private ImageButton news, book, gallary, about, logout, contact, video,
			product;
	private FrameLayout frameNews, frameBook, frameGallery, frameAbout,
			frameLogout, frameContact, frameVideo, frameProduct;
	private TextView textNews, textBook, textGallery, textAbout, textLogout,
			textContact, textVideo, textProduct;
	private TextViewAuto pubName;

	/**
	 * Holds the retry task only while it runs; onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * The publisher id passed in by the launching intent as extra "pub". It is sent as publisherID
	 * when the token is uploaded.
	 */
	String pub;

	/**
	 * onTick does nothing, so only onFinish matters. The Y timer fires after 3000 ms and the X
	 * timer after 4000 ms, and each restarts itself.
	 */
	RotateYTimer counter = new RotateYTimer(3000, 1000);
	RotateXTimer counter2 = new RotateXTimer(4000, 1000);

	/**
	 * Parallel arrays: index i pairs a tile's frame with its label, so a timer that picks i spins
	 * and relabels the same tile.
	 */
	FrameLayout randomButton[];
	TextView text[];

	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		System.out.println(Login.PubID);
		WebView web = (WebView) findViewById(R.id.web);
		WebSettings webViewSettings = web.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setPluginsEnabled(true);
		webViewSettings
				.setBuiltInZoomControls(true);
		webViewSettings.setPluginState(WebSettings.PluginState.ON);
		// Login.PubID is appended straight after "&type=Home" with no separator of its own.
		web.loadUrl(BannerXML + "&type=Home" + Login.PubID);
		pub = getIntent().getStringExtra("pub");
		// widget() must run before the next line, because it is what assigns pubName.
		widget();
		pubName.setText("Hello "+ getIntent().getStringExtra("pubName"));
		// ObjectAnimator and the rotationX/rotationY view properties need API 11, the first level
		// above GINGERBREAD_MR1. On older devices the tiles never spin.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			counter.start();
			counter2.start();
		}

		// checkNotNull throws a NullPointerException carrying the formatted error_config message
		// if either constant is null.
		checkNotNull(SERVER_URL, "SERVER_URL");
		checkNotNull(SENDER_ID, "SENDER_ID");

		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		// An empty id means the device has no GCM registration yet. register() only starts the
		// process; its result arrives asynchronously and is not handled in this method.
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			// Automatically registers application on startup.
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			// Device is already registered on GCM, check server.
			if (GCMRegistrar.isRegisteredOnServer(this)) {

				// Applies to API 10 and above (GINGERBREAD is API 9). It lifts the StrictMode
				// thread checks for the current thread.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}
				// Send the token to the app server, not in the UI thread.
				Log.i("ID", regId);
				// The device's ANDROID_ID is sent to the server as the "no" parameter.
				String deviceId = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
				final DefaultHttpClient httpClient = new DefaultHttpClient();
				final HttpGet httpGet = new HttpGet("http://app-server.example/app/"
						+ "client_token/add_token.php?" + ClientID
						+ "&publisherID=" + pub + "&token=" + regId
						+ "&type=ANDROID&no=" + deviceId);
				// The GET runs on its own thread and only logs the response body. Any failure just
				// prints a stack trace and is not retried.
				new Thread(new Runnable() {
					public void run() {
						try {
							HttpResponse httpResponse = httpClient.execute(httpGet);
							String xml = EntityUtils.toString(httpResponse.getEntity(),
									"UTF-8");

							Log.i("return", xml);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();

			} else {
				// Try to register again, but not in the UI thread.
				final Context context = this;
				// Reached when GCM holds an id but the app server has not confirmed it, so server
				// registration is tried again off the UI thread.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = ServerUtilities.register(context,
								regId);
						// All attempts to register with the app server
						// failed, so unregister the device from GCM.
						if (!registered) {
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}
				};
				// The three nulls fill the Void varargs; doInBackground ignores them.
				mRegisterTask.execute(null, null, null);
			}
		}

	}

	/**
	 * Fails fast with a readable message naming the missing setting; non-null values pass through
	 * unchanged.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(getString(R.string.error_config,
					name));
		}
	}

	private void widget() {
		// Size 8 matches the eight tiles stored below; the timers draw indices from
		// randomButton.length.
		randomButton = new FrameLayout[8];
		text = new TextView[8];

		pubName = (TextViewAuto) findViewById(R.id.helloPub);
		pubName.setFitTextToBox(true);
		
		// FrameLayout
		frameAbout = (FrameLayout) findViewById(R.id.frameAbout);
		frameLogout = (FrameLayout) findViewById(R.id.frameLogout);
		frameVideo = (FrameLayout) findViewById(R.id.frameVideo);
		frameBook = (FrameLayout) findViewById(R.id.frameBook);
		frameNews = (FrameLayout) findViewById(R.id.frameNews);
		frameGallery = (FrameLayout) findViewById(R.id.frameGallary);
		frameContact = (FrameLayout) findViewById(R.id.frameContact);
		frameProduct = (FrameLayout) findViewById(R.id.frameProduct);

		// ImageButton
		about = (ImageButton) findViewById(R.id.about);
		logout = (ImageButton) findViewById(R.id.logout);
		video = (ImageButton) findViewById(R.id.video);
		book = (ImageButton) findViewById(R.id.book);
		news = (ImageButton) findViewById(R.id.news);
		gallary = (ImageButton) findViewById(R.id.gallary);
		contact = (ImageButton) findViewById(R.id.contact);
		product = (ImageButton) findViewById(R.id.product);

		// TextView
		textAbout = (TextView) findViewById(R.id.textAbout);
		textLogout = (TextView) findViewById(R.id.textLogout);
		textVideo = (TextView) findViewById(R.id.textVideo);
		textBook = (TextView) findViewById(R.id.textBook);
		textNews = (TextView) findViewById(R.id.textNews);
		textGallery = (TextView) findViewById(R.id.textGallary);
		textProduct = (TextView) findViewById(R.id.textProduct);
		textContact = (TextView) findViewById(R.id.textContact);

		// Text
		textAbout.setText("About");
		textLogout.setText("Logout");
		textVideo.setText("Video");
		textBook.setText("Book");
		textNews.setText("News");
		textGallery.setText("Gallery");
		textProduct.setText("Service");
		textContact.setText("Contact");

		// Labels start hidden. A tile's label appears after its first spin and hides again on its
		// next one.
		textAbout.setVisibility(View.GONE);
		textLogout.setVisibility(View.GONE);
		textVideo.setVisibility(View.GONE);
		textBook.setVisibility(View.GONE);
		textNews.setVisibility(View.GONE);
		textGallery.setVisibility(View.GONE);
		textProduct.setVisibility(View.GONE);
		textContact.setVisibility(View.GONE);

		// Store
		randomButton[0] = frameAbout;
		randomButton[1] = frameLogout;
		randomButton[2] = frameNews;
		randomButton[3] = frameBook;
		randomButton[4] = frameVideo;
		randomButton[5] = frameGallery;
		randomButton[6] = frameContact;
		randomButton[7] = frameProduct;

		text[0] = textAbout;
		text[1] = textLogout;
		text[2] = textNews;
		text[3] = textBook;
		text[4] = textVideo;
		text[5] = textGallery;
		text[6] = textContact;
		text[7] = textProduct;

		// Every button follows the same pattern: ACTION_DOWN shows the pressed drawable, and
		// ACTION_UP restores the normal one and starts the target screen. ACTION_UP launches the
		// screen even if the finger slid off the button. Returning false lets the clickable
		// ImageButton's own handling consume ACTION_DOWN, which keeps the later ACTION_UP arriving
		// here.
		news.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent M) {
				if (M.getAction() == MotionEvent.ACTION_DOWN) {
					news.setBackgroundResource(R.drawable.news_in);
				} else if (M.getAction() == MotionEvent.ACTION_UP) {
					news.setBackgroundResource(R.drawable.news_on);

					// This local Intent shadows the news button field inside this branch.
					Intent news = new Intent(MainActivity.this, News.class);
					startActivity(news);
				}
				return false;
			}
		});

		book.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent M) {
				if (M.getAction() == MotionEvent.ACTION_DOWN) {
					book.setBackgroundResource(R.drawable.book_in);
				} else if (M.getAction() == MotionEvent.ACTION_UP) {
					book.setBackgroundResource(R.drawable.book_on);
					Intent book = new Intent(MainActivity.this, BookMain.class);
					startActivity(book);
				}
				return false;
			}
		});

		about.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent M) {
				if (M.getAction() == MotionEvent.ACTION_DOWN) {
					about.setBackgroundResource(R.drawable.about_in);
				} else if (M.getAction() == MotionEvent.ACTION_UP) {
					about.setBackgroundResource(R.drawable.about_on);
					Intent in = new Intent(MainActivity.this, About.class);
					startActivity(in);
				}
				return false;
			}
		});

		logout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent M) {
				if (M.getAction() == MotionEvent.ACTION_DOWN) {
					logout.setBackgroundResource(R.drawable.logout_in);
				} else if (M.getAction() == MotionEvent.ACTION_UP) {
					logout.setBackgroundResource(R.drawable.logout_on);
					Intent in = new Intent(MainActivity.this, Login.class);
					startActivity(in);
					// finish() removes the home screen, so pressing back from Login does not
					// return to it.
					finish();
				}
				return false;
			}
		});

		video.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent M) {
				if (M.getAction() == MotionEvent.ACTION_DOWN) {
					video.setBackgroundResource(R.drawable.video_in);
				} else if (M.getAction() == MotionEvent.ACTION_UP) {
					video.setBackgroundResource(R.drawable.video_on);
					Intent video = new Intent(MainActivity.this, VideoMain.class);
					startActivity(video);
				}
				return false;
			}
		});

		gallary.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent M) {
				if (M.getAction() == MotionEvent.ACTION_DOWN) {
					gallary.setBackgroundResource(R.drawable.gallery_in);
				} else if (M.getAction() == MotionEvent.ACTION_UP) {
					gallary.setBackgroundResource(R.drawable.gallery_on);
					Intent gallary = new Intent(MainActivity.this,
							GallaryMain.class);
					startActivity(gallary);
				}
				return false;
			}
		});

		contact.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent M) {
				if (M.getAction() == MotionEvent.ACTION_DOWN) {
					contact.setBackgroundResource(R.drawable.contact_in);
				} else if (M.getAction() == MotionEvent.ACTION_UP) {
					contact.setBackgroundResource(R.drawable.contact_on);
					Intent contact = new Intent(MainActivity.this,
							Contact.class);
					startActivity(contact);
				}
				return false;
			}
		});

		product.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent M) {
				if (M.getAction() == MotionEvent.ACTION_DOWN) {
					product.setBackgroundResource(R.drawable.produce_in);
				} else if (M.getAction() == MotionEvent.ACTION_UP) {
					product.setBackgroundResource(R.drawable.produce_on);
					// Service.class names the imported com.belsadex.service.Service type, not the
					// static String field named Service.
					Intent product = new Intent(MainActivity.this,
							Service.class);
					startActivity(product);
				}
				return false;
			}
		});
	}

	/**
	 * Spins the frame a full 360 degrees around the X axis in 1000 ms, speeding up as it goes.
	 * After 800 ms it posts the label toggle, so the text changes near the end of the spin.
	 */
	void rotateX(final FrameLayout button, final TextView text) {

		Interpolator accelerator = new AccelerateInterpolator();
		ObjectAnimator rotation = ObjectAnimator.ofFloat(button, "rotationX",
				0f, 360f);
		rotation.setDuration(1000);
		rotation.setInterpolator(accelerator);
		rotation.start();
		// Toggle the label near the end of the spin
		Handler handler = new Handler();
		// The Handler is bound to the calling thread's looper. The timers call this from the main
		// thread, so the toggle runs on the UI thread.
		handler.postDelayed(new Runnable() {
			public void run() {
				// This flips visibility rather than setting it. If the X and Y timers pick the
				// same tile, the label flips twice and ends where it started; at 12000 ms both
				// timers fire together.
				if (text.getVisibility() == View.GONE) {
					text.setVisibility(View.VISIBLE);
				} else {
					text.setVisibility(View.GONE);
				}
			}
		}, 800);
	}

	/**
	 * Same as rotateX but around the Y axis; RotateYTimer uses it.
	 */
	void rotateY(final FrameLayout button, final TextView text) {

		Interpolator accelerator = new AccelerateInterpolator();
		ObjectAnimator rotation = ObjectAnimator.ofFloat(button, "rotationY",
				0f, 360f);
		rotation.setDuration(1000);
		rotation.setInterpolator(accelerator);
		rotation.start();
		// Toggle the label near the end of the spin
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (text.getVisibility() == View.GONE) {
					text.setVisibility(View.VISIBLE);
				} else {
					text.setVisibility(View.GONE);
				}
			}
		}, 800);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean superExitReturn;

		// Back never reaches super here, so the activity closes only through the dialog's positive
		// button. setCancelable(false) means the dialog can't be dismissed with back or an outside
		// touch.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);

			// set title
			alertDialogBuilder.setTitle("Tago");

			// set dialog message
			alertDialogBuilder
					.setMessage("\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e42\u0e1b\u0e23\u0e41\u0e01\u0e23\u0e21")
					.setCancelable(false)
					.setPositiveButton("\u0e43\u0e0a\u0e48",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									// The positive button closes this activity.
									finish();
								}
							})
					.setNegativeButton("\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									// The negative button only dismisses the dialog and leaves the
									// screen open.
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
			superExitReturn = false;
		} else {
			// Every key other than back gets the default handling.
			superExitReturn = super.onKeyDown(keyCode, event);
		}

		return superExitReturn;
	}

	// The flip timers restart themselves, so they end with the screen.
	@Override
	protected void onDestroy() {
		counter.cancel();
		counter2.cancel();
		super.onDestroy();
	}

	// <-------------------------CountDown------------------>//
	public class RotateYTimer extends CountDownTimer {
		/**
		 * Countdown whose finish spins a random tile around Y and then restarts the shared
		 * counter.
		 */
		public RotateYTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// nextInt(8) returns 0 to 7. For example, i = 4 spins frameVideo and flips textVideo.
			// counter is the only RotateYTimer, so restarting it re-arms this same timer 3000 ms
			// later.
			int i = new Random().nextInt(randomButton.length);
			rotateY(randomButton[i], text[i]);
			counter.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	// <-------------------------CountDown------------------>//
	public class RotateXTimer extends CountDownTimer {
		public RotateXTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			int i = new Random().nextInt(randomButton.length);
			rotateX(randomButton[i], text[i]);
			// Re-arms counter2 for another 4000 ms. The cycle ends only when onDestroy cancels it.
			counter2.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}
}
