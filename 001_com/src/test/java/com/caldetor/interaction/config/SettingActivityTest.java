/*
 * Robolectric tests of the settings screen, driven through its views. They cover four things:
 * toggles and the start level kept in shared preferences across a new activity and restored to
 * defaults by a row; crash logs written by CrashHandler listed on the screen; handler message 11
 * showing a dialog on the settings window; and the update check against an UpdateServer. publish
 * writes the version file and apk and keeps the server in a field, which stopServer stops after
 * each test. Update work starts activities and toasts from worker threads, so nextStarted and
 * toast poll through StoreTest.await instead of idling the looper once.
 */
package com.caldetor.interaction.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldetor.interaction.appcloud.StoreTest;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.main.CrashHandler;
import com.caldetor.interaction.main.MainActivity;
import com.caldetor.updata.UpdataDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * The boolean arrays the tests compare are indexed in this order, so index 1 is the
	 * install-other-apk toggle.
	 */
	private static final int[] TOGGLES = { R.id.checkversiontogglebutton, R.id.checkinstallotherapk,
			R.id.checksignaturetogglrbutton, R.id.openstarttogglebutton };
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by publish, so it stays null in tests that never publish and stopServer must check
	 * it.
	 */
	private UpdateServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Reads each toggle's checked state in TOGGLES order, so the result can be compared with
	 * Arrays.equals against a literal such as the defaults {false, true, false, false}.
	 */
	private static boolean[] toggles(SettingActivity set) {
		boolean[] on = new boolean[TOGGLES.length];
		for (int i = 0; i < on.length; i++) {
			on[i] = ((ToggleButton) set.findViewById(TOGGLES[i])).isChecked();
		}
		return on;
	}

	@Test
	public void togglesAndLevelSurviveRestartAndResetRestoresDefaults() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.setting).performClick();
		// Starts the settings screen from the intent MainActivity fired for its settings button,
		// so the launcher's path to it is covered too.
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Defaults have only the install-other-apk toggle on, matching what reset restores below.
		assertTrue(Arrays.equals(new boolean[] { false, true, false, false }, toggles(set)));
		// One click each flips every toggle, so after the restart the expected state is the
		// negation, {true, false, true, true}.
		for (int id : TOGGLES) {
			set.findViewById(id).performClick();
		}
		((Spinner) set.findViewById(R.id.spinner)).setSelection(3);
		// Runs work posted by the clicks and the spinner selection, so level 3 is stored before
		// the activity finishes.
		ShadowLooper.idleMainLooper();
		set.finish();

		// A new instance has only the stored preferences to go on, so matching values prove they
		// were saved.
		set = Robolectric.setupActivity(SettingActivity.class);
		assertTrue(Arrays.equals(new boolean[] { true, false, true, true }, toggles(set)));
		assertEquals(3, ((Spinner) set.findViewById(R.id.spinner)).getSelectedItemPosition());
		assertEquals(3, set.sharepreference.getInt(ConfigInfo.StartLevel, -1));

		// This row resets everything: toggles back to the defaults, spinner position 1 and
		// StartLevel 1 stored.
		set.findViewById(R.id.page_row6).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(Arrays.equals(new boolean[] { false, true, false, false }, toggles(set)));
		assertEquals(1, ((Spinner) set.findViewById(R.id.spinner)).getSelectedItemPosition());
		assertEquals(1, set.sharepreference.getInt(ConfigInfo.StartLevel, -1));
		// Read with defaults opposite to the expected values, so each assertion only passes if
		// reset actually wrote the key.
		assertTrue(set.sharepreference.getBoolean(ConfigInfo.InstallOtherAPK, false));
		assertFalse(set.sharepreference.getBoolean(ConfigInfo.VersionChecke, true));
	}

	@Test
	public void listsCrashLogsWrittenByCrashHandler() throws Exception {
		// other runs' logs stay in the shared folder: this one is told by its own text
		final String crash = "settings test crash " + System.nanoTime();
		// as MyApplication does once per process (here the JVM has seen several)
		Thread.setDefaultUncaughtExceptionHandler(null);
		// Installs the crash handler, so the uncaught exception in the thread below is written to
		// a log file under CrashHandler.CRASH_DIR.
		CrashHandler.getInstance().init(app);
		Thread t = new Thread() {
			@Override
			public void run() {
				throw new IllegalStateException(crash);
			}
		};
		t.start();
		// The uncaught-exception handler runs on the dying thread, so join returns only after the
		// log is written and the list below can include it.
		t.join();

		SettingActivity set = Robolectric.setupActivity(SettingActivity.class);
		set.findViewById(R.id.page_row10).performClick();
		ListView logs = (ListView) set.findViewById(R.id.errlogs);
		assertEquals(View.VISIBLE, logs.getVisibility());
		boolean listed = false;
		// Treats each adapter item as a file name in CRASH_DIR and stops at the first file whose
		// text holds this run's nanoTime-tagged message.
		for (int i = 0; i < logs.getCount() && !listed; i++) {
			File f = new File(CrashHandler.CRASH_DIR, (String) logs.getAdapter().getItem(i));
			listed = f.exists() && new String(Files.readAllBytes(f.toPath()), "UTF-8").contains(crash);
		}
		assertTrue(listed);
	}

	@Test
	public void loadingMessageShowsItsDialogOnTheSettingsScreen() {
		SettingActivity set = Robolectric.setupActivity(SettingActivity.class);
		// Sent through the static handler rather than the activity, then the looper is idled so
		// the message is handled before checking.
		SettingActivity.Myhandler.sendEmptyMessage(11);
		ShadowLooper.idleMainLooper();
		assertTrue(set.pd.isShowing());
		// Equal window tokens show the dialog is attached to this settings activity's window.
		assertEquals(set.getWindow().getAttributes().token, set.pd.getWindow().getAttributes().token);
	}

	/** Puts version code and apk on the update server; returns where the app downloads the apk. */
	private File publish(int code, String apk) throws Exception {
		// A new temporary directory per call, so each test's server serves only the files it
		// published.
		File dir = Files.createTempDirectory("update").toFile();
		// The version file reads "code|apk", for example "2|starC_v2.apk", encoded as GBK.
		Files.write(new File(dir, "appUpdate.txt").toPath(), (code + "|" + apk).getBytes("GBK"));
		// The apk body "apk 2" is what the download tests compare the local file against.
		Files.write(new File(dir, apk).toPath(), ("apk " + code).getBytes());
		server = new UpdateServer(dir);
		File local = new File("/mnt/sdcard/starC/app/Download", apk);
		// Removed first so a download assertion cannot pass on a file left by an earlier test.
		local.delete();
		return local;
	}

	/** Runs the main looper until a worker thread has started an activity. */
	private Intent nextStarted() throws Exception {
		// peek leaves the intent in place while polling; get then removes it, so the next call
		// waits for a later activity.
		StoreTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Runs the main looper until a toast shows; returns its text. */
	private static String toast() throws Exception {
		StoreTest.await(() -> ShadowToast.getLatestToast() != null);
		// The text is read from the toastmsg view of the toast's own layout.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastmsg)).getText().toString();
	}

	@Test
	public void newerVersionOpensDialogDownloadsAndAsksToInstall() throws Exception {
		File apk = publish(2, "starC_v2.apk");
		// the system's reading of the downloaded apk: signed like this app
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// The same signatures go on the installed package and on the archive, so the downloaded
		// apk looks signed like this app.
		Signature[] sig = { new Signature("0102") };
		pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = sig;
		PackageInfo archive = new PackageInfo();
		archive.versionCode = 2;
		archive.signatures = sig;
		pm.setPackageArchiveInfo(apk.getPath(), archive);

		SettingActivity set = Robolectric.setupActivity(SettingActivity.class);
		set.findViewById(R.id.page_row7).performClick();
		// Published version 2 is above the installed one (version 1 counts as equal below), so the
		// check opens the update dialog.
		Intent dialog = nextStarted();
		assertEquals(UpdataDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("有可以更新的版本", toast());
		UpdataDialogActivity upd = Robolectric.buildActivity(UpdataDialogActivity.class, dialog).setup().get();
		// Confirming downloads the apk and then asks the system to install it with a VIEW intent
		// on the local file.
		upd.ok.performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("apk 2", new String(Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void equalVersionSaysThereIsNone() throws Exception {
		// Version 1 equals the installed version, so only the no-update toast shows and no
		// activity starts.
		publish(1, "starC_v1.apk");
		SettingActivity set = Robolectric.setupActivity(SettingActivity.class);
		set.findViewById(R.id.page_row7).performClick();
		assertEquals("没有可用更新，当前版本以是最新版本。", toast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void settingsDownloadMovesItsDialogAndInstallsTheDownloadedFile() throws Exception {
		File apk = publish(2, "starC_v2.apk");
		SettingActivity set = Robolectric.setupActivity(SettingActivity.class);
		set.findViewById(R.id.page_row7).performClick();
		// The dialog's start is consumed and ignored; page_row9 starts the download from the
		// settings screen instead.
		nextStarted();
		set.findViewById(R.id.page_row9).performClick();
		Intent install = nextStarted();
		assertEquals(Uri.fromFile(apk), install.getData());
		// Progress ends at the byte count of "apk 2", which is 5, showing the settings dialog
		// tracked the whole download.
		assertEquals("apk 2".length(), set.downdialog.getProgress());
		assertTrue(apk.exists());
	}
}
