package com.belsadex.xml;

import android.content.Context;
import android.widget.ImageView;

/**Shows a picture from a URL at its own size
 */
public class ImageLoader {
	private ImageDownloader downloader = new ImageDownloader();

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		downloader.download(url, imageView, 0, 0);
	}
}
