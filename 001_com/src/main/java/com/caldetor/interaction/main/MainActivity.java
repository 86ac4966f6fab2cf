package com.caldetor.interaction.main;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetor.cloud.login.LoginActivity;
import com.caldetor.commnication.log.FileUploadUtil;
import com.caldetor.commnication.log.LogSubmitThread;
import com.caldetor.commnication.log.UploadListener;
import com.caldetor.commnication.log.UserLog_Sql;
import com.caldetor.communication.HandSocketMessage;
import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.GlobalRFTPType;
import com.caldetor.communication.HeadInfo.GlobalSendType;
import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.HeadParse.HeadParseToByte;
import com.caldetor.communication.HeadParse.Parse;
import com.caldetor.communication.MsgHeader;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.headreciveThread.BroadcastThread;
import com.caldetor.communication.login.UserIfoManager;
import com.caldetor.communication.login.UserInfo;
import com.caldetor.communication.osgi.CommService;
import com.caldetor.communication.osgi.MessageCallback;
import com.caldetor.communication.osgi.MsgWrap;
import com.caldetor.evaluated.EvaUtil;
import com.caldetor.evaluated.adapter_eva_stu;
import com.caldetor.interaction.appcloud.SearchActivity;
import com.caldetor.interaction.appdialog.dialogandadpter.MyDialog;
import com.caldetor.interaction.appdialog.getmemoryandfomat.Format;
import com.caldetor.interaction.appdialog.getmemoryandfomat.GetSystemMemory;
import com.caldetor.interaction.appdialog.getrunningpluginfo.ByBackageGetIcon;
import com.caldetor.interaction.appdialog.getrunningpluginfo.GetRecentAppInfo;
import com.caldetor.interaction.appdialog.getrunningpluginfo.GetRunningZenlaviaInfo;
import com.caldetor.interaction.appdialog.saveckeckedpackagename.CheckboxUnChecked;
import com.caldetor.interaction.appdialog.saveckeckedpackagename.SystemCheckboxUnChecked;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.config.SettingActivity;
import com.caldetor.interaction.osapp.AppsItemInfo;
import com.caldetor.interaction.osapp.InstalledAppAdapter;
import com.caldetor.interaction.popfile.MyPopwindowActivity;
import com.caldetor.interaction.starcBundle.ObjectIOUtil;
import com.caldetor.interaction.starcBundle.StarCBundleList;
import com.caldetor.interaction.starcBundle.StarcBundle;
import com.caldetor.interaction.starcBundle.StarcBundleManeger;
import com.ralvalor.util.ActivityUtil_Ans;
import com.ralvalor.view.LinearLayoutView_Ans;
import com.zhy.autolayout.AutoLayoutActivity;

import org.apache.http.Header;
import org.osgi.framework.BundleContext;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 主界面: the launcher. Shows the installed plug-ins in their groups.
 */
public class MainActivity extends AutoLayoutActivity {
	/** 待分享的文件: the file a plug-in opened next is meant to take. */
	public static File sendfile;
	/** 发送包序号: PackIndex of the next message the student sends. */
	public static int PacketIndex = 0;
	/** 服务器地址广播监听: one per process, as it holds UDP port 8098. */
	private static BroadcastThread broadcastThread;
	/**
	 * 锁屏计数: LockScreenActivity stays up while it is above 0. No message that locks or unlocks
	 * the screen is named in the code, so nothing changes it yet.
	 */
	public static int lockcount = 0;
	/** 清理前的可用内存 (GB): the baseline the background-app clean-up measures freed memory from. */
	public static Double initial;
	/** 清理对话框: MyDialog closes them by number, 1 the running plug-ins, 3 the background apps. */
	private static Dialog plugDialog, systemDialog;
	/** 连接状态: the text of the link's last state, which a re-created launcher shows. */
	private static int linkState = R.string.connect;
	/** 云平台登录的请求码 */
	private static final int LOGIN = 100;

	private BundleContext bundleContext;
	private StarcBundleManeger bundleManeger;
	private ListGridContainer bundlelist;
	private TextView connstate;
	private ProgressBar tcpprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The framework's system bundle context, used to list and open the plug-ins.
		bundleContext = ((MyApplication) getApplication()).getFrame().getSystemBundleContext();
		// Groups saved on an earlier run. A fresh manager is used only when nothing was saved
		// (null).
		bundleManeger = ObjectIOUtil.getObject();
		if (bundleManeger == null) {
			bundleManeger = StarcBundleManeger.GetInstance();
		}
		// Synced before the grid is set up, so the grid lists only installed plug-ins.
		syncBundles();
		bundlelist = (ListGridContainer) findViewById(R.id.bundlelist);
		bundlelist.initialize(bundleContext, bundleManeger);
		connstate = (TextView) findViewById(R.id.conn_statemsg);
		tcpprogress = (ProgressBar) findViewById(R.id.tcpprogressBar);
		// With no saved user there is no link. It starts when a sign-in returns
		// (onActivityResult).
		if (UserIfoManager.GetInstance().getCurrentUser() != null) {
			startClassroomLink();
		}
		initCloudLogin();
		initSetting();
		initShop();
		initPlugClean();
		initSystemClean();
		initInstalledApps();
		initReceivedFiles();
	}

	/**
	 * 课堂连接: the link's events and messages come to this screen; connects to the saved user's
	 * server and listens for the server's address, once per process (a re-created launcher takes
	 * the running link).
	 */
	private void startClassroomLink() {
		SocketClient sc = SocketClient.GetInstance();
		// A handler already set means an earlier launcher in this process started the link.
		boolean running = sc.getHandsocketmesage() != null;
		if (!running) {
			linkState = R.string.connect;
		}
		// A re-created launcher shows the last state. A first start shows R.string.connect.
		connstate.setText(linkState);
		// Set again each time, so events reach this activity and not a destroyed one.
		sc.setHandsocketmesage(new HandSocketMessage() {
			@Override
			public void handSocketMessage(OsgiDataHead hd, byte[] body) {
				// 0, 101 and 111 are the connect results, and each one sends the login.
				if (hd.hdType == 0 || hd.hdType == 101 || hd.hdType == 111) {
					login();
				}
				// Callbacks arrive on the link's threads, so views change only through the
				// main-thread handler (what 0).
				handler.obtainMessage(0, new MsgWrap(hd, body)).sendToTarget();
			}
		});
		sc.setMessageCallback(new MessageCallback() {
			@Override
			public void handle(OsgiDataHead hd, byte[] body) {
				handler.obtainMessage(1, new MsgWrap(hd, body)).sendToTarget();
			}
		});
		if (!running) {
			// Connects only once per process. A later launcher reuses the link.
			sc.createConnection(101);
		}
		// The field is static, so a re-created launcher does not start a second listener on port
		// 8098.
		if (broadcastThread == null) {
			broadcastThread = new BroadcastThread();
			broadcastThread.start();
		}
	}

	/** 连接成功: starts receiving and logs in with the saved user's name and group. */
	private static void login() {
		SocketClient sc = SocketClient.GetInstance();
		// A Thread may start only once; calling start again would throw
		// IllegalThreadStateException. A reconnect therefore skips it.
		if (sc.getState() == Thread.State.NEW) {
			sc.start();
		}
		UserInfo user = UserIfoManager.GetInstance().getCurrentUser();
		int groupid = 0;
		try {
			// A group id that is null, empty or not a number logs in as group 0.
			groupid = Integer.parseInt(user.getGroupId());
		} catch (NumberFormatException e) {
			// 未分组
		}
		byte[] head = CommService.GetInstance().GetLoginHeadByte(sc.getLocalIp(), Parse.stringToWcharUnicodeBytes(user.getUserName()), groupid);
		// Nothing is sent when no head could be built (null).
		if (head != null) {
			sc.send(head);
		}
	}

	/**
	 * The main looper. Both link callbacks post here: what 0 for link events, 1 for class
	 * messages.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			MsgWrap mw = (MsgWrap) msg.obj;
			if (msg.what == 0) {
				showConnState(mw.getMsgHeader().hdType);
			} else {
				handleClassMessage(mw.getMsgHeader(), mw.getBody());
			}
		}
	};

	private void showConnState(int hdType) {
		// Only link lost and connected change the text. Other events, such as 3000 (connect
		// failed), leave the last state shown.
		if (hdType == MsgHeader.MessageType_Nil) {
			linkState = R.string.disconnect;
		} else if (hdType == 0 || hdType == 101 || hdType == 111) {
			linkState = R.string.connected;
		}
		connstate.setText(linkState);
	}

	/**
	 * 课堂消息: shows the progress of a transfer; a received file, or the teacher's request for the
	 * student's work, opens the plug-in that takes it, which finds it with GetData when just
	 * started, or is called back when running.
	 */
	private void handleClassMessage(OsgiDataHead hd, byte[] body) {
		// The body holds two little-endian ints: bytes 0..3 are the bar's maximum and bytes 4..7
		// its progress. It must be at least 8 bytes long.
		if (hd.hdType == 83519) {
			tcpprogress.setVisibility(View.VISIBLE);
			tcpprogress.setMax(Parse.getInt(body, 0));
			tcpprogress.setProgress(Parse.getInt(body, 4));
		} else if (hd.hdType == 83520) {
			// The bar stays hidden until the next 83519.
			tcpprogress.setVisibility(View.GONE);
		} else if (hd.hdType == GlobalInfoType.itFile || hd.hdType == GlobalInfoType.itDoc || hd.hdType == GlobalInfoType.itEvaluateFile
				|| hd.hdType == GlobalInfoType.itGetStudFile || hd.hdType == GlobalInfoType.itGetStudentFileSave || hd.hdType == GlobalInfoType.itAssistGetBmpFile) {
			// OpenPlug returns 2 when it just started the plug-in and 1 when it was already
			// running. For any other value nothing is delivered.
			int opened = ManagePlug.OpenPlug(hd, bundleContext);
			if (opened == 2) {
				// Stored for GetData, because the new plug-in has no callback registered yet.
				CommService.GetInstance().SetData(new MsgWrap(hd, body));
			} else if (opened == 1) {
				// The running plug-in gets the message through its MessageCallback.
				CommService.GetInstance().SendMessageToPlug(hd, body);
			}
		} else if (hd.hdType == GlobalInfoType.itAnswerCard || hd.hdType == GlobalInfoType.itAnswerCardShowAnswer) {
			answerCard(hd);
		} else if (hd.hdType == 1 || hd.hdType == GlobalInfoType.itCommentDetail || hd.hdType == GlobalInfoType.itStartEvaluate) {
			showEvaluate(hd, body);
		} else if (hd.hdType == GlobalInfoType.itStudSubmitLog) {
			submitLog(body);
		} else if (hd.hdType == 20000 || hd.hdType == 20002) {
			// LogSubmitThread sends back the last upload's result as one of these types (see
			// submitLog).
			Toast.makeText(this, hd.hdType == 20000 ? "日志上传成功" : "日志上传失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提交日志: the teacher asks for the lesson logs; its body, if 8 bytes or more, is the teacher's
	 * clock (i64 ms, little-endian like the heads' times), for the clock difference. Each log not yet
	 * uploaded is asked for on the log server (which also starts the round's list of uploads), then
	 * uploaded; the last upload's result comes back here as 20000 or 20002.
	 */
	private void submitLog(byte[] body) {
		// Example: the teacher's clock at 1,000,500 ms and the tablet's at 1,000,000 give a delta
		// of 500. A missing or short body gives 0.
		final long delta = body != null && body.length >= 8 ? Parse.getlong(body, 0) - System.currentTimeMillis() : 0;
		final LinkedHashMap<File, Integer> logs = new LinkedHashMap<File, Integer>();
		// listFiles gives null for a missing folder, and the loop then does nothing.
		File[] files = new File(UserLog_Sql.dir).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Only .db files are logs. Anything else in the folder is skipped.
			if (!files[i].getName().endsWith(".db")) {
				continue;
			}
			UserLog_Sql sql = new UserLog_Sql(files[i]);
			// Status "0" marks a log not yet uploaded. Other logs stay out of this round.
			if ("0".equals(sql.quaryUploadStatus())) {
				logs.put(files[i], sql.quarycloudRecord());
			}
			// Closed for every file, kept or not, so no database is left open.
			sql.close();
		}
		// One status request per log. Each answer, success or failure, starts that log's upload.
		for (final File f : logs.keySet()) {
			FileUploadUtil.requryUploaFileStatus(f.getPath(), new UploadListener() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					// Each thread gets the round's size (logs.size()) and the clock difference.
					new LogSubmitThread(MainActivity.this, f, logs.size(), delta).start();
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					// A failed status request still uploads, so the log is sent either way.
					onSuccess(i, headers, bytes);
				}
			}, logs.get(f));
		}
	}

	/**
	 * 答题卡: a received card opens as a floating window over every screen, in place of an earlier
	 * one; the teacher's show command lets the student see the answers once the card is sent.
	 */
	private void answerCard(OsgiDataHead hd) {
		LinearLayoutView_Ans ans = ActivityUtil_Ans.LinearLayoutView_ans;
		if (hd.hdType == GlobalInfoType.itAnswerCardShowAnswer) {
			// The show command acts once per card. A repeat is ignored.
			if (ans != null && !ans.ReciveShowCommand) {
				ans.ReciveShowCommand = true;
				// A disabled send button means the card was already sent, so the answers show now.
				// Otherwise they show once it is sent.
				if (!ans.send.isEnabled()) {
					ans.IsShowAns();
				}
			}
			// A show command never opens a card.
			return;
		}
		if (ans != null) {
			// Only one card at a time: the earlier card is closed before the new one is added.
			ans.close();
		}
		WindowManager.LayoutParams p = ActivityUtil_Ans.wmParams;
		// A system-level window type, so the card floats above other apps. This window type needs
		// the overlay permission.
		p.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		p.format = PixelFormat.RGBA_8888;
		// Positions are counted from the top-left corner.
		p.gravity = Gravity.LEFT | Gravity.TOP;
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Stored before addView, so the next card or show command finds it.
		ActivityUtil_Ans.LinearLayoutView_ans = new LinearLayoutView_Ans(this, getWindowManager(), hd.f, false);
		getWindowManager().addView(ActivityUtil_Ans.LinearLayoutView_ans, p);
	}

	/**
	 * 学生互评: the classmates of the list, each rated with stars and a comment; 提交 sends them back
	 * as the comment details (itCommentDetail, the list layout EvaUtil writes).
	 */
	private void showEvaluate(OsgiDataHead hd, byte[] body) {
		// EvaUtil reads the classmates from hd and body. The same object builds the reply.
		final EvaUtil eva = new EvaUtil(hd, body);
		final Dialog dialog = new Dialog(this, R.style.myDialogTheme);
		dialog.setContentView(R.layout.evaluatedstu);
		((ListView) dialog.findViewById(R.id.eva_stu_list)).setAdapter(new adapter_eva_stu(this, eva.getEvaluates()));
		dialog.findViewById(R.id.evaluted_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The head's size is the body's length, as every data head needs.
				byte[] data = EvaUtil.GetSendbyte(eva);
				SocketClient.GetInstance().send(HeadParseToByte.GetSendTcpPrefixAndHeadByte(GlobalRFTPType.RFTPTCPData, data.length,
						GlobalInfoType.itCommentDetail, GlobalSendType.stStuForward), data);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.evaluted_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 云平台登录: the head photo opens the sign-in; the saved user's name shows beside it. */
	private void initCloudLogin() {
		showUserName();
		findViewById(R.id.headPhoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result comes back in onActivityResult under LOGIN (100).
				startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), LOGIN);
			}
		});
	}

	private void showUserName() {
		UserInfo user = UserIfoManager.GetInstance().getCurrentUser();
		if (user != null) {
			((TextView) findViewById(R.id.username)).setText(user.getUserName());
		}
	}

	/** 登录返回 (100): shows the user that a sign-in saved; the classroom link starts if it has not. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code counts. Only a saved user matters, whether the sign-in ended with OK or
		// was cancelled.
		if (requestCode == LOGIN && UserIfoManager.GetInstance().getCurrentUser() != null) {
			showUserName();
			// Starts the link only if none is running in this process yet.
			if (SocketClient.GetInstance().getHandsocketmesage() == null) {
				startClassroomLink();
			}
		}
	}

	/** 设置按钮: opens the settings. */
	private void initSetting() {
		findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingActivity.class));
			}
		});
	}

	/** 应用商店: the store lists, installs and updates plug-ins; back here the grid shows them. */
	private void initShop() {
		findViewById(R.id.shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SearchActivity.class));
			}
		});
	}

	/** 运行插件: the running plug-ins; the clear button stops those left checked. */
	private void initPlugClean() {
		findViewById(R.id.allapp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null flag is a checked cell, so every plug-in starts checked.
				CheckboxUnChecked.setFlagNull();
				plugDialog = new MyDialog(MainActivity.this, new GetRunningZenlaviaInfo(bundleContext).getZenlaViaInfo(), bundleContext, initial, 0);
				plugDialog.show();
			}
		});
	}

	/** 后台应用: recent apps still running; the clear button kills those left checked and shows the memory freed. */
	private void initSystemClean() {
		findViewById(R.id.systemapp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taken once per process, at the first open, so every later clean-up measures from
				// the same baseline.
				if (initial == null) {
					// MB to GB: 3072 MB divided by 1024.0 gives 3.0 before Format shapes it.
					initial = Double.parseDouble(new Format(new GetSystemMemory(MainActivity.this).getAvailMemory() / 1024.0).getData());
				}
				List<String> apps = GetRecentAppInfo.JudgePacknameis(GetRecentAppInfo.reloadButtons(MainActivity.this, 20),
						GetRecentAppInfo.getRunningBackApp(MainActivity.this));
				// Emptied first, so every cell opens unchecked.
				SystemCheckboxUnChecked.deleteSoft.clear();
				systemDialog = new MyDialog(MainActivity.this, ByBackageGetIcon.getPackageMessage(apps, MainActivity.this),
						(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE), initial, 1);
				systemDialog.show();
			}
		});
	}

	public static void closeDialogDismiss(int which) {
		// Only 1 and 3 name a dialog. Any other number closes nothing.
		Dialog dialog = which == 1 ? plugDialog : which == 3 ? systemDialog : null;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** 已装应用: the apps installed on the tablet, system ones marked. */
	private void initInstalledApps() {
		findViewById(R.id.other_app).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<AppsItemInfo> apps = new ArrayList<AppsItemInfo>();
				// Flag 0 lists the packages without extra details.
				for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
					apps.add(new AppsItemInfo(MainActivity.this, info));
				}
				Dialog dialog = new Dialog(MainActivity.this, R.style.myDialogTheme);
				dialog.setContentView(R.layout.pop_view);
				((GridView) dialog.findViewById(R.id.installed_app_graidview)).setAdapter(new InstalledAppAdapter(MainActivity.this, apps));
				dialog.show();
			}
		});
	}

	/** 接收文件: the files received from the teacher. */
	private void initReceivedFiles() {
		findViewById(R.id.recivefile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MyPopwindowActivity.class));
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the store or the settings, plug-ins may have been installed or removed.
		syncBundles();
		bundlelist.IPChange();
	}

	/**
	 * 同步插件分组: adds each installed bundle to the group its BundleType header names (others go
	 * to group 4) and drops the entries of bundles no longer installed.
	 */
	private void syncBundles() {
		org.osgi.framework.Bundle[] bundles = bundleContext.getBundles();
		// Starts at 1 because index 0 is taken as the framework's system bundle, not a plug-in.
		for (int i = 1; i < bundles.length; i++) {
			if (!bundleManeger.containBundleAttr(bundles[i].getSymbolicName())) {
				// A bundle without the BundleType header passes null, and goes to group 4.
				bundleManeger.addBundleAttr(bundles[i].getSymbolicName(), bundles[i].getHeaders().get("BundleType"), bundles[i].getName());
			}
		}
		for (int g = 0; g < bundleManeger.getStarcGroupList().size(); g++) {
			StarCBundleList list = bundleManeger.getStarcGroupList().get(g).getStarcbundlelist();
			// Walks backwards, so removing an entry does not shift the entries still to be
			// checked.
			for (int j = list.size() - 1; j >= 0; j--) {
				if (!installed(list.get(j), bundles)) {
					list.remove(j);
				}
			}
		}
		// Saved so the grouping survives a restart.
		ObjectIOUtil.saveObject(bundleManeger);
	}

	private static boolean installed(StarcBundle sb, org.osgi.framework.Bundle[] bundles) {
		for (int i = 1; i < bundles.length; i++) {
			// Names are compared ignoring case.
			if (bundles[i].getSymbolicName().equalsIgnoreCase(sb.getBundleSymbolicName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, because the process may be killed at any point after it.
		ObjectIOUtil.saveObject(bundleManeger);
	}
}
