/*
 * Starts the app's launcher activity under Robolectric and prints its visible views as a flat
 * list. It runs against the sample content, or against the server at the address given in the
 * header system property by placing that address in DataParser.Header.
 */
package com.belsadex.tagosecondversion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsadex.SampleContent;
import com.belsadex.xml.DataParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric plays the phone. Serves the sample content from stubs/ on a free port
 * (or uses -Dheader=URL), starts the manifest's launcher activity and prints what it shows.
 * Run: mvn -q test -Dtest=Start [-Dheader=http://host:port/]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		String header = System.getProperty("header");
		if (header == null) {
			SampleContent.start();
		} else {
			DataParser.Header = header;
		}
		System.out.println("Content server: " + DataParser.Header);
		android.content.Context app = RuntimeEnvironment.getApplication();
		// The activity class is taken from the manifest's launch intent, so whichever class it
		// names is the one built.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		System.out.println("Screen " + screen.getClass().getSimpleName() + " shows:");
		print(screen.getWindow().getDecorView(), "  ");
	}

	static void print(View view, String indent) {
		// An invisible view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view with no id has a non-positive id (View.NO_ID is -1), and looking up its resource
		// name would fail, so it prints with an empty name.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		// TextView is tested first, so buttons and edit texts, which extend it, print their text
		// and hint.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": \"" + text.getText()
					+ "\"" + (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : ""));
		} else if (view instanceof ImageView) {
			System.out.println(indent + "ImageView " + id + ": " + view.getContentDescription());
		} else if (view instanceof WebView) {
			System.out.println(indent + "WebView " + id + ": " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			// Children print at the same indent, which keeps the output flat.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
