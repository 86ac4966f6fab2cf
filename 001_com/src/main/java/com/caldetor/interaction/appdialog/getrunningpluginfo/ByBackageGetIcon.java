/*
 * Turns package names into maps with the keys intent, title, icon and packageName, keeping the
 * input order.
 */
package com.caldetor.interaction.appdialog.getrunningpluginfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ByBackageGetIcon
{

	public static List<HashMap<String, Object>> getPackageMessage(List<String> packList,Context context)
	{

		PackageManager pm = context.getPackageManager();// 获得pm对象
		List<HashMap<String, Object>> appInfosTogether = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < packList.size(); i++)
		{

			String packName = packList.get(i);

			// The calling app's own package is never included.
			if (!packName.equals(context.getPackageName()))
			{
				HashMap<String, Object> singleAppInfo = new HashMap<String, Object>();
				try
				{
					ApplicationInfo appinInfo = pm.getApplicationInfo(
							packName, PackageManager.GET_META_DATA);
					// The intent is null for a package with no launchable activity, but the map is
					// still added.
					Intent intent = context.getPackageManager()
							.getLaunchIntentForPackage(packName);// 根据包名获取要开启的intent
					singleAppInfo.put("intent", intent);// 把intent放入map集合，通过key来获取
					singleAppInfo.put("title", pm.getApplicationLabel(appinInfo));
					// 应用程序的名称，和启动程序的ico
					singleAppInfo.put("icon", pm.getApplicationIcon(appinInfo));
					singleAppInfo.put("packageName", packName);
					appInfosTogether.add(singleAppInfo);// 向集合中添加map的数
				} catch (PackageManager.NameNotFoundException e)
				{
					// A package that is not installed is printed and skipped, so the result can be
					// shorter than the input.
					e.printStackTrace();
				}
			}
		}
		return appInfosTogether;
	}
}
