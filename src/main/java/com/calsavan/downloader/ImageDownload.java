package com.calsavan.downloader;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves one image from the given URL into a "coop" folder on external storage.
 */
public class ImageDownload extends AsyncTask<String, Void, Void>{

	private final String SAVE_FOLDER = "/coop";
	private String fileName;
	
	@Override
	protected Void doInBackground(String... params) {

		String savePath = Environment.getExternalStorageDirectory().toString()+ SAVE_FOLDER;
		File dir = new File(savePath);
		if ( !dir.exists() ) // 해당 폴더 없을경우
		{
			dir.mkdirs(); // 폴더 생성
		}
		fileName = "coop";

		// 다운받을 이미지 URL
		String imgUrl = params[0];
		URL url = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream fos = null;

		File fileCacheItem = new File(savePath+"/"+fileName);
		if ( !fileCacheItem.exists() ) // 해당 파일 없을경우
		{
			// On any failure the error is printed, and a partly written file can stay on disk; the
			// streams and the connection are closed either way.
			try {
				// From here savePath is the full file path, coop.jpg, not the folder.
				savePath = savePath+"/"+fileName+".jpg";
				url = new URL(imgUrl);
				conn = (HttpURLConnection) url.openConnection(); // 접속
				// A fixed buffer: the length is -1 when the server sends none (chunked).
				byte[] line = new byte[8192];
				in = conn.getInputStream();
				File file = new File(savePath);
				fos = new FileOutputStream(file);

				while(true){
					int len = in.read(line);
					// read returns -1 at end of stream, which ends the copy loop.
					if(len<=0) break;
					fos.write(line,0,len);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if(fos != null) fos.close();
					if(in != null) in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(conn != null) conn.disconnect();
			}
		
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
}
