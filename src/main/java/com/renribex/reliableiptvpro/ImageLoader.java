/*
 * Loads images into ImageViews: DisplayImage answers from an in-memory map when it can, and
 * otherwise queues getBitmap on a single worker thread. getBitmap reads the file cache under the
 * app's cache directory, or downloads the URL into that cache first. The worker then posts the
 * bitmap to the UI thread. The map is shared by the UI thread, the worker and clearCache, and it
 * is touched only under its own lock. Callers must set the view's tag to the URL, because the
 * image is applied only while the tag still equals it.
 */
package com.renribex.reliableiptvpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images off the UI thread into a file cache (named by the URL's hash code, as
 * LauncherView does), keeps them in memory, and sets each on its view while the view's tag is
 * still that URL.
 */
public class ImageLoader {

	/**
	 * Keyed by URL, and it grows with every distinct URL until clearCache empties it.
	 */
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private File cacheDir;
	private ExecutorService loaderThread = null;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "LazyList");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		Bitmap bitmap;
		synchronized (cache) {
			bitmap = cache.get(url);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Created on first use, and created again after stopThread has shut the old one down.
		if (loaderThread == null || loaderThread.isShutdown())
			loaderThread = Executors.newSingleThreadExecutor();
		loaderThread.execute(new Runnable() {
			public void run() {
				final Bitmap b = getBitmap(url);
				if (b == null)
					return;
				synchronized (cache) {
					cache.put(url, b);
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Views in a scrolling grid can be reused for another URL before the
						// download ends; without this check a late image would overwrite the newer
						// one.
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(b);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The file is named by url.hashCode(), so two URLs with equal hash codes share one file.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		if (b != null)
			return b;
		try {
			InputStream is = new URL(url).openStream();
			OutputStream os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			// Returns null when the download or the decode fails; the worker then caches nothing
			// and leaves the view as it was.
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public void stopThread() {
		if (loaderThread != null)
			loaderThread.shutdownNow();
	}

	public void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
