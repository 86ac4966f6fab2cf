/*
 * Launches the host with cloud token "t7" and state "1" already set, then taps the space cell and
 * the disk cell in the second group. For each, it steps through the splash activity to the page
 * the splash opens and records the page class and the URL its WebView loaded last. A bundle is
 * matched to its splash when its Bundle-Activity starts with the splash class name followed by a
 * comma. The second test uninstalls the disk bundle and installs it again through PlugManager from
 * its asset, recording what the listener reports.
 */
package com.caldetor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetor.cloud.info.Info;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.main.MainActivity;
import com.caldetor.interaction.main.ManagePlug;
import com.caldetor.interaction.main.MyApplication;
import com.caldetor.interaction.starcBundle.ObjectIOUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.data.PlugInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The program with the personal space and cloud disk bundles installed from its assets (at its start, or through PlugManager). */
@RunWith(RobolectricTestRunner.class)
public class WebPlugsTest {
	@Test
	public void spaceAndDiskShowUnderMySpaceAndOpen() throws Exception {
		ObjectIOUtil.DeleteFile();
		Info.GetInstance().setAccess_token("t7");
		Info.GetInstance().setState("1");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView left = (ListView) main.findViewById(R.id.lvLeft);
		// The group at index 1 shows eight plug-ins, and clicking it fills the grid with them.
		assertEquals("我的空间(8)", ((TextView) left.getAdapter().getView(1, null, left)).getText().toString());
		left.performItemClick(null, 1, 1);
		GridView right = (GridView) main.findViewById(R.id.lvRight);
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < right.getCount(); i++) {
			View cell = right.getAdapter().getView(i, null, right);
			String shown = ((TextView) cell.findViewById(R.id.appname)).getText() + " " + ((TextView) cell.findViewById(R.id.appversion)).getText();
			// Cells are matched by name and version together.
			if (shown.equals("starC空间 9.0.20") || shown.equals("云盘 9.21")) {
				// a tap opens its splash (X5's set-up, then its 30 s fallback) and starts its activator, then the signed-in user's page
				ManagePlug.time = 0;
				cell.findViewById(R.id.applayout).performClick();
				// Only when X5 is not set up yet does the loop wait, up to 500 tries of 20 ms, for
				// the splash to finish; otherwise it goes straight to the 30 s fallback.
				boolean answers = !QbSdk.getIsInitX5Environment();
				Activity splash = Plugs.open(main);
				for (int t = 0; t < 500 && answers && !splash.isFinishing(); t++) {
					ShadowLooper.idleMainLooper();
					Thread.sleep(20);
				}
				// Moves the main looper 30 s ahead so the splash's fallback opens the page.
				ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
				// The page is the activity the splash started, not the host.
				Activity page = Plugs.open(splash);
				boolean space = shown.startsWith("starC");
				// Each plug-in has its own R class, so the container id is taken from the space's
				// or the disk's; its first child is the WebView.
				ViewGroup show = (ViewGroup) page.findViewById(space ? com.caldetor.starcbrowse.starcspace.R.id.show : com.caldetor.starcbrowse.starcdisk.R.id.show);
				for (Bundle b : ((MyApplication) main.getApplication()).getFrame().getSystemBundleContext().getBundles()) {
					// Bundle-Activity lists the splash and then the page, separated by a comma, so
					// this prefix picks out the bundle just opened.
					if (b.getBundleActivity() != null && b.getBundleActivity().startsWith(splash.getClass().getName() + ",")) {
						assertEquals(Bundle.ACTIVE, b.getState());
						opened.add(shown + " " + page.getClass().getName() + " " + shadowOf((WebView) show.getChildAt(0)).getLastLoadedUrl());
					}
				}
			}
		}
		// Entries follow grid order, and each URL ends with the token "t7" set above.
		assertEquals(Arrays.asList("starC空间 9.0.20 com.caldetor.starcspacebrowse.MainActivity https://www.starc.nercel.com/user/memberIndex?token=t7",
				"云盘 9.21 com.caldetor.starccdiskbrowse.MainActivity https://main-disk.example/view/pan/index.jsp?token=t7"), opened);
		// Clears the token, since Info is shared with later tests.
		Info.GetInstance().setAccess_token(null);
	}

	@Test
	public void theDiskInstallsAgainFromItsAssetThroughPlugManager() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		BundleContext bc = app.getFrame().getSystemBundleContext();
		// Removes every installed copy of the disk, so the install below cannot reuse one.
		for (Bundle b : bc.getBundles()) {
			if ("com.caldetor.starcbrowse.starcdisk".equals(b.getSymbolicName())) {
				b.uninstall();
			}
		}
		PlugManager.getInstance().init(app, bc, "YOUR_ZENLAVIA_PUBLIC_KEY");
		final List<String> seen = new ArrayList<String>();
		// Installs from the named asset at version 9.21; the listener records a success as "name
		// version" and a failure as "code message".
		PlugManager.getInstance().installAssets("starcBrowse-starCdisk.apk", "9.21", new OnInstallListener() {
			public void onInstallSuccess(Bundle b, PlugInfo info) {
				seen.add(b.getSymbolicName() + " " + b.getVersion());
			}

			public void onInstallFailuer(int code, PlugInfo info, String message) {
				seen.add(code + " " + message);
			}

			public void onDownloadProgress(String url, String path, long done, long total, PlugInfo info) {
			}

			public void onDownloadFailure(String message) {
			}
		});
		// Exactly one entry means a single success and no failure callback.
		assertEquals(Arrays.asList("com.caldetor.starcbrowse.starcdisk 9.21"), seen);
	}
}
