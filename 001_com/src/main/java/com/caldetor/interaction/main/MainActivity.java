package com.caldetor.interaction.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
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
import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.HeadParse.Parse;
import com.caldetor.communication.MsgHeader;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.headreciveThread.BroadcastThread;
import com.caldetor.communication.login.UserIfoManager;
import com.caldetor.communication.login.UserInfo;
import com.caldetor.communication.osgi.CommService;
import com.caldetor.communication.osgi.MessageCallback;
import com.caldetor.communication.osgi.MsgWrap;
import com.caldetor.interaction.appcloud.SearchActivity;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.config.SettingActivity;
import com.caldetor.interaction.starcBundle.ObjectIOUtil;
import com.caldetor.interaction.starcBundle.StarCBundleList;
import com.caldetor.interaction.starcBundle.StarcBundle;
import com.caldetor.interaction.starcBundle.StarcBundleManeger;
import com.zhy.autolayout.AutoLayoutActivity;

import org.apache.http.Header;
import org.osgi.framework.BundleContext;

import java.io.File;
import java.util.ArrayList;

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
		bundleContext = ((MyApplication) getApplication()).getFrame().getSystemBundleContext();
		bundleManeger = ObjectIOUtil.getObject();
		if (bundleManeger == null) {
			bundleManeger = StarcBundleManeger.GetInstance();
		}
		syncBundles();
		bundlelist = (ListGridContainer) findViewById(R.id.bundlelist);
		bundlelist.initialize(bundleContext, bundleManeger);
		connstate = (TextView) findViewById(R.id.conn_statemsg);
		tcpprogress = (ProgressBar) findViewById(R.id.tcpprogressBar);
		if (UserIfoManager.GetInstance().getCurrentUser() != null) {
			startClassroomLink();
		}
		initCloudLogin();
		initSetting();
		initShop();
	}

	/**
	 * 课堂连接: the link's events and messages come to this screen; connects to the saved user's
	 * server and listens for the server's address.
	 */
	private void startClassroomLink() {
		connstate.setText(R.string.connect);
		SocketClient sc = SocketClient.GetInstance();
		sc.setHandsocketmesage(new HandSocketMessage() {
			@Override
			public void handSocketMessage(OsgiDataHead hd, byte[] body) {
				if (hd.hdType == 0 || hd.hdType == 101 || hd.hdType == 111) {
					login();
				}
				handler.obtainMessage(0, new MsgWrap(hd, body)).sendToTarget();
			}
		});
		sc.setMessageCallback(new MessageCallback() {
			@Override
			public void handle(OsgiDataHead hd, byte[] body) {
				handler.obtainMessage(1, new MsgWrap(hd, body)).sendToTarget();
			}
		});
		sc.createConnection(101);
		if (broadcastThread == null) {
			broadcastThread = new BroadcastThread();
			broadcastThread.start();
		}
	}

	/** 连接成功: starts receiving and logs in with the saved user's name and group. */
	private static void login() {
		SocketClient sc = SocketClient.GetInstance();
		if (sc.getState() == Thread.State.NEW) {
			sc.start();
		}
		UserInfo user = UserIfoManager.GetInstance().getCurrentUser();
		int groupid = 0;
		try {
			groupid = Integer.parseInt(user.getGroupId());
		} catch (NumberFormatException e) {
			// 未分组
		}
		byte[] head = CommService.GetInstance().GetLoginHeadByte(sc.getLocalIp(), Parse.stringToWcharUnicodeBytes(user.getUserName()), groupid);
		if (head != null) {
			sc.send(head);
		}
	}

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
		if (hdType == MsgHeader.MessageType_Nil) {
			connstate.setText(R.string.disconnect);
		} else if (hdType == 0 || hdType == 101 || hdType == 111) {
			connstate.setText(R.string.connected);
		}
	}

	/**
	 * 课堂消息: shows the progress of a transfer; a received file opens the plug-in that takes it,
	 * which finds the file with GetData when just started, or is called back when running.
	 */
	private void handleClassMessage(OsgiDataHead hd, byte[] body) {
		if (hd.hdType == 83519) {
			tcpprogress.setVisibility(View.VISIBLE);
			tcpprogress.setMax(Parse.getInt(body, 0));
			tcpprogress.setProgress(Parse.getInt(body, 4));
		} else if (hd.hdType == 83520) {
			tcpprogress.setVisibility(View.GONE);
		} else if (hd.hdType == GlobalInfoType.itFile || hd.hdType == GlobalInfoType.itDoc || hd.hdType == GlobalInfoType.itEvaluateFile) {
			int opened = ManagePlug.OpenPlug(hd, bundleContext);
			if (opened == 2) {
				CommService.GetInstance().SetData(new MsgWrap(hd, body));
			} else if (opened == 1) {
				CommService.GetInstance().SendMessageToPlug(hd, body);
			}
		} else if (hd.hdType == GlobalInfoType.itStudSubmitLog) {
			submitLog(body);
		} else if (hd.hdType == 20000 || hd.hdType == 20002) {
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
		final long delta = body != null && body.length >= 8 ? Parse.getlong(body, 0) - System.currentTimeMillis() : 0;
		final ArrayList<File> logs = new ArrayList<File>();
		File[] files = new File(UserLog_Sql.dir).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().endsWith(".db") && "0".equals(new UserLog_Sql(files[i]).quaryUploadStatus())) {
				logs.add(files[i]);
			}
		}
		for (final File f : logs) {
			FileUploadUtil.requryUploaFileStatus(f.getPath(), new UploadListener() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					new LogSubmitThread(MainActivity.this, f, logs.size(), delta).start();
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					onSuccess(i, headers, bytes);
				}
			}, new UserLog_Sql(f).quarycloudRecord());
		}
	}

	/** 云平台登录: the head photo opens the sign-in; the saved user's name shows beside it. */
	private void initCloudLogin() {
		showUserName();
		findViewById(R.id.headPhoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		if (requestCode == LOGIN && UserIfoManager.GetInstance().getCurrentUser() != null) {
			showUserName();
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

	@Override
	protected void onRestart() {
		super.onRestart();
		syncBundles();
		bundlelist.IPChange();
	}

	/**
	 * 同步插件分组: adds each installed bundle to the group its BundleType header names (others go
	 * to group 4) and drops the entries of bundles no longer installed.
	 */
	private void syncBundles() {
		org.osgi.framework.Bundle[] bundles = bundleContext.getBundles();
		for (int i = 1; i < bundles.length; i++) {
			if (!bundleManeger.containBundleAttr(bundles[i].getSymbolicName())) {
				bundleManeger.addBundleAttr(bundles[i].getSymbolicName(), bundles[i].getHeaders().get("BundleType"), bundles[i].getName());
			}
		}
		for (int g = 0; g < bundleManeger.getStarcGroupList().size(); g++) {
			StarCBundleList list = bundleManeger.getStarcGroupList().get(g).getStarcbundlelist();
			for (int j = list.size() - 1; j >= 0; j--) {
				if (!installed(list.get(j), bundles)) {
					list.remove(j);
				}
			}
		}
		ObjectIOUtil.saveObject(bundleManeger);
	}

	private static boolean installed(StarcBundle sb, org.osgi.framework.Bundle[] bundles) {
		for (int i = 1; i < bundles.length; i++) {
			if (bundles[i].getSymbolicName().equalsIgnoreCase(sb.getBundleSymbolicName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		ObjectIOUtil.saveObject(bundleManeger);
	}
}
