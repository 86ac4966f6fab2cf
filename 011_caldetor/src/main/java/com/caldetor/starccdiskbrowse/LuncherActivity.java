/*
 * Runs a splash screen that prepares the X5 web core before opening MainActivity. If a stored flag
 * says an earlier init succeeded, or no network is available, it opens MainActivity at once.
 * Otherwise it shows an animation, schedules a 30-second fallback runnable and calls
 * QbSdk.initX5Environment. Whichever comes first, the init callback or the fallback, opens
 * MainActivity and finishes this activity.
 */
package com.caldetor.starccdiskbrowse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;

import com.caldetor.starcbrowse.starcdisk.R;
import com.caldetor.starccdiskbrowse.view.LoadingView;
import com.tencent.smtt.sdk.QbSdk;

public class LuncherActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		boolean hasNetwork = CheckNetwork();
		// Mode 0 is private. The flag is written only by the init callback, so a failed init,
		// stored as false, is attempted again on the next launch.
		SharedPreferences preferencess = getSharedPreferences("initinfo", 0);
		final boolean flag = preferencess.getBoolean("isinitsuccess", false);
		if(!flag){
			System.out.println("isinitsuccess"+preferencess.getBoolean("isinitsuccess", false) );
			// Without a network, init is not attempted and the flag stays false, so the next
			// launch tries again.
			if(!hasNetwork){
				Intent i=new Intent(LuncherActivity.this,MainActivity.class);
				startActivity(i);
				finish();
			}else{
				final LoadingView lv = (LoadingView) findViewById(R.id.lv);
				// 30000 ms is the fallback delay: if the init callback has not arrived by then,
				// ruan opens MainActivity.
				lv.postDelayed(ruan, 30000);
				lv.startAnimator();
				try{
					// x5内核初始化接口
					  QbSdk.PreInitCallback  cb =new QbSdk.PreInitCallback(){
					
						@Override
						public void onViewInitFinished(boolean isinitsuccess) {
							SharedPreferences preferences = getSharedPreferences("initinfo", 0);
							SharedPreferences.Editor editor = preferences.edit();
							// The result is stored even when false, overwriting any earlier value.
							editor.putBoolean("isinitsuccess", isinitsuccess);
							System.out.println("isinitsuccesssremoveCallbacks"+isinitsuccess);
							editor.commit();
							lv.stopAnimator();
							// The pending fallback is removed so MainActivity is not started a
							// second time.
							lv.removeCallbacks(ruan);
							if(isFinishing()){// the 30 s fallback has opened MainActivity already
								return;
							}
							Intent i=new Intent(LuncherActivity.this,MainActivity.class);
							startActivity(i);
							finish();
							}
					
						@Override
						public void onCoreInitFinished() {
							System.out.println("asAPPAplicationonCoreInitFinished");
						}
						
						
						
					};
					QbSdk.initX5Environment(getApplicationContext(), cb);
					
					}catch(Exception e){
						// If initX5Environment throws synchronously, the fallback is dropped and
						// MainActivity opens immediately.
						lv.removeCallbacks(ruan);
						Intent i=new Intent(LuncherActivity.this,MainActivity.class);
						lv.removeCallbacks(ruan);
						startActivity(i);
						finish();
					}
			}
		}else{
			  Intent i=new Intent(LuncherActivity.this,MainActivity.class);
			  startActivity(i);
			  finish();
		}
		
		
	    
	}
	boolean isinitsuccess;
	/**
	 * Fallback run after 30 s. Its finish() makes isFinishing true, so a late init callback
	 * returns without starting MainActivity again.
	 */
	Runnable ruan = new Runnable(){

		@Override
		public void run() {
			System.out.println("ruanruanruan");
			Intent i=new Intent(LuncherActivity.this,MainActivity.class);
			startActivity(i);
			finish();
		}
		
	};
	/**
	 * Returns true only when an active network exists and reports itself available. Otherwise it
	 * shows a dialog offering Wi-Fi settings. An exception is printed, and the flag as set so far
	 * is returned.
	 */
	protected boolean CheckNetwork() {
		boolean flag = false;
		// 使用系统ConnectivityManager的getActiveNetworkInfo获取当前可用的网络连接
		ConnectivityManager cwjManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try{
			// getActiveNetworkInfo returns null when no network is connected, and the flag then
			// stays false.
			if (cwjManager.getActiveNetworkInfo() != null)
				flag = cwjManager.getActiveNetworkInfo().isAvailable();
			if(!flag){
				AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle("没有可用的网络").setMessage("请开启GPRS或WIFI网路连接");
					b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
							startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create();
					b.show();
			}
		}catch(Exception e){
			System.out.println("ruanruanruan"+e.getMessage());
			System.out.println(e.getLocalizedMessage());
		}
		return flag;
	}
}
