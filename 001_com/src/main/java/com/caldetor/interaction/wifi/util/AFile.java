package com.caldetor.interaction.wifi.util;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileInputStream;

/**
 * 数据文件: reads a small text data file kept beside the saved user (/mnt/sdcard/starC/date).
 */
@SuppressLint("SdCardPath")
public class AFile {
	public static String USERNAME_DATA_FILE = "username.data";
	String dir = "/mnt/sdcard/starC/date";

	/** The file's text, or "" when it isn't there. */
	public String readFile(String name) {
		try {
			File f = new File(dir, name);
			if (!f.exists()) {
				return "";
			}
			FileInputStream in = new FileInputStream(f);
			// The buffer is sized to the whole file, so the text is read in one go.
			byte[] b = new byte[(int) f.length()];
			in.read(b);
			in.close();
			// The text is decoded as UTF-8 and trimmed, so a trailing newline or space is dropped.
			return new String(b, "UTF-8").trim();
		} catch (Exception e) {
			return "";
		}
	}
}
