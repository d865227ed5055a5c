package com.belsadex.xml;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.belsadex.bookshelf.BookView;

/**Fetches a picture off the UI thread and shows it in an ImageView
 */
public class ImageDownloader {

	// Scales the picture to width x height when both are above zero; a failed fetch leaves the
	// view as it is.
	public void download(final String url, final ImageView imageView,
			final int width, final int height) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = BookView.getBitmapFromURL(url);
				if (bitmap != null && width > 0 && height > 0) {
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
