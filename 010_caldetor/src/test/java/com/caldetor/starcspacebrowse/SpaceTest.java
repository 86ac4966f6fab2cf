package com.caldetor.starcspacebrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.caldetor.cloud.info.Info;
import com.caldetor.cloud.login.utils.LoginHttpUtils;
import com.caldetor.interaction.main.ManagePlug;
import com.caldetor.interaction.main.MyApplication;
import com.caldetor.starcbrowse.starcspace.R;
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
import org.robolectric.shadows.ShadowToast;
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
 * The personal space as the host opens it (the framework and the host's services from
 * MyApplication), after a sign-in on the sign-in stand-in. X5's core can't load here: the X5
 * WebView shows the page in the system WebView (Robolectric's), which loads nothing itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SpaceTest {
	/**
	 * Files here persist between runs, and a file already present opens without a download, so
	 * downloadsLandAndOpenInTheirViewer deletes its names first.
	 */
	private static final String DOWNLOADS = "/mnt/sdcard/starC/Download";
	private Bundle bundle;
	private MainActivity page;
	/** the system WebView inside the X5 one */
	private WebView web;

	@Before
	public void setUp() throws Exception {
		// Every test starts signed out; the no-sign-in test relies on this, and signIn sets a
		// fresh token each time.
		Info.GetInstance().setAccess_token(null);
		// The jar holds only this manifest; the activator and activities it names are this
		// module's own classes.
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().putValue("Bundle-SymbolicName", "com.caldetor.starcbrowse.starcspace");
		mf.getMainAttributes().putValue("Bundle-Version", "9.0.20");
		mf.getMainAttributes().putValue("Bundle-Activator", BoardBundle.class.getName());
		// open() expects LuncherActivity to be the first activity the launch starts, then
		// MainActivity from it.
		mf.getMainAttributes().putValue("Bundle-Activity", LuncherActivity.class.getName() + "," + MainActivity.class.getName());
		File jar = File.createTempFile("space", ".jar");
		new JarOutputStream(new FileOutputStream(jar), mf).close();
		InstallInfo info = new InstallInfo();
		info.setApkFilePath(jar.getPath());
		BundleContext bc = ((MyApplication) RuntimeEnvironment.getApplication()).getFrame().getSystemBundleContext();
		// The bundle is read straight after setUp, so the tests rely on this callback having run
		// before installBundleFile returns.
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
			login.account("lilei", "pw1", "2016007", "一中", "31");
			// URL_login is static and stays pointed at this host until the next signIn overwrites
			// it.
			LoginHttpUtils.URL_login = "https://" + host + CloudLoginServer.PATH;
			new LoginHttpUtils().sendMsg("lilei", "pw1");
		} finally {
			// Stopped in finally so the next signIn, three in a row in one test, can start its own
			// server even after a failure.
			login.stop();
		}
	}

	/** The host opens the plug-in as its launcher does: the splash (X5 set-up), then the page. */
	private void open() throws Exception {
		ManagePlug.time = 0;
		ManagePlug.startplug(bundle, RuntimeEnvironment.getApplication());
		Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LuncherActivity.class.getName(), splash.getComponent().getClassName());
		// Read before the splash is set up, since only the first open in a process gets X5's
		// answer; later opens skip the wait.
		boolean answers = !QbSdk.getIsInitX5Environment();
		LuncherActivity la = Robolectric.buildActivity(LuncherActivity.class, splash).setup().get();
		// X5's init answers (false: its core can't load here) once per process; later the splash's 30 s fallback opens the page
		for (int i = 0; i < 500 && answers && !la.isFinishing(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Moving the clock 30 s fires the splash's fallback when the answer hasn't finished it
		// already.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertTrue(la.isFinishing());
		page = Robolectric.buildActivity(MainActivity.class, shadowOf(la).getNextStartedActivity()).setup().get();
		web = (WebView) ((ViewGroup) page.findViewById(R.id.show)).getChildAt(0);
	}

	@Test
	public void opensTheSpaceOfEachCloudWithTheToken() throws Exception {
		// Each host selects one cloud, and the loaded URL is that cloud's prefix plus the current
		// token.
		String[][] clouds = { { "login.alpha.example", "https://www.starc.nercel.com/user/memberIndex?token=" },
				{ "login.beta.example", "https://ps.xjbtedu.cn/user/memberIndex?token=" },
				{ "login.gamma.example", "https://spoc.ccnu.edu.cn/userLoginController/toMySpace?token=" } };
		for (String[] cloud : clouds) {
			signIn(cloud[0]);
			open();
			// Opening the page leaves the bundle started.
			assertEquals(Bundle.ACTIVE, bundle.getState());
			assertEquals(cloud[1] + Info.GetInstance().getAccess_token(), shadowOf(web).getLastLoadedUrl());
		}

		// the load's progress shows until the page is in
		ProgressBar bar = (ProgressBar) page.findViewById(R.id.progress);
		// The system WebView here loads nothing, so the progress callbacks are driven by hand.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void withoutANetworkOrASignInItSaysSoAndTheBundleStops() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		// With no network and no token both dialogs show: the network one first, the sign-in one
		// last.
		assertEquals("请开启GPRS或WIFI网路连接", shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getMessage().toString());
		AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("检测不到用户信息，请先登录云！ ", shadowOf(asked).getMessage().toString());
		// Nothing is loaded without a token.
		assertEquals(null, shadowOf(web).getLastLoadedUrl());
		// Confirming finishes the page and stops the bundle back to RESOLVED.
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(page.isFinishing());
		assertEquals(Bundle.RESOLVED, bundle.getState());
	}

	@Test
	public void downloadsLandAndOpenInTheirViewer() throws Exception {
		signIn("login.alpha.example");
		open();
		SiteServer site = new SiteServer();
		try {
			// no SD card, no download
			shadowOf(web).getDownloadListener().onDownloadStart("http://www.starc.nercel.com/files/report", "", SiteServer.disposition("report.pdf"), "", 0);
			assertEquals("需要SD卡。", ShadowToast.getTextOfLatestToast());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			for (String name : new String[] { "report.pdf", "教案.docx", "photo.png" }) {
				new File(DOWNLOADS, name).delete();
			}
			site.put("/files/report", "report.pdf", "%PDF-1.4".getBytes());
			site.put("/api/attachment/androidDownload?attachmentId=7", "教案.docx", "word".getBytes());
			site.put("/files/photo", "photo.png", new byte[] { 1 });

			// a plain filename="report.pdf": it lands and opens in a PDF viewer
			Intent pdf = download("http://www.starc.nercel.com/files/report", "report.pdf");
			assertEquals("application/pdf", pdf.getType());
			assertEquals(Uri.fromFile(new File(DOWNLOADS, "report.pdf")), pdf.getData());
			assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(DOWNLOADS, "report.pdf").toPath())));
			// filename*=UTF-8''…, from the campus site's link, which is fetched from its Android interface
			assertEquals("application/msword", download("http://spoc.ccnu.edu.cn/downloadFile?attachmentId=7", "教案.docx").getType());
			// The campus link isn't fetched as given; the request went to the Android interface
			// path on the same host.
			assertEquals("spoc.ccnu.edu.cn/api/attachment/androidDownload?attachmentId=7", site.requests.get(1));
			// an image opens in the image plug-in
			Intent image = download("http://www.starc.nercel.com/files/photo", "photo.png");
			assertEquals("com.caldetor.plug.image.MainActivity", image.getComponent().getClassName());
			assertEquals(DOWNLOADS + "/photo.png", image.getData().toString());

			// a file already there opens again without a download; a name out of the folder is refused
			assertEquals(pdf.getData(), download("http://www.starc.nercel.com/files/report", "report.pdf").getData());
			// The "../" name would land outside the folder; it is refused before any request.
			shadowOf(web).getDownloadListener().onDownloadStart("http://www.starc.nercel.com/files/report", "", "attachment; filename=\"../x.pdf\"", "", 0);
			assertEquals("下载失败！请稍后再试", ShadowToast.getTextOfLatestToast());
			// 3 requests: report, attachment, photo. Neither the repeat nor the refused name
			// reached the site.
			assertEquals(3, site.requests.size());

			// a download cut off midway leaves no file behind to be taken for the whole one
			page.fileName = "cut.pdf";
			assertEquals(null, page.streamToFile(cut()));
			assertFalse(new File(DOWNLOADS, "cut.pdf").exists());
		} finally {
			site.stop();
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

	/** A link to a file: the WebView hands it on with the site's Content-Disposition; the viewer opened once it has landed. */
	private Intent download(String url, String name) throws Exception {
		shadowOf(web).getDownloadListener().onDownloadStart(url, "", SiteServer.disposition(name), "", 0);
		// The download runs off the main looper; this waits up to 1000 × 20 ms, about 20 s, for
		// the viewer to start.
		for (int i = 0; shadowOf(page).peekNextStartedActivity() == null; i++) {
			assertTrue("no viewer opened for " + url, i < 1000);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// getNextStartedActivity consumes the start, so the next call waits for a new one; peek
		// above leaves it in place.
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void theFileChooserAnswersThePage() throws Exception {
		signIn("login.alpha.example");
		open();
		final List<Object> answers = new ArrayList<Object>();
		// Each answer is recorded, null for a cancel; WebView expects exactly one onReceiveValue
		// per chooser, null to cancel.
		ValueCallback<Uri[]> input = new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				answers.add(value == null ? null : Arrays.asList(value));
			}
		};
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();

		// a document from the picker, then a cancel
		chrome.onShowFileChooser(web, input, null);
		ShadowActivity.IntentForResult pick = choose(R.id.file);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The picker's result goes back to the page's onActivityResult, which answers the pending
		// callback.
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///mnt/sdcard/a.txt")));
		chrome.onShowFileChooser(web, input, null);
		choose(R.id.cancel);
		assertEquals(Arrays.asList(Arrays.asList(Uri.parse("file:///mnt/sdcard/a.txt")), null), answers);
	}

	@Test
	public void aDocumentOfAnotherProviderIsNotTakenForTheImageOfItsNumber() {
		Context app = RuntimeEnvironment.getApplication();
		ResolveInfo downloads = new ResolveInfo();
		downloads.providerInfo = new ProviderInfo();
		downloads.providerInfo.authority = "com.android.providers.downloads.documents";
		// DocumentsContract.isDocumentUri accepts an authority only if a provider answers
		// PROVIDER_INTERFACE, so the downloads provider is registered here.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
		// an image in the media store with the document's number
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "other.jpg");
		// The image's id is reused as the document number below, so a lookup by number alone would
		// find other.jpg.
		long id = ContentUris.parseId(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image));
		assertEquals(null, MainActivity.getRealFilePath(app, Uri.parse("content://com.android.providers.downloads.documents/document/" + id)));
	}

	private ShadowActivity.IntentForResult choose(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		return shadowOf(page).getNextStartedActivityForResult();
	}

	@Test
	public void backWalksTheHistoryThenAsksToExit() throws Exception {
		signIn("login.alpha.example");
		open();
		String home = shadowOf(web).getLastLoadedUrl(), album = "http://www.starc.nercel.com/user/album";
		// (the engine keeps each page it shows in its history)
		shadowOf(web).pushEntryToHistory(home);

		// a link is loaded by the plug-in's client, not again by the WebView; Back returns, then asks
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, album));
		assertEquals(album, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(album);
		// With a page behind, Back goes back and shows no dialog; back() reset the dialogs, so
		// null means none.
		assertEquals(null, back());
		assertEquals(home, web.getUrl());
		back().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The negative answer keeps the page open.
		assertFalse(page.isFinishing());

		// back on the space's home page by links, Back asks too
		shadowOf(web).pushEntryToHistory(album);
		shadowOf(web).pushEntryToHistory(home);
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
