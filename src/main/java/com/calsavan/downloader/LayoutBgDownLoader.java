/*
 * Loads remote images as LinearLayout backgrounds, using an in-memory cache keyed by URL and a
 * shared loading-background bitmap in DataManager. download() uses a cached bitmap directly or
 * starts an AsyncTask that fetches and decodes the image off the main thread. onPostExecute then
 * scales the result, caches it and sets it as the background. When a Handler is given, every path
 * ends by sending empty message 0, also after failures. One instance is shared through
 * getInstance().
 */
package com.calsavan.downloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calsavan.manager.DataManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class LayoutBgDownLoader {
	private static LayoutBgDownLoader mThis;
	/**
	 * A cached bitmap is either scaled to a view or full size, depending on which path stored it,
	 * and a hit reuses it either way.
	 */
	HashMap<String, Bitmap> mMapBitmap = new HashMap<String, Bitmap>();
	
	private DataManager m_data_mgr = DataManager.getInstance();

	public static LayoutBgDownLoader getInstance() {
		if (mThis == null) {
			mThis = new LayoutBgDownLoader();
		}

		return mThis;
	}

	/**
	 * There is no empty-URL check: "" fails URL parsing, loads nothing, and the handler is
	 * notified.
	 */
	public void download(String url, LinearLayout bgView, Bitmap baseBitmap ,FrameLayout layout, Handler mHandler) {

		Bitmap bitmap = getCacheBitmap(url);

		if (bitmap == null) {
			downloadBitmap(url, bgView, baseBitmap, layout, mHandler);
		} else {
			if (bgView != null) {
				@SuppressWarnings("deprecation")
				BitmapDrawable draw = new BitmapDrawable(bitmap);
				bgView.setBackground(draw);
			}

			if (mHandler != null) {

				if (bitmap != null) {
					// On a hit the loading background gets the cached bitmap as stored. When it
					// came from the no-view path, that is the full-size image, not the 50x50 copy
					// made there.
					m_data_mgr.m_loading_bg = bitmap;
				}

				mHandler.sendEmptyMessage(0);
			}
			
			if ( layout != null )
				layout.setVisibility(View.VISIBLE);
			
		}
	}

	/**
	 * Clears only the map; the loading background already held in DataManager stays.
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
	private void downloadBitmap(String url, LinearLayout bgView, Bitmap baseBitmap, FrameLayout layout, Handler mHandler) {

		try {
			DownloaderTask task = new DownloaderTask(url, bgView, baseBitmap, layout, mHandler);
			task.execute(new URL(url));
		} catch (MalformedURLException e) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	private class DownloaderTask extends AsyncTask<URL, Integer, Bitmap> {

		String mUrl = "";
		LinearLayout mBgView = null;	
		FrameLayout mLayout = null;
		Handler mHandler;
		int mType;
		private static final int CONNECT_TIMEOUT = 10000;

		public DownloaderTask(String sUrl, LinearLayout bgView,Bitmap baseBitmap, FrameLayout layout,Handler handler) {
			
			mUrl = sUrl;
			mBgView = bgView;
			mLayout = layout;
			mHandler = handler;
		}

		@Override
		protected Bitmap doInBackground(URL... params) {
			Bitmap bitmap = null;			
			HttpURLConnection urlConnection = null;
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Sample size 1 keeps full resolution; scaling is done in onPostExecute.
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
			// Null on any connection or decode error, because the exception is dropped.
			// onPostExecute treats null as a failed download.
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// With a view, the loading background in DataManager is not touched.
			if (mBgView != null && bitmap != null) {
				// Scaled to the view's size at this moment: an 800x600 image for a 400x200 layout
				// is cached at 400x200, and later hits return that copy.
				bitmap = Bitmap.createScaledBitmap(bitmap,mBgView.getWidth(), mBgView.getHeight(), true);
				addCache(mUrl, bitmap);
				
				// The BitmapDrawable constructor without Resources is deprecated, hence the
				// suppression. setBackground needs API level 16 or higher.
				@SuppressWarnings("deprecation")
				BitmapDrawable draw = new BitmapDrawable(bitmap);
				mBgView.setBackground(draw);

				if ( mLayout != null )
					mLayout.setVisibility(View.VISIBLE);
				
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			} else {

				if (mHandler != null && bitmap != null) {
					
					// Without a view the full bitmap is cached, so a later call for the same URL
					// with a view gets it as its background; the loading background is shrunk to
					// 50x50.
					addCache(mUrl, bitmap);
					bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
					m_data_mgr.m_loading_bg = bitmap;

					mHandler.sendEmptyMessage(0);
				} else if (mHandler != null) {
					// A failed download notifies the handler too.
					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}
}
