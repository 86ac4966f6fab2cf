/*
 * Builds view intents for files: each public getter passes a fixed MIME type to view, which wraps
 * the file in a file Uri and adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.caldetor.starcbrowse.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开文件的Intent: a file shown by the app that views its type.
 */
public class FileUtil {
	private static Intent view(File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Calling setData and setType one after the other would clear the other value, so both are
		// set together.
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	public static Intent getHtmlFileIntent(File file) {
		return view(file, "text/html");
	}

	public static Intent getApkFileIntent(File file) {
		return view(file, "application/vnd.android.package-archive");
	}

	public static Intent getAudioFileIntent(File file) {
		return view(file, "audio/*");
	}

	public static Intent getVideoFileIntent(File file) {
		return view(file, "video/*");
	}

	public static Intent getTextFileIntent(File file) {
		return view(file, "text/plain");
	}

	public static Intent getPdfFileIntent(File file) {
		return view(file, "application/pdf");
	}

	public static Intent getWordFileIntent(File file) {
		return view(file, "application/msword");
	}

	public static Intent getExcelFileIntent(File file) {
		return view(file, "application/vnd.ms-excel");
	}

	public static Intent getPPTFileIntent(File file) {
		return view(file, "application/vnd.ms-powerpoint");
	}
}
