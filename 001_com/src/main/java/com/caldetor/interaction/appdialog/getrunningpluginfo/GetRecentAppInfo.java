/*
 * Static helpers that pick out apps that are both recently used and still running in the
 * background. reloadButtons returns the package names of recent tasks, and getRunningBackApp
 * returns the first package of each running process. JudgePacknameis keeps the recent names that
 * also appear among the running ones, drops two fixed packages and removes repeats. Its result is
 * a list of package names of the kind ByBackageGetIcon.getPackageMessage takes.
 */
package com.caldetor.interaction.appdialog.getrunningpluginfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取最近使用的App
 */
public class GetRecentAppInfo {	

	public  static int recentAppCount = 0;

	
	/**
	 * 获得最近使用的APP信息
	 * @param activity
	 * @param appNumber
	 * @return 最近使用的APP的包名列表
	 */
	public static List<String> reloadButtons(Activity activity,int appNumber) {
		List<String> realapp = new ArrayList<String>();
		int appCount = appNumber; // 要显示的最近使用的个数
		realapp.removeAll(realapp);
		Context context = activity.getApplication();
		PackageManager pm = context.getPackageManager();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		//判断版本号
		String version = android.os.Build.VERSION.RELEASE;
		Log.v("v",""+version.charAt(0));
		if ((version.charAt(0)-48)>=5)
		{
			Log.v("version","版本过高");
		}else
		{
			Log.v("version","正常版本");
		}

		// One more task than asked for is fetched, so the home screen can be skipped without
		// returning too few. With appNumber 3, four tasks come back; if the first is home,
		// appCount becomes 4 and tasks 1 to 3 are checked.
		List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(appCount + 1,
				ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		ActivityInfo homeInfo = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).resolveActivityInfo(
				pm, 0);

		int numTasks = recentTasks.size();
		// appCount grows when home is skipped, so up to appNumber non-home apps can be
		// returned, within the tasks fetched.
		for (int i = 0; i < numTasks && i < appCount; ++i) {
			ActivityManager.RecentTaskInfo info = recentTasks.get(i);

			// A copy of the base intent, pointed at origActivity when that is set, is what gets
			// compared with home and then resolved.
			Intent intent = new Intent(info.baseIntent);
			if (info.origActivity != null) {
				intent.setComponent(info.origActivity);
			}

			/* Check if this activity is in the "Home" stack */
			if (homeInfo != null) {
				if (homeInfo.packageName.equals(intent.getComponent().getPackageName())
						&& homeInfo.name.equals(intent.getComponent().getClassName())) {
					// Skip the Home activity and allow one more task
					appCount++;
					continue;
				}
			}

			intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
			if (resolveInfo != null) {
				final ActivityInfo activityInfo = resolveInfo.activityInfo;
				final String title = activityInfo.loadLabel(pm).toString();
				Drawable icon = activityInfo.loadIcon(pm);

				// Only tasks whose activity resolves with a non-empty label and an icon are added;
				// nothing here stops a package from being added twice.
				if (title != null && title.length() > 0 && icon != null) {
					realapp.add(activityInfo.packageName);
				}
			}
		}
		return realapp;
	}

	/*
	 * 获取手机正在运行的后台进程的包名列表
	 */
	public static List<String> getRunningBackApp(Activity activity)
	{

		ActivityManager am = (ActivityManager) activity.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApp = am.getRunningAppProcesses();
		List<String> list = new ArrayList<String>();
		for (ActivityManager.RunningAppProcessInfo appProcess : runningApp)
		{
			// Only the first package of each process is taken, so processes that share a package
			// give repeats.
			list.add(appProcess.pkgList[0]);
		}
		return list;
	}

	/**
	 * 判断最近使用的APP和正在运行的后台进程有相同的包名，就说明是一个App
	 * @param recentList
	 * @param backRunningList
	 * @return
	 */
	public static List<String> JudgePacknameis(List<String> recentList, List<String> backRunningList) {
		List<String> samePackageName = new ArrayList<String>();

		for (String recent : recentList) {
			if(recent.equals("com.caldetor.interaction")||recent.equals("com.nd.pad.smarthome")){// 排除桌面和交互哨兵本身
				continue;
			}
			for (String running : backRunningList) {
				if (recent.equals(running)) {
					samePackageName.add(recent);

					break;// 当第一次找到以后应该跳出循环，否则将会添加多个相同的包，如此list1:A,B，list2:a,b.i=0,j=0，添加进去listin:A,B,B
				}
			}
		}

		// Removes each later entry that is a substring of an earlier one, exact repeats included.
		// For "com.a.b", "com.a", "com.a.b" both later entries go, while "com.a" followed by
		// "com.a.b" keeps both. j is stepped back because a removal shifts the next entry into j.
		for(int i = 0;i<samePackageName.size();i++)
		{
			for(int j = i+1;j<samePackageName.size();j++){
				if(samePackageName.get(i).contains(samePackageName.get(j))){

					samePackageName.remove(j);
					j--;
				}
			}
		}
		return samePackageName;
	}

}
