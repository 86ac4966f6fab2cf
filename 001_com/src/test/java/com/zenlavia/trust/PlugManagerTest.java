/*
 * Exercises PlugManager's public calls against a local PlugStore server that each test starts from
 * a temporary folder of plug-in jars. setUp initialises the manager singleton with the
 * application's framework context and writes three jars: two versions of a notes plug-in sharing
 * plug_id P1 and one short link, and a calculator under P2. Events implements every listener and
 * turns each callback into a word in seen. Tests wait for a given word, and clear seen first when
 * they compare the full sequence. The notes activator registers a Service both under a name and
 * under its short link, so RPC lookups and dispatch calls can both reach it.
 */
package com.zenlavia.trust;

import static com.caldetor.interaction.appcloud.StoreTest.install;
import static com.caldetor.interaction.appcloud.StoreTest.plug;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.caldetor.interaction.appcloud.StoreTest;
import com.caldetor.interaction.main.MyApplication;
import com.zenlavia.libmerge.common.MergeServeice;
import com.zenlavia.libmerge.data.MergeInfo;
import com.zenlavia.trust.common.listeners.OnCallDPBySLListener;
import com.zenlavia.trust.common.listeners.OnGetRPCInstanceListener;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;
import com.zenlavia.trust.common.listeners.OnUpdataListener;
import com.zenlavia.trust.common.listeners.OnUpdateSLListener;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnCheckVersionListener;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;
import com.zenlavia.trust.net.listeners.OnGetExtParaListener;
import com.zenlavia.trust.net.requests.CheckVersionRequest;
import com.zenlavia.trust.net.requests.GetExtParasRequest;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.synebex.patch.MergeCallback;
import org.synebex.patch.Md5Utils;
import org.synebex.patch.PatchMerger;
import org.synebex.patch.UuidConfig;
import org.zenlavia.store.PlugStore;

import java.io.File;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** PlugManager's public calls, as a program that started the framework makes them, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlugManagerTest {
	/**
	 * Both links are built on PlugStore.HOST, so short-link requests go to the local store.
	 */
	static final String NOTES = PlugStore.HOST + "/sl/notes";
	static final String CALC = PlugStore.HOST + "/sl/calc";

	/** The notes plug-in's activator: its service by name (RPC) and at its short link (dispatch). */
	public static class Notes implements BundleActivator {
		@Override
		public void start(BundleContext context) {
			// Two registrations of separate Service objects; stopping the bundle drops both, as
			// the dispatch case checks.
			context.registerService("notes.service", new Service(), null);
			context.registerService(NOTES, new Service(), null);
		}

		@Override
		public void stop(BundleContext context) {
		}
	}

	public static class Service {
		public Object append(Map<String, Object> args) {
			// A call without "text" throws, which the dispatch with empty arguments relies on to
			// produce dispatch_exception.
			if (args.get("text") == null) {
				throw new IllegalArgumentException("no text");
			}
			return "ok:" + args.get("text");
		}
	}

	/** Every listener's events, as words. */
	static class Events extends OnDownloadPlugListener implements OnInstallSLPlugListener, OnUpdateSLListener, OnCallDPBySLListener,
			OnGetRPCInstanceListener<Service>, OnInstallListener, OnUpdataListener, OnCheckVersionListener, OnGetExtParaListener {
		/**
		 * Copy-on-write lists, because callbacks append while the test thread polls them.
		 */
		final List<String> seen = new CopyOnWriteArrayList<String>();
		final List<PlugInfo> plugs = new CopyOnWriteArrayList<PlugInfo>();

		/**
		 * The plain and the PlugInfo overloads write the same words, so a test does not depend on
		 * which one the manager calls.
		 */
		public void onInstallSuccess(Bundle b) {
			seen.add("installed " + b.getVersion());
		}

		public void onInstallFailuer(int code, String message) {
			seen.add("install failed " + code + " " + message);
		}

		public void onUpdataSuccess(Bundle b) {
			seen.add("updated " + b.getVersion());
		}

		public void onUpdataFailuer(int code, String message) {
			seen.add("update failed " + code + " " + message);
		}

		public void onDownloadProgress(String url, String path, long done, long total) {
		}

		public void onDownloadFailure(String message) {
			seen.add("download failed " + message);
		}

		/**
		 * Only the failure type is kept, such as dispatch_exception or getrpc_exception.
		 */
		public void onFail(String type, String message) {
			seen.add(type);
		}

		public void onDispatcherReply(URI uri, Object[] result) {
			seen.add("reply " + Arrays.toString(result));
		}

		public void onGetRPCSuccess(Service instance) {
			// Calling the instance proves it works: a success shows up as "rpc ok:x".
			seen.add("rpc " + instance.append(Collections.<String, Object>singletonMap("text", "x")));
		}

		public void onInstallSuccess(Bundle b, PlugInfo info) {
			seen.add("installed " + b.getVersion());
		}

		public void onInstallFailuer(int code, PlugInfo info, String message) {
			seen.add("install failed " + code + " " + message);
		}

		public void onDownloadProgress(String url, String path, long done, long total, PlugInfo info) {
		}

		public void onUpdataSuccess(Bundle b, PlugInfo info) {
			seen.add("updated " + b.getVersion());
		}

		public void onUpdataFailuer(int code, PlugInfo info, String message) {
			seen.add("update failed " + code + " " + message);
		}

		public void onSuccess(List<PlugInfo> list) {
			// The list is kept so a later download can use its first entry; only that entry's id
			// and version are recorded.
			plugs.addAll(list);
			seen.add("newer " + list.get(0).getPlug_id() + " " + list.get(0).getVersion());
		}

		public void onSuccess(Map<String, String> paras) {
			seen.add("paras " + paras);
		}

		public void onFailure(String message) {
			seen.add("failure " + message);
		}

		public void onProgress(String url, String path, long done, long total) {
			// The download state is queried while the download runs, so "state 1.1" shows the
			// entry was present then.
			seen.add("state " + PlugManager.getInstance().queryDownloadState(url).getVersion());
		}

		public void onSuccess(String url, String path) {
			// The count shows whether the finished download has left the states, and the flag
			// whether the file was written.
			seen.add("downloaded " + PlugManager.getInstance().getAllDownloadStates().size() + " " + new File(path).exists());
		}

		void await(final String event) throws Exception {
			StoreTest.await(() -> seen.contains(event));
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The manager is one shared instance for all tests; init is called again in every setUp.
	 */
	private final PlugManager manager = PlugManager.getInstance();
	private final Events events = new Events();
	private BundleContext bc;
	private File folder;
	private PlugStore store;

	@Before
	public void setUp() throws Exception {
		bc = ((MyApplication) app).getFrame().getSystemBundleContext();
		// The manager is bound to the framework the application already started.
		manager.init(app, bc, "YOUR_ZENLAVIA_PUBLIC_KEY");
		folder = Files.createTempDirectory("store").toFile();
		plug(folder, "notes-1.0.jar", "plug_id", "P1", "Bundle-SymbolicName", "test.notes", "Bundle-Name", "笔记", "Bundle-Version", "1.0",
				"short_link", NOTES, "Bundle-Activator", Notes.class.getName());
		plug(folder, "notes-1.1.jar", "plug_id", "P1", "Bundle-SymbolicName", "test.notes", "Bundle-Name", "笔记", "Bundle-Version", "1.1",
				"short_link", NOTES, "Bundle-Activator", Notes.class.getName());
		plug(folder, "calc.jar", "plug_id", "P2", "Bundle-SymbolicName", "test.calc", "Bundle-Name", "计算器", "Bundle-Version", "2.0", "short_link", CALC);
	}

	@After
	public void tearDown() {
		if (store != null) {
			store.stop();
		}
	}

	@Test
	public void shortLinkInstallUpdateRpcAndDispatch() throws Exception {
		// Version 1.0 is installed locally before the store starts, so the store's 1.1 counts as
		// newer.
		install(bc, new File(folder, "notes-1.0.jar"));
		store = PlugStore.start(folder);

		// The calculator is not installed, so the short link downloads and installs the store's
		// 2.0.
		manager.installPlugFromShortLink(CALC, events);
		events.await("installed 2.0");
		assertEquals("test.calc", manager.checkLocalShortLinkPlug(CALC).getSymbolicName());
		// The same version again is refused with code 3.
		manager.installPlugFromShortLink(CALC, events);
		events.await("install failed 3 can not install same version");

		// an RPC instance of the installed plug-in starts it; its update starts the new version, whose service answers
		manager.getRPCInstanceByShortLink(false, NOTES, "notes.service", Service.class, events);
		events.await("rpc ok:x");
		// Kept to show the updated bundle registers a new service rather than keeping the old one.
		ServiceReference old = bc.getServiceReference("notes.service");
		manager.updatePlugByShortLink(NOTES, events);
		events.await("updated 1.1");
		assertEquals(Bundle.ACTIVE, manager.checkLocalShortLinkPlug(NOTES).getState());
		assertNotSame(old, bc.getServiceReference("notes.service"));
		manager.updatePlugByShortLink(NOTES, events);
		events.await("update failed 3 can not install same version");
		// A short link the store has no jar for fails at the download step.
		manager.installPlugFromShortLink(PlugStore.HOST + "/sl/none", events);
		events.await("download failed no plug for short link /sl/none");

		// stopped, its services go; a dispatch at its short link starts it again: a reply
		manager.checkLocalShortLinkPlug(NOTES).stop();
		assertNull(bc.getServiceReference(NOTES));
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("text", "hi");
		manager.callDispatchWithShortLink(NOTES, "append", args, events);
		events.await("reply [ok:hi]");

		// stopped, with a newer version put in the store while it runs: the RPC call updates it first, then starts it
		manager.checkLocalShortLinkPlug(NOTES).stop();
		// 1.2 is added to the store after the local bundle was updated to 1.1, so it is newer than
		// the local copy.
		plug(folder, "notes-1.2.jar", "plug_id", "P1", "Bundle-SymbolicName", "test.notes", "Bundle-Name", "笔记", "Bundle-Version", "1.2",
				"short_link", NOTES, "Bundle-Activator", Notes.class.getName());
		// Cleared so the exact sequence of words from this one call can be compared.
		events.seen.clear();
		// The update before the start is reported through onInstallSuccess, so the word is
		// "installed 1.2", not "updated".
		manager.getRPCInstanceByShortLink(NOTES, "notes.service", Service.class, events);
		events.await("rpc ok:x");
		assertEquals(Arrays.asList("installed 1.2", "rpc ok:x"), events.seen);
		// The empty argument map makes Service.append throw, reported as dispatch_exception.
		manager.callDispatchWithShortLink(false, NOTES, "append", new HashMap<String, Object>(), events);
		events.await("dispatch_exception");
		// The calculator registers no "calc.service", so the RPC lookup fails.
		manager.getRPCInstanceByShortLink(false, CALC, "calc.service", Service.class, events);
		events.await("getrpc_exception");
	}

	@Test
	public void versionChecksDownloadStatesAssetsAndExtraParameters() throws Exception {
		install(bc, new File(folder, "notes-1.0.jar"));
		// The store serves this file's entries as the extra parameters.
		Files.write(new File(folder, "para.properties").toPath(), "school=一中\n".getBytes("UTF-8"));
		store = PlugStore.start(folder);

		// The local notes is 1.0 and the store has 1.1, so P1 1.1 is reported.
		manager.checkAlllocalPlugVersion(app, events);
		events.await("newer P1 1.1");
		// P2 is asked about at 2.0, which is already the store's newest, so no update is found.
		manager.checkPlugVersion(new CheckVersionRequest(Collections.singletonMap("P2", "2.0")), events);
		events.await("failure no plugs's update");

		// the newer file's download is in the states while it runs, and leaves them when done
		manager.downloadPlug(events.plugs.get(0), events);
		events.await("downloaded 0 true");
		// The progress word shows the state was queryable while running; the success word shows a
		// count of 0 once done.
		assertTrue(events.seen.contains("state 1.1"));
		// gone from the store, which answers a bare FAIL: a failure
		new File(folder, "notes-1.1.jar").delete();
		manager.downloadPlug(events.plugs.get(0), events);
		events.await("failure unknown error");
		// a newer version with one more part is an update
		plug(folder, "notes-1.0.1.jar", "plug_id", "P1", "Bundle-SymbolicName", "test.notes", "Bundle-Name", "笔记", "Bundle-Version", "1.0.1",
				"short_link", NOTES, "Bundle-Activator", Notes.class.getName());
		manager.updatePlug(manager.checkLocalShortLinkPlug(NOTES), events);
		events.await("updated 1.0.1");

		manager.getExtParams(new GetExtParasRequest(), events);
		events.await("paras {school=一中}");
		// Without the file the store has no extra parameters, which is reported as a failure.
		new File(folder, "para.properties").delete();
		manager.getExtParams(new GetExtParasRequest(), events);
		events.await("failure no ext paras");

		// No asset named none.jar is present, so no symbolic name can be read and the install
		// fails with code 0.
		manager.installAssets("none.jar", "1.0", null, events);
		events.await("install failed 0 no symbolic name");
	}

	@Test
	public void deviceIdStaysBehindTheCodesKey() throws Exception {
		store = PlugStore.start(folder);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Permissions are granted before the request, so requestPermission goes on to fetch the
		// UUID.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Deleted so the UUID must be fetched from the store again.
		new File(app.getFilesDir(), "n.uuid").delete();
		manager.requestPermission(activity);
		// the store's UUID is kept where it is read, but only the code's own key decrypts it
		StoreTest.await(() -> new File(app.getFilesDir(), "n.uuid").length() > 0);
		assertEquals(UuidConfig.internalPath, new File(app.getFilesDir(), "n.uuid").getPath());
		assertNull(manager.getDeviceId());
	}

	@Test
	public void undecryptableUuidFilesAreNotKept() throws Exception {
		store = PlugStore.start(folder);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// External storage must report as mounted for the external UUID file to be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File internal = new File(app.getFilesDir(), "n.uuid");
		File external = new File(Environment.getExternalStorageDirectory(), "ZenlaVia/p.uuid");
		external.delete();
		// only a bad internal file: the store is asked again, and its answer kept in both files
		Files.write(internal.toPath(), "bad".getBytes());
		manager.requestPermission(activity);
		StoreTest.await(() -> external.length() > 3);
		// only a bad external file: it is not copied inside
		Files.write(external.toPath(), "bad".getBytes());
		// With only the external file present and unreadable, nothing is copied into internal
		// storage.
		internal.delete();
		manager.requestPermission(activity);
		assertFalse(internal.exists());
		external.delete();
	}

	@Test
	public void failedMergeIsReported() throws Exception {
		// Binding to the merge service is routed to a real MergeServeice instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MergeServeice.class),
				Robolectric.setupService(MergeServeice.class).onBind(null));
		File old = new File(folder, "notes-1.0.jar");
		File patch = new File(folder, "calc.jar");
		MergeInfo info = new MergeInfo();
		info.setOldFilePath(old.getPath());
		info.setPatchFilePath(patch.getPath());
		// The patch checksum is computed from the real file in upper case, so the patch passes its
		// check.
		info.setPatchFileVerifyMd5(Md5Utils.computeMd5(patch).toUpperCase());
		info.setNewFilePath(new File(folder, "new.jar").getPath());
		info.setNewFileVerifyMd5("0");
		// answer[0] takes the name or the failure message, and answer[1] the output stream from a
		// success.
		final Object[] answer = new Object[2];
		MergeCallback callback = new MergeCallback() {
			public void onSuccess(String name, OutputStream out) {
				answer[0] = name;
				answer[1] = out;
			}

			public void onFail(String message) {
				answer[0] = message;
			}
		};
		new PatchMerger(app).startPatch(info, callback);
		// no native merge library here: the service answers -10 and the caller hears it
		StoreTest.await(() -> answer[0] != null);
		// The callback's first value is the new file's path and no stream is given.
		assertEquals(info.getNewFilePath(), answer[0]);
		assertNull(answer[1]);

		// a merge that succeeds, with no md5 to check the new file against: a failure
		Handler merged = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				Message reply = Message.obtain(null, 2);
				reply.getData().putInt("MergeResult", 0);
				try {
					m.replyTo.send(reply);
				} catch (Exception e) {
					// send throws a checked exception, wrapped here so it can escape
					// handleMessage.
					throw new IllegalStateException(e);
				}
			}
		};
		// The binding now goes to this handler's Messenger instead of the service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MergeServeice.class), new Messenger(merged).getBinder());
		// With an empty checksum the merged file cannot be checked, so the merge is reported as a
		// failure.
		info.setNewFileVerifyMd5("");
		answer[0] = null;
		new PatchMerger(app).startPatch(info, callback);
		StoreTest.await(() -> answer[0] != null);
		assertTrue(((String) answer[0]).contains("md5 cannot be empty"));
	}
}
