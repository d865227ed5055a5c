package com.belsadex.service;

import com.belsadex.tagosecondversion.NewsView;

/**A product's page, shown as NewsView shows a news item
 */
public class ServiceView extends NewsView {
}
