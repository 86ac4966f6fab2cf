/*
 * Starts the launcher against a local teacher server and has that server push peer-evaluation
 * lists. The test fills in each list's dialog and compares the bytes the student sends back with a
 * body built here. setUp sets a current user before the launcher starts, so the launcher opens the
 * classroom link as soon as it is created. reply scans the server's messages for the
 * comment-details answer, and body rebuilds the expected little-endian layout of address, score,
 * and length-prefixed UTF-16LE name and comment.
 */
package com.caldetor.interaction.main;

import static com.caldetor.interaction.appcloud.StoreTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.login.UserIfoManager;
import com.caldetor.communication.login.UserInfo;
import com.caldetor.communication.login.UserInfoUtil;
import com.caldetor.interaction.cloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.loader.view.DropEditText;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import classroom.TeacherServer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Peer evaluation: lists from the teacher's server stand-in, answered through the classroom link. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {
	/**
	 * A new server is created for every test and closed in tearDown after the client side has shut
	 * down.
	 */
	private TeacherServer server;

	@Before
	public void setUp() throws Exception {
		UserIfoManager.Userinfomanager = new UserIfoManager();
		// The current user must exist before MainActivity is set up, because the launcher connects
		// when it starts.
		UserIfoManager.GetInstance().setCurrentUser(new UserInfo("3", "李明", "127.0.0.1", "", "07"));
		// Nulling the static client makes the launcher build a fresh connection to this test's
		// server.
		SocketClient.socketClient = null;
		server = new TeacherServer();
	}

	@After
	public void tearDown() throws Exception {
		// Stopping the connection thread before shutting the socket keeps it from reconnecting to
		// the server that is closed next.
		SocketClient.connThread.StopConnThread();
		SocketClient.GetInstance().shutDownConnection();
		server.close();
		UserInfoUtil.GetDateFile().delete();
		UserIfoManager.Userinfomanager = new UserIfoManager();
	}

	@Test
	public void evaluationListsAreAnsweredWithScoresAndComments() throws Exception {
		Robolectric.setupActivity(MainActivity.class);
		// Waits up to 10000 ms for the launcher's first message, so the link is up before any list
		// is pushed.
		assertNotNull(server.take(10000));

		// the start lists the classmates to rate: 4 stars and a comment for the first, 2 stars for the second
		server.sendEvaluation(GlobalInfoType.itStartEvaluate, new String[] { "192.168.1.21", "张华" }, new String[] { "192.168.1.22", "王芳" });
		// Each pushed list opens a new dialog; evaluationList waits for it.
		ListView list = evaluationList();
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("张华", ((TextView) first.findViewById(R.id.evaluated_element_name)).getText().toString());
		((ViewGroup) first.findViewById(R.id.evaluated_element_rbar)).getChildAt(3).performClick();
		((DropEditText) first.findViewById(R.id.evaluated_element_dropedit)).getEdittext().setText("解题思路新颖！");
		((ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.evaluated_element_rbar)).getChildAt(1).performClick();
		// The yes button sends the whole list back through the classroom link.
		ShadowDialog.getLatestDialog().findViewById(R.id.evaluted_yes).performClick();
		// The star bar's child index i gives a score of (i + 1) * 1000: child 3 gives 4000 and
		// child 1 gives 2000, and the untouched comment is sent empty.
		assertArrayEquals(body(new Object[] { "192.168.1.21", 4000, "张华", "解题思路新颖！" }, new Object[] { "192.168.1.22", 2000, "王芳", "" }), reply());

		// a list with scores and comments shows them; the reset icon clears a score
		server.sendEvaluation(GlobalInfoType.itCommentDetail, new String[] { "192.168.1.23", "赵强", "3000", "做题认真仔细！" },
				new String[] { "192.168.1.24", "孙丽", "5000", "勤于思考！" });
		// The second list arrives with scores and comments filled in, so the dialog shows them.
		list = evaluationList();
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("勤于思考！", ((DropEditText) second.findViewById(R.id.evaluated_element_dropedit)).getEdittext().getText().toString());
		// The reset icon sets the second student's 5000 to 0 but keeps the comment, as the
		// expected body shows.
		second.findViewById(R.id.evaluated_element_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.evaluted_yes).performClick();
		assertArrayEquals(body(new Object[] { "192.168.1.23", 3000, "赵强", "做题认真仔细！" }, new Object[] { "192.168.1.24", 0, "孙丽", "勤于思考！" }), reply());
	}

	private static ListView evaluationList() throws Exception {
		// The current dialog is captured first, so the wait ends only on a different dialog that
		// is showing, never on the list dialog already open.
		Dialog shown = ShadowDialog.getLatestDialog();
		await(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.eva_stu_list);
	}

	/** The body of the next comment-details message the student sent. */
	private byte[] reply() throws Exception {
		// Keeps reading until a message matches or 5000 ms pass with nothing; a null result then
		// fails the caller's assertArrayEquals.
		for (byte[] m = server.take(5000); m != null; m = server.take(5000)) {
			ByteBuffer b = ByteBuffer.wrap(m).order(ByteOrder.LITTLE_ENDIAN);
			// Only a message with byte 24 equal to 2 and the little-endian int at 32 equal to
			// itCommentDetail is taken; the bytes from 56 onward are the body compared.
			if (b.get(24) == 2 && b.getInt(32) == GlobalInfoType.itCommentDetail) {
				return Arrays.copyOfRange(m, 56, m.length);
			}
		}
		return null;
	}

	/** Students as {ip, score, name, comment} in the list layout. */
	private static byte[] body(Object[]... students) throws Exception {
		// 200 bytes hold both students of each list; a longer input would make put throw
		// BufferOverflowException.
		ByteBuffer b = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
		for (Object[] s : students) {
			// Both strings are UTF-16LE, so a two-character name is 4 bytes and an empty comment
			// is 0 bytes, with no terminator.
			byte[] name = ((String) s[2]).getBytes(StandardCharsets.UTF_16LE), comment = ((String) s[3]).getBytes(StandardCharsets.UTF_16LE);
			b.put(java.net.InetAddress.getByName((String) s[0]).getAddress()).putInt((Integer) s[1]).putInt(name.length).put(name)
					.putInt(comment.length).put(comment);
		}
		// Only the bytes written are kept, so unused capacity does not enter the comparison.
		return Arrays.copyOf(b.array(), b.position());
	}
}
