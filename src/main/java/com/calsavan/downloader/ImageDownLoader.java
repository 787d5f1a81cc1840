/*
 * Loads remote images into ImageViews and keeps scaled copies in an in-memory map keyed by URL.
 * download() serves a cached bitmap at once; otherwise it starts an AsyncTask that fetches and
 * decodes the image off the main thread and applies it in onPostExecute. When a Handler is given,
 * every path ends with empty message 0, whether loading worked or not. Logos are stored in the
 * shared DataManager by type: 1 sets the small logo field and 2 the big one. One instance is
 * shared through getInstance().
 */
package com.calsavan.downloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calsavan.manager.DataManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ImageDownLoader {
	private static ImageDownLoader mThis;
	/**
	 * Holds only bitmaps already scaled to a target view, and entries stay until onRemoveBitmap
	 * clears the map.
	 */
	HashMap<String, Bitmap> mMapBitmap = new HashMap<String, Bitmap>();
	
	private DataManager m_data_mgr = DataManager.getInstance();

	public static ImageDownLoader getInstance() {
		if (mThis == null) {
			mThis = new ImageDownLoader();
		}

		return mThis;
	}

	public void download(String url, ImageView imageView, Bitmap baseBitmap ,FrameLayout layout, Handler mHandler, int type) {
		// An empty URL skips both the cache and the network and only notifies the handler. url
		// must not be null.
		if (url.equals("") == true) {

			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
			return;
		}

		Bitmap bitmap = getCacheBitmap(url);

		if (bitmap == null) {
			downloadBitmap(url, imageView, baseBitmap, layout, mHandler, type);
		} else {
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}

			// On a hit the logo field is set only when a handler is given; without one, only the
			// view and layout are updated. A type other than 1 or 2 sets no logo.
			if (mHandler != null) {

				if (bitmap != null) {
					if (type == 1) {
						m_data_mgr.m_logo_s = bitmap;
					} else if (type == 2) {
						m_data_mgr.m_logo_b = bitmap;
					}
				}

				mHandler.sendEmptyMessage(0);
			}
			
			if ( layout != null )
				layout.setVisibility(View.VISIBLE);
			
		}
	}

	/**
	 * Drops every cached bitmap, so the next download of any URL goes to the network again.
	 */
	public void onRemoveBitmap() {
		mMapBitmap.clear();
	}

	private Bitmap getCacheBitmap(String url) {
		synchronized (mMapBitmap) {
			return mMapBitmap.get(url);
		}
	}

	private void addCache(String url, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		synchronized (mMapBitmap) {
			mMapBitmap.put(url, bitmap);
		}
	}

	/**
	 * A malformed URL loads nothing, but the handler is still notified so a waiting caller can
	 * move on.
	 */
	private void downloadBitmap(String url, ImageView imageView, Bitmap baseBitmap, FrameLayout layout, Handler mHandler, int type) {

		try {
			DownloaderTask task = new DownloaderTask(url, imageView, baseBitmap, layout, mHandler, type);
			task.execute(new URL(url));
		} catch (MalformedURLException e) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	private class DownloaderTask extends AsyncTask<URL, Integer, Bitmap> {

		String mUrl = "";
		ImageView mImageView = null;	
		FrameLayout mLayout = null;
		Handler mHandler;
		int mType;
		/**
		 * Connect timeout in milliseconds (10 s); no read timeout is set.
		 */
		private static final int CONNECT_TIMEOUT = 10000;

		public DownloaderTask(String sUrl, ImageView imageView,Bitmap baseBitmap, FrameLayout Layout,Handler handler, int type) {
			
			mUrl = sUrl;
			mImageView = imageView;
			mLayout = Layout;
			mHandler = handler;
			mType = type;
		}

		@Override
		protected Bitmap doInBackground(URL... params) {
			Bitmap bitmap = null;
			HttpURLConnection urlConnection = null;
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Sample size 1 decodes at full resolution; scaling happens later in
				// onPostExecute.
				opt.inSampleSize = 1;
				opt.inPurgeable = true;
				opt.inDither = true;
				urlConnection = (HttpURLConnection) params[0].openConnection();
				urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
				urlConnection.connect();
				InputStream is = new BufferedInputStream(urlConnection.getInputStream());
				bitmap = BitmapFactory.decodeStream(is, null, opt);
				is.close();
				
			} catch (Exception e) {
				
			} finally {
				if (urlConnection != null) urlConnection.disconnect();
			}
			// Any network or decode error leaves this null, and onPostExecute treats null as a
			// failed download.
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (mImageView != null && bitmap != null) {
				// Scaled to the view's current size: a 400x300 download into a 200x150 view is
				// cached at 200x150, so a later hit for that URL returns 200x150 even for a
				// different view.
				bitmap = Bitmap.createScaledBitmap(bitmap,mImageView.getWidth(), mImageView.getHeight(), true);
				addCache(mUrl, bitmap);
				mImageView.setImageBitmap(bitmap);
				if ( mLayout != null )
					mLayout.setVisibility(View.VISIBLE);
				
				// With a view, the DataManager logo fields are left alone, unlike on a cache hit.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			} else {

				// A failed download notifies the handler too, with no logo set. Type 2 is fixed at
				// 300x250 and type 1 keeps its decoded size.
				if (mHandler != null) {
					// Bitmaps on this branch are never cached, so each call without a view
					// downloads the image again.
					if (bitmap != null && mType == 1) {						
						m_data_mgr.m_logo_s = bitmap;
					} else if (bitmap != null && mType == 2) {
						bitmap = Bitmap.createScaledBitmap(bitmap, 300, 250, true);
						m_data_mgr.m_logo_b = bitmap;
					}

					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}
}
