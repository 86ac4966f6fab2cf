/*
 * Appends timestamped messages, each tagged with a user name read through AFile, to a dated text
 * file under a fixed storage directory, all through one shared instance.
 */
package com.caldetor.interaction.wifi.util;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class UserLog {
	public static UserLog userLog = new UserLog();
	@SuppressLint("SdCardPath")
	String dir = "/mnt/sdcard/starC/UserLog";
	String LogFileName = "Log.txt";
	private static String USERNAME_DATA_FILE = "username.data";

	private UserLog() {
		// The file name is computed once here, so every later write goes to the file named for the
		// day the instance was created, even after midnight.
		LogFileName = GetDate()+".txt";
	}

	public static UserLog GetInstance() {
		// The public non-final field can be set to null elsewhere; this rebuilds it in that case.
		if (userLog == null) {
			userLog = new UserLog();
		}
		return userLog;
	}

	public void WriteLog(String Msg) {
		try {
			File path = new File(dir);
			File LogFile = new File(dir, LogFileName);
			// Directory and file are created on first write; their boolean results are ignored, so
			// a failure shows up as an exception from the stream below.
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!LogFile.exists()) {
				LogFile.createNewFile();
			}
			String logmsg = GetDateTime()+"    User:"+new AFile().readFile(AFile.USERNAME_DATA_FILE)+"------------>" + Msg + "\n";
			// The true flag opens in append mode, so each call adds one line after the earlier
			// ones.
			FileOutputStream outStream = new FileOutputStream(LogFile, true);
			try {
				outStream.write(logmsg.getBytes());
			} finally {
				outStream.close();
			}
			System.out.println("写入成功：" + logmsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String GetDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		System.out.println("GetDateTime:" + str);
		return str;
	}

	public String GetDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		System.out.println("GetDate:" + str);
		return str;
	}
}
