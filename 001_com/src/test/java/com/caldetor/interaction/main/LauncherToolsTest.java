/*
 * Covers the launcher's top-bar tools and other entry points: stopping running plug-ins, killing
 * background apps with a memory toast, listing installed apps, listing and deleting received
 * files, a cell whose bundle is gone, the boot receiver, the lock screen and the TCP service.
 * Packages, recent tasks, processes and memory figures are fed to Robolectric's package and
 * activity manager shadows before the launcher is created, so its dialogs read them. setUp resets
 * the static UserIfoManager and MainActivity.initial so no earlier test's values leak in. The
 * helpers install a fake app, set the reported free memory and read the file names a grid shows.
 */
package com.caldetor.interaction.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.caldetor.communication.login.UserIfoManager;
import com.caldetor.interaction.appcloud.StoreTest;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.popfile.FileAdapter;
import com.caldetor.interaction.popfile.MyPopwindowActivity;
import com.caldetor.interaction.tcpservice.TcpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launcher's tool buttons (top bar), the boot start, the lock screen and the TCP service. */
@RunWith(RobolectricTestRunner.class)
public class LauncherToolsTest {
	private Application app;

	@Before
	public void setUp() {
		UserIfoManager.Userinfomanager = new UserIfoManager();
		// initial later holds the free memory in GB after a cleanup, so it starts null.
		MainActivity.initial = null;
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void runningPlugInsCleanUpStopsTheCheckedOnes() throws Exception {
		BundleContext bc = ((MyApplication) app).getFrame().getSystemBundleContext();
		// These become bundles 1 to 4 after the system bundle at 0.
		for (String name : new String[] { "t.idle", "t.a", "t.b", "t.c" }) {
			HostStartTest.install(bc, "Bundle-SymbolicName", name, "Bundle-Name", name, "Bundle-Version", "1.0");
		}
		// Indices 2 to 4 start t.a, t.b and t.c; t.idle at 1 is installed but never started, so
		// the dialog lists only 3 running bundles.
		for (int i = 2; i <= 4; i++) {
			bc.getBundles()[i].start();
		}
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.allapp).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.gridView);
		assertEquals(3, grid.getCount());
		// t.b, second in the list and fourth among the bundles, is unchecked: it keeps running
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("t.b", ((TextView) cell.findViewById(R.id.appName)).getText().toString());
		// Cells start checked, so this click unchecks t.b.
		cell.findViewById(R.id.checkBox).performClick();
		// The clean-up button stops every checked bundle: t.a and t.c go back to RESOLVED while
		// t.b stays ACTIVE.
		dialog.findViewById(R.id.ImageButton).performClick();
		assertEquals(Bundle.RESOLVED, bc.getBundles()[2].getState());
		assertEquals(Bundle.ACTIVE, bc.getBundles()[3].getState());
		assertEquals(Bundle.RESOLVED, bc.getBundles()[4].getState());
		assertFalse(dialog.isShowing());
	}

	@Test
	@Config(qualifiers = "de")
	public void backgroundAppsCleanUpKillsTheCheckedOnesAndShowsTheMemoryFreed() throws Exception {
		// in a locale with a decimal comma
		ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// Each package is installed, given a recent task whose component matches its activity, and
		// given a running process.
		for (String p : new String[] { "com.example.draw", "com.example.read" }) {
			install(p, 0);
			ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
			task.baseIntent = new Intent().setComponent(new ComponentName(p, p + ".Main"));
			tasks.add(task);
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(p, 1, new String[] { p });
			processes.add(process);
		}
		am.setRecentTasks(tasks);
		am.setProcesses(processes);
		// 1536 MB free before the clean-up.
		memory(am, 1536);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.systemapp).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.gridView);
		assertEquals(2, grid.getCount());
		// the reader is unchecked and left running; the other one is killed
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("com.example.read", ((TextView) cell.findViewById(R.id.appName)).getText().toString());
		((CheckBox) cell.findViewById(R.id.checkBox)).performClick();
		// The figure is raised before the click, so the freed amount is 1792 - 1536 = 256 MB and
		// the free memory is 1792 / 1024 = 1.75 GB.
		memory(am, 1792);
		dialog.findViewById(R.id.ImageButton).performClick();
		// The activity manager shadow reports the last package killed, so only the checked app was
		// killed.
		assertEquals("com.example.draw", am.getBackgroundPackage());
		// The "de" locale uses a decimal comma, yet the toast must show "1.75" with a point.
		assertEquals("成功释放256M内存，当前可用内存为：1.75GB", ShadowToast.getTextOfLatestToast());
		// initial keeps the 1.75 GB reading taken during the clean-up.
		assertEquals(1.75, MainActivity.initial, 0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void installedAppsAreListedWithSystemOnesMarked() throws Exception {
		install("com.example.draw", 0);
		// Only this package carries FLAG_SYSTEM, so its cell must use the system background.
		install("com.example.clock", ApplicationInfo.FLAG_SYSTEM);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.other_app).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.installed_app_graidview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			// Each row becomes its name, its version text and the resource id of its background,
			// so system and ordinary apps are told apart by background alone.
			rows.add(((TextView) row.findViewById(R.id.app_name)).getText() + " " + ((TextView) row.findViewById(R.id.app_version)).getText()
					+ " " + shadowOf(row.findViewById(R.id.appcontent).getBackground()).getCreatedFromResId());
		}
		assertTrue(rows.toString(), rows.contains("com.example.draw 版本：1.2 " + R.drawable.osappinterm));
		assertTrue(rows.toString(), rows.contains("com.example.clock 版本：1.2 " + R.drawable.appselectsystem));
	}

	@Test
	public void receivedFilesAreListedAndTheCheckedOneDeleted() throws Exception {
		// The launcher lists this directory; each file holds its own name as content.
		File dir = new File("/mnt/sdcard/starC/Received");
		dir.mkdirs();
		String[] names = { "i10讲义.pdf", "i10课件.ppt", "i10作业.doc", "i10听力.mp3" };
		for (String name : names) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(name.getBytes("UTF-8"));
			out.close();
		}
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.recivefile).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		MyPopwindowActivity files = Robolectric.buildActivity(MyPopwindowActivity.class, started).setup().get();
		GridView grid = (GridView) files.findViewById(R.id.gridview);
		// all checked, then all cancelled: none stays marked
		files.findViewById(R.id.allselete).performClick();
		((FileAdapter) grid.getAdapter()).cancleAllselected();
		assertFalse(((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkBox)).isChecked());
		// The listing order is not assumed, so the PDF's position is looked up by name.
		int pdf = listed(grid).indexOf(names[0]);
		grid.getAdapter().getView(pdf, null, grid).findViewById(R.id.checkBox).performClick();
		files.findViewById(R.id.delect).performClick();
		assertFalse(new File(dir, names[0]).exists());
		assertFalse(listed(grid).contains(names[0]));
		// The other files remain listed and are then deleted so later runs start from the same
		// four files.
		for (int i = 1; i < names.length; i++) {
			assertTrue(listed(grid).contains(names[i]));
			new File(dir, names[i]).delete();
		}
	}

	@Test
	public void cellOfABundleGoneSinceOpensNothingAndIsRemovedOnUninstall() throws Exception {
		new StoreTest().setUp();
		BundleContext bc = ((MyApplication) app).getFrame().getSystemBundleContext();
		HostStartTest.install(bc, "Bundle-SymbolicName", "t.gone", "Bundle-Name", "gone", "Bundle-Version", "1.0");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		GridView right = (GridView) main.findViewById(R.id.lvRight);
		// Bundle 1 is the one just installed; it is uninstalled after the grid was built, so the
		// cell still points at a bundle that is gone.
		bc.getBundles()[1].uninstall();
		View cell = right.getAdapter().getView(0, null, right);
		cell.findViewById(R.id.applayout).performClick();
		// Tapping that cell starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		cell.findViewById(R.id.appuninstall).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the confirmation and an idle, the stale cell is removed from the grid as well.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, right.getAdapter().getCount());
	}

	@Test
	public void bootStartsTheLauncherOnlyWithTheSwitchOn() {
		// false comes first, so the first pass must start nothing and the second must start
		// MainActivity.
		for (boolean on : new boolean[] { false, true }) {
			// commit writes synchronously, so the receiver reads the new switch value.
			app.getSharedPreferences("Config", Context.MODE_PRIVATE).edit().putBoolean("BootStart", on).commit();
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(on ? MainActivity.class.getName() : null, started == null ? null : started.getComponent().getClassName());
		}
	}

	@Test
	public void lockScreenStaysOnlyWhileLocked() {
		// With lockcount at 0 the lock screen finishes during setup.
		assertTrue(Robolectric.setupActivity(LockScreenActivity.class).isFinishing());
		// The lock screen reads lockcount while it is set up, so the count is put back at once to
		// keep other tests unaffected.
		MainActivity.lockcount = 1;
		LockScreenActivity lock = Robolectric.setupActivity(LockScreenActivity.class);
		MainActivity.lockcount = 0;
		assertFalse(lock.isFinishing());
	}

	@Test
	public void tcpServiceConnectsToTheSavedAddress() throws Exception {
		// Port 0 lets the system pick a free port; the socket listens on loopback only.
		ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		// The service takes its address and port from the "user" preferences.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userip", "127.0.0.1").putInt("port", server.getLocalPort()).commit();
		TcpService service = Robolectric.setupService(TcpService.class);
		TcpService.ServiceBinder binder = (TcpService.ServiceBinder) service.onBind(new Intent());
		service.createConnection();
		// accept blocks until the service has connected, and the binder's socket is then awaited
		// because it may be stored after accept returns.
		server.accept();
		StoreTest.await(() -> binder.getSocket() != null);
		// The socket's remote port is the listening port, proving it reached the saved address.
		assertEquals(server.getLocalPort(), binder.getSocket().getPort());
		service.shutDownConnection();
		server.close();
	}

	private static List<String> listed(GridView grid) {
		String[] shown = new String[grid.getCount()];
		for (int i = 0; i < shown.length; i++) {
			// Reads the text of each cell, in the grid's own order.
			shown[i] = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView)).getText().toString();
		}
		return Arrays.asList(shown);
	}

	/** An app with a launcher activity, its package file beside it. */
	private void install(String packageName, int flags) throws Exception {
		PackageInfo p = new PackageInfo();
		p.packageName = packageName;
		// The version shows in the app list as "版本：1.2".
		p.versionName = "1.2";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = packageName;
		p.applicationInfo.flags = flags;
		// sourceDir points at a real temporary file, so code that reads the package file finds
		// one.
		p.applicationInfo.sourceDir = File.createTempFile("app", ".apk").getPath();
		ActivityInfo main = new ActivityInfo();
		main.packageName = packageName;
		// The activity is named packageName + ".Main", matching the components given to the recent
		// tasks.
		main.name = packageName + ".Main";
		main.applicationInfo = p.applicationInfo;
		p.activities = new ActivityInfo[] { main };
		shadowOf(app.getPackageManager()).installPackage(p);
	}

	private static void memory(ShadowActivityManager am, long mb) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// Megabytes to bytes: 1536 gives 1610612736.
		info.availMem = mb * 1024 * 1024;
		am.setMemoryInfo(info);
	}
}
