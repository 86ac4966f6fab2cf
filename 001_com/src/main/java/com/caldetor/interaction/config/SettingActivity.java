/*
 * Settings screen that shows and saves install and startup options in the Config
 * SharedPreferences, explains each row in a text view, checks for and downloads an app update, and
 * lists crash log files. Row clicks, toggle changes and spinner selections each go through a
 * listener gated by the listen flag, which DefaultSetting clears while it resets the widgets. The
 * static Myhandler is handed to DownLoadThread and treats what 0 and 1 as progress and what 2 as
 * completion, after which it closes the progress dialog and passes the downloaded file to
 * AutoInstall.
 */
package com.caldetor.interaction.config;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldetor.interaction.ShowBox.ShowBox;
import com.caldetor.interaction.cloud.R;
import com.caldetor.updata.CheckUpdata;
import com.caldetor.updata.DownLoadThread;
import com.caldetor.updata.UpdataListener;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileFilter;

public class SettingActivity extends AutoLayoutActivity {
	private Spinner sp;
	private TextView show;
	/**
	 * While false, the click, toggle and spinner listeners ignore events; DefaultSetting clears it
	 * around its programmatic widget changes.
	 */
	boolean listen = true;
	SharedPreferences sharepreference;
	private ListView errlog;
	/**
	 * One editor created in onCreate and reused; every change is committed immediately.
	 */
	android.content.SharedPreferences.Editor editor;
	/**
	 * Query dialog, replaced on each update check and by handler message 11; the update listener
	 * dismisses it when a result arrives.
	 */
	ProgressDialog pd;
	/**
	 * Horizontal progress dialog for the APK download; dismissing it stops the running download
	 * thread.
	 */
	ProgressDialog downdialog;
	DownLoadThread download;
	/**
	 * Static, so it is reachable without an activity instance; each initview call replaces it, so
	 * it points at the latest activity's dialogs.
	 */
	public static Handler Myhandler;
	UpdataListener listener = new UpdataListener() {

		// State codes 0 to 3 map to toasts: update available, already latest, and failure over
		// Wi-Fi or over the network; any other code only closes the dialog.
		public void updataListener(int state, String script) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (state) {
			case 0:
				ShowBox.ShowToast(getApplicationContext(), "有可以更新的版本");
				break;
			case 1:
				ShowBox.ShowToast(getApplicationContext(), "没有可用更新，当前版本以是最新版本。");
				break;
			case 2:
				ShowBox.ShowToast(getApplicationContext(),
						"查询失败！WIFI不可用或者没有可用更新！");
				break;
			case 3:
				ShowBox.ShowToast(getApplicationContext(),
						"查询失败！网络不可用或者没有可用更新！");
				break;
			}
		}
	};

	View.OnClickListener clicklisten = new View.OnClickListener() {

		public void onClick(View v) {
			// Every row click hides the crash log list first; row 10 then shows it again.
			if (errlog.getVisibility() == View.VISIBLE) {
				errlog.setVisibility(View.GONE);
			}
			if (listen) {
				switch (v.getId()) {
				case R.id.page_row1:
					show.setText("检查安装时是否匹配版本："+'\n'+" true 如果版本相同停止安装/更新"+'\n'+" false 版本相同卸载后重新安装"); 
					break;
				case R.id.page_row2:
					show.setText("是否安装第三方的未改造插件的APK文件，即没有添加osgi.jar plugin.xml文件的apk");
					break;
				case R.id.page_row3:
					show.setText("插件更新时与旧版本插件签名是否必须一致，默认为不是必须一致");
					break;
				case R.id.page_row4:
					show.setText("开机启动：开机后自行启动");
					break;
				case R.id.page_row5:
					show.setText("清除历史记录");
					break;
				case R.id.page_row6:
					show.setText("恢复到系统默认的状态");
					DefaultSetting();
					break;
				case R.id.page_row7:
					pd = new ProgressDialog(SettingActivity.this);
					pd.setTitle("查询更新");
					pd.setMessage("正在查询更新，请稍后...");
					pd.setCancelable(true);
					pd.show();
					// The result comes back through listener, which closes pd and shows a toast.
					CheckUpdata updata = new CheckUpdata(SettingActivity.this);
					updata.setListener(listener);
					updata.Updata();
					break;
				case R.id.page_row9:
					// This text is set after Updata returns, so it replaces the text Updata set,
					// and it is shown even when no network was found.
					Updata();
					show.setText("正在下载APK安装包...");
					break;
				case R.id.page_row10:
					errlog.setVisibility(View.VISIBLE);
					// Reloads the crash file names each time the list is opened.
					initData();
					break;
				}
			}

		}

	};

	/**
	 * Each toggle writes its own boolean key and commits at once, so BootCompletedReceiver and
	 * BundleConfig see the change on their next read.
	 */
	CompoundButton.OnCheckedChangeListener CheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (listen) {
				switch (buttonView.getId()) {
				case R.id.checkversiontogglebutton:
					show.setText(isChecked ? "版本检查开启" : "版本检查关闭");
					editor.putBoolean(ConfigInfo.VersionChecke, isChecked);
					editor.commit();
					break;
				case R.id.checkinstallotherapk:
					show.setText(isChecked ? "安装第三方插件已开启" : "安装第三方插件已关闭");
					editor.putBoolean(ConfigInfo.InstallOtherAPK, isChecked);
					editor.commit();
					break;
				case R.id.checksignaturetogglrbutton:
					show.setText(isChecked ? "签名检查已开启" : "签名检查已关闭");
					editor.putBoolean(ConfigInfo.SighChecke, isChecked);
					editor.commit();
					break;
				case R.id.openstarttogglebutton:
					show.setText(isChecked ? "开机自启动已开启" : "开机自启动已关闭");
					editor.putBoolean(ConfigInfo.BootStart, isChecked);
					editor.commit();
					break;
				}
			}
		}
	};

	/**
	 * 初始化加载文件
	 */
	private void initData() {
		// Fixed external storage directory; if it does not exist, the list keeps whatever adapter
		// it had before.
		File file=new File("/mnt/sdcard/starC/crash");
		if(file!=null&&file.exists()){
			File[] files=file.listFiles(new FileFilter(){

				public boolean accept(File pathname) {
					return pathname.toString().contains("crash");
				}
				
			});
			// Only file names are shown, not full paths.
			String[] err=new String[files.length];
			for(int i=0;i<files.length;i++){
				err[i]=files[i].getName();
			}
			errlog.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, err));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingconfig);
		// Same Config file that BootCompletedReceiver reads at boot.
		sharepreference = getSharedPreferences("Config", Context.MODE_PRIVATE);
		editor = sharepreference.edit();
		initview();
	}

	private void initview() {

		sp = (Spinner) findViewById(R.id.spinner);
		errlog = (ListView) findViewById(R.id.errlogs);

		downdialog = new ProgressDialog(this);
		downdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downdialog.setIcon(R.drawable.logo);
		downdialog.setMessage("DownLoading...");
		downdialog.setCancelable(true);
		downdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (download != null) {
					download.stoprun();
				}
			}
		});

		String[] str = getResources().getStringArray(R.array.level);
		sp.setSelection(sharepreference.getInt("position", 0));
		final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.my_spiner,
				str);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		// The stored StartLevel is used directly as the spinner position, defaulting to 1;
		// onItemSelected saves the item text minus one, so the two agree when item text equals
		// position plus one, e.g. position 1 showing "2" saves 1.
		sp.setSelection(sharepreference.getInt(ConfigInfo.StartLevel, 1));
		show = (TextView) findViewById(R.id.show);

		int[] listtext = { R.id.page_row0, R.id.page_row1, R.id.page_row2,
				R.id.page_row3, R.id.page_row4, R.id.page_row5, R.id.page_row6,
				R.id.page_row7, R.id.page_row8, R.id.page_row9, R.id.page_row10 };
		int[] tobutton = { R.id.checkversiontogglebutton,
				R.id.checkinstallotherapk, R.id.checksignaturetogglrbutton,
				R.id.openstarttogglebutton };
		// Every row gets the click listener, including rows 0 and 8, which have no case in
		// clicklisten and so only hide the crash list.
		for (int id : listtext) {
			RelativeLayout rl = (RelativeLayout) findViewById(id);
			rl.setOnClickListener(clicklisten);
		}
		// Listeners are attached before the saved states are applied, so restoring a toggle that
		// changes state runs its listener, which writes back the same value and sets the text.
		for (int id : tobutton) {
			ToggleButton toggle = (ToggleButton) findViewById(id);
			toggle.setOnCheckedChangeListener(CheckedChangeListener);
		}

		((ToggleButton) findViewById(R.id.checkversiontogglebutton))
				.setChecked(sharepreference.getBoolean(ConfigInfo.VersionChecke,
						false));
		((ToggleButton) findViewById(R.id.checkinstallotherapk))
				.setChecked(sharepreference.getBoolean(
						ConfigInfo.InstallOtherAPK, true));
		((ToggleButton) findViewById(R.id.checksignaturetogglrbutton))
				.setChecked(sharepreference.getBoolean(ConfigInfo.SighChecke,
						false));
		((ToggleButton) findViewById(R.id.openstarttogglebutton))
				.setChecked(sharepreference
						.getBoolean(ConfigInfo.BootStart, false));

		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onNothingSelected(AdapterView<?> parent) {
			}

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (listen) {
					show.setText("你所选择的启动级别是：" + sp.getSelectedItem());
					// The item text is parsed as a number; text that is not a number throws
					// NumberFormatException.
					editor.putInt(ConfigInfo.StartLevel,
							Integer.valueOf((String) sp.getSelectedItem()) - 1);
					editor.commit();
				}
			}
		});
		
		Myhandler = new Handler() {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				System.out.println("msg.what:" + msg.what + " msg.arg1--"
						+ msg.arg1 + " msg.arg2--" + msg.arg2);
				// Codes 0 and 1 both set max and progress from arg1 and arg2; 2 closes the dialog
				// and installs; 11 opens a loading dialog stored in pd.
				switch (msg.what) {
				case 0:
					downdialog.setMax(msg.arg1);
					downdialog.setProgress(msg.arg2);
					break;
				case 1:
					downdialog.setMax(msg.arg1);
					downdialog.setProgress(msg.arg2);
					break;
				case 2:
					if (downdialog.isShowing()) {
						downdialog.dismiss();
					}
					intstall();
					break;
				case 11:
					pd = ProgressDialog.show(SettingActivity.this, "标题",
							"加载中，请稍后……");
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Only one download runs at a time: any earlier thread is stopped before a new one, reporting
	 * through Myhandler, is started.
	 */
	private void Updata() {
		if (CheckNetwork()) {
			show.setText("下载更新");
			if (!downdialog.isShowing()) {
				downdialog.show();
			}
			if (download != null) {
				download.stoprun();
			}
			download = new DownLoadThread(Myhandler);
			download.start();
		}
	}

	private void Uninstall() {
		AutoInstall.Uninstall(this);
	}

	private void intstall() {
		// Builds the path of the download directory joined with CheckUpdata.AppName and passes it
		// as a string.
		AutoInstall.setUrl(new File("/mnt/sdcard/starC/app/Download", CheckUpdata.AppName) + "");
		AutoInstall.install(this);
	}

	/**
	 * Returns whether the active network is available; when it is not, it also shows a dialog
	 * whose confirm button opens Wi-Fi settings. An exception is printed and the flag is returned
	 * as it stood.
	 */
	protected boolean CheckNetwork() {
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			if (connectivityManager.getActiveNetworkInfo() != null) {
				flag = connectivityManager.getActiveNetworkInfo().isAvailable();
			}
			if (!flag) {
				AlertDialog.Builder b = new AlertDialog.Builder(this)
						.setTitle("没有可用的网络").setMessage("请开启GPRS或WIFI网路连接");
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(
								Settings.ACTION_WIFI_SETTINGS));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
				b.show();
			}
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}

		return flag;
	}

	/**
	 * 恢复默认设置
	 */
	private void DefaultSetting() {
		// Clearing listen stops the widget resets below from each writing a preference and
		// changing the text; the values are instead written together and committed once.
		listen = false;
		((ToggleButton) findViewById(R.id.checkversiontogglebutton))
				.setChecked(false);
		((ToggleButton) findViewById(R.id.checkinstallotherapk))
				.setChecked(true);
		((ToggleButton) findViewById(R.id.checksignaturetogglrbutton))
				.setChecked(false);
		((ToggleButton) findViewById(R.id.openstarttogglebutton))
				.setChecked(false);
		// Position 1 matches the StartLevel value 1 written below.
		sp.setSelection(1);
		listen = true;

		editor.putInt(ConfigInfo.StartLevel, 1);
		editor.putBoolean(ConfigInfo.VersionChecke, false);
		editor.putBoolean(ConfigInfo.InstallOtherAPK, true);
		editor.putBoolean(ConfigInfo.SighChecke, false);
		editor.putBoolean(ConfigInfo.BootStart, false);
		editor.commit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key down: it stops any download, finishes and consumes the event;
		// every other key goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			if (download != null)
				download.stoprun();
			finish();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}
}
