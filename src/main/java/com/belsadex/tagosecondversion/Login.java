/*
 * Login screen that sets the static client and publication ids that other screens append to their
 * request URLs. onCreate clears PubID and pre-fills any saved credentials. The login button sends
 * a synchronous GET with URI-encoded credentials and branches on the plain-text reply. A reply
 * starting with OK is split on commas into client id, publication id and display name, saved, and
 * passed to MainActivity before this screen finishes. The skip button fetches a default client id
 * and uses publication 1.
 */
package com.belsadex.tagosecondversion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belsadex.xml.DataParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("SetJavaScriptEnabled")
public class Login extends Activity {
	/**
	 * Holds a query fragment such as "&pubID=3", not a bare id, so it can be appended straight
	 * onto a URL.
	 */
	public static String PubID = "&pubID=";
	static String Setting_REMEMBER = "remember";
	static String Setting_pub = "pubID";
	static String Setting_user = "username";
	static String Setting_pass = "password";
	static String LogInUrl = DataParser.Header + "app/login.php?";
	static String UrlDefault = DataParser.Header + "app/clientDefault.php";
	private EditText user;
	private EditText pass;
	private ImageView buttonLogin;
	private ImageView buttonSkip;
	private CheckBox remember;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Blanked so that no publication id from an earlier session is reused before this login or
		// skip sets a new one.
		PubID = "";

		user = (EditText) findViewById(R.id.username);
		pass = (EditText) findViewById(R.id.password);
		buttonSkip = (ImageView) findViewById(R.id.buttonSkip);
		remember = (CheckBox) findViewById(R.id.remamber);

		try {
			user.setText(DataParser.getData(this, Setting_user, ""));
			pass.setText(DataParser.getData(this, Setting_pass, ""));
		} catch (Exception e) {
		}
		
		buttonLogin = (ImageView) findViewById(R.id.buttonLogin);

		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LogInUrl ends with "?" and ClientID is expected to start with "clientID=", so
				// the query reads "?clientID=...&username=...&password=...".
				String xml = LoginCheck(LogInUrl + MainActivity.ClientID
						+ "&username=" + Uri.encode(user.getText().toString())
						+ "&password=" + Uri.encode(pass.getText().toString()));
				// request failed
				if (xml == null) {
					return;
				}
				// For a reply of "OK,12,3,Name", ClientID becomes "clientID=12", PubID becomes
				// "&pubID=3" and the name is "Name"; the reply must have at least four
				// comma-separated fields, or the index access throws.
				if (xml.startsWith("OK")) {
					String[] pub = xml.split(",");
					MainActivity.ClientID = "clientID=" + pub[1];
					PubID = "&pubID=" + pub[2];
					String name = pub[3];

					// The stored value keeps the "&pubID=" prefix, while the intent extra below
					// carries only the bare id.
					DataParser.saveData(Login.this, Setting_pub, PubID);
					if (remember.isChecked()) {
						DataParser.saveData(Login.this, Setting_user, user
								.getText().toString());
						DataParser.saveData(Login.this, Setting_pass, pass
								.getText().toString());
					} else {
						DataParser.saveData(Login.this, Setting_user, "");
						DataParser.saveData(Login.this, Setting_pass, "");
					}
					Intent in = new Intent(Login.this, MainActivity.class);
					in.putExtra("pubName", name);
					in.putExtra("pub", pub[2]);
					startActivity(in);
					finish();
				} else if (xml.equals("FAIL")) {
					Toast.makeText(Login.this, "ไม่มี user นี้", Toast.LENGTH_SHORT)
							.show();
				} else if (xml.equals("NO")) {
					Toast.makeText(Login.this, "มี user แต่ password ผิด",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Login.this,
							"user และ password ถูกต้อง แต่อยู่ในสถานะ Inactive",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		buttonSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole response body is used as the client id; PubID is set to publication 1
				// whether or not the request succeeded.
				String xml = LoginCheck(UrlDefault);
				// request failed: the client stays as it was
				if (xml != null) {
					MainActivity.ClientID = "clientID=" + xml;
				}
				PubID = "&pubID=1";

				Intent in = new Intent(Login.this, MainActivity.class);
				in.putExtra("pubName", "");
				in.putExtra("pub", "1");
				startActivity(in);
				finish();

			}

		});
	}

	/**
	 * Returns the response body, or null when an encoding, protocol or I/O exception is caught;
	 * both button handlers treat null as a failed request.
	 */
	private String LoginCheck(String url) {
		// Making HTTP request
		String xml = null;

		try {
			// It is called from click handlers on the UI thread, so above Gingerbread the thread
			// policy is relaxed to let this blocking network call run there without StrictMode
			// stopping it.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			xml = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			// The connection manager is shut down only when the request succeeds, because any
			// exception skips straight to the catch blocks.
			httpClient.getConnectionManager().shutdown();

		} catch (UnsupportedEncodingException e) {

			// writing exception to log
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			// writing exception to log
			e.printStackTrace();

		} catch (IOException e) {
			// writing exception to log
			e.printStackTrace();

		}
		System.out.println(xml);
		return xml;

	}
}
