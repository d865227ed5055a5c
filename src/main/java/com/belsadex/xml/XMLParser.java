package com.belsadex.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**Fetches a page from the content server and reads it as XML
 */
public class XMLParser {

	// Body of the page at url, or null when the request fails.
	public String getXmlFromUrl(String url) {
		String xml = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
			xml = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xml;
	}

	// DOM of xml, or null when it cannot be parsed.
	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			return null;
		}
	}
}
