/*
 * Splash screen that leads to MainActivity. When an earlier launch stored a successful X5 init, or
 * no network is available, it moves on at once; otherwise it starts X5 initialisation with a
 * loading animation and moves on when the init callback arrives or after a 30-second fallback,
 * whichever comes first. The init result is saved in the initinfos preferences so later launches
 * can skip the wait.
 */
package com.caldetor.starcspacebrowse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;

import com.caldetor.starcbrowse.starcspace.R;
import com.caldetor.starccdiskbrowse.view.LoadingView;
import com.tencent.smtt.sdk.QbSdk;

public class LuncherActivity extends Activity {
	boolean isinitsuccess;
	/**
	 * Fallback posted for 30 s; it opens MainActivity if X5 init never reports back.
	 */
	Runnable ruan = new Runnable() {
		public void run() {

			System.out.println("ruanruanruan");
			Intent i = new Intent(LuncherActivity.this, MainActivity.class);
			startActivity(i);
			LuncherActivity.this.finish();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);

		// Checked before the branch below: with no network the X5 wait is skipped and MainActivity
		// opens directly.
		boolean check = CheckNetwork();
		final SharedPreferences preferencess = getSharedPreferences(
				"initinfos", 0);

		// A stored false, or no value yet, makes each launch retry initialisation.
		if (!preferencess.getBoolean("isinitsuccess", false)) {
			System.out.println("isinitsuccess"
					+ preferencess.getBoolean("isinitsuccess", false));
			if (!check) {
				final Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				finish();
			} else {
				final LoadingView lv = (LoadingView) findViewById(R.id.lv);
				lv.postDelayed(ruan, 30000);
				lv.startAnimator();
				try {
					QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

						@Override
						public void onViewInitFinished(boolean isinitsuccess) {

							final SharedPreferences preferencess = getSharedPreferences(
									"initinfos", 0);

							final SharedPreferences.Editor editor = preferencess
									.edit();
							editor.putBoolean("isinitsuccess", isinitsuccess);
							System.out.println("isinitsuccesssremoveCallbacks"
									+ isinitsuccess);
							// commit writes synchronously, so the flag is saved before this
							// activity finishes.
							editor.commit();
							lv.stopAnimator();
							// Removing the fallback keeps MainActivity from being started twice
							// when the callback comes within 30 s.
							lv.removeCallbacks(ruan);
							if (isFinishing()) {// the 30 s fallback has opened MainActivity already
								return;
							}
							final Intent i = new Intent(LuncherActivity.this,
									MainActivity.class);
							startActivity(i);
							finish();

						}

						@Override
						public void onCoreInitFinished() {
							System.out
									.println("asAPPAplicationonCoreInitFinished");
						}
					};
					// x5内核初始化接口
					QbSdk.initX5Environment(getApplicationContext(), cb);
				} catch (Exception e) {
					// If starting init throws, the fallback is removed and the app moves on
					// without waiting.
					final Intent i = new Intent(this, MainActivity.class);
					lv.removeCallbacks(ruan);
					startActivity(i);
					finish();
				}

			}

		} else {

			final Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			finish();

		}

	}

	protected boolean CheckNetwork() {
		boolean flag = false;
		final ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// getActiveNetworkInfo returns null when no network is connected, leaving flag false.
			if (cwjManager.getActiveNetworkInfo() != null)
				flag = cwjManager.getActiveNetworkInfo().isAvailable();
			if (!flag) {
				AlertDialog.Builder b = new AlertDialog.Builder(this)
						.setTitle("没有可用的网络").setMessage("请开启GPRS或WIFI网路连接");
				b.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(
										Settings.ACTION_WIFI_SETTINGS));
							}
						})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create();
				b.show();
			}

		} catch (Exception e) {
			System.out.println("ruanruanruan" + e.getMessage());
			System.out.println(e.getLocalizedMessage());

		}
		// True only when an active network reports itself available.
		return flag;
	}
}
