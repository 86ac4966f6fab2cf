/*
 * Runs the image plug-in end to end under Robolectric. Each test links the host's SocketClient to
 * a TeacherServer on the loopback port, installs the plug-in's bundle in the host's framework, and
 * drives MainActivity with touches, clicks and dialog taps. The state they share is static:
 * MainActivity.page, the CommService singleton and Screen.shown, all reset in setUp. What the
 * student sends is read back from the server as little-endian bytes at fixed offsets, and what the
 * board draws is read from Screen.shown. The helpers idle the main looper while waiting, so work
 * posted there runs while a test waits.
 */
package com.caldetor.plug.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.GlobalSendType;
import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.osgi.CommService;
import com.caldetor.communication.osgi.MessageCallback;
import com.caldetor.imageplug.R;
import com.caldetor.interaction.main.ManagePlug;
import com.caldetor.interaction.main.MyApplication;
import com.caldetor.plug.image.model.Page;
import com.caldetor.plug.image.model.Stroke;
import com.caldetor.plug.image.model.StrokenList;
import com.caldetor.plug.image.net.BoardBundle;
import com.caldetor.plug.image.view.DrawableView;
import com.caldetor.plug.image.view.RatingBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.loader.view.DropEditText;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.zenlavia.Bundle.InstallBundler;
import org.zenlavia.Bundle.InstallInfo;
import org.zenlavia.Bundle.installCallback;

import classroom.TeacherServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * The whiteboard as the host opens it (the framework and the host's services from MyApplication),
 * linked to the teacher's server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w1280dp-h800dp-land-mdpi", shadows = WhiteboardTest.Screen.class)
public class WhiteboardTest {
	/** The window's surface, which Robolectric's SurfaceView lacks: it draws into a bitmap. */
	@Implements(SurfaceView.class)
	public static class Screen extends ShadowSurfaceView {
		/**
		 * Static, so the shadow of every SurfaceView draws into the one bitmap the tests read;
		 * setUp replaces it with a blank 1280×800 bitmap, the size the config qualifiers give.
		 */
		static Bitmap shown;
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(shown);
			}

			// The clip keeps a partial redraw inside the dirty rectangle, so pixels outside it
			// keep what earlier frames drew.
			@Override
			public Canvas lockCanvas(Rect dirty) {
				Canvas c = new Canvas(shown);
				c.clipRect(dirty);
				return c;
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	private TeacherServer server;
	private Bundle bundle;
	private MainActivity board;

	@Before
	public void setUp() throws Exception {
		Screen.shown = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
		// page is static and would otherwise carry the image and strokes from one test into the
		// next.
		MainActivity.page = new Page();
		// Clearing the singleton's data and callback keeps a handler left by an earlier test from
		// getting this test's messages.
		CommService.GetInstance().CleanData();
		CommService.GetInstance().RegMessageCallBack(null);
		server = new TeacherServer();
		// the host's link: connected, handing the teacher's messages (not the progress) to the plug-in
		SocketClient.socketClient = null;
		// Because the static instance is cleared on the line above, GetInstance builds a new
		// client for this test's connection rather than returning the one shut down in tearDown.
		SocketClient sc = SocketClient.GetInstance();
		sc.setSocket(new Socket("127.0.0.1", TeacherServer.PORT));
		sc.setMessageCallback(new MessageCallback() {
			@Override
			public void handle(OsgiDataHead hd, byte[] body) {
				if (hd.hdType != 83519 && hd.hdType != 83520) {
					CommService.GetInstance().SendMessageToPlug(hd, body);
				}
			}
		});
		sc.start();
		bundle = install();
	}

	@After
	public void tearDown() throws Exception {
		// The client and server outlive the test otherwise; setUp opens a new pair each time.
		SocketClient.GetInstance().shutDownConnection();
		server.close();
	}

	/** Installs the plug-in's bundle (the headers that open it) in the host's framework. */
	private static Bundle install() throws Exception {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().putValue("Bundle-SymbolicName", "com.caldetor.imageplug");
		mf.getMainAttributes().putValue("Bundle-Version", "9.0.24");
		mf.getMainAttributes().putValue("Bundle-Activator", BoardBundle.class.getName());
		mf.getMainAttributes().putValue("Bundle-Activity", MainActivity.class.getName());
		// The jar has no entries but its manifest; the headers name BoardBundle as the activator
		// and MainActivity as the activity.
		File jar = File.createTempFile("imageplug", ".jar");
		new JarOutputStream(new FileOutputStream(jar), mf).close();
		InstallInfo info = new InstallInfo();
		info.setApkFilePath(jar.getPath());
		// A one-slot array lets the anonymous callback hand back the bundle; it is read right
		// after installBundleFile returns, so it is null unless the callback has run by then.
		final Bundle[] installed = new Bundle[1];
		BundleContext bc = ((MyApplication) RuntimeEnvironment.getApplication()).getFrame().getSystemBundleContext();
		new InstallBundler(bc).installBundleFile(info, new installCallback() {
			@Override
			public void callback(int status, Bundle b) {
				installed[0] = b;
			}
		});
		return installed[0];
	}

	/** The host opens the plug-in as its launcher does: the bundle's activity, then its activator. */
	private void open() {
		ManagePlug.time = 0;
		ManagePlug.startplug(bundle, RuntimeEnvironment.getApplication());
		// Robolectric records the intent that startplug issues instead of launching it; that
		// intent is built into the activity here, and setup runs create, start and resume.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		board = Robolectric.buildActivity(MainActivity.class, started).setup().get();
	}

	@Test
	public void drawsOnTheImageTheTeacherSends() throws Exception {
		open();
		// Opening through ManagePlug must leave the activator holding the host's own CommService
		// singleton.
		assertSame(CommService.GetInstance(), BoardBundle.starcCommService);
		server.sendFile(GlobalInfoType.itFile, "board-bg.png", png(300, 200, Color.GREEN));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.page.getOriBitmap() != null;
			}
		});
		assertEquals(300, MainActivity.page.getOriBitmap().getWidth());
		// (280,50) lies inside the 300×200 image, so it shows green before any stroke is drawn.
		assertEquals(Color.GREEN, shown(280, 50));

		// a thin red stroke and a thick blue one
		pick(R.id.colorpickerButton, R.id.color_list1, 0);
		// Colour row index 0 gives red and index 1 blue; line-style index 0 gives thickness 3 and
		// index 2 thickness 10, as the string compared below spells out.
		pick(R.id.linestyleButton, R.id.lines_wrap, 0);
		// The red stroke passes through (100,100) and the blue one through (650,350), the points
		// checked below.
		stroke(50, 50, 100, 100, 150, 150);
		pick(R.id.colorpickerButton, R.id.color_list1, 1);
		pick(R.id.linestyleButton, R.id.lines_wrap, 2);
		stroke(600, 300, 650, 350, 700, 400);
		Stroke red = MainActivity.page.getStrokes().get(0), blue = MainActivity.page.getStrokes().get(1);
		assertEquals("#ffff0000 3 #ff0000ff 10", red.getColor() + " " + red.getThinkness() + " " + blue.getColor() + " " + blue.getThinkness());
		assertEquals(Color.RED, shown(100, 100));
		assertEquals(Color.BLUE, shown(650, 350));

		// erase the red one; undo takes the newest (blue) off, redo brings it back
		click(R.id.eraseButton);
		// One move at (100,100) while erasing hits only the red stroke, uncovering the green image
		// there.
		touch(MotionEvent.ACTION_MOVE, 100, 100);
		assertEquals(1, MainActivity.page.getStrokes().size());
		assertEquals(Color.GREEN, shown(100, 100));
		click(R.id.undo);
		assertEquals(0, MainActivity.page.getStrokes().size());
		// Undo removes the newest stroke still on the page (blue), not the erased red one, so the
		// count goes from 1 to 0.
		assertNotEquals(Color.BLUE, shown(650, 350));
		click(R.id.redo);
		// assertSame: redo must put back the very Stroke object that undo removed.
		assertSame(blue, MainActivity.page.getStrokes().get(0));
		assertEquals(Color.BLUE, shown(650, 350));

		// rotate the image a quarter turn about its centre, and back
		click(R.id.rotateleft);
		// A quarter turn about the centre (150,100) makes the 300×200 image a 200×300 one spanning
		// x 50 to 250 and y −50 to 250, so (280,50) falls outside and (150,230) inside.
		assertNotEquals(Color.GREEN, shown(280, 50));
		assertEquals(Color.GREEN, shown(150, 230));
		click(R.id.rotateright);
		assertEquals(Color.GREEN, shown(280, 50));

		// two fingers spread from 100 to 150 px apart: image and strokes grow by half
		touch(MotionEvent.ACTION_DOWN, 400, 300);
		// The second finger, pointer index 1, lands 100 px from the first; the move takes it to
		// 550, 150 px apart, so the scale becomes 150 / 100 = 1.5.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 400, 300, 500, 300);
		touch(MotionEvent.ACTION_MOVE, 400, 300, 550, 300);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 400, 300, 550, 300);
		assertEquals(1.5f, MainActivity.page.getscale(), 0.001f);
		// Points scale from the origin: (650,350) × 1.5 = (975,525), the blue stroke's least x 600
		// becomes 900, and the image, now 450×300, still covers (400,250).
		assertEquals(Color.GREEN, shown(400, 250));
		assertEquals(Color.BLUE, shown(975, 525));
		assertEquals(900f, blue.getMinX(), 0.01f);

		// "send": a JPEG of the drawing goes to the teacher, and the student is told
		click(R.id.sendButton);
		// The int at 32 holds the info type and the one at 36 the send type; the file body starts
		// at 56.
		ByteBuffer sent = received();
		assertEquals(GlobalInfoType.itStudentPreparedWithThumb, sent.getInt(32));
		assertEquals(GlobalSendType.stStuForward, sent.getInt(36));
		Bitmap jpeg = jpeg(sent.array(), 56);
		// The JPEG sent here is 120 px wide, unlike the 300 px image sent back in the other tests.
		assertEquals(120, jpeg.getWidth());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		assertEquals("发送成功！", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		// Back asks first; leaving clears the page
		board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back takes a down and an up; after both the activity must still be open, showing a
		// confirmation dialog.
		board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(board.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work posted by the positive button run, which finishes the activity and
		// empties the page.
		ShadowLooper.idleMainLooper();
		assertTrue(board.isFinishing());
		assertEquals(0, MainActivity.page.getStrokes().size());
	}

	@Test
	public void answersAnEvaluationWithStarsAndAComment() throws Exception {
		open();
		// This panel becomes visible once the itEvaluateFile message has been handled, so the test
		// waits on it.
		final View panel = board.findViewById(R.id.eva_iamge_layout);
		server.sendFile(GlobalInfoType.itEvaluateFile, "board-eva.png", png(300, 200, Color.GREEN));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return panel.getVisibility() == View.VISIBLE;
			}
		});
		TextView score = (TextView) board.findViewById(R.id.iamge_evaluated_element_score);
		assertEquals("未打分", score.getText().toString());
		((RatingBarView) board.findViewById(R.id.iamge_evaluated_element_rbar)).getChildAt(3).performClick();
		// Tapping the fourth star (child 3) reports a count of 4, which the score label then
		// shows.
		assertEquals("4分", score.getText().toString());
		((DropEditText) board.findViewById(R.id.iamge_evaluated_element_dropedit)).getEdittext().setText("你的想法非常好！");

		// the teacher asks for the work: the drawing goes back with the stars and the comment
		server.sendData(GlobalInfoType.itGetStudFile, new byte[0]);
		// The evaluation reply holds its type at 32, the value 32 at 36, 4000 at 60, the comment's
		// byte length at 68 and its UTF-16LE text from 72, followed by the file body.
		ByteBuffer sent = received();
		assertEquals(GlobalInfoType.itFileEvaluation, sent.getInt(32));
		assertEquals(32, sent.getInt(36));
		assertEquals(4000, sent.getInt(60));
		assertEquals("你的想法非常好！", new String(sent.array(), 72, sent.getInt(68), StandardCharsets.UTF_16LE));
		assertEquals(300, jpeg(sent.array(), 72 + sent.getInt(68)).getWidth());
		until(new Callable<Boolean>() {
			public Boolean call() {
				// After answering the request, the board closes itself.
				return board.isFinishing();
			}
		});
	}

	@Test
	public void answersTheTeachersRequestOnTheMainThread() throws Exception {
		// the strokes the student is drawing are touched by the main thread only
		final boolean[] elsewhere = new boolean[1];
		// Records whether getStrokes is ever called off the main looper; OR-ing keeps a single
		// off-thread call flagged to the end.
		MainActivity.page = new Page() {
			@Override
			public List<Stroke> getStrokes() {
				elsewhere[0] |= Looper.myLooper() != Looper.getMainLooper();
				return super.getStrokes();
			}
		};
		open();
		server.sendFile(GlobalInfoType.itFile, "board-req.png", png(300, 200, Color.GREEN));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.page.getOriBitmap() != null;
			}
		});
		stroke(50, 50, 100, 100, 150, 150);
		// The request reaches the plug-in through the socket client; the flag stays false only if
		// the reply's work, including reading the strokes, runs on the main looper, which
		// received() idles.
		server.sendData(GlobalInfoType.itGetStudFile, new byte[0]);
		ByteBuffer sent = received();
		// Without an evaluation the reply's type is itFile, not itFileEvaluation.
		assertEquals(GlobalInfoType.itFile, sent.getInt(32));
		assertEquals(300, jpeg(sent.array(), 56).getWidth());
		assertFalse(elsewhere[0]);
	}

	@Test
	public void opensTheImageOfAFileUri() throws Exception {
		File f = File.createTempFile("board", ".png");
		FileOutputStream out = new FileOutputStream(f);
		out.write(png(300, 200, Color.GREEN));
		out.close();
		// Starts the activator directly, without ManagePlug, then opens the activity with a file
		// URI as its data; the page must load its image from that path.
		bundle.start();
		Robolectric.buildActivity(MainActivity.class, new Intent().setData(Uri.fromFile(f))).setup();
		assertEquals(300, MainActivity.page.getbitmapwidth());
		f.delete();
	}

	/**
	 * StrokenList compares strokes by value: add refuses an equal copy but accepts a stroke that
	 * shares only its end point. getStrokesMinX is expected to give the least x of the strokes
	 * minus the margin: 1200 − 10 = 1190.
	 */
	@Test
	public void strokesCountByTheirValues() {
		// a stroke with the same points is kept once; one sharing only its ends is kept
		StrokenList list = new StrokenList();
		assertTrue(list.add(line(50, 50, 100, 100, 150, 150)));
		assertFalse(list.add(line(50, 50, 100, 100, 150, 150)));
		assertTrue(list.add(line(50, 300, 100, 200, 150, 150)));
		// strokes in the right part of a 1920-wide page
		assertEquals(1190f, new Page().getStrokesMinX(Arrays.asList(line(1200, 50, 1300, 60), line(1250, 70, 1400, 80)), 10), 0.01f);
	}

	@Test
	public void aSurfaceNotYetReadyIsLeftAlone() {
		DrawableView view = new DrawableView(RuntimeEnvironment.getApplication());
		view.sh = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return null;
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				// as Android's surface, which takes back only the canvas it lent
				if (canvas == null) {
					// lockCanvas returns null above, so surfaceCreated passes only if it does not
					// post a canvas it never got.
					throw new IllegalArgumentException();
				}
			}
		};
		view.surfaceCreated(view.sh);
	}

	@Test
	public void stoppingTheBundleLeavesOtherPlugInsAlone() throws Exception {
		bundle.start();
		// main is cleared so that stop runs with no open board.
		MainActivity.main = null;
		MessageCallback other = new MessageCallback() {
			@Override
			public void handle(OsgiDataHead hd, byte[] body) {
			}
		};
		CommService.GetInstance().RegMessageCallBack(other);
		bundle.stop();
		// Stopping the bundle must leave in place a callback that another plug-in registered in
		// CommService.
		assertSame(other, CommService.GetInstance().getMessageCallback());
	}

	private static Stroke line(float... xy) {
		Stroke s = new Stroke();
		for (int i = 0; i < xy.length; i += 2) {
			s.addPoint(xy[i], xy[i + 1]);
		}
		s.setRec();
		return s;
	}

	private void click(int id) {
		board.findViewById(id).performClick();
	}

	/** Opens a picker and taps its row's child. */
	private void pick(int button, int row, int index) {
		// The button opens a dialog, found as the latest one; its row view holds the choices as
		// children.
		click(button);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(row)).getChildAt(index).performClick();
	}

	/** The screen's pixel at a page point (the page is shown one pixel lower). */
	private static int shown(int x, int y) {
		return Screen.shown.getPixel(x, y + 1);
	}

	/** A touch on the drawing area, with each pointer's x and y. */
	private void touch(int action, float... xy) {
		// Each pair in xy becomes a pointer with ids 0, 1, …; four values give two pointers.
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < pp.length; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// Down time and event time are 0, meta and button state 0, and x and y precision 1.
		board.findViewById(R.id.drawWrap).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pp.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** A finger down at the first point, moving through the rest (one batched move), up at the last. */
	private void stroke(float... xy) {
		View wrap = board.findViewById(R.id.drawWrap);
		// For (50,50,100,100,150,150), last is 4. The move starts at (100,100); the loop adds
		// (150,150) at i = 4 and again at i = 6, clamped to 4, so the move ends where the up
		// comes.
		int last = xy.length - 2;
		wrap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xy[2], xy[3], 0);
		for (int i = 4; i <= last + 2; i += 2) {
			move.addBatch(0, xy[Math.min(i, last)], xy[Math.min(i, last) + 1], 1, 1, 0);
		}
		wrap.dispatchTouchEvent(move);
		wrap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
	}

	private static byte[] png(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The JPEG of a sent file body at off: name length, name, the file. */
	private static Bitmap jpeg(byte[] m, int off) {
		// With off 56 and a name length of 20, the file starts at 56 + 4 + 20 = 80, where the JPEG
		// start marker FF D8 must be.
		int start = off + 4 + ByteBuffer.wrap(m).order(ByteOrder.LITTLE_ENDIAN).getInt(off);
		assertEquals(0xFFD8, (m[start] & 0xFF) << 8 | m[start + 1] & 0xFF);
		return BitmapFactory.decodeByteArray(m, start, m.length - start);
	}

	/** The next message the student sends; the plug-in's main thread runs meanwhile. */
	private ByteBuffer received() throws Exception {
		byte[] m = null;
		// Up to 200 rounds of idling the main looper, then take(50) on the server; if nothing
		// comes, m stays null and wrap throws.
		for (int i = 0; i < 200 && m == null; i++) {
			ShadowLooper.idleMainLooper();
			m = server.take(50);
		}
		return ByteBuffer.wrap(m).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static void until(Callable<Boolean> c) throws Exception {
		// Polls up to 300 times, idling the looper and sleeping 50 ms between checks (about 15 s),
		// then asserts once more so that a timeout fails the test.
		for (int i = 0; i < 300 && !c.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(c.call());
	}
}
