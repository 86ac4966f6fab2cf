/*
 * Appends timestamped text lines to a per-day log file under a fixed external-storage directory,
 * through one shared static instance.
 */
package com.caldetor.starcbrowse.components;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class UserLog {

	public static UserLog userLog = new UserLog();
	@SuppressLint("SdCardPath")
	String dir = "/mnt/sdcard/starC/UserLogdisk";
	String LogFileName = "Log.txt";

	private UserLog() {
		// The file name is fixed once, from the date at construction, so a process running past
		// midnight keeps writing to the earlier day's file.
		LogFileName = this.GetDate() + ".txt";
	}

	public static UserLog GetInstance() {

		if (userLog == null) {
			userLog = new UserLog();
		}
		return userLog;
	}

	/**
	 * 写日志
	 * 
	 * @param Msg
	 *            日志信息
	 */
	public void WriteLog(String Msg) {
		File path, LogFile;
		FileOutputStream outStream;
		try {
			path = new File(dir);
			LogFile = new File(dir, LogFileName);
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!LogFile.exists()) {
				LogFile.createNewFile();
			}
			// Opened in append mode and closed after each message, so every call adds one line;
			// any failure is printed and dropped.
			outStream = new FileOutputStream(LogFile, true);
			// Each line is the timestamp, an arrow of dashes, the message and a newline.
			String logmsg = this.GetDateTime() + "--------------------->"
					+ Msg + "\n";
			outStream.write(logmsg.getBytes());
			outStream.close();
			System.out.println("写入成功：" + logmsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取系统时间
	 */
	public String GetDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		
		String str = formatter.format(curDate);
		System.out.println("GetDateTime:" + str);
		return str;
	}

	/**
	 * 获取系统日期
	 */
	public String GetDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		System.out.println("GetDate:" + str);
		return str;
	}

}
