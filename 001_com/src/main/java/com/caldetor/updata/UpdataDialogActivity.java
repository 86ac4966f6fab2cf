/*
 * Update screen that CheckUpdata opens when a newer version exists. Each time it resumes, it
 * checks whether the download folder already holds the file with the announced version code. If
 * so, it offers to install it; otherwise it offers a download. A download runs on DownLoadThread,
 * which posts to Myhandler. The handler drives the progress dialog and, on completion, installs
 * only if the file's signatures match the running app. getApkFileInfo is a separate static helper
 * that reads an archive through reflection.
 */
package com.caldetor.updata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.config.AutoInstall;

import java.io.File;
import java.util.Arrays;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UpdataDialogActivity extends Activity {
	public Button ok, no;

	ProgressDialog downdialog;
	DownLoadThread download;
	/**
	 * Static, and replaced each time init runs. It is created on the UI thread, so its messages
	 * are handled there.
	 */
	public static Handler Myhandler;
	TextView content;
	private File file;
	/**
	 * Together with maxlengh, holds the last progress reported. The dismiss listener compares the
	 * two to decide whether the file is incomplete.
	 */
	int downloaded = 0;
	/**
	 * Starts above downloaded, so a dismiss before any progress message counts as incomplete.
	 */
	private int maxlengh = 100;

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.umeng_update_id_ok:
				Updata();
				break;
			case R.id.umeng_update_id_cancel:
				UpdataDialogActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_update_dialog);
		init();
	}

	private void init() {
		ok = (Button) findViewById(R.id.umeng_update_id_ok);
		no = (Button) findViewById(R.id.umeng_update_id_cancel);
		content = (TextView) findViewById(R.id.umeng_update_content);
		// Must match the folder and name DownLoadThread writes to.
		file = new File("/mnt/sdcard/starC/app/Download", CheckUpdata.AppName);

		no.setOnClickListener(click);
		downdialog = new ProgressDialog(this);
		downdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downdialog.setIcon(R.drawable.logo);
		downdialog.setMessage("正在下载，请稍后...");
		downdialog.setCancelable(true);//true:可以按back键取消，取消后触发dismiss事件
		downdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (download != null) {
					if (downloaded < maxlengh) {
						if (file.exists()) {
							file.delete();
						}
					}
					download.stoprun();
				}
			}
		});
		Myhandler = new Handler() {
			@SuppressLint("HandlerLeak")
			public void handleMessage(android.os.Message msg) {
				// Codes follow DownLoadThread: 0 (start) and 1 (chunk) both update the bar and the
				// counters.
				switch (msg.what) {
				case 0:
					downdialog.setMax(msg.arg1);
					downdialog.setProgress(msg.arg2);
					maxlengh = msg.arg1;
					downloaded = msg.arg2;
					break;
				case 1:
					downdialog.setMax(msg.arg1);
					downdialog.setProgress(msg.arg2);
					maxlengh = msg.arg1;
					downloaded = msg.arg2;
					break;
				// Completion closes the dialog and then attempts the install.
				case 2:
					if (downdialog.isShowing()) {
						downdialog.dismiss();
					}
					maxlengh = msg.arg1;
					downloaded = msg.arg1;
					intstall();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Does nothing if the file is gone. On a signature mismatch it deletes the file instead of
	 * installing it.
	 */
	private void intstall() {
		if (file.exists()) {
			if (!hasSameSigner(file + "")) {
				file.delete();
				return;
			}
			AutoInstall.setUrl(file + "");
			AutoInstall.install(UpdataDialogActivity.this);
		}
	}

	/**
	 * Arrays.equals needs the same signatures in the same order. A missing or empty signature
	 * array on the archive, or any exception, gives false.
	 */
	private boolean hasSameSigner(String apkFilepath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFilepath,
					PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null
					&& archive.signatures.length > 0 && own.signatures != null
					&& Arrays.equals(archive.signatures, own.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The previous thread is stopped before a new one starts, so only the newest thread's handle
	 * is kept. Without a network nothing starts.
	 */
	private void Updata() {
		if (CheckNetwork()) {
			if (downdialog.isShowing() == false)
				downdialog.show();
			if (download != null) {
				download.stoprun();
			}
			download = new DownLoadThread(Myhandler);
			download.start();
		}
	}

	/**
	 * When no network is available, shows a prompt whose positive button opens Wi-Fi settings and
	 * returns false. An exception is printed, and the flag as set so far is returned.
	 */
	protected boolean CheckNetwork() {
		boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		try {
			if (cwjManager.getActiveNetworkInfo() != null)
				flag = cwjManager.getActiveNetworkInfo().isAvailable();
			if (!flag) {
				AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(
						"没有可用的网络").setMessage("请开启GPRS或WIFI网路连接");
				b.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(
										Settings.ACTION_WIFI_SETTINGS));
							}
						})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				b.show();
			}
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so coming back from the installer or from settings
		// checks the file again.
		if (file.exists()) {
			int appVersion = getApkVersionCode(
					UpdataDialogActivity.this, file + "");
			// Example: with Version 12, a stored file of version 11 is deleted and a new download
			// is offered. An unreadable file yields 0 here and is deleted too, unless Version is
			// also 0.
			if (appVersion == CheckUpdata.Version) {
				ok.setText("立即安装");
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						intstall();
					}
				});
			} else {
				file.delete();
				ok.setOnClickListener(click);
			}
		} else {
			ok.setOnClickListener(click);
		}
		// The exists check runs after any deletion above, so the wording matches the current
		// state.
		content.setText("发现新版本：\n" + CheckUpdata.AppName + "\n点击立即"
				+ (file.exists() ? "" : "更新可下载") + "安装！" + "\n\n\n当前版本\nVersion:"
				+ CheckUpdata.AppName_cur);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 读取apk文件的版本号
	 * @param context
	 * @param apkFilepath
	 *            ,apk文件的路径
	 * @return 版本号,失败返回0
	 */
	public int getApkVersionCode(Context context, String apkFilepath) {
		// Returns 0 when the archive cannot be parsed.
		PackageInfo pkgInfo = getPackageInfo(context, apkFilepath);
		if (pkgInfo == null)
			return 0;

		return pkgInfo.versionCode;
	}

	/**
	 * Returns null instead of throwing when the archive cannot be read.
	 */
	public PackageInfo getPackageInfo(Context context, String apkFilepath) {
		PackageManager pManager = context.getPackageManager();
		// 获取一个apk文件的packageinfo
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = pManager.getPackageArchiveInfo(apkFilepath,
					PackageManager.GET_ACTIVITIES
							| PackageManager.GET_SERVICES);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pkgInfo;
	}

	public static AppInfoData getApkFileInfo(Context ctx, String apkPath) {
		System.out.println(apkPath);
		File apkFile = new File(apkPath);

		// Requires an existing path ending in .apk, checked case-insensitively.
		if (!apkFile.exists() || !apkPath.toLowerCase().endsWith(".apk")) {
			System.out.println("file path is not correct");
			return null;
		}
		final String PATH_PackageParser = "android.content.pm.PackageParser";
		final String PATH_AssetManager = "android.content.res.AssetManager";

		try {
			// 反射得到pkgParserCls对象并实例化,有参数
			Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
			Class<?>[] typeArgs = new Class<?>[1];
			typeArgs[0] = String.class;
			Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			Object pkgParser = pkgParserCt.newInstance(valueArgs);

			// 从pkgParserCls类得到parsePackage方法
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();

			typeArgs = new Class<?>[4];
			typeArgs[0] = File.class;
			typeArgs[1] = String.class;
			typeArgs[2] = DisplayMetrics.class;
			typeArgs[3] = Integer.TYPE;
			// Invoked with flags 0.
			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
					"parsePackage", typeArgs);

			valueArgs = new Object[4];
			valueArgs[0] = new File(apkPath);
			valueArgs[1] = apkPath;
			valueArgs[2] = metrics;
			valueArgs[3] = 0;
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser,
					valueArgs);

			if (pkgParserPkg == null)
				return null;

			// 应用程序信息包, 这个公开的, 不过有些函数, 变量没公开
			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
					"applicationInfo");
			if (appInfoFld.get(pkgParserPkg) == null)
				return null;
			ApplicationInfo info = (ApplicationInfo) appInfoFld
					.get(pkgParserPkg);

			// 读取apk里的资源
			Class<?> assetMagCls = Class.forName(PATH_AssetManager);
			Object assetMag = assetMagCls.newInstance();
			typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
					"addAssetPath", typeArgs);
			valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
			Class<Resources> resourcesCls = Resources.class;
			Resources res = ctx.getResources();
			typeArgs = new Class[3];
			typeArgs[0] = assetMag.getClass();
			typeArgs[1] = res.getDisplayMetrics().getClass();
			typeArgs[2] = res.getConfiguration().getClass();
			Constructor<Resources> resCt = resourcesCls.getConstructor(typeArgs);
			valueArgs = new Object[3];
			valueArgs[0] = assetMag;
			valueArgs[1] = res.getDisplayMetrics();
			valueArgs[2] = res.getConfiguration();
			Resources resources = (Resources) resCt.newInstance(valueArgs);

			AppInfoData appInfoData = new AppInfoData();
			// The version-name field first receives the package name. It is overwritten by
			// versionName when getPackageArchiveInfo can read the archive.
			if (info != null) {
				String pkgName = info.packageName;
				appInfoData.setApkversionname(pkgName);
				PackageManager pm = ctx.getPackageManager();
				PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
						PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					String versionName = packageInfo.versionName;
					appInfoData.setApkversionname(versionName);
					int versioncode = packageInfo.versionCode;
					appInfoData.setApkversioncode(versioncode);
				}

			} else {
				return null;
			}
			return appInfoData;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
