/*
 * Static fields shared across the app for a context, a current file, file names and paths, a group
 * id, a name and a host; every field except headphoto starts as null.
 */
package com.caldetor.interaction.main;

import android.content.Context;

import java.io.File;

public class TempOperate {
	public static Context context;
	public static File currentfile;
	public static String filen;
	public static String filepath;
	public static String groupid;
	public static String name;
	public static File headphoto=new File("/mnt/sdcard","header.png");
	public static String host;
	public static String filep;
}
