/*
 * Runs the launcher and SearchActivity against a PlugStore that serves jars written by plug into a
 * temp folder, and checks listing, search, install, update and failed downloads through the real
 * framework. Downloads run off the main thread, so await runs the main looper until a view or the
 * store's reports show the result. setUp clears stored state so no earlier launcher carries over,
 * and tearDown stops the store. await is also used by LessonLogTest.
 */
package com.caldetor.interaction.appcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldetor.interaction.adapter.SearchBundleAdapter;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.main.MainActivity;
import com.caldetor.interaction.main.MyApplication;
import com.caldetor.interaction.starcBundle.ObjectIOUtil;
import com.caldetor.interaction.starcBundle.StarcBundleManeger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.zenlavia.Bundle.InstallBundler;
import org.zenlavia.Bundle.InstallInfo;
import org.zenlavia.Bundle.installCallback;
import org.zenlavia.store.PlugStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.imageio.ImageIO;

/** The store from the launcher: SearchActivity and its adapter, through PlugManager, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * The folder the store serves jars from, made fresh for each test.
	 */
	private File folder;
	private PlugStore store;
	private BundleContext bc;

	@Before
	public void setUp() throws Exception {
		// Deletes ObjectIOUtil's file and clears the StarcBundleManeger singleton by reflection,
		// so each test's launcher starts with neither.
		ObjectIOUtil.DeleteFile();
		java.lang.reflect.Field f = StarcBundleManeger.class.getDeclaredField("starcbundlemaneger");
		f.setAccessible(true);
		f.set(null, null);
		folder = Files.createTempDirectory("store").toFile();
		// Bundles are installed into the application's framework, the one the launcher reads.
		bc = ((MyApplication) RuntimeEnvironment.getApplication()).getFrame().getSystemBundleContext();
	}

	@After
	public void tearDown() {
		// store is only set by tests that start one.
		if (store != null) {
			store.stop();
		}
	}

	/** Writes a plug-in jar with these bundle headers and a Bundle-Icon image. */
	public static File plug(File dir, String name, String... headers) throws Exception {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().putValue("Bundle-Icon", "icon.png");
		// headers are name, value pairs; an odd count runs past the end of the array.
		for (int i = 0; i < headers.length; i += 2) {
			mf.getMainAttributes().putValue(headers[i], headers[i + 1]);
		}
		File jar = new File(dir, name);
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf);
		// The entry matches the Bundle-Icon header, and an 8x8 PNG is enough for the store to show
		// an image.
		out.putNextEntry(new JarEntry("icon.png"));
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		out.close();
		return jar;
	}

	/** Installs a jar into the framework as the host does; returns the install status. */
	public static int install(BundleContext bc, File jar) {
		InstallInfo info = new InstallInfo();
		info.setApkFilePath(jar.getPath());
		final int[] status = { -1 };
		// status stays -1 if the callback has not run by the time installBundleFile returns.
		new InstallBundler(bc).installBundleFile(info, new installCallback() {
			@Override
			public void callback(int s, Bundle bundle) {
				status[0] = s;
			}
		});
		return status[0];
	}

	/** Runs the main thread's tasks until the condition holds (downloads run on their own threads). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Fails after 20 s; between checks it runs queued main-thread tasks and sleeps 20 ms so
		// background threads can post theirs.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	private SearchActivity openStore(MainActivity main) {
		main.findViewById(R.id.shop).performClick();
		// The click only records the intent, so the test checks its target and builds
		// SearchActivity from it.
		Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, started).setup().get();
	}

	private static View cell(final GridView grid, final int count, int position) throws Exception {
		// Waits for the count, then builds a fresh view for the position rather than one attached
		// to the grid.
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		return grid.getAdapter().getView(position, null, grid);
	}

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	@Test
	public void listsSearchesAndInstallsIntoTheLauncher() throws Exception {
		// Only calc has a BundleType; both carry a plug_id.
		plug(folder, "calc.jar", "plug_id", "P2", "Bundle-SymbolicName", "test.calc", "Bundle-Name", "计算器", "Bundle-Version", "2.0", "BundleType", "1");
		plug(folder, "notes.jar", "plug_id", "P1", "Bundle-SymbolicName", "test.notes", "Bundle-Name", "笔记", "Bundle-Version", "1.0");
		store = PlugStore.start(folder);
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		SearchActivity search = openStore(launcher.get());
		GridView grid = (GridView) search.findViewById(R.id.grid);

		// calc is listed first with its name, version and download button, and its icon loads
		// later off the main thread.
		final View first = cell(grid, 2, 0);
		assertEquals("计算器", text(first, R.id.appstoreintermname));
		assertEquals("版本：2.0", text(first, R.id.appstoreintermversion));
		assertEquals("下 载", text(first, R.id.download));
		await(() -> ((ImageView) first.findViewById(R.id.appstoreintermicon)).getDrawable() != null);

		((EditText) search.findViewById(R.id.searchedit)).setText(" 笔 ");
		// The term, with spaces around it, still finds notes alone.
		search.findViewById(R.id.searchbutton).performClick();
		assertEquals("笔记", text(cell(grid, 1, 0), R.id.appstoreintermname));
		((EditText) search.findViewById(R.id.searchedit)).setText("画板");
		search.findViewById(R.id.searchbutton).performClick();
		// A search with no match shows a toast instead of cells.
		await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));

		// install: download, md5, framework, report, and the launcher's grid on return
		((EditText) search.findViewById(R.id.searchedit)).setText("计算");
		search.findViewById(R.id.searchbutton).performClick();
		// The count was already 1 after the earlier search, so waiting on the count alone could
		// return the stale notes cell; wait for the name instead.
		await(() -> "计算器".equals(text(grid.getAdapter().getView(0, null, grid), R.id.appstoreintermname)));
		final View calc = cell(grid, 1, 0);
		// Download, md5 check, framework install and report run in turn, and the button text ends
		// as the success text.
		calc.findViewById(R.id.download).performClick();
		await(() -> "安装成功".equals(text(calc, R.id.download)));
		assertEquals(100, ((ProgressBar) calc.findViewById(R.id.downprogress)).getProgress());
		// Bundle 0 is the system bundle, so the new plug-in is at 1.
		assertEquals("2.0", bc.getBundles()[1].getVersion());
		// The store gets one report once the install ends, marked SUCCESS.
		await(() -> store.reports.size() == 1);
		assertEquals("SUCCESS", store.reports.get(0).get("result"));

		// Cycling the launcher refreshes its grid, where calc now comes first.
		launcher.pause().stop().restart().start().resume();
		GridView apps = (GridView) launcher.get().findViewById(R.id.lvRight);
		assertEquals("计算器", text(apps.getAdapter().getView(0, null, apps), R.id.appname));
	}

	@Test
	public void updatesAnOlderInstalledVersion() throws Exception {
		// notes 1.0 and x 3.3 are installed directly; x's jar sits in another folder, so the store
		// lists notes alone.
		install(bc, plug(folder, "notes-1.0.jar", "plug_id", "P1", "Bundle-SymbolicName", "test.notes", "Bundle-Name", "笔记", "Bundle-Version", "1.0"));
		install(bc, plug(Files.createTempDirectory("other").toFile(), "x.jar", "plug_id", "P9", "Bundle-SymbolicName", "test.x", "Bundle-Version", "3.3"));
		plug(folder, "notes-1.10.jar", "plug_id", "P1", "Bundle-SymbolicName", "test.notes", "Bundle-Name", "笔记", "Bundle-Version", "1.10");
		store = PlugStore.start(folder);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// both, having no BundleType, are in the launcher's 其他应用
		assertEquals(2, ((GridView) main.findViewById(R.id.lvRight)).getCount());
		SearchActivity search = openStore(main);

		final View notes = cell((GridView) search.findViewById(R.id.grid), 1, 0);
		// The store offers 1.10 and labels the button as an update, since 1.0 is installed.
		assertEquals("版本：1.10", text(notes, R.id.appstoreintermversion));
		assertEquals("更 新", text(notes, R.id.download));
		notes.findViewById(R.id.download).performClick();
		await(() -> "更新成功".equals(text(notes, R.id.download)));
		// The updated notes is expected as the third bundle.
		assertEquals("1.10", bc.getBundles()[2].getVersion());
		await(() -> store.reports.size() == 1);
		Map<String, String> report = store.reports.get(0);
		// The report carries the version that was replaced.
		assertEquals("1.0", report.get("prior_version"));
	}

	@Test
	public void progressWithoutAKnownTotalIsShownAsZero() throws Exception {
		// getPercent is private, so it is reached by reflection.
		java.lang.reflect.Method percent = SearchBundleAdapter.class.getDeclaredMethod("getPercent", long.class, long.class);
		percent.setAccessible(true);
		SearchBundleAdapter adapter = new SearchBundleAdapter(RuntimeEnvironment.getApplication(), bc, null);
		// A total of 0 or -1 gives "0" rather than being divided by.
		assertEquals("0", percent.invoke(adapter, 0L, 0L));
		assertEquals("0", percent.invoke(adapter, 8192L, -1L));
	}

	@Test
	public void badMd5OrMissingFileFailsTheDownload() throws Exception {
		// Both are listed before they change, so the store's listing still describes the old
		// files.
		File calc = plug(folder, "calc.jar", "plug_id", "P2", "Bundle-SymbolicName", "test.calc", "Bundle-Name", "计算器", "Bundle-Version", "2.0");
		File notes = plug(folder, "notes.jar", "plug_id", "P1", "Bundle-SymbolicName", "test.notes", "Bundle-Name", "笔记", "Bundle-Version", "1.0");
		store = PlugStore.start(folder);
		SearchActivity search = openStore(Robolectric.setupActivity(MainActivity.class));
		GridView grid = (GridView) search.findViewById(R.id.grid);
		cell(grid, 2, 0);
		// listed, then one changes unseen by the store (its time and size stay: the md5 it gives is stale), one goes
		long time = calc.lastModified();
		try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(calc, "rw")) {
			f.seek(14);
			f.write(new byte[] { 1, 2, 3 });
		}
		calc.setLastModified(time);
		// notes goes missing after being listed.
		notes.delete();

		// Each cell's download ends showing the failure text.
		for (int i = 0; i < 2; i++) {
			final View cell = cell(grid, 2, i);
			cell.findViewById(R.id.download).performClick();
			await(() -> "下载失败".equals(text(cell, R.id.download)));
		}
		// Nothing was installed: only the system bundle remains.
		assertEquals(1, bc.getBundles().length);
	}
}
