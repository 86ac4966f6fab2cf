/*
 * Drives the cloud sign-in screen with Robolectric against a local sign-in server that setUp gives
 * one account. It checks what a successful sign-in leaves behind: the shared Info singleton, the
 * "cloudslogininfo" preferences, the saved current user, the launcher's display and the
 * CloudUserInfo service seen by plug-ins. UserIfoManager, SocketClient and the user data file are
 * static or on disk and so outlive a test, which is why setUp and tearDown both reset them. The
 * login helper picks a cloud, fills in the fields and clicks. Because the result arrives
 * asynchronously, callers wait on isFinishing or on the state text.
 */
package com.caldetor.interaction.main;

import static com.caldetor.interaction.appcloud.StoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldetor.cloud.info.Info;
import com.caldetor.cloud.login.LoginActivity;
import com.caldetor.cloud.login.utils.LoginHttpUtils;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.login.UserIfoManager;
import com.caldetor.communication.login.UserInfo;
import com.caldetor.communication.login.UserInfoUtil;
import com.caldetor.communication.osgi.CloudUserInfo;
import com.caldetor.interaction.cloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.CloudLoginServer;

/** Cloud sign-in from the launcher, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {
	/** A plug-in's activator: looks the cloud user up as the browse plug-ins' BoardBundles do. */
	public static class Plug implements BundleActivator {
		/**
		 * Static so the test can read what the activator found once the bundle has started; it
		 * stays at its earlier value if no CloudUserInfo service is registered.
		 */
		static CloudUserInfo cloudinfo;

		@Override
		public void start(BundleContext context) {
			// The reference is null when nothing has registered the service, and then the lookup
			// is skipped.
			ServiceReference ref = context.getServiceReference(CloudUserInfo.class.getName());
			if (ref != null) {
				cloudinfo = (CloudUserInfo) context.getService(ref);
			}
		}

		@Override
		public void stop(BundleContext context) {
		}
	}

	/**
	 * Recreated for every test; each host it serves is appended to its hosts list, which the tests
	 * compare.
	 */
	private CloudLoginServer server;

	@Before
	public void setUp() throws Exception {
		// Without this delete, a user saved by an earlier test would be loaded as the current
		// user.
		UserInfoUtil.GetDateFile().delete();
		UserIfoManager.Userinfomanager = new UserIfoManager();
		// Nulling the static client makes the launcher build a new connection instead of reusing
		// one from an earlier test.
		SocketClient.socketClient = null;
		server = new CloudLoginServer();
		// The only account the tests sign in with; the bad-password case below is checked against
		// it.
		server.account("lilei", "pw1", "2016007", "一中", "31");
	}

	@After
	public void tearDown() {
		server.stop();
		// The connection thread exists only if a test opened the classroom link, so it can be null
		// here.
		if (SocketClient.connThread != null) {
			SocketClient.connThread.StopConnThread();
		}
		UserInfoUtil.GetDateFile().delete();
		UserIfoManager.Userinfomanager = new UserIfoManager();
	}

	/**
	 * The cloud argument is the spinner position; the tests expect state "1", "2" and "3" for
	 * positions 0 to 2.
	 */
	private static LoginActivity login(LoginActivity la, int cloud, String name, String password) {
		((Spinner) la.findViewById(R.id.clouds)).setSelection(cloud);
		// The spinner reports its new selection through a posted message, so the looper is idled
		// to let the activity see the chosen cloud before the fields are filled and the button is
		// clicked.
		ShadowLooper.idleMainLooper();
		((EditText) la.findViewById(R.id.cloud_name)).setText(name);
		((EditText) la.findViewById(R.id.cloud_password)).setText(password);
		// The click only starts the sign-in; the activity is returned so callers can chain
		// isFinishing or read its views.
		la.findViewById(R.id.cloud_login).performClick();
		return la;
	}

	@Test
	public void signsInFromTheLauncherAndPlugInsReadTheUser() throws Exception {
		// Tapping the head photo makes the launcher start the sign-in screen for a result, and the
		// test builds LoginActivity from that same intent.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.headPhoto).performClick();
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		LoginActivity la = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
		((CheckBox) la.findViewById(R.id.remberpassword_cb)).setChecked(true);
		await(login(la, 1, "lilei", "pw1")::isFinishing);
		// Result code 100 is what the launcher receives back below.
		assertEquals(100, shadowOf(la).getResultCode());

		Info info = Info.GetInstance();
		// Cloud position 1 gives state "2", the same position-plus-one rule the next test checks
		// for every cloud.
		assertEquals("2", info.getState());
		assertEquals("2016007", info.getStudentnumber());
		assertEquals(1, info.getSchoollist().size());
		assertEquals("一中", info.getSchoollist().get(0).getSchoolName());
		assertEquals("31", info.getSchoollist().get(0).getClassiterm().get(0).getId());
		// The remember-password box was checked above, which is why the password is expected in
		// the preferences.
		SharedPreferences sp = la.getSharedPreferences("cloudslogininfo", 0);
		assertEquals("lilei", sp.getString("username", null));
		assertEquals("pw1", sp.getString("password", null));
		assertEquals(info.getAccess_token(), sp.getString("access_token", null));
		UserInfo saved = UserInfoUtil.getObject().getCurrentUser();
		assertEquals("lilei", saved.getUserName());
		assertEquals("2016007", saved.getStuNum());

		// back on the launcher: the user shows and the classroom link starts
		shadowOf(main).receiveResult(req.intent, 100, null);
		// The launcher reads the user saved by the sign-in once it receives result code 100.
		assertEquals("lilei", ((TextView) main.findViewById(R.id.username)).getText().toString());
		assertEquals(main.getString(R.string.connect), ((TextView) main.findViewById(R.id.conn_statemsg)).getText().toString());

		// The plug-in is installed into the framework the launcher's application owns, which is
		// where the CloudUserInfo service was registered.
		BundleContext bc = ((MyApplication) main.getApplication()).getFrame().getSystemBundleContext();
		HostStartTest.install(bc, "Bundle-SymbolicName", "test.cloud", "Bundle-Version", "1.0", "Bundle-Activator", Plug.class.getName());
		// The newest bundle is last in getBundles, so starting it runs Plug.start, which looks up
		// the service; assertSame proves the service hands out the very Info instance the sign-in
		// filled.
		bc.getBundles()[bc.getBundles().length - 1].start();
		assertSame(info, Plug.cloudinfo.getAllInfo());
	}

	@Test
	public void eachCloudSignsInAtItsHostWithItsState() throws Exception {
		// The hosts are listed in spinner order, so sign-in number n must reach hosts[n].
		String[] hosts = { "user.vendor.example", "mg.cloud-one.example", "spoc.cloud-two.example" };
		for (int cloud = 0; cloud < 3; cloud++) {
			LoginActivity la = Robolectric.setupActivity(LoginActivity.class);
			await(login(la, cloud, "lilei", "pw1")::isFinishing);
			// For example, cloud 2 gives state "3".
			assertEquals("" + (cloud + 1), Info.GetInstance().getState());
			assertEquals(cloud, la.getSharedPreferences("cloudslogininfo", 0).getInt("position", -1));
		}
		// Each sign-in reaches exactly one host, so three sign-ins give exactly these three hosts,
		// in this order.
		assertEquals(Arrays.asList(hosts), server.hosts);

		// success is told on the handler's thread once the schools are in, and a new sign-in
		// replaces them; a server error is told as a failure
		final int[] told = { -1, 1 };
		final Thread[] on = { null };
		LoginHttpUtils http = new LoginHttpUtils();
		// The handler is bound to the main looper, so handleMessage runs only when the test idles
		// that looper, never on the sign-in thread.
		http.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				told[0] = Info.GetInstance().getSchoollist().size();
				told[1] = msg.what;
				on[0] = Thread.currentThread();
			}
		});
		// sendMsg returns only after posting its message, so join followed by idleMainLooper is
		// enough to deliver it.
		Thread signIn = new Thread(() -> http.sendMsg("lilei", "pw1"));
		signIn.start();
		signIn.join();
		ShadowLooper.idleMainLooper();
		// The loop above already signed in three times, so a size of 1 rather than 3 shows that
		// each sign-in replaces the school list instead of adding to it.
		assertEquals(1, told[0]);
		assertSame(Looper.getMainLooper().getThread(), on[0]);
		String url = LoginHttpUtils.URL_login;
		// URL_login is static; its path is swapped so the server answers with an error, and it is
		// restored as soon as the call returns so later tests reach the real path.
		LoginHttpUtils.URL_login = url.replace(CloudLoginServer.PATH, "/gone");
		// Called on the test thread, as the join above relies on, so the URL is only restored
		// after the request has been made.
		http.sendMsg("lilei", "pw1");
		LoginHttpUtils.URL_login = url;
		ShadowLooper.idleMainLooper();
		// -1 is the message's what for the error response.
		assertEquals(-1, told[1]);
	}

	@Test
	public void refusedOrEmptySignInStays() throws Exception {
		LoginActivity la = Robolectric.setupActivity(LoginActivity.class);
		// Wrong password for the one account: the server refuses it and the screen shows the
		// refusal in its state text.
		TextView state = (TextView) login(la, 0, "lilei", "bad").findViewById(R.id.cloud_statemsg);
		await(() -> "密码错误".equals(state.getText().toString()));
		// A refused sign-in leaves the screen open and sets no current user.
		assertFalse(la.isFinishing());
		assertNull(UserIfoManager.GetInstance().getCurrentUser());

		// An empty name or password is rejected with a toast before any request is made.
		login(la, 0, "", "pw1");
		assertEquals("用户名不能为空，请输入用户名！", ShadowToast.getTextOfLatestToast());
		login(la, 0, "lilei", "");
		assertEquals("密码不能为空，请输入密码！", ShadowToast.getTextOfLatestToast());
		// Only the bad-password attempt reached a host; the two empty-field attempts never made a
		// request.
		assertEquals(1, server.hosts.size());
	}

	@Test
	public void notNowAndBackReturnToTheLauncher() {
		LoginActivity la = Robolectric.setupActivity(LoginActivity.class);
		// Not now leaves the screen at once with the same result code 100 as a successful sign-in.
		la.findViewById(R.id.cloud_notnow).performClick();
		assertTrue(la.isFinishing());
		assertEquals(100, shadowOf(la).getResultCode());

		la = Robolectric.setupActivity(LoginActivity.class);
		// Back does not close the screen; it opens a confirmation dialog first.
		la.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(la.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's positive button takes effect only after the main looper is idled.
		ShadowLooper.idleMainLooper();
		assertTrue(la.isFinishing());
		assertEquals(100, shadowOf(la).getResultCode());
	}
}
