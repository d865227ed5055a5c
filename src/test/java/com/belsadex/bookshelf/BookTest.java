/*
 * Robolectric tests of the bookshelf: BookMain's grid, BookView's detail screen and
 * DownloadService, run against the sample server that SampleContent starts. AsyncTask background
 * work runs inline, and the main looper is idled by hand so list loads and cover fetches finish
 * before each assertion. The tests cover grid padding, the download flow through a ResultReceiver,
 * the offline fallback to lists saved while online, and the saveData/getData round trip.
 */
package com.belsadex.bookshelf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsadex.SampleContent;
import com.belsadex.tagosecondversion.Login;
import com.belsadex.tagosecondversion.R;
import com.belsadex.xml.DataParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BookTest {
	ActivityController<BookMain> controller;
	BookMain books;
	GridView grid;

	@Before
	public void serve() throws Exception {
		SampleContent.start();
		// Background work runs on the calling thread; results posted to the main looper still need
		// idle() before they are visible.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// DownloadStus and Progress are static, so without this reset a value left by one test
		// would carry into the next.
		BookView.DownloadStus = false;
		BookMain.Progress = 0;
	}

	/**
	 * setup() runs onCreate through onResume; the category is then chosen, idle() lets its list
	 * load, and only after that is the grid read.
	 */
	void open(int category) {
		controller = Robolectric.buildActivity(BookMain.class).setup();
		books = controller.get();
		((Spinner) books.findViewById(R.id.spinner)).setSelection(category);
		idle();
		grid = (GridView) books.findViewById(R.id.list);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	View tile(int position) {
		// A null convertView builds a fresh tile; idling lets its cover picture arrive before the
		// caller checks it.
		View tile = grid.getAdapter().getView(position, null, grid);
		idle();
		return tile;
	}

	static ImageView cover(View tile) {
		return (ImageView) tile.findViewById(R.id.list_image);
	}

	static File pdf(String name) {
		// The same folder and name + ".pdf" naming that DownloadService writes to.
		return new File(Environment.getExternalStoragePublicDirectory("/TAGO"), name + ".pdf");
	}

	@Test
	public void categoryFillsTheGridPaddedToWholeRowsOfFive() {
		open(0);
		assertEquals(BookMain.booksUrlBanner + Login.PubID,
				shadowOf((WebView) books.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals(5, grid.getAdapter().getCount());
		assertNotNull(cover(tile(0)).getDrawable());
		assertEquals(100, cover(tile(1)).getImageAlpha());
		assertEquals(0, cover(tile(2)).getImageAlpha());

		((Spinner) books.findViewById(R.id.spinner)).setSelection(1);
		idle();
		grid = (GridView) books.findViewById(R.id.list);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("Chemistry Lab", books.songsList.get(4).get(BookMain.KEY_TITLE));
		assertEquals("alpha", books.songsList.get(5).get(BookMain.KEY_THUMB_URL));
	}

	@Test
	public void backFromBookViewStartsNoDownload() {
		open(0);
		grid.performItemClick(tile(1), 1, 1);
		Intent detail = shadowOf(books).getNextStartedActivity();
		BookView view = Robolectric.buildActivity(BookView.class, detail).setup().get();
		assertEquals("Short stories from Bangkok after dark.",
				((TextView) view.findViewById(R.id.txt2)).getText().toString());
		assertNotNull(((ImageView) view.findViewById(R.id.img)).getDrawable());
		view.findViewById(R.id.back).performClick();
		assertTrue(view.isFinishing());

		BookView again = Robolectric.buildActivity(BookView.class, detail).setup().get();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(again.isFinishing());
		controller.pause().resume();
		assertNull(shadowOf(books).getNextStartedService());
	}

	@Test
	public void downloadShowsProgressThenTheBookOpensAndDeletes() throws Exception {
		open(0);
		grid.performItemClick(tile(1), 1, 1);
		BookView view = Robolectric.buildActivity(BookView.class, shadowOf(books).getNextStartedActivity()).setup().get();
		view.findViewById(R.id.download).performClick();
		assertTrue(view.isFinishing());
		controller.pause().resume();

		Intent download = shadowOf(books).getNextStartedService();
		assertEquals(DataParser.Header + "files/book1.pdf", download.getStringExtra("url"));
		controller.pause().resume();
		assertNull(shadowOf(books).getNextStartedService());
		Bundle progress = new Bundle();
		progress.putInt("progress", 60);
		((ResultReceiver) download.getParcelableExtra("receiver")).send(8344, progress);
		idle();
		assertEquals("60%", ((TextView) tile(1).findViewById(R.id.per)).getText().toString());

		// Calling onHandleIntent directly runs the whole download on the test thread; its final
		// send(100) reaches BookMain through the same receiver.
		Robolectric.buildIntentService(DownloadService.class, download).create().get().onHandleIntent(download);
		idle();
		assertEquals(new File("stubs/server/content/files/book1.pdf").length(), pdf("Night Market").length());
		assertEquals(0, BookMain.Progress);
		assertEquals(View.GONE, tile(1).findViewById(R.id.per).getVisibility());
		assertEquals(255, cover(tile(1)).getImageAlpha());

		grid.performItemClick(tile(1), 1, 1);
		Intent read = shadowOf(books).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, read.getAction());
		assertEquals("application/pdf", read.getType());
		assertEquals(pdf("Night Market").getPath(), read.getData().getPath());

		grid.getOnItemLongClickListener().onItemLongClick(grid, tile(1), 1, 1);
		AlertDialog delete = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(pdf("Night Market").exists());
	}

	@Test
	public void aDownloadAskedForBeforeTheListLoadsStartsOnTheNextResume() {
		BookView.DownloadStus = true;
		open(0);
		assertNull(shadowOf(books).getNextStartedService());
		controller.pause().resume();
		assertEquals("The River Town", shadowOf(books).getNextStartedService().getStringExtra("name"));
	}

	@Test
	public void aBookWithAnEmptyDescriptionStillLoads() throws Exception {
		open(0);
		books.load(SampleContent.page("<l><book><bookID>9</bookID><bookName>n</bookName><bookDescription/>"
				+ "<bookDateCreated>t</bookDateCreated><bookCoverPath>c</bookCoverPath><bookPath>p</bookPath>"
				+ "<bookPathSize>1</bookPathSize></book></l>"));
		assertEquals("", books.songsList.get(0).get(BookMain.KEY_DES));
	}

	@Test
	public void isBookFindsOnlyThePdfOfThatTitle() throws Exception {
		open(0);
		assertTrue(pdf("The River Towns").createNewFile());
		assertFalse(books.isBook(0));
		assertTrue(pdf("The River Town").createNewFile());
		assertTrue(books.isBook(0));
		assertFalse(books.isBook(1));
	}

	/**
	 * Clearing the active network info makes BookMain start with no network available.
	 */
	static BookMain offline() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		return Robolectric.buildActivity(BookMain.class).setup().get();
	}

	@Test
	public void offlineWithNothingSavedShowsBlankTilesThatOpenNothing() {
		BookMain offline = offline();
		GridView grid = (GridView) offline.findViewById(R.id.list);
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertNull(shadowOf(offline).getNextStartedActivity());
	}

	@Test
	public void offlineTheGridComesFromTheListsSavedOnline() {
		open(0);
		BookMain offline = offline();
		GridView grid = (GridView) offline.findViewById(R.id.list);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("Night Market", offline.songsList.get(1).get(BookMain.KEY_TITLE));

		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent detail = shadowOf(offline).getNextStartedActivity();
		assertEquals("files/cover1.png", detail.getStringExtra("bookCoverPath"));
		BookView view = Robolectric.buildActivity(BookView.class, detail).setup().get();
		assertEquals(View.GONE, view.findViewById(R.id.download).getVisibility());
	}

	@Test
	public void savedListsComeBackWholeAndInOrderAndAMissingOneIsOneBlank() {
		open(0);
		books.saveData(books, "k", new ArrayList<String>(Arrays.asList("", "a, b", "c", "")));
		assertArrayEquals(new String[] { "", "a, b", "c", "" }, books.getData(books, "k").toArray());
		assertArrayEquals(new String[] { "" }, books.getData(books, "missing").toArray());
	}
}
