/*
 * getPath settles file Uris and non-content schemes itself. Content Uris go to data, which queries
 * one column, returns the first row's string and closes the cursor; a query failure or an empty
 * result gives null.
 */
package com.caldetor.starcbrowse.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 选取文件的Uri转成文件路径: a file Uri's path, a storage document's file, or the file a content
 * provider lists for it (its _data column); null when it names no file.
 */
public class ContentUriUtil {
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return null;
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// A document id splits at its colon: "primary:Download/a.txt" gives a path under
			// external storage, while an id with no colon yields null there.
			String[] id = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				return "primary".equalsIgnoreCase(id[0]) && id.length > 1 ? Environment.getExternalStorageDirectory() + "/" + id[1] : null;
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && id.length > 1) {
				// Only "image" and "video" pick their own table; any other kind, known or not, is
				// looked up in the audio table by the number after the colon.
				Uri table = "image".equals(id[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						: "video".equals(id[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				return data(context, table, MediaStore.MediaColumns._ID + "=?", new String[] { id[1] });
			}
		}
		// Documents of any other provider, and plain content Uris, are queried by their own Uri.
		return data(context, uri, null, null);
	}

	private static String data(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection, args, null);
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
