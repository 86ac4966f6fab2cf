/*
 * Checks the update server for a newer build and opens the update screen when one exists. The
 * constructor reads the installed versionCode. Updata then fetches a pipe-separated text on a
 * background thread and stores its first field as Version and its second as AppName. Both are
 * static, and DownLoadThread and UpdataDialogActivity read them later, so a check must finish
 * before those run. The result goes to the listener on the UI thread.
 */
package com.caldetor.updata;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckUpdata {
	/**
	 * Version code the server announces. It stays 0 until a response is parsed.
	 */
	public static int Version = 0;
	/**
	 * Installed versionCode. It is 0 when the lookup failed, and then no update is ever offered.
	 */
	private static int Version_cur = 0;
	public static String AppName;
	/**
	 * Installed versionName, filled in by getCurVersion as a side effect.
	 */
	public static String AppName_cur;
	
    private Activity myactivity;
    private UpdataListener listener;
    
	public CheckUpdata(Activity activity){
		Version_cur = getCurVersion(activity);
		myactivity = activity;
	}
	
	/**
	 * Each call starts a new thread, because Android rejects network I/O on the main thread.
	 */
	public void Updata() {
		final Thread updata = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					System.out.println("1");
					URL url = new URL("http://updates.example/product/app3/tools/appUpdate.txt");
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            System.out.println("2 getContentLength:"+conn.getContentLength());
	            InputStream in = conn.getInputStream();
	            System.out.println("3--available: "+in.available());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Reads until read returns -1 (end of stream), so the whole response is held in
                // memory.
                for (int len; (len = in.read(buffer)) != -1;) {
                    bytes.write(buffer, 0, len);
                }
                String s = new String(bytes.toByteArray(),"GBK");
                // The pipe is escaped because split takes a regex. For example, "12|a.apk" gives
                // ss[0]="12" and ss[1]="a.apk". A response with no pipe fails at ss[1], a
                // non-numeric first field fails in valueOf, and both end in the catch with flag 3.
                String ss[] = s.split("\\|");
                for(int i = 0;i<ss.length;i++){
                	System.out.println("ss:"+ss[i]);
                }
                Version = Integer.valueOf(ss[0]);
                AppName = ss[1];//APP名字
                
                // Example: remote 12 against installed 11 opens the dialog and reports flag 0.
                // Remote 11 reports flag 1. An installed version of 0 always reports 1.
                if(Version > Version_cur && Version_cur >0){
                    Intent intent = new Intent(myactivity, UpdataDialogActivity.class);
                    myactivity.startActivity(intent);
                    report(0,s);
                }else{
                    report(1,s);
                }
                System.out.println("Done version_cur"+Version_cur);
	        } catch (Exception e) {
	            e.printStackTrace();
	            report(3,null);
	        }
			}
		});
		updata.start();
	}
	
	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		this.AppName = appName;
	}

	public int getVersion() {
		return Version;
	}

	public void setVersion(int version) {
		this.Version = version;
	}
	
	/**
	 * Returns 0 if the package lookup throws. It also sets AppName_cur.
	 */
	public int getCurVersion(Activity activity) {
		int version=0;
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			version = info.versionCode;
			AppName_cur = info.versionName;
		} catch (Exception e) {
			e.printStackTrace(); 
			System.out.println(e.getMessage());
		}
		return version;
	}

	public void setListener(UpdataListener listener) {
		this.listener = listener;
	}

	/** 在UI线程上通知监听器 */
	private void report(final int flag, final String s) {
		// Without a listener the outcome is dropped. When there is one, the callback is posted so
		// it never runs on the network thread.
		if (listener != null) {
			myactivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.updataListener(flag, s);
				}
			});
		}
	}
	
	
    
}
