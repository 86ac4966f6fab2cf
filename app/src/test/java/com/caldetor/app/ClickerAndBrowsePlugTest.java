/*
 * Starts the launcher with a cloud user signed in and checks the seven plug-ins named in NAMES in
 * three ways: each shows in its group's grid with its version, a tap on its cell starts no
 * activity, and starting then stopping its bundle gives its activator the host's services and adds
 * a start row and a stop row to the user log database. The rows present before the loop are the
 * baseline, and two rows per matching bundle are appended in the order the framework lists the
 * bundles. A message callback registered before the stops must still be registered after them.
 */
package com.caldetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetor.cloud.info.Info;
import com.caldetor.cloud.info.UserInfo;
import com.caldetor.commnication.log.UserLog_Sql;
import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.login.UserInfoUtil;
import com.caldetor.communication.osgi.CloudUserInfo;
import com.caldetor.communication.osgi.CommService;
import com.caldetor.communication.osgi.MessageCallback;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.main.MainActivity;
import com.caldetor.interaction.main.ManagePlug;
import com.caldetor.interaction.main.MyApplication;
import com.caldetor.interaction.starcBundle.ObjectIOUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The clicker (003) and the browse plug-ins (004..009) in the program: installed from the assets, in the grid, started and stopped. */
@RunWith(RobolectricTestRunner.class)
public class ClickerAndBrowsePlugTest {
	/**
	 * These names are matched against both the grid cell text and Bundle.getName(), so each entry
	 * must be the plug-in's display name exactly; seven names give fourteen log rows.
	 */
	private static final List<String> NAMES = Arrays.asList("模拟Clicker", "远程中职", "作业", "课堂", "微课学习", "测试", "错题本");

	@Before
	public void setUp() {
		// Deletes what ObjectIOUtil and UserInfoUtil keep on disk, so state from an earlier test
		// does not carry into this one.
		ObjectIOUtil.DeleteFile();
		UserInfoUtil.GetDateFile().delete();
		// signed in to the cloud (the log service writes only then)
		Info.GetInstance().setUserinfo(new Gson().fromJson("{\"id\":\"7\"}", UserInfo.class));
	}

	@After
	public void tearDown() {
		// Info is a process-wide singleton, so the user set in setUp is cleared for the tests that
		// follow.
		Info.GetInstance().setUserinfo(null);
	}

	@Test
	public void eachShowsInItsGroupAndLogsItsStartAndStop() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		BundleContext bc = ((MyApplication) main.getApplication()).getFrame().getSystemBundleContext();

		// in the grid by group; with no Bundle-Activity a tap opens nothing and starts nothing
		ListView left = (ListView) main.findViewById(R.id.lvLeft);
		List<String> shown = new ArrayList<String>();
		// Each group is clicked first so the grid on the right shows that group's apps before its
		// cells are read.
		for (int g = 0; g < left.getCount(); g++) {
			left.performItemClick(null, g, g);
			// The group label carries a count suffix, which the regex strips: "课堂互动(2)" becomes
			// "课堂互动".
			String group = ((TextView) left.getAdapter().getView(g, null, left)).getText().toString().replaceAll("\\(\\d+\\)", "");
			GridView right = (GridView) main.findViewById(R.id.lvRight);
			for (int i = 0; i < right.getCount(); i++) {
				View cell = right.getAdapter().getView(i, null, right);
				String name = ((TextView) cell.findViewById(R.id.appname)).getText().toString();
				shown.add(group + " " + name + " " + ((TextView) cell.findViewById(R.id.appversion)).getText());
				// Only the listed plug-ins are tapped; the others in the grid are only recorded in
				// shown.
				if (NAMES.contains(name)) {
					ManagePlug.time = 0;
					cell.findViewById(R.id.applayout).performClick();
					assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
				}
			}
		}
		// containsAll rather than equals, because the grid also holds plug-ins outside this list;
		// on failure the message prints everything that was shown.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("课堂互动 模拟Clicker 9.0.17", "我的空间 远程中职 9.0.18",
				"我的空间 作业 9.0.18", "我的空间 课堂 9.0.21", "我的空间 微课学习 9.0.19", "我的空间 测试 9.0.19", "我的空间 错题本 9.0.19")));

		// started and stopped by the framework: each takes the host's services and logs both
		UserLog_Sql log = (UserLog_Sql) bc.getService(bc.getServiceReference(Log_interface.class.getName()));
		// The cloud user service object, compared by identity with each browse plug-in's cloudinfo
		// field below.
		Object cloud = bc.getService(bc.getServiceReference(CloudUserInfo.class.getName()));
		// The database file name is in the private field LogFileName, so it is read by reflection
		// and joined with UserLog_Sql.dir.
		Field file = UserLog_Sql.class.getDeclaredField("LogFileName");
		file.setAccessible(true);
		File db = new File(UserLog_Sql.dir, (String) file.get(log));
		// Rows already written before the bundles start; the expected list begins from them.
		List<String> before = rows(db);
		MessageCallback board = new MessageCallback() {
			@Override
			public void handle(OsgiDataHead hd, byte[] body) {
			}
		};
		// Registered before any bundle starts or stops, so the final assertSame shows that those
		// stops left it in place.
		CommService.GetInstance().RegMessageCallBack(board);
		List<String> expected = new ArrayList<String>(before);
		for (Bundle b : bc.getBundles()) {
			if (NAMES.contains(b.getName())) {
				// Installed from the assets but not yet started.
				assertEquals(Bundle.RESOLVED, b.getState());
				b.start();
				// The activator's fields are static, so they are read with a null receiver after
				// the class is looked up by its Bundle-Activator header.
				Class<?> activator = Class.forName(b.getHeaders().get("Bundle-Activator"));
				assertSame(log, activator.getField("logservice").get(null));
				// The clicker receives the communication service; each browse plug-in receives the
				// cloud user service instead.
				if (b.getName().equals("模拟Clicker")) {
					assertSame(CommService.GetInstance(), activator.getField("starcCommService").get(null));
				} else {
					assertSame(cloud, activator.getField("cloudinfo").get(null));
				}
				b.stop();
				// A start writes event type 47 and a stop type 48, each with the text "Android:"
				// plus the name plus a suffix, for example "47 Android:作业启动".
				expected.add("47 Android:" + b.getName() + "启动");
				expected.add("48 Android:" + b.getName() + "退出");
			}
		}
		// Seven names times two rows makes 14, so this fails if any listed bundle was not found in
		// bc.getBundles().
		assertEquals(before.size() + 14, expected.size());
		assertEquals(expected, rows(db));
		// a running plug-in's message callback (the whiteboard's) stays through their stops
		assertSame(board, CommService.GetInstance().getMessageCallback());
	}

	/**
	 * Reads every LessonEvent row in rowid order as "type text", on a read-only connection that is
	 * closed before returning.
	 */
	private static List<String> rows(File db) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = d.rawQuery("select LessonEventTypeID, LessonEventText from LessonEvent order by rowid", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getInt(0) + " " + c.getString(1));
		}
		c.close();
		d.close();
		return rows;
	}
}
