/*
 * Tests the static parsers of DataParser on small XML lists built here and passed through
 * SampleContent.page, and also its saved key-value storage. Each parser turns a list's repeated
 * items into one HashMap per item, keyed by DataParser constants. The tests pin down what happens
 * when an item lacks a tag, which differs by parser: newsData stops at that item, bookData and
 * Contact skip it and go on, and the others throw NullPointerException.
 */
package com.belsadex.xml;

import static com.belsadex.SampleContent.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

	/**
	 * Builds one news item whose values derive from the id, so id 1 gives d1, t1 and p1; header is
	 * inserted whole, so an empty string leaves out the newsHeader tag.
	 */
	static String news(String id, String header) {
		return "<news><newsID>" + id + "</newsID>" + header + "<newsStripDescription>d" + id
				+ "</newsStripDescription><newsDateCreate>t" + id + "</newsDateCreate><newsSmallPicPath>p" + id
				+ "</newsSmallPicPath></news>";
	}

	@Test
	public void newsDataKeepsEachValueUnderItsTagAndStopsAtTheFirstBadItem() throws Exception {
		ArrayList<HashMap<String, String>> list = DataParser.newsData(page("<l>" + news("1", "<newsHeader>h1</newsHeader>")
				+ news("2", "") + news("3", "<newsHeader>h3</newsHeader>") + "</l>"));
		// Item 2 has no header, so parsing ends there and item 3 is never added, though it is
		// complete.
		assertEquals(1, list.size());
		HashMap<String, String> item = list.get(0);
		assertEquals("1", item.get(DataParser.NEWS_ID));
		assertEquals("h1", item.get(DataParser.NEWS_HEADER));
		assertEquals("d1", item.get(DataParser.NEWS_DES));
		assertEquals("t1", item.get(DataParser.NEWS_DATE));
		assertEquals("p1", item.get(DataParser.NEWS_PIC));
		// An unreachable URL gives an empty list rather than an exception.
		assertTrue(DataParser.newsData("http://localhost:1/tago_xml/news.php").isEmpty());
	}

	@Test
	public void bookAndVideoDataKeepEachValueUnderItsTagAndBookDataSkipsAnIncompleteBook() throws Exception {
		ArrayList<HashMap<String, String>> books = DataParser.bookData(page("<l><book><bookID>1</bookID></book>"
				+ "<book><bookID>7</bookID><bookName>n</bookName><bookDescription/><bookDateCreated>t</bookDateCreated>"
				+ "<bookCoverPath>c.png</bookCoverPath><bookPath>b.pdf</bookPath></book></l>"));
		// The first book has only an id and is dropped; the second is kept, and its self-closed
		// bookDescription reads as an empty string.
		assertEquals(1, books.size());
		HashMap<String, String> book = books.get(0);
		assertEquals("7", book.get(DataParser.BOOK_ID));
		assertEquals("n", book.get(DataParser.BOOK_NAME));
		assertEquals("", book.get(DataParser.BOOK_DES));
		assertEquals("t", book.get(DataParser.BOOK_DATE));
		assertEquals("c.png", book.get(DataParser.BOOK_PIC));
		assertEquals("b.pdf", book.get(DataParser.BOOK_PDF));

		HashMap<String, String> video = DataParser.videoData(page("<l><video><videoID>8</videoID><videoName>n</videoName>"
				+ "<videoLink>http://v/8</videoLink><videoDateCreated>t</videoDateCreated>"
				+ "<videoPicLink>p.png</videoPicLink></video></l>")).get(0);
		assertEquals("8", video.get(DataParser.VIDEO_ID));
		assertEquals("n", video.get(DataParser.VIDEO_NAME));
		assertEquals("http://v/8", video.get(DataParser.VIDEO_LINK));
		assertEquals("t", video.get(DataParser.VIDEO_DATE));
		assertEquals("p.png", video.get(DataParser.VIDEO_PIC));
	}

	@Test
	public void listParsersThrowOnAnItemLackingATag() throws Exception {
		final String cat = page("<l><category><catID>1</catID></category></l>");
		final String gallery = page("<l><gallery><galleryName>g</galleryName></gallery></l>");
		final String serviceCat = page("<l><catalog_category><catalogID>1</catalogID><catalogName>c</catalogName>"
				+ "</catalog_category></l>");
		final String service = page("<l><product><productID>1</productID><productSmallImage>p</productSmallImage>"
				+ "</product></l>");
		final String video = page("<l><video><videoID>1</videoID><videoName>v</videoName></video></l>");
		@SuppressWarnings("unchecked")
		Callable<ArrayList<HashMap<String, String>>>[] parsers = new Callable[] {
				() -> DataParser.catData(cat), () -> DataParser.GalleryCat(gallery),
				() -> DataParser.ServiceCat(serviceCat), () -> DataParser.ServiceData(service),
				() -> DataParser.videoData(video) };
		for (Callable<ArrayList<HashMap<String, String>>> parser : parsers) {
			// fail throws AssertionError, which the NullPointerException catch does not take, so a
			// parser that returns normally fails the test.
			try {
				parser.call();
				fail("no exception");
			} catch (NullPointerException expected) {
			}
		}
	}

	/**
	 * fax is inserted as given, so a branch can lack the fax tag or have it empty.
	 */
	static String branch(String name, String fax) {
		return "<branch><name>" + name + "</name><address>a</address><telephone>t</telephone>" + fax
				+ "<email>e</email><map>geo:1,2</map></branch>";
	}

	@Test
	public void contactLeavesOutABranchWithAMissingFieldAndKeepsTheLaterOnes() throws Exception {
		ArrayList<HashMap<String, String>> list = DataParser.Contact(page("<l>" + branch("one", "<fax>f</fax>")
				+ branch("two", "") + branch("three", "<fax></fax>") + branch("four", "<fax>f4</fax>") + "</l>"));
		// Of four branches only one and four remain: two has no fax tag and three has an empty
		// one, so an empty value counts as missing, and the branches after them are still read.
		assertEquals(2, list.size());
		assertEquals("one", list.get(0).get(DataParser.CONTACT_NAME));
		assertEquals("four", list.get(1).get(DataParser.CONTACT_NAME));
		assertEquals("f4", list.get(1).get(DataParser.CONTACT_FAX));
		assertEquals("geo:1,2", list.get(1).get(DataParser.CONTACT_MAP));
	}

	@Test
	public void savedDataComesBackAndMissingDataGivesTheDefault() {
		Context app = RuntimeEnvironment.getApplication();
		// Nothing is stored under username yet in this test's application, so the given default
		// comes back.
		assertEquals("none", DataParser.getData(app, "username", "none"));
		DataParser.saveData(app, "username", "somchai");
		assertEquals("somchai", DataParser.getData(app, "username", "none"));
	}
}
