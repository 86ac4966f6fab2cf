package com.caldetor.interaction.main;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 程序崩溃处理: writes each uncaught exception to a *crash* file under /mnt/sdcard/starC/crash
 * (the folder SettingActivity lists), then hands it on to the handler that was there before.
 */
@SuppressLint({ "SdCardPath", "SimpleDateFormat" })
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String CRASH_DIR = "/mnt/sdcard/starC/crash";
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The check keeps a second init from chaining the handler to itself, which would call it
		// in a loop.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		// The name has only seconds, so two crashes in one second share a file. write appends, so
		// both are kept.
		write(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + "-crash.txt",
				context.getPackageName() + " " + thread.getName() + "\n" + sw);
		// Passing the exception on lets the handler that was there before finish as usual, for the
		// platform's default ending the process.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 断线信息: appends a dated line to the link's log. */
	public static void WriteToFileDisconnMsg(String msg) {
		write("disconn.txt", msg);
	}

	/** 日志信息: appends a dated line to the general log. */
	public static void WriteToFileLogMsg(String msg) {
		write("log.txt", msg);
	}

	private static void write(String name, String msg) {
		try {
			File dir = new File(CRASH_DIR);
			// The folder is created if absent, since the first write of a run may come before
			// anything else made it.
			dir.mkdirs();
			// true appends, so each log grows until its file is removed.
			FileOutputStream out = new FileOutputStream(new File(dir, name), true);
			out.write((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "  " + msg + "\n").getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// A failed write is printed and dropped. Nothing is thrown from here, not even while
			// handling a crash.
			System.out.println("CrashHandler write " + name + ": " + e.getMessage());
		}
	}
}
