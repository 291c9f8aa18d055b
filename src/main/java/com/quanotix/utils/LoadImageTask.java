/*
 * Downloads an image in the background from urls[0] and sets the decoded bitmap on the ImageView
 * on the UI thread.
 */
package com.quanotix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Downloads the image at a URL and shows it. */
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;

	public LoadImageTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			InputStream in = new URL(urls[0]).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A failed download or undecodable data gives null, and the view keeps its current image.
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
