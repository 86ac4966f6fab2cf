package com.caldetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.login.UserIfoManager;
import com.caldetor.communication.login.UserInfo;
import com.caldetor.communication.login.UserInfoUtil;
import com.caldetor.communication.osgi.CommService;
import com.caldetor.communication.osgi.MessageCallback;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.main.MainActivity;
import com.caldetor.interaction.main.ManagePlug;
import com.caldetor.interaction.main.MyApplication;
import com.caldetor.interaction.starcBundle.ObjectIOUtil;
import com.caldetor.plug.image.net.BoardBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import classroom.TeacherServer;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The program with the image plug-in's bundle installed from its assets, linked to the teacher's server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePlugTest {
	private TeacherServer server;

	@Before
	public void setUp() throws Exception {
		ObjectIOUtil.DeleteFile();
		// Fresh static instances, so a user or socket left over from another test is not reused.
		UserIfoManager.Userinfomanager = new UserIfoManager();
		UserIfoManager.GetInstance().setCurrentUser(new UserInfo("3", "李明", "127.0.0.1", "", "07"));
		SocketClient.socketClient = null;
		CommService.GetInstance().CleanData();
		server = new TeacherServer();
	}

	@After
	public void tearDown() throws Exception {
		// Stops the connection thread first, then the socket, then the server.
		SocketClient.connThread.StopConnThread();
		SocketClient.GetInstance().shutDownConnection();
		server.close();
		UserInfoUtil.GetDateFile().delete();
		UserIfoManager.Userinfomanager = new UserIfoManager();
	}

	@Test
	public void launcherAndTeacherOpenTheImagePlugIn() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The launcher connects while it starts, and this fails if the server receives nothing
		// within the wait.
		assertNotNull(server.take(10000));
		Bundle plug = null;
		// Keeps the last bundle whose symbolic name matches; if none matches, plug stays null and
		// the later getState call fails.
		for (Bundle b : ((MyApplication) main.getApplication()).getFrame().getSystemBundleContext().getBundles()) {
			plug = "com.caldetor.imageplug".equals(b.getSymbolicName()) ? b : plug;
		}

		// in the grid under 课堂互动; a tap opens its activity and starts its activator
		ListView left = (ListView) main.findViewById(R.id.lvLeft);
		// The first group lists two plug-ins, and the image plug-in is the first cell in it.
		assertEquals("课堂互动(2)", ((TextView) left.getAdapter().getView(0, null, left)).getText().toString());
		GridView right = (GridView) main.findViewById(R.id.lvRight);
		View cell = right.getAdapter().getView(0, null, right);
		assertEquals("图像交互 9.0.24", ((TextView) cell.findViewById(R.id.appname)).getText() + " "
				+ ((TextView) cell.findViewById(R.id.appversion)).getText());
		ManagePlug.time = 0;
		cell.findViewById(R.id.applayout).performClick();
		// Builds the activity the tap started, so its views and the bundle's state can be checked.
		Activity board = Plugs.open(main);
		assertEquals("com.caldetor.plug.image.MainActivity", board.getClass().getName());
		assertNotNull(board.findViewById(com.caldetor.imageplug.R.id.drawWrap));
		assertEquals(Bundle.ACTIVE, plug.getState());
		// The tap also started the activator, which holds the host's CommService in a static
		// field.
		assertSame(CommService.GetInstance(), BoardBundle.starcCommService);

		// closed again, it is opened by an image from the teacher (its HdType and MimeType), which waits for it and shows it
		board.finish();
		// Stopped so that the teacher's image has to start the bundle again, which is checked
		// after the next open.
		plug.stop();
		ManagePlug.time = 0;
		// A 300 by 200 bitmap compressed to PNG; its width is checked again once the plug-in shows
		// it.
		Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.sendFile(GlobalInfoType.itFile, "app-image.png", png.toByteArray());
		// The file arrives on the socket, so the test waits until CommService holds it before
		// opening the plug-in.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return CommService.GetInstance().GetData() != null;
			}
		});
		assertEquals("app-image.png", CommService.GetInstance().GetData().getMsgHeader().FileName);
		// Opens the activity that the received image started.
		Plugs.open(main);
		assertEquals(Bundle.ACTIVE, plug.getState());
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The plug-in page is reached through a static field and is polled until it holds
				// the decoded bitmap.
				return com.caldetor.plug.image.MainActivity.page.getOriBitmap() != null;
			}
		});
		// A width of 300 matches the bitmap created above, so the image came through intact.
		assertEquals(300, com.caldetor.plug.image.MainActivity.page.getOriBitmap().getWidth());

		// the teacher's request for the work goes to the running plug-in
		final List<Integer> got = new CopyOnWriteArrayList<Integer>();
		CommService.GetInstance().RegMessageCallBack(new MessageCallback() {
			@Override
			public void handle(OsgiDataHead hd, byte[] body) {
				got.add(hd.hdType);
			}
		});
		server.sendData(GlobalInfoType.itGetStudFile, new byte[0]);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return got.contains(GlobalInfoType.itGetStudFile);
			}
		});
	}

	/**
	 * Up to 300 tries, each idling the main looper and then sleeping 50 ms; the final assertTrue
	 * calls the condition once more, so a timeout fails the test.
	 */
	private static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 300 && !c.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(c.call());
	}
}
