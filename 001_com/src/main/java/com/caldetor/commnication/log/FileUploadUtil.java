/*
 * Sends log files to one of three file servers and asks them about a file's state, choosing the
 * server by position: 2 picks the gamma addresses, 1 the beta ones, any other value the alpha
 * ones. Both requests go through AsyncHttpClient and hand the reply to an UploadListener. pathList
 * is shared across calls: the status query replaces it with an empty list, and every finished
 * upload, successful or not, appends its path, so its size counts completed uploads. Within this
 * class only requryUploaFileStatus creates that list, so it must run before upload callbacks fire.
 */
package com.caldetor.commnication.log;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.FileEntity;

public class FileUploadUtil {

	public static final String UPLOAD_URL = "http://files.alpha.example/api/v1/uploadFileStarc";

	public static final String GX_UPLOAD_URL = "http://files.gamma.example/api/v1/uploadFileStarc";

	public static final String XJ_UPLOAD_URL = "http://files.beta.example/api/v1/uploadFileStarc";

	public static final String QUREY_URL = "http://files.alpha.example/api/v1/queryStateByFileName";

	public static final String GX_QUREY_URL = "http://files.gamma.example/api/v1/queryStateByFileName";

	public static final String XJ_QUREY_URL = "http://files.beta.example/api/v1/queryStateByFileName";

	public static ArrayList<String> pathList = null;

	public static byte[] getFileToByte(File file) {
		// Presized to the file length; if reading throws, this zero-filled array is returned, so
		// its size still matches the file.
		byte[] by = new byte[(int) file.length()];
		try {
			InputStream is = new FileInputStream(file);
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			int ch;
			// Read in 2 KB chunks: a 5000-byte file arrives as 2048, 2048 and 904 bytes before
			// read returns -1.
			byte[] bb = new byte[1024 * 2];
			ch = is.read(bb);
			while (ch != -1) {
				bytestream.write(bb, 0, ch);
				ch = is.read(bb);
			}
			by = bytestream.toByteArray();

			is.close();
			bytestream.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return by;
	}

	/**
	 * Resets the uploaded path list and posts the file name to the
	 * status query endpoint of the given region.
	 * 
	 * @param filepath
	 */
	public static void requryUploaFileStatus(final String filepath,
			final UploadListener uploadInterface, int position) {
		AsyncHttpClient client = new AsyncHttpClient();
		pathList = new ArrayList<String>();
		String RequestForm = "?";
		RequestForm += "fileName=" + getFileName(filepath);
		client.addHeader("Content-Type",
				"textml,application/xhtml+xml,application/xml,application/json;charset=UTF-8;q=0.9,*/*;q=0.8");
		String url;
		if (position == 2) {
			url = GX_QUREY_URL;
		} else if (position == 1) {
			url = XJ_QUREY_URL;
		} else
			url = QUREY_URL;

		// The file name travels in the query string of a POST with no body; the reply is passed
		// unchanged to the listener.
		client.post(url + RequestForm, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("namename111qqqwqqqwwqw" + filepath);
				uploadInterface.onSuccess(i, headers, bytes);

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				System.out.println("namename111qqqwqq"
						+ throwable.getMessage());
				uploadInterface.onFailure(i, headers, bytes, throwable);

			}
		});

	}

	public static void uploadFile(Context context, final String filepath,
			final UploadListener uploadInterface, int yunheId, int schoolId,
			final int schoolTermId, int position) {

		Log.i("zjx", filepath);
		final File file = new File(filepath);
		String url;
		if (position == 2) {
			url = GX_UPLOAD_URL;
		} else if (position == 1) {
			url = XJ_UPLOAD_URL;
		} else
			url = UPLOAD_URL;
		// A missing file is only logged; the listener is never called and pathList does not grow.
		if (file.exists()) {
			// Only the length is used, as the size parameter; the request body itself is streamed
			// from the file.
			byte[] bytes = getFileToByte(file);
			AsyncHttpClient client = new AsyncHttpClient();

			String RequestForm = "?";
			RequestForm += "fileName=" + getFileName(filepath);
			RequestForm += "&";
			RequestForm += "schoolId=" + schoolId;
			RequestForm += "&";
			RequestForm += "yunheId=" + yunheId;
			RequestForm += "&";
			RequestForm += "schoolTermId=" + schoolTermId;
			RequestForm += "&";
			RequestForm += "size=" + bytes.length;
			client.setTimeout(5000);
			FileEntity fe = new FileEntity(file, "application/binary");

			client.addHeader("Accept",
					"text/xml,application/xhtml+xml,application/xml,application/json;charset=UTF-8;q=0.9,*/*;q=0.8");
			client.addHeader("Content-Type", "application/binary");
			System.out.println("UPLOAD_URL+RequestForm" + UPLOAD_URL
					+ RequestForm);
			System.out.println("namenameqqqwwwwwwqee" + filepath);
			// answered on the main looper: LogSubmitThread has none, and the client refuses a handler without one
			client.post(context, url + RequestForm, fe,
					"application/binary", new AsyncHttpResponseHandler(Looper.getMainLooper()) {
						@Override
						public void onSuccess(int i, Header[] headers,
								byte[] bytes) {
							pathList.add(filepath);
							uploadInterface.onSuccess(i, headers, bytes);
						}

						@Override
						public void onFailure(int i, Header[] headers,
								byte[] bytes, Throwable throwable) {
							pathList.add(filepath);
							uploadInterface.onFailure(i, headers, bytes,
									throwable);

						}
					});

		} else {
			System.out.println("文件不存在");
		}
	}

	public static String getFileName(String filepath) {
		// Keeps the text after the last slash: "/data/logs/a_1.db" gives "a_1.db"; a path without
		// a slash is returned whole, since lastIndexOf gives -1.
		int startIndex = filepath.lastIndexOf("/");
		String fileName = filepath.substring(startIndex + 1);
		Log.i("zjx", "filename=" + fileName);
		return fileName;
	}
}
