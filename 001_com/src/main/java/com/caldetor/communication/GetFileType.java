package com.caldetor.communication;

/**
 * 文件类型: the lower-case ending of a file name ("a.PNG" gives "png"), as plug-ins list it in
 * their MimeType header; "" when the name has none.
 */
public class GetFileType {
	public static String getfiletype(String name) {
		// The last dot counts: "a.tar.gz" gives "gz", ".x" gives "x", "a." gives "".
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}
}
