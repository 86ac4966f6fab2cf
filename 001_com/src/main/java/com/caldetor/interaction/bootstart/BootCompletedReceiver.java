/*
 * Starts the main activity after the device boots, but only when the saved BootStart preference is
 * on, and offers a static check of whether this app's process is in the background. onReceive
 * reads the flag from the Config preferences file, the same file the settings screen writes, and
 * launches the activity only for the boot-completed action.
 */
package com.caldetor.interaction.bootstart;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.caldetor.interaction.config.ConfigInfo;
import com.caldetor.interaction.main.MainActivity;

import java.util.List;

public class BootCompletedReceiver extends BroadcastReceiver {
	static final String ACTION = "android.intent.action.BOOT_COMPLETED";

	final String pkg = "com.gallara.pgpclient";
	final String cls = "com.gallara.client.activity.MainActivity";
	final String errquit = "com.nd.pad.ppmsAction." + pkg;
	final String restart = "android.intent.action.restart";

	// 开机启动

	@SuppressWarnings("deprecation") @Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("***onReceive" + intent.getAction());
		SharedPreferences sp = context.getSharedPreferences("Config",
				Context.MODE_PRIVATE);
		// Defaults to false, so boot start stays off until the setting has been saved as on.
		boolean BootStart = sp.getBoolean(ConfigInfo.BootStart, false);
		System.out
				.println(BootStart + "+++" + intent.getAction());

		if (BootStart)// 当设置中设置开机自启动的时候启动自启动
			if (intent
					.getAction()
					.equals(ACTION)) {
				try {
					Intent starc = new Intent(context, MainActivity.class);
					// A receiver has no activity task of its own, so starting an activity from it
					// needs FLAG_ACTIVITY_NEW_TASK.
					starc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(starc);
				} catch (Exception e) {
					System.out.println("OnReciver" + e.getMessage());
				}
			}
	}

	// 判断程序是否在后台
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Only the first process whose name equals the package name decides; any importance other
		// than background counts as foreground, and no match returns false.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					System.out.println("后台" + appProcess.processName);
					return true;
				} else {
					System.out.println("前台" + appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}
}
