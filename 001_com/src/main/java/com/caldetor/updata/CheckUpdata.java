package com.caldetor.updata;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class CheckUpdata {
	public static int Version = 0;
	private static int Version_cur = 0;
	public static String AppName;
	public static String AppName_cur;
	
    private Activity myactivity;
    private UpdataListener listener;
    
	public CheckUpdata(Activity activity){
		Version_cur = getCurVersion(activity);
		myactivity = activity;
	}
	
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
                byte[] buffer = new byte[conn.getContentLength()];
                int contentlen = 0;
                int filelen = conn.getContentLength();
                List<String> str_list = conn.getHeaderFields().get("X-Android-Sent-Millis");
                while (contentlen!=filelen) {
                    int len = in.read(buffer);
                    contentlen += len;
                    String s = new String(buffer,"GBK");
                    String ss[] = s.split("\\|");
                    for(int i = 0;i<ss.length;i++){
                    	System.out.println("ss:"+ss[i]);
                    }
                    Version = Integer.valueOf(ss[0]);
                    AppName = ss[1];//APP名字
                    
                    if(Version > Version_cur && Version_cur >0){
                        Intent intent = new Intent(myactivity, UpdataDialogActivity.class);
                        myactivity.startActivity(intent);
                        if(listener!=null){
                        	listener.updataListener(0,s);
                        }
                    }
                    if(listener!=null){
                    	listener.updataListener(1,s);
                    }
                }
                System.out.println("Done version_cur"+Version_cur);
	        } catch (Exception e) {
	            e.printStackTrace();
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
	
	
    
}
