package com.caldetor.starccdiskbrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.caldetor.cloud.info.Info;
import com.caldetor.cloud.login.utils.LoginHttpUtils;
import com.caldetor.interaction.main.ManagePlug;
import com.caldetor.interaction.main.MyApplication;
import com.caldetor.starcbrowse.starcdisk.R;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.zenlavia.Bundle.InstallBundler;
import org.zenlavia.Bundle.InstallInfo;
import org.zenlavia.Bundle.installCallback;

import stubs.CloudLoginServer;
import stubs.SiteServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * The cloud disk as the host opens it, after a sign-in on the sign-in stand-in: what differs from
 * the personal space (SpaceTest in 010), whose components it shares. The X5 WebView runs on the
 * system WebView here, as there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DiskTest {
	/**
	 * Files here persist between runs, and an existing file opens without a download, so the
	 * download test deletes its names first.
	 */
	private static final String DOWNLOADS = "/mnt/sdcard/starC/Download";
	private Bundle bundle;
	private MainActivity page;
	private WebView web;

	@Before
	public void setUp() throws Exception {
		// Every test starts signed out; withoutASignIn relies on this.
		Info.GetInstance().setAccess_token(null);
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().putValue("Bundle-SymbolicName", "com.caldetor.starcbrowse.starcdisk");
		mf.getMainAttributes().putValue("Bundle-Version", "9.21");
		mf.getMainAttributes().putValue("Bundle-Activator", BoardBundle.class.getName());
		mf.getMainAttributes().putValue("Bundle-Activity", LuncherActivity.class.getName() + "," + MainActivity.class.getName());
		// The jar holds only the manifest; the classes it names are this module's own.
		File jar = File.createTempFile("disk", ".jar");
		new JarOutputStream(new FileOutputStream(jar), mf).close();
		InstallInfo info = new InstallInfo();
		info.setApkFilePath(jar.getPath());
		BundleContext bc = ((MyApplication) RuntimeEnvironment.getApplication()).getFrame().getSystemBundleContext();
		new InstallBundler(bc).installBundleFile(info, new installCallback() {
			@Override
			public void callback(int status, Bundle b) {
				bundle = b;
			}
		});
	}

	/** Signs in on the stand-in at one of LoginHttpUtils' login hosts (its cloud: state "1".."3"). */
	private static void signIn(String host) throws Exception {
		CloudLoginServer login = new CloudLoginServer();
		try {
			login.account("hanmei", "pw2", "2016008", "二中", "32");
			LoginHttpUtils.URL_login = "https://" + host + CloudLoginServer.PATH;
			new LoginHttpUtils().sendMsg("hanmei", "pw2");
		} finally {
			login.stop();
		}
	}

	/** The host opens the plug-in as its launcher does: the splash (X5 set-up), then the page. */
	private void open() throws Exception {
		ManagePlug.time = 0;
		ManagePlug.startplug(bundle, RuntimeEnvironment.getApplication());
		Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LuncherActivity.class.getName(), splash.getComponent().getClassName());
		// Read before the splash is set up: only the first open in a process gets X5's answer,
		// within 500 × 20 ms.
		boolean answers = !QbSdk.getIsInitX5Environment();
		LuncherActivity la = Robolectric.buildActivity(LuncherActivity.class, splash).setup().get();
		// X5's init answers (false) once per process; later the splash's 30 s fallback opens the page
		for (int i = 0; i < 500 && answers && !la.isFinishing(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Moving the clock 30 s fires the splash's fallback if the answer hasn't finished it.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertTrue(la.isFinishing());
		page = Robolectric.buildActivity(MainActivity.class, shadowOf(la).getNextStartedActivity()).setup().get();
		web = (WebView) ((ViewGroup) page.findViewById(R.id.show)).getChildAt(0);
	}

	@Test
	public void opensTheDiskOfEachCloudWithTheToken() throws Exception {
		// Each host selects one cloud; the loaded URL is that cloud's prefix plus the current
		// token.
		String[][] clouds = { { "login.alpha.example", "https://main-disk.example/view/pan/index.jsp?token=" },
				{ "login.beta.example", "https://regional-disk.example/view/pan/index.jsp?token=" },
				{ "login.gamma.example", "https://campus-disk.example/yunfileController/index?token=" } };
		for (String[] cloud : clouds) {
			signIn(cloud[0]);
			open();
			assertEquals(cloud[1] + Info.GetInstance().getAccess_token(), shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void withoutASignInItSaysSoAndTheBundleStops() throws Exception {
		// The network is left as is, so only the sign-in dialog shows and it is the latest.
		open();
		AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("检测不到用户信息，请先登录云！ ", shadowOf(asked).getMessage().toString());
		// Confirming finishes the page and stops the bundle back to RESOLVED.
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(page.isFinishing());
		assertEquals(Bundle.RESOLVED, bundle.getState());
	}

	@Test
	public void downloadsLandInTheFolderAndOpen() throws Exception {
		signIn("login.alpha.example");
		open();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SiteServer site = new SiteServer();
		try {
			for (String name : new String[] { "notes.pdf", "课件.pptx" }) {
				new File(DOWNLOADS, name).delete();
			}
			site.put("/pan/notes", "notes.pdf", "%PDF-1.4".getBytes());
			site.put("/api/attachment/androidDownload?attachmentId=9", "课件.pptx", "ppt".getBytes());

			// a name with a path keeps only its last part
			Intent pdf = download("http://main-disk.example/pan/notes", "attachment; filename=\"../notes.pdf\"");
			assertEquals(Uri.fromFile(new File(DOWNLOADS, "notes.pdf")), pdf.getData());
			assertEquals("application/pdf", pdf.getType());
			// filename*=UTF-8''…, from the campus disk's link, fetched from its Android interface
			assertEquals("application/vnd.ms-powerpoint", download("http://campus-disk.example/downloadFile?attachmentId=9", SiteServer.disposition("课件.pptx")).getType());
			// Exactly two requests, in this order; the campus link went to the Android interface
			// path.
			assertEquals(Arrays.asList("main-disk.example/pan/notes", "campus-disk.example/api/attachment/androidDownload?attachmentId=9"), site.requests);

			// a download cut off midway leaves no file behind to be taken for the whole one
			page.fileName = "cut.pdf";
			assertEquals(null, page.streamToFile(cut()));
			assertFalse(new File(DOWNLOADS, "cut.pdf").exists());
		} finally {
			site.stop();
		}
	}

	@Test
	public void theDownloaderTellsAFailureAndTriesAgain() throws Exception {
		File dir = Files.createTempDirectory("disk").toFile();
		// Used on its own, without the page, against a temporary folder.
		FileDownloader loader = new FileDownloader("");
		SiteServer site = new SiteServer();
		try {
			site.put("/pan/notes", "notes.pdf", "%PDF-1.4".getBytes());
			// a file the site doesn't have, and a copy cut off midway: failures that leave nothing behind
			assertEquals(null, loader.download("http://main-disk.example/pan/gone"));
			assertEquals(null, new FisleUtil("").IS2SD(cut(), dir.getPath(), "notes.pdf"));
			assertFalse(new File(dir, "notes.pdf").exists());
			// an empty file left by an earlier try is fetched again
			new File(dir, "notes.pdf").createNewFile();
			assertEquals(0, loader.downloadFile(dir.getPath(), "notes.pdf", "http://main-disk.example/pan/notes"));
			assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(dir, "notes.pdf").toPath())));
		} finally {
			site.stop();
			// The file goes before the folder: File.delete fails on a non-empty directory.
			new File(dir, "notes.pdf").delete();
			dir.delete();
		}
	}

	/** A stream whose connection drops after a few bytes. */
	private static InputStream cut() {
		// Three reads give 'x', the fourth throws, as if the connection dropped after 3 bytes.
		return new InputStream() {
			int n;

			@Override
			public int read() throws IOException {
				if (n++ < 3) {
					return 'x';
				}
				throw new IOException("connection reset");
			}
		};
	}

	/** A link to a file, handed on by the WebView with the site's Content-Disposition: the viewer opened once it has landed. */
	private Intent download(String url, String disposition) throws Exception {
		shadowOf(web).getDownloadListener().onDownloadStart(url, "", disposition, "", 0);
		// The download runs off the main looper; this waits up to 1000 × 20 ms, about 20 s, for
		// the viewer.
		for (int i = 0; shadowOf(page).peekNextStartedActivity() == null; i++) {
			assertTrue("no viewer opened for " + url, i < 1000);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void theFileChooserAnswersThePage() throws Exception {
		signIn("login.alpha.example");
		open();
		final List<Object> answers = new ArrayList<Object>();
		ValueCallback<Uri[]> input = new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				answers.add(value == null ? null : Arrays.asList(value));
			}
		};
		// Each chooser must be answered once: the picked Uri, then null for the cancel.
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.file).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///mnt/sdcard/b.doc")));
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertEquals(Arrays.asList(Arrays.asList(Uri.parse("file:///mnt/sdcard/b.doc")), null), answers);
	}

	@Test
	public void backWalksTheHistoryThenAsksToExit() throws Exception {
		signIn("login.alpha.example");
		open();
		String home = shadowOf(web).getLastLoadedUrl(), folder = "http://main-disk.example/view/pan/folder.jsp?id=3";
		// (the engine keeps each page it shows in its history)
		shadowOf(web).pushEntryToHistory(home);
		shadowOf(web).pushEntryToHistory(folder);
		// With the folder behind it, Back goes back without a dialog; null means none was shown.
		assertEquals(null, back());
		assertEquals(home, web.getUrl());
		// On the disk's home page Back asks instead.
		assertEquals("确定要退出？", shadowOf(back()).getMessage().toString());

		// the disk's main page asks even with pages behind it
		shadowOf(web).pushEntryToHistory("https://main-disk.example/main.jsp?targetURL=/view/pan/index.jsp?token=" + Info.GetInstance().getAccess_token());
		assertEquals("确定要退出？", shadowOf(back()).getMessage().toString());
	}

	/** Back pressed: the exit question if it is asked. */
	private AlertDialog back() {
		// Cleared so a dialog from an earlier press isn't taken for this one.
		ShadowDialog.reset();
		page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
