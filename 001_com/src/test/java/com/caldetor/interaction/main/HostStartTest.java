/*
 * Starts the launcher over the OSGi framework owned by MyApplication and checks how installed
 * plug-in bundles are grouped in the left list and right grid, then opened, dragged to another
 * group and uninstalled. setUp deletes the file ObjectIOUtil keeps and clears StarcBundleManeger's
 * static instance by reflection, so each test starts without an earlier test's grouping. install
 * is also used by other tests: it writes a jar carrying the given manifest headers into a new
 * temporary folder and installs it through StoreTest.
 */
package com.caldetor.interaction.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetor.interaction.appcloud.StoreTest;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.starcBundle.ObjectIOUtil;
import com.caldetor.interaction.starcBundle.StarcBundleManeger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HostStartTest {
	/**
	 * Records its context in a static field when started and clears it when stopped, so a test can
	 * tell whether tapping a cell ran the activator and whether uninstalling stopped it.
	 */
	public static class Activator implements BundleActivator {
		static BundleContext started;

		@Override
		public void start(BundleContext context) {
			started = context;
		}

		@Override
		public void stop(BundleContext context) {
			started = null;
		}
	}

	private BundleContext bc;

	@Before
	public void setUp() throws Exception {
		ObjectIOUtil.DeleteFile();
		// The private static starcbundlemaneger field is set to null so the manager is created
		// again for this test.
		java.lang.reflect.Field f = StarcBundleManeger.class.getDeclaredField("starcbundlemaneger");
		f.setAccessible(true);
		f.set(null, null);
		// The same framework instance persists across tests in the application, so tests index
		// into getBundles relative to what they installed.
		bc = ((MyApplication) RuntimeEnvironment.getApplication()).getFrame().getSystemBundleContext();
	}

	/** Installs a plug-in jar carrying the given bundle headers; returns the install status. */
	public static int install(BundleContext bc, String... headers) throws Exception {
		// Each call makes its own temporary folder, so every plug-in can use the jar name
		// "plug.jar" without one overwriting another.
		return StoreTest.install(bc, StoreTest.plug(Files.createTempDirectory("plug").toFile(), "plug.jar", headers));
	}

	@Test
	public void startsFrameworkAndShowsGroupedGrid() throws Exception {
		// BundleType "1" puts this bundle in the first group; test.other, with no BundleType,
		// lands in the second, which gives the two "(1)" counts below.
		assertEquals(7, install(bc, "Bundle-SymbolicName", "test.tools", "Bundle-Name", "工具", "Bundle-Version", "9.0.1", "BundleType", "1",
				"Bundle-Activator", Activator.class.getName(), "Bundle-Activity", "test.tools.ToolActivity,test.tools.Other"));
		assertEquals(7, install(bc, "Bundle-SymbolicName", "test.other", "Bundle-Version", "1.0"));

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Bundle 0 is the framework's system bundle, active once the launcher is up.
		assertEquals(Bundle.ACTIVE, bc.getBundles()[0].getState());
		ListView left = (ListView) main.findViewById(R.id.lvLeft);
		GridView right = (GridView) main.findViewById(R.id.lvRight);
		assertEquals(2, left.getCount());
		assertEquals("我的工具(1)", ((TextView) left.getAdapter().getView(0, null, left)).getText().toString());
		assertEquals("其他应用(1)", ((TextView) left.getAdapter().getView(1, null, left)).getText().toString());

		// a tap on the cell opens the bundle's first activity and starts its activator
		android.view.View cell = right.getAdapter().getView(0, null, right);
		assertEquals("工具", ((TextView) cell.findViewById(R.id.appname)).getText().toString());
		assertEquals("9.0.1", ((TextView) cell.findViewById(R.id.appversion)).getText().toString());
		// Zeroed before the click, as the cell's tap handler reads it.
		ManagePlug.time = 0;
		cell.findViewById(R.id.applayout).performClick();
		// Bundle-Activity lists two classes, and only the first one is started.
		Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals("test.tools.ToolActivity", started.getComponent().getClassName());
		assertNotNull(Activator.started);
		assertEquals("test.tools", Activator.started.getBundle().getSymbolicName());

		// the uninstall icon asks, then uninstalls the bundle and takes it off the grid
		cell.findViewById(R.id.appuninstall).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Two bundles remain: the system bundle and test.other.
		assertEquals(2, bc.getBundles().length);
		// The grid shows the first group, which held only the uninstalled bundle, so it is now
		// empty.
		assertEquals(0, right.getAdapter().getCount());
		// Uninstalling stopped the bundle, and stop cleared the recorded context.
		assertTrue(Activator.started == null);
	}

	@Test
	public void dragsBundleOntoAnotherGroup() throws Exception {
		install(bc, "Bundle-SymbolicName", "test.tools", "Bundle-Version", "1.0", "BundleType", "1");
		install(bc, "Bundle-SymbolicName", "test.other", "Bundle-Version", "1.0");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Idling lets the list and grid lay out their children, which the drag coordinates are
		// read from.
		ShadowLooper.idleMainLooper();
		int[] cell = new int[2], row = new int[2];
		((GridView) main.findViewById(R.id.lvRight)).getChildAt(0).getLocationInWindow(cell);
		ListView left = (ListView) main.findViewById(R.id.lvLeft);
		left.getChildAt(1).getLocationInWindow(row);
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell[0] + 10, row[1] + 10, 0));
		// Holding still for a second between down and move lets the long press that starts the
		// drag fire.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The move and the release land on the second group's row, so the bundle moves from the
		// first group to the second: counts 1/1 become 0/2.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, row[0] + 10, row[1] + 10, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, row[0] + 10, row[1] + 10, 0));
		assertEquals("我的工具(0)", ((TextView) left.getAdapter().getView(0, null, left)).getText().toString());
		assertEquals("其他应用(2)", ((TextView) left.getAdapter().getView(1, null, left)).getText().toString());
	}

	@Test
	public void startsWithNoBundleInstalled() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// With nothing installed apart from the system bundle, neither the group list nor the grid
		// has entries.
		assertEquals(0, ((ListView) main.findViewById(R.id.lvLeft)).getCount());
		assertEquals(0, ((GridView) main.findViewById(R.id.lvRight)).getCount());
	}
}
