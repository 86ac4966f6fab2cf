/*
 * Robolectric tests of MainActivity's link to a TeacherServer. They cover the login packet and
 * connected state, keeping the link when the activity is recreated, the evaluation dialog and its
 * reply, and sending a file in chunks. They also cover handing received files to OSGi plug-ins
 * installed with HostStartTest.install and run by Plug, following a server address announced over
 * the network, and reconnecting after a receiver started on a closed socket. setUp resets the
 * user, SocketClient and CommService data and opens a new server; tearDown stops the link and the
 * server and deletes the saved user. Packets are read little-endian, with a 56-byte header before
 * the body.
 */
package com.caldetor.interaction.main;

import static com.caldetor.interaction.appcloud.StoreTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContextWrapper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.MsgHeader;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.headreciveThread.BroadcastThread;
import com.caldetor.communication.login.UserIfoManager;
import com.caldetor.communication.login.UserInfo;
import com.caldetor.communication.login.UserInfoUtil;
import com.caldetor.communication.osgi.CommService;
import com.caldetor.communication.osgi.MessageCallback;
import com.caldetor.communication.osgi.MsgWrap;
import com.caldetor.communication.osgi.starCCommunication;
import com.caldetor.interaction.cloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import classroom.TeacherServer;

import java.io.File;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** The launcher's classroom link against the teacher's server stand-in (multicast needs the route in README). */
@RunWith(RobolectricTestRunner.class)
public class ClassroomLinkTest {
	/** A plug-in: its activator looks the link up and takes what the host sends it. */
	public static class Plug implements BundleActivator {
		/**
		 * Static because the framework creates Plug instances from the class name, while the tests
		 * read the service and the received list directly.
		 */
		static starCCommunication service;
		/**
		 * Callbacks arrive on the link's thread while the test thread reads, so this list is
		 * thread-safe.
		 */
		static final List<String> got = new CopyOnWriteArrayList<String>();

		@Override
		public void start(final BundleContext context) {
			// Looks the service up by interface name; connectsAndLogsIn shows it is the
			// CommService singleton.
			service = (starCCommunication) context.getService(context.getServiceReference(starCCommunication.class.getName()));
			service.RegMessageCallBack(new MessageCallback() {
				@Override
				public void handle(OsgiDataHead hd, byte[] body) {
					// Records "symbolic name, file name, body length", for example "test.image
					// b.jpg 5014".
					got.add(context.getBundle().getSymbolicName() + " " + hd.FileName + " " + body.length);
				}
			});
		}

		@Override
		public void stop(BundleContext context) {
			// Unregistering stops a stopped plug-in from being called back.
			service.RegMessageCallBack(null);
		}
	}

	private static final File RECEIVED = new File("/mnt/sdcard/starC/Received");
	private TeacherServer server;

	@Before
	public void setUp() throws Exception {
		UserIfoManager.Userinfomanager = new UserIfoManager();
		UserIfoManager.GetInstance().setCurrentUser(new UserInfo("3", "李明", "127.0.0.1", "", "07"));
		SocketClient.socketClient = null;
		// Clears held data so GetData stays null until a new file arrives, which the awaits below
		// rely on.
		CommService.GetInstance().CleanData();
		server = new TeacherServer();
	}

	@After
	public void tearDown() throws Exception {
		SocketClient.connThread.StopConnThread();
		SocketClient.GetInstance().shutDownConnection();
		server.close();
		UserInfoUtil.GetDateFile().delete();
		// no user for later tests (null would reload the shared saved file)
		UserIfoManager.Userinfomanager = new UserIfoManager();
	}

	@Test
	public void connectsAndLogsIn() throws Exception {
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = launcher.get();
		// Login layout: FLAG at 0, byte 24 is 2, the type at 32, user id 3 at 48, and the name as
		// UTF-16LE from 56 with its byte length at 28.
		ByteBuffer login = ByteBuffer.wrap(server.take(10000)).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(TeacherServer.FLAG, login.getInt(0));
		assertEquals(2, login.get(24));
		assertEquals(GlobalInfoType.itConnStudent, login.getInt(32));
		assertEquals(3, login.getInt(48));
		assertEquals("李明", new String(login.array(), 56, login.getInt(28), StandardCharsets.UTF_16LE));
		// The status text is set on the main looper, so this polls until it reads connected.
		await(() -> main.getString(R.string.connected).equals(((TextView) main.findViewById(R.id.conn_statemsg)).getText().toString()));
		BundleContext bc = ((MyApplication) main.getApplication()).getFrame().getSystemBundleContext();
		assertSame(CommService.GetInstance(), bc.getService(bc.getServiceReference(starCCommunication.class.getName())));

		// re-created (the tablet turned), the launcher takes the running link: no new login, its state, the
		// teacher's messages, and what the student sends back
		MainActivity again = launcher.recreate().get();
		// No packet within a second means the recreated launcher did not log in again.
		assertNull(server.take(1000));
		assertEquals(main.getString(R.string.connected), ((TextView) again.findViewById(R.id.conn_statemsg)).getText().toString());
		server.sendEvaluation(GlobalInfoType.itStartEvaluate, new String[] { "192.168.1.21", "张华" });
		await(() -> ShadowDialog.getLatestDialog() != null);
		// The dialog's base context is the recreated activity, so it is shown on the live window
		// and not on the destroyed one.
		assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		ShadowDialog.getLatestDialog().findViewById(R.id.evaluted_yes).performClick();
		// Confirming the evaluation sends a comment-detail packet.
		assertEquals(GlobalInfoType.itCommentDetail, ByteBuffer.wrap(server.take(5000)).order(ByteOrder.LITTLE_ENDIAN).getInt(32));

		// a file of several chunks goes out whole and in order
		File work = File.createTempFile("work", ".png");
		// 5000 bytes from a seeded Random, so the content is the same on every run.
		byte[] png = new byte[5000];
		new Random(1).nextBytes(png);
		Files.write(work.toPath(), png);
		MsgHeader h = new MsgHeader("127.0.0.1");
		h.hdType = GlobalInfoType.itFile;
		// Body size is 4 bytes of name length, two bytes per name character and the data, the same
		// layout as the document packet below.
		h.hdSize = 4 + 2 * work.getName().length() + png.length;
		SocketClient.GetInstance().sendfile(h, work);
		byte[] sent = server.take(5000);
		// Only the tail is compared because the packet begins with the header and the name.
		assertArrayEquals(png, Arrays.copyOfRange(sent, sent.length - png.length, sent.length));
		work.delete();
	}

	@Test
	public void receivedFilesGoToThePlugInThatTakesThem() throws Exception {
		// Deleted first so the file assertions read only what this run received.
		for (String f : new String[] { "a.png", "b.jpg", "c.doc" }) {
			new File(RECEIVED, f).delete();
		}
		BundleContext bc = ((MyApplication) RuntimeEnvironment.getApplication()).getFrame().getSystemBundleContext();
		// Two plug-ins with different HdType and MimeType entries: one takes png and jpg, the
		// other doc and pdf.
		HostStartTest.install(bc, "Bundle-SymbolicName", "test.image", "Bundle-Version", "1.0", "Bundle-Activator", Plug.class.getName(),
				"Bundle-Activity", "test.image.Show", "HdType", "32", "MimeType", "png,jpg");
		HostStartTest.install(bc, "Bundle-SymbolicName", "test.doc", "Bundle-Version", "1.0", "Bundle-Activator", Plug.class.getName(),
				"Bundle-Activity", "test.doc.Show", "HdType", "31", "MimeType", "doc,pdf");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Waits for the login so the link is up before anything is sent.
		assertNotNull(server.take(10000));
		// Different lengths give different, repeatable content.
		byte[] png = content(3000), jpg = content(5000), doc = content(700);

		// a wrong flag and an empty packet are dropped; the link reads on
		server.send(TeacherServer.prefix(0x12345678, 0, 0, 2));
		server.send(TeacherServer.prefix(TeacherServer.FLAG, 0, 0, 1));
		ManagePlug.time = 0;
		server.sendFile(GlobalInfoType.itFile, "a.png", png);
		// the image plug-in is started for it and finds it waiting
		await(() -> CommService.GetInstance().GetData() != null);
		// The body is 4 bytes of name length plus 10 bytes for the five-character name in
		// UTF-16LE, so the data starts at offset 14.
		MsgWrap mw = Plug.service.GetData();
		assertEquals("png", mw.getMsgHeader().FileEndType);
		assertArrayEquals(png, Arrays.copyOfRange(mw.getBody(), 4 + 10, mw.getBody().length));
		// Cleared so the later await waits for the document and not for this file.
		Plug.service.CleanData();
		assertArrayEquals(png, Files.readAllBytes(new File(RECEIVED, "a.png").toPath()));

		// over multicast, block 2 lost: the link asks for it again; the running plug-in is called back
		Plug.got.clear();
		// 1024-byte blocks with block 2 left out.
		server.multicastFile(GlobalInfoType.itFile, "b.jpg", jpg, 1024, 2);
		// The image plug-in is already running, so it gets the file through its callback; 5014 is
		// 4 + 10 + 5000.
		await(() -> Plug.got.contains("test.image b.jpg " + (4 + 10 + 5000)));
		// The resend request has byte 24 set to 3 and the missing block number, 2, at 48.
		ByteBuffer retry = ByteBuffer.wrap(server.take(1000)).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(3, retry.get(24));
		assertEquals(2, retry.getInt(48));
		assertArrayEquals(jpg, Files.readAllBytes(new File(RECEIVED, "b.jpg").toPath()));

		// a document closes the image plug-in and opens the document one
		// it comes in pieces, cut inside the prefix and inside the data head
		ManagePlug.time = 0;
		byte[] name = "c.doc".getBytes(StandardCharsets.UTF_16LE);
		// For example 4 + 10 + 700 = 714, the body size the progress bar's maximum is checked
		// against.
		int size = 4 + name.length + doc.length;
		// A 56-byte header, whose second 28 bytes are the data head written here (size, type, two
		// longs, an int, then the name length), followed by the name and the data.
		byte[] m = ByteBuffer.allocate(56 + size).order(ByteOrder.LITTLE_ENDIAN).put(TeacherServer.prefix(TeacherServer.FLAG, 0, 28 + size, 2))
				.putInt(size).putInt(GlobalInfoType.itDoc).putLong(0).putLong(0).putInt(0).putInt(name.length).put(name).put(doc).array();
		// The cuts at 10 and 40 fall inside the first and the second 28 bytes of the header; the
		// sleeps let each piece arrive on its own.
		server.send(Arrays.copyOf(m, 10));
		Thread.sleep(300);
		server.send(Arrays.copyOfRange(m, 10, 40));
		Thread.sleep(300);
		server.send(Arrays.copyOfRange(m, 40, m.length));
		await(() -> CommService.GetInstance().GetData() != null);
		assertEquals("c.doc", Plug.service.GetData().getMsgHeader().FileName);
		// Index 0 is the system bundle; the image plug-in is now stopped and the document plug-in
		// is active.
		assertEquals(Bundle.RESOLVED, bc.getBundles()[1].getState());
		assertEquals(Bundle.ACTIVE, bc.getBundles()[2].getState());
		assertArrayEquals(doc, Files.readAllBytes(new File(RECEIVED, "c.doc").toPath()));
		// Still only the multicast callback: the document went to the new plug-in through GetData,
		// and the stopped image plug-in is no longer registered.
		assertEquals("[test.image b.jpg 5014]", Plug.got.toString());
		ProgressBar progress = (ProgressBar) main.findViewById(R.id.tcpprogressBar);
		// The maximum is the document body size of 714, and the bar is hidden again once the file
		// is complete.
		assertEquals(4 + 10 + 700, progress.getMax());
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void followsTheAnnouncedServerAddress() throws Exception {
		// the saved server is gone; the teacher's server announces where it is
		UserIfoManager.GetInstance().getCurrentUser().setServerIp("127.0.0.2");
		Robolectric.setupActivity(MainActivity.class);
		byte[] login = null;
		// Announces up to 30 times, waiting half a second for the login after each.
		for (int i = 0; i < 30 && login == null; i++) {
			TeacherServer.announce("127.0.0.1");
			login = server.take(500);
		}
		assertNotNull(login);
		// the port is taken (the launcher listens): another listener ends instead of spinning
		BroadcastThread second = new BroadcastThread();
		second.start();
		second.join(3000);
		// Ended within three seconds because the port was already taken.
		assertFalse(second.isAlive());
		// The announced address was saved to the user file, and the group id was kept.
		UserInfo saved = UserInfoUtil.getObject().getCurrentUser();
		assertEquals("127.0.0.1", saved.getServerIp());
		assertEquals("3", saved.getGroupId());
	}

	@Test
	public void aReceiverStartedOnAClosedSocketConnectsAgain() throws Exception {
		// A socket closed before use; the receiver must replace it with a socket connected to the
		// server.
		Socket closed = new Socket();
		closed.close();
		SocketClient.GetInstance().setSocket(closed);
		SocketClient.GetInstance().start();
		await(() -> SocketClient.GetInstance().getSocket() != null && SocketClient.GetInstance().getSocket().isConnected());
	}

	private static byte[] content(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			// Mixing n into each byte makes contents of different lengths differ from the very
			// first byte.
			b[i] = (byte) (i * 7 + n);
		}
		return b;
	}

}
