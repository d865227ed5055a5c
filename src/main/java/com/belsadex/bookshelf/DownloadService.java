package com.belsadex.bookshelf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a book's PDF from the "url" extra into the TAGO folder as name + ".pdf" and reports
 * the percentage of "size" bytes done to the "receiver" extra, ending with 100. A failed download
 * leaves no file behind.
 */
public class DownloadService extends IntentService {
	public static final int UPDATE_PROGRESS = 8344;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int size = intent.getIntExtra("size", 0);
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		File file = new File(Environment.getExternalStoragePublicDirectory("/TAGO"),
				intent.getStringExtra("name") + ".pdf");
		try {
			InputStream input = new URL(intent.getStringExtra("url")).openStream();
			OutputStream output = new FileOutputStream(file);
			byte[] data = new byte[1024];
			long total = 0;
			int sent = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				output.write(data, 0, count);
				int progress = (int) (total * 100 / size);
				if (progress != sent && progress < 100) {
					send(receiver, progress);
					sent = progress;
				}
			}
			output.close();
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}
		send(receiver, 100);
	}

	private void send(ResultReceiver receiver, int progress) {
		Bundle resultData = new Bundle();
		resultData.putInt("progress", progress);
		receiver.send(UPDATE_PROGRESS, resultData);
	}
}
