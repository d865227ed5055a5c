/*
 * Downloads XML through XMLParser and turns each repeated record element into a HashMap of
 * strings, and also stores and reads single strings in the default SharedPreferences. Each list
 * method runs the same path: getXmlFromUrl for the URL, getDomElement on the text,
 * getElementsByTagName for the record tag, then the first matching child tag for each field. The
 * methods differ on a missing or empty field: newsData stops and returns what it has so far,
 * bookData and Contact drop that record and go on, and the others throw. The static tag strings
 * are the only shared state, and they serve as both the tags that are searched and the map keys.
 */
package com.belsadex.xml;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**Xml Parser for this App
 */
public class DataParser {
    public static String Header = "http://content.example/app/";

    //Book List
    public static final String BOOK_PDF = "bookPath";
    /**
     * Each constant is both the XML tag that is searched and the key under which its text is put
     * in the result map, so callers read the maps with these same constants.
     */
    public static final String CAT_ID = "catID";
    public static final String BOOK_DATE = "bookDateCreated";
    public static final String BOOK_NAME = "bookName";
    public static final String BOOK_PIC = "bookCoverPath";
    public static final String BOOK_ID = "bookID";
    public static final String BOOK_DES = "bookDescription";
    /**
     * Holds the same string as BOOK_PIC, so as a map key it addresses the same entry.
     */
    public static final String BOOK_PIC_BIG = "bookCoverPath";
    public static final String BOOK_PUB = "publisherID";
    public static final String CAT_NAME = "catName";
    public static final String BOOK_ZIP = "bookZip";
    public static final String BOOK_KEY = "book";
    public static final String BOOK_COUNT = "bookCount";
    public static final String CAT = "category";

    //News
    public static String NEWS_KEY = "news";
    /**
     * From here down the tag strings are not final, so assigning one at runtime changes which tag
     * every later call looks for and which key it writes.
     */
    public static String NEWS_ID = "newsID";
    public static String NEWS_HEADER = "newsHeader";
    public static String NEWS_DES = "newsStripDescription";
    public static String NEWS_DATE = "newsDateCreate";
    public static String NEWS_PIC = "newsSmallPicPath";

    //Contact Details
    public static String CONTACT_KEY = "branch";
    public static String CONTACT_NAME = "name";
    public static String CONTACT_ADD = "address";
    public static String CONTACT_TELE = "telephone";
    public static String CONTACT_FAX = "fax";
    public static String CONTACT_EMAIL = "email";
    public static String CONTACT_MAP = "map";

    //Videos
    public static String VIDEO_KEY = "video";
    public static String VIDEO_ID = "videoID";
    public static String VIDEO_NAME = "videoName";
    public static String VIDEO_LINK = "videoLink";
    public static String VIDEO_DATE = "videoDateCreated";
    public static String VIDEO_PIC = "videoPicLink";

    //Gallery List
    public static String GALLERY_CAT = "gallery";
    public static String GALLERY_CAT_ID = "galleryID";
    public static String GALLERY_CAT_NAME = "galleryName";

    //Services List
    public static String SERVICE_CAT = "catalog_category";
    public static String SERVICE_CAT_ID = "catalogID";
    public static String SERVICE_CAT_NAME = "catalogName";
    public static String SERVICE_CAT_IMAGE = "catalogSmallImage";
    public static String SERVICE = "product";
    public static String SERVICE_ID = "productID";
    public static String SERVICE_NAME = "productName";
    public static String SERVICE_IMAGE = "productSmallImage";

    //News List
    public static ArrayList<HashMap<String, String>> newsData(String URL) {
        XMLParser parser = new XMLParser();
        ArrayList<HashMap<String, String>> List = new ArrayList<>();
        String xml = parser.getXmlFromUrl(URL);
        Document doc = parser.getDomElement(xml);
        try {
            // One try covers the whole loop. The first exception, such as item(0) giving null for
            // an absent tag or getFirstChild giving null for an empty one, ends parsing, and the
            // records already added are still returned.
            NodeList nl = doc.getElementsByTagName(NEWS_KEY);
            for (int i = 0; i < nl.getLength(); i++) {
                HashMap<String, String> map = new HashMap<>();
                Element e = (Element) nl.item(i);

                // getElementsByTagName searches all descendants in document order, so item(0) is
                // the first match anywhere inside the record, even if it is nested deeper.
                Node picNode = e.getElementsByTagName(NEWS_PIC).item(0);
                Node idNode = e.getElementsByTagName(NEWS_ID).item(0);
                Node nameNode = e.getElementsByTagName(NEWS_HEADER).item(0);
                Node desNode = e.getElementsByTagName(NEWS_DES).item(0);
                Node dateNode = e.getElementsByTagName(NEWS_DATE).item(0);

                // getNodeValue of the first child reads only the leading text node. For
                // <newsHeader>A<b>x</b></newsHeader> the result is "A", not "Ax".
                String name = nameNode.getFirstChild().getNodeValue();
                String image = picNode.getFirstChild().getNodeValue();
                String ID = idNode.getFirstChild().getNodeValue();
                String date = dateNode.getFirstChild().getNodeValue();
                String des = desNode.getFirstChild().getNodeValue();

                // Example: <news><newsID>7</newsID>…</news> gives a map whose newsID entry is "7",
                // and the other four fields follow the same pattern.
                map.put(NEWS_ID, ID);
                map.put(NEWS_DATE, date);
                map.put(NEWS_DES, des);
                map.put(NEWS_HEADER, name);
                map.put(NEWS_PIC, image);
                List.add(map);
            }
        } catch (Exception ignored) {
        }
        return List;
    }

    //Books List
    public static ArrayList<HashMap<String, String>> bookData(String URL) {
        XMLParser parser = new XMLParser();
        ArrayList<HashMap<String, String>> List = new ArrayList<>();
        String xml = parser.getXmlFromUrl(URL);
        Document doc = parser.getDomElement(xml);
        // Unlike the other list methods, an empty tag reads as "", and, as in Contact, a book
        // lacking a read tag is left out while later books are still parsed.
        NodeList nl = doc.getElementsByTagName(BOOK_KEY);
        for (int i = 0; i < nl.getLength(); i++) {
            HashMap<String, String> map = new HashMap<>();
            Element e = (Element) nl.item(i);
            try {
                Node picNode = e.getElementsByTagName(BOOK_PIC).item(0);
                Node idNode = e.getElementsByTagName(BOOK_ID).item(0);
                Node nameNode = e.getElementsByTagName(BOOK_NAME).item(0);
                Node desNode = e.getElementsByTagName(BOOK_DES).item(0);
                Node dateNode = e.getElementsByTagName(BOOK_DATE).item(0);
                Node pdfNode = e.getElementsByTagName(BOOK_PDF).item(0);

                // getTextContent joins all text under the element, so
                // <bookName>A<b>x</b></bookName> gives "Ax" and <bookName/> gives "".
                String name = nameNode.getTextContent();
                String image = picNode.getTextContent();
                String ID = idNode.getTextContent();
                String date = dateNode.getTextContent();
                String des = desNode.getTextContent();
                String path = pdfNode.getTextContent();

                map.put(BOOK_ID, ID);
                map.put(BOOK_DATE, date);
                map.put(BOOK_DES, des);
                map.put(BOOK_PDF, path);
                map.put(BOOK_NAME, name);
                map.put(BOOK_PIC, image);

                // The map is added only after all six fields have been read, so a skipped book
                // leaves no partial entry.
                List.add(map);
            } catch (NullPointerException ignored) {
                // book with a missing field is skipped
            }
        }
        return List;
    }

    //Category List
    public static ArrayList<HashMap<String, String>> catData(String URL) {
        XMLParser parser = new XMLParser();
        ArrayList<HashMap<String, String>> List = new ArrayList<>();
        String xml = parser.getXmlFromUrl(URL);
        Document doc = parser.getDomElement(xml);
        // There is no try here. A category without a catName or catID element, or with one that is
        // empty, throws NullPointerException to the caller and discards the categories parsed so
        // far.
        NodeList nl = doc.getElementsByTagName(CAT);
        for (int i = 0; i < nl.getLength(); i++) {
            HashMap<String, String> map = new HashMap<>();
            Element e = (Element) nl.item(i);

            Node nameNode = e.getElementsByTagName(CAT_NAME).item(0);
            Node idNode = e.getElementsByTagName(CAT_ID).item(0);

            // Only the first child's value is taken, so leading text before any nested element is
            // what ends up in the map.
            String name = nameNode.getFirstChild().getNodeValue();
            String ID = idNode.getFirstChild().getNodeValue();

            map.put(CAT_ID, ID);
            map.put(CAT_NAME, name);
            List.add(map);
        }
        return List;
    }

    //Videos List
    public static ArrayList<HashMap<String, String>> videoData(String URL) {
        XMLParser parser = new XMLParser();
        ArrayList<HashMap<String, String>> List = new ArrayList<>();
        String xml = parser.getXmlFromUrl(URL);
        Document doc = parser.getDomElement(xml);
        // As in catData, all five video fields must be present and non-empty in every video
        // element, or the call throws and returns nothing.
        NodeList nl = doc.getElementsByTagName(VIDEO_KEY);
        for (int i = 0; i < nl.getLength(); i++) {
            HashMap<String, String> map = new HashMap<>();
            Element e = (Element) nl.item(i);

            Node picNode = e.getElementsByTagName(VIDEO_PIC).item(0);
            Node idNode = e.getElementsByTagName(VIDEO_ID).item(0);
            Node nameNode = e.getElementsByTagName(VIDEO_NAME).item(0);
            Node linkNode = e.getElementsByTagName(VIDEO_LINK).item(0);
            Node dateNode = e.getElementsByTagName(VIDEO_DATE).item(0);

            // A video element whose first child is a comment or CDATA node still yields that
            // node's text, because getNodeValue returns the content of those node types too.
            String name = nameNode.getFirstChild().getNodeValue();
            String image = picNode.getFirstChild().getNodeValue();
            String ID = idNode.getFirstChild().getNodeValue();
            String link = linkNode.getFirstChild().getNodeValue();
            String date = dateNode.getFirstChild().getNodeValue();

            map.put(VIDEO_ID, ID);
            map.put(VIDEO_LINK, link);
            map.put(VIDEO_NAME, name);
            map.put(VIDEO_PIC, image);
            map.put(VIDEO_DATE, date);
            List.add(map);
        }
        return List;
    }

    //Gallery category GalleryCat
    public static ArrayList<HashMap<String, String>> GalleryCat(String URL) {
        XMLParser parser = new XMLParser();
        ArrayList<HashMap<String, String>> List = new ArrayList<>();
        String xml = parser.getXmlFromUrl(URL);
        Document doc = parser.getDomElement(xml);
        // Each gallery element needs both galleryID and galleryName with text, or the whole call
        // fails.
        NodeList nl = doc.getElementsByTagName(GALLERY_CAT);
        for (int i = 0; i < nl.getLength(); i++) {
            HashMap<String, String> map = new HashMap<>();
            Element e = (Element) nl.item(i);

            Node idNode = e.getElementsByTagName(GALLERY_CAT_ID).item(0);
            Node nameNode = e.getElementsByTagName(GALLERY_CAT_NAME).item(0);

            String name = nameNode.getFirstChild().getNodeValue();
            String ID = idNode.getFirstChild().getNodeValue();

            map.put(GALLERY_CAT_ID, ID);
            map.put(GALLERY_CAT_NAME, name);
            List.add(map);
        }
        return List;
    }

    //Services category to getting data
    public static ArrayList<HashMap<String, String>> ServiceCat(String URL) {
        XMLParser parser = new XMLParser();
        ArrayList<HashMap<String, String>> List = new ArrayList<>();
        String xml = parser.getXmlFromUrl(URL);
        Document doc = parser.getDomElement(xml);
        // Each catalog_category record gives a map of three entries. A missing catalogSmallImage
        // makes the call throw instead of leaving the image out.
        NodeList nl = doc.getElementsByTagName(SERVICE_CAT);
        for (int i = 0; i < nl.getLength(); i++) {
            HashMap<String, String> map = new HashMap<>();
            Element e = (Element) nl.item(i);

            Node idNode = e.getElementsByTagName(SERVICE_CAT_ID).item(0);
            Node nameNode = e.getElementsByTagName(SERVICE_CAT_NAME).item(0);
            Node imageNode = e.getElementsByTagName(SERVICE_CAT_IMAGE).item(0);

            // The order of reads has no effect on the result. All three must succeed before the
            // map is added.
            String name = nameNode.getFirstChild().getNodeValue();
            String ID = idNode.getFirstChild().getNodeValue();
            String Path = imageNode.getFirstChild().getNodeValue();

            map.put(SERVICE_CAT_ID, ID);
            map.put(SERVICE_CAT_NAME, name);
            map.put(SERVICE_CAT_IMAGE, Path);
            List.add(map);
        }
        return List;
    }

    //Services (products) to getting data
    public static ArrayList<HashMap<String, String>> ServiceData(String URL) {
        XMLParser parser = new XMLParser();
        ArrayList<HashMap<String, String>> List = new ArrayList<>();
        String xml = parser.getXmlFromUrl(URL);
        Document doc = parser.getDomElement(xml);
        // The record tag is "product", and the field tags are searched only inside each product
        // element, so same-named tags elsewhere in the document are not read.
        NodeList nl = doc.getElementsByTagName(SERVICE);
        for (int i = 0; i < nl.getLength(); i++) {
            HashMap<String, String> map = new HashMap<>();
            Element e = (Element) nl.item(i);

            Node idNode = e.getElementsByTagName(SERVICE_ID).item(0);
            Node nameNode = e.getElementsByTagName(SERVICE_NAME).item(0);
            Node imageNode = e.getElementsByTagName(SERVICE_IMAGE).item(0);

            String name = nameNode.getFirstChild().getNodeValue();
            String ID = idNode.getFirstChild().getNodeValue();
            String Path = imageNode.getFirstChild().getNodeValue();

            // Example:
            // <product><productID>3</productID><productName>X</productName><productSmallImage>p.png</productSmallImage></product>
            // gives the entries productID "3", productName "X" and productSmallImage "p.png".
            map.put(SERVICE_ID, ID);
            map.put(SERVICE_NAME, name);
            map.put(SERVICE_IMAGE, Path);
            List.add(map);
        }
        return List;
    }

    //Contact us data parse page
    public static ArrayList<HashMap<String, String>> Contact(String URL) {
        XMLParser parser = new XMLParser();
        ArrayList<HashMap<String, String>> List = new ArrayList<>();
        String xml = parser.getXmlFromUrl(URL);
        Document doc = parser.getDomElement(xml);
        // Each branch element is parsed in its own try, so one bad branch does not stop the
        // others.
        NodeList nl = doc.getElementsByTagName(CONTACT_KEY);
        for (int i = 0; i < nl.getLength(); i++) {
            HashMap<String, String> map = new HashMap<>();
            Element e = (Element) nl.item(i);
            try {
                Node name_nam = e.getElementsByTagName(CONTACT_NAME).item(0);
                Node add_nam = e.getElementsByTagName(CONTACT_ADD).item(0);
                Node tele_nam = e.getElementsByTagName(CONTACT_TELE).item(0);
                Node fax_nam = e.getElementsByTagName(CONTACT_FAX).item(0);
                Node email_nam = e.getElementsByTagName(CONTACT_EMAIL).item(0);
                Node map_nam = e.getElementsByTagName(CONTACT_MAP).item(0);

                // getFirstChild returns null for an empty tag such as <fax/>, which makes this
                // call chain throw and skips the branch. bookData instead keeps such a value as
                // "".
                String name = name_nam.getFirstChild().getNodeValue();
                String add = add_nam.getFirstChild().getNodeValue();
                String tele = tele_nam.getFirstChild().getNodeValue();
                String fax = fax_nam.getFirstChild().getNodeValue();
                String email = email_nam.getFirstChild().getNodeValue();
                String map1 = map_nam.getFirstChild().getNodeValue();

                // Map keys are the short tag names such as "name" and "address", not prefixed
                // ones, so a caller must use the CONTACT_ constants to read them.
                map.put(CONTACT_NAME, name);
                map.put(CONTACT_ADD, add);
                map.put(CONTACT_TELE, tele);
                map.put(CONTACT_FAX, fax);
                map.put(CONTACT_EMAIL, email);
                map.put(CONTACT_MAP, map1);
                List.add(map);
            } catch (NullPointerException ignored) {
                // branch with a missing or empty field is skipped
            }
        }
        return List;
    }



    //saving data
    public static void saveData(Context con, String variable, String data) {
        // The default preferences file is shared by every caller that uses
        // getDefaultSharedPreferences, so keys passed here can overwrite values written elsewhere
        // under the same name.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        // commit() writes the value to storage before it returns and blocks the calling thread
        // while doing so. Its boolean result is not checked, so a failed write goes unnoticed
        // here.
        prefs.edit().putString(variable, data).commit();
    }

    //Getting data
    public static String getData(Context con, String variable, String d) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        // Returns d when no value is stored under the key. Per the Android SharedPreferences
        // contract, getString throws ClassCastException if the key holds a non-string value.
        String data = prefs.getString(variable, d);
        // Every read is printed to standard output, so stored values show up in the process
        // output.
        System.out.println(data);
        return data;
    }
}
