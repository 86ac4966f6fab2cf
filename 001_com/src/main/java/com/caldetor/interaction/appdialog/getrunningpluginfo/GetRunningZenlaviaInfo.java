/*
 * Reads and stops plug-in bundles through the OSGi BundleContext supplied by the caller.
 * getZenlaViaInfo lists each ACTIVE bundle as a map of icon, plugName and packageName, where
 * packageName is the symbolic name. clearRunningApkBundles stops each ACTIVE bundle whose symbolic
 * name is not in CheckboxUnChecked.flag. Both loops start at index 1, so the first bundle
 * getBundles returns is never listed or stopped.
 */
package com.caldetor.interaction.appdialog.getrunningpluginfo;

import android.util.Log;

import com.caldetor.interaction.appdialog.saveckeckedpackagename.CheckboxUnChecked;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

/**
 * 获取正在运行的Apkplug插件信息并显示
 *
 */

public class GetRunningZenlaviaInfo
{
	public BundleContext context; //由主类传入
	public GetRunningZenlaviaInfo(BundleContext context)
	{
		this.context=context;
	}

	/**
	 * 获取运行的Apkplug类型应用信息
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getZenlaViaInfo()
	{
		Bundle[] bundles = context.getBundles();
		Log.v("Mainactivity", "已安装的插件的个数是"+bundles.length);
		ArrayList<HashMap<String,Object>> runningplug = new ArrayList<HashMap<String,Object>>();
		for(int i=1;i<bundles.length;i++)
		{
			if(bundles[i].getState()==Bundle.ACTIVE)//如果Bundle状态为active就显示在面板
			{
				HashMap<String,Object> item = new HashMap<String,Object>();
				item.put("icon", bundles[i].getBundle_icon());
				item.put("plugName", bundles[i].getName());
				item.put("packageName", bundles[i].getSymbolicName());
				runningplug.add(item);

			
			}
		}
		return runningplug;
	}
	

	
	public void clearRunningApkBundles()
	{
		Bundle[] bundles = context.getBundles();
		
		for(int i=1;i<bundles.length;i++)
        {
			// The flags hold the kept (unchecked) plug-ins by their place in the dialog's list of
			// ACTIVE bundles; an ACTIVE bundle not among them is stopped.
			if(bundles[i].getState()==Bundle.ACTIVE&&!Arrays.asList(CheckboxUnChecked.flag).contains(bundles[i].getSymbolicName()))
            {
                 try
                     {
                	 bundles[i].stop();
                     }
                     catch (BundleException ex)
                     {
                     // A bundle that fails to stop is printed, and the loop goes on with the rest.
                     ex.printStackTrace();
                     }
                     
            }
        }
	}
}
