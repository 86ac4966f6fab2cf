package org.synebex.patch;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Static pass-throughs to SecurityUtil, plus whole-file read and write helpers.
 */
public class FileHelper {
	public static String getDeviceId(Context context) {
		return SecurityUtil.getDeviceId(context);
	}

	public static String encrypt(String data, String key)
			throws Exception {
		return SecurityUtil.encrypt(data, key);
	}

	/**
	 * Replaces the whole file with the content in the platform default charset. Parent directories
	 * are created first when the file is missing.
	 */
	public static void writeFile(Context context, String path,
			String content) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes());
		out.close();
	}

	public static String getSerial(Context context) {
		return SecurityUtil.getSerial(context);
	}

	public static String encodeBase64(String text) {
		return SecurityUtil.encodeBase64(text);
	}

	public static byte[] decrypt(byte[] data, String key)
			throws Exception {
		return SecurityUtil.decrypt(data, key);
	}

	/**
	 * Returns null when the file does not exist, which the uuid loader treats as no stored copy.
	 */
	public static String readFile(Context context, String path)
			throws IOException {
		String content = null;
		File file = new File(path);
		if (file.exists()) {
			RandomAccessFile raf = new RandomAccessFile(
					file, "r");
			// Reads the whole file into one array, so the length is cast to int. It is decoded
			// with the default charset, matching writeFile.
			byte[] bytes = new byte[(int) raf.length()];
			raf.readFully(bytes);
			raf.close();
			content = new String(bytes);
		}
		return content;
	}

	public static byte[] decodeBase64(String text) {
		return SecurityUtil.decodeBase64(text);
	}

	public static String getMac() {
        return SecurityUtil.getMac();
    }
}
