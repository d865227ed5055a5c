package com.belsadex.tagosecondversion;

/**The publisher's About page
 */
public class About extends NewsView {

	@Override
	protected String url() {
		return MainActivity.AboutXML + Login.PubID;
	}
}
