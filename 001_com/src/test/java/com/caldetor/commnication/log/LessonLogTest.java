/*
 * Drives the host's lesson log through the framework: a test plug-in's activator writes through
 * the registered Log_interface, and the rows that land in the day's SQLite file are read back with
 * rows. Other tests act as the teacher over the socket to ask for an upload to LogServer, hand a
 * refusal straight to the upload listener, and check which old files are deleted at start. The log
 * service, its folder and the signed-in user are shared across tests. setUp and tearDown set and
 * clear the user, and cleanUpsDone waits for any deletion thread before files are listed or
 * copied.
 */
package com.caldetor.commnication.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldetor.cloud.info.Info;
import com.caldetor.cloud.info.UserInfo;
import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.login.UserIfoManager;
import com.caldetor.communication.login.UserInfoUtil;
import com.caldetor.interaction.appcloud.StoreTest;
import com.caldetor.interaction.main.HostStartTest;
import com.caldetor.interaction.main.MainActivity;
import com.caldetor.interaction.main.MyApplication;
import com.google.gson.Gson;
import com.ralvalor.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import classroom.TeacherServer;
import stubs.LogServer;

/** The lesson log: the host's Log_interface service, its upload on the teacher's request, and its clean-up. */
@RunWith(RobolectricTestRunner.class)
public class LessonLogTest {
	/** A plug-in's activator: writes to the log service at start and stop, as the plug-ins' BoardBundles do. */
	public static class Plug implements BundleActivator {
		/**
		 * Static so the test can keep writing through the same service the activator looked up,
		 * after plug.start returns.
		 */
		static Log_interface logservice;

		@Override
		public void start(BundleContext context) {
			// The service is looked up by its interface name in the plug-in's own context, as a
			// real plug-in would do.
			ServiceReference ref = context.getServiceReference(Log_interface.class.getName());
			if (ref != null) {
				logservice = (Log_interface) context.getService(ref);
			}
			logservice.Write("测验启动");
		}

		@Override
		public void stop(BundleContext context) {
			logservice.Write("测验退出");
		}
	}

	/**
	 * The application Robolectric built, so its framework and log service are shared by every test
	 * in this class.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final BundleContext bc = app.getFrame().getSystemBundleContext();
	/**
	 * The registered service is cast to UserLog_Sql so the test can reach its current file name
	 * and its getTime.
	 */
	private final UserLog_Sql log = (UserLog_Sql) bc.getService(bc.getServiceReference(Log_interface.class.getName()));
	private final File dir = new File(UserLog_Sql.dir);

	/**
	 * Every asserted ActorID and ObjectID is this user's id.
	 */
	@Before
	public void setUp() {
		// signed in as user 7
		Info.GetInstance().setUserinfo(new Gson().fromJson("{\"id\":\"7\"}", UserInfo.class));
	}

	@After
	public void tearDown() {
		// Cleared so a later test doesn't inherit the signed-in user.
		Info.GetInstance().setUserinfo(null);
	}

	/**
	 * Opens the file read-only and joins each row's columns with '|'; a null column is appended as
	 * the text null, which the event assertions rely on.
	 */
	private static List<String> rows(File db, String sql) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = d.rawQuery(sql, null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			String row = "";
			for (int i = 0; i < c.getColumnCount(); i++) {
				row += (i == 0 ? "" : "|") + c.getString(i);
			}
			rows.add(row);
		}
		c.close();
		d.close();
		return rows;
	}

	@Test
	public void plugInStartStopAndWritesLandAsRows() throws Exception {
		// The test plug-in has only an activator header and is taken as the last bundle in the
		// context.
		HostStartTest.install(bc, "Bundle-SymbolicName", "test.quiz", "Bundle-Version", "1.0", "Bundle-Activator", Plug.class.getName());
		Bundle plug = bc.getBundles()[bc.getBundles().length - 1];
		// Starting it runs Plug.start, which writes the start event.
		plug.start();
		// Only this write passes an event type; its row is the one expected to have a null
		// UpdateDate.
		Plug.logservice.Write("测验翻页", LessonEventType.click);
		// Two records share a title: the test expects only one event row from them, while the
		// second, which has a comment, also gets a record row.
		Plug.logservice.Write(new Gson().toJson(new RecordJson("", "", "测验讲义", 1, 50)));
		Plug.logservice.Write(new Gson().toJson(new RecordJson("测验评语", "", "测验讲义", 2, 50)));
		// Stopping runs Plug.stop, which writes the exit event.
		plug.stop();

		File db = new File(dir, log.LogFileName);
		// The sixth column compares UpdateDate with LessonEventTime, giving 1 when they are equal
		// and null when UpdateDate is null; the last column is the event's guid, kept for the
		// record query.
		List<String> events = rows(db, "select LessonEventTypeID, ActorID, ClientId, UploadStatus, LessonEventText, UpdateDate = LessonEventTime, UpdateDate is null, LessonEventGuid from LessonEvent where LessonEventText like '%测验%' order by rowid");
		// Five writes give four events, in order: start 47, click 49, record 50 and exit 48. Each
		// has actor 7, client 1, upload status 0 and its text prefixed with Android:.
		assertEquals(4, events.size());
		assertTrue(events.get(0).startsWith("47|7|1|0|Android:测验启动|1|0|"));
		assertTrue(events.get(1).startsWith("49|7|1|0|Android:测验翻页|null|1|"));
		assertTrue(events.get(2).startsWith("50|7|1|0|Android:测验讲义|1|0|"));
		assertTrue(events.get(3).startsWith("48|7|1|0|Android:测验退出|1|0|"));
		// The record event's guid is everything after the last '|'.
		String jsonEvent = events.get(2).substring(events.get(2).lastIndexOf('|') + 1);
		// The last column is 1 only for the record tied to that event by its guid.
		List<String> records = rows(db, "select LessonRecordText, Coment, ObjectID, LessonEventGuid = '" + jsonEvent + "' from LessonRecord where Coment like '%测验%' order by rowid");
		// Plain writes store an empty record text and the written text as the comment; the
		// commented record keeps its title as its text.
		assertEquals(Arrays.asList("|Android:测验启动|7|0", "|Android:测验翻页|7|0", "测验讲义|Android:测验评语|7|1", "|Android:测验退出|7|0"), records);
	}

	@Test
	public void theTeachersRequestUploadsTheLogsAndAFailureIsReported() throws Exception {
		// the start's clean-up deletes files the upload lists
		cleanUpsDone();
		// Written first so the copy made next holds this row.
		log.Write("测验上传");
		// 86400000 ms is one day, so the copy is named as the previous day's file and the upload
		// has two files to send.
		File older = new File(dir, DateUtil.getDbName(app, "" + (System.currentTimeMillis() - 86400000L)) + ".db");
		Files.copy(new File(dir, log.LogFileName).toPath(), older.toPath());
		// The event time before any shift, to compare with the uploaded copy.
		String eventTime = rows(older, "select LessonEventTime from LessonEvent where LessonEventText = 'Android:测验上传'").get(0);

		// Fresh singletons, so the launcher started below opens a new connection under this user.
		UserIfoManager.Userinfomanager = new UserIfoManager();
		UserIfoManager.GetInstance().setCurrentUser(new com.caldetor.communication.login.UserInfo("", "李明", "127.0.0.1", "", "07"));
		SocketClient.socketClient = null;
		TeacherServer teacher = new TeacherServer();
		// got is only named here and created later, so the first upload has nowhere to land.
		File got = new File(Files.createTempDirectory("logs").toFile(), "got");
		LogServer server = new LogServer(got);
		try {
			Robolectric.setupActivity(MainActivity.class);
			teacher.take(10000);
			// the teacher's clock is an hour ahead: the logs' times move with it; the server can't
			// store them yet: the upload fails and the launcher says so
			askForLogs(teacher, 3600000L);
			assertEquals("日志上传失败", toast());

			// With the folder made, the same request now succeeds.
			got.mkdir();
			askForLogs(teacher, 0);
			assertEquals("日志上传成功", toast());
			// Both the previous day's file and today's file reach the server.
			assertTrue(Arrays.asList(got.list()).containsAll(Arrays.asList(older.getName(), log.LogFileName)));
			File sent = new File(got, older.getName());
			String shifted = rows(sent, "select LessonEventTime from LessonEvent where LessonEventText = 'Android:测验上传'").get(0);
			// The uploaded copy's time is an hour later than before, within 5 s: the shift from
			// the failed first request stays, and the second request, sent with no offset, adds
			// none.
			assertEquals(3600, (log.getTime(shifted) - log.getTime(eventTime)) / 1000, 5);
			// The previous day's file is marked uploaded once the upload succeeds.
			assertEquals("1", new UserLog_Sql(older).quaryUploadStatus());
			// The server was also asked at QUERY_PATH.
			assertTrue(server.paths.contains(LogServer.QUERY_PATH));
		} finally {
			// Stops the server, the connection thread, the socket and the teacher, and deletes the
			// saved user file, so no connection or sign-in outlives the test.
			server.stop();
			SocketClient.connThread.StopConnThread();
			SocketClient.GetInstance().shutDownConnection();
			teacher.close();
			UserInfoUtil.GetDateFile().delete();
			UserIfoManager.Userinfomanager = new UserIfoManager();
		}
	}

	@Test
	public void aRefusedUploadStaysToBeSentAndIsToldAsAFailure() throws Exception {
		log.Write("测验拒收");
		// Today's file, which holds the row just written.
		File f = new File(dir, log.LogFileName);
		final int[] told = { 0 };
		SocketClient.socketClient = null;
		// Keeps the type of the last message the socket client hands to this callback.
		SocketClient.GetInstance().setMessageCallback((hd, body) -> told[0] = hd.hdType);
		// A fresh path list for the upload.
		FileUploadUtil.pathList = new ArrayList<String>();
		// A 200 response whose body carries code 1 and a refusal message, passed straight to the
		// listener.
		new LogSubmitThread(app, f, 0, 0).new MyUploadListener().onSuccess(200, null, "{\"code\":1,\"msg\":\"文件超过10M\"}".getBytes("UTF-8"));
		// Cleared again so this client and its callback don't reach later tests.
		SocketClient.socketClient = null;
		// The refusal is passed on as message type 20002.
		assertEquals(20002, told[0]);
		// The row keeps UploadStatus 0, so it is still to be sent.
		assertEquals(Arrays.asList("0"), rows(f, "select UploadStatus from LessonEvent where LessonEventText = 'Android:测验拒收'"));
	}

	/** The teacher's itStudSubmitLog, its body the teacher's clock (ahead by the given ms). */
	private static void askForLogs(TeacherServer teacher, long ahead) throws Exception {
		// Cleared so toast waits for the reply to this request rather than returning an earlier
		// toast.
		ShadowToast.reset();
		// 64 little-endian bytes: a 28-byte prefix announcing 36 bytes, then a 28-byte head with
		// hdSize 8 and type itStudSubmitLog, then the 8-byte clock as the body.
		ByteBuffer m = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN).put(TeacherServer.prefix(TeacherServer.FLAG, 0, 36, 2))
				.putInt(8).putInt(GlobalInfoType.itStudSubmitLog).putInt(0).putLong(0).putInt(0).putInt(0)
				.putLong(System.currentTimeMillis() + ahead);
		teacher.send(m.array());
	}

	private static String toast() throws Exception {
		// Runs the main looper until a toast is shown; it fails after 20 s.
		StoreTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startKeepsTheNewestThreeUploadedLogs() throws Exception {
		// only this test's logs in a folder of its own, once the start's clean-up is done
		cleanUpsDone();
		// Kept so the shared folder can be restored afterwards.
		String shared = UserLog_Sql.dir;
		File dir = Files.createTempDirectory("logs").toFile();
		// Points the log at the empty folder; finally restores it so the other tests use the
		// shared one.
		UserLog_Sql.dir = dir.getPath() + "/";
		try {
			long now = System.currentTimeMillis();
			List<File> logs = new ArrayList<File>();
			// Files for one to six days back, each under the log's name for that day.
			for (int day = 1; day <= 6; day++) {
				File f = new File(dir, DateUtil.getDbName(app, "" + (now - day * 86400000L)) + ".db");
				SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(f, null);
				// Each file gets a minimal LessonEvent table with only client and upload columns.
				d.execSQL("create table LessonEvent (ClientId INTEGER, UploadStatus INTEGER)");
				if (day != 2) {
					// uploaded; day 2 has no teacher rows
					d.execSQL("insert into LessonEvent (ClientId, UploadStatus) values (?, ?)", new Object[] { 1, 1 });
				}
				d.close();
				logs.add(f);
			}
			// as at the host's start
			UserLog_Sql started = new UserLog_Sql(app);
			// The constructor starts the clean-up thread; wait for it before checking which files
			// remain.
			cleanUpsDone();
			boolean[] kept = new boolean[6];
			for (int i = 0; i < 6; i++) {
				kept[i] = logs.get(i).exists();
			}
			// Days 1, 3 and 4 stay, the newest three with uploaded teacher rows; day 2, which has
			// none, and days 5 and 6 are deleted.
			assertTrue(Arrays.toString(kept), Arrays.equals(new boolean[] { true, false, true, true, false, false }, kept));
			// The start also creates today's file in the new folder.
			assertTrue(new File(dir, started.LogFileName).exists());
		} finally {
			UserLog_Sql.dir = shared;
		}
	}

	private static void cleanUpsDone() throws InterruptedException {
		// Joins every live LogDeleteThread so its deletions finish before files are listed or
		// copied.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof LogDeleteThread) {
				t.join();
			}
		}
	}
}
