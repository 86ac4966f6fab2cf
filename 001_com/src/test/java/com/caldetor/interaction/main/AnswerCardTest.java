/*
 * Robolectric tests of the answer card. In the first test a TeacherServer sends the CARD XML to a
 * logged-in MainActivity; the test fills in the static answer view, confirms through the yes/no
 * dialog, decodes the reply packet and then checks how the answers are shown. In the second test
 * the card comes straight through HandDataThread.SaveFile while no server is reachable, covering a
 * failed send and a truncated card. The current user, SocketClient, its connection thread, the
 * answer view and the saved user file are all static or shared across tests. That is why setUp and
 * tearDown reset each of them.
 */
package com.caldetor.interaction.main;

import static com.caldetor.interaction.appcloud.StoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.GlobalSendType;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.answercard.Answercard;
import com.caldetor.communication.answercard.ReadXmlByPullService;
import com.caldetor.communication.headreciveThread.HandDataThread;
import com.caldetor.communication.login.UserIfoManager;
import com.caldetor.communication.login.UserInfo;
import com.caldetor.communication.login.UserInfoUtil;
import com.caldetor.interaction.cloud.R;
import com.ralvalor.util.ActivityUtil_Ans;
import com.ralvalor.util.ActivityUtil_yesnodialog;
import com.ralvalor.view.LinearLayoutView_Ans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import classroom.TeacherServer;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The answer card: a card from the classroom stand-in opens over the launcher, is answered and sent back. */
@RunWith(RobolectricTestRunner.class)
public class AnswerCardTest {
	/**
	 * END closes a question with %s as its answer; CHOICE adds the choice type with four lettered
	 * options.
	 */
	static final String END = "<SubQuestions /><Answer>%s</Answer><Value>1</Value><Remark /></Question>\n";
	static final String CHOICE = "<ChoiceType>%s</ChoiceType><ChoiceOptionType>Letter</ChoiceOptionType><OptionNumber>4</OptionNumber>";
	/**
	 * Covers each question type once; the answer "4&lt;2" and the caption's "&amp;" check entity
	 * handling both ways. Question 7 has a single sub-question, which the view titles "7.1".
	 */
	static final String CARD = "<?xml version=\"1.0\"?>\n<AnswerCard xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><questions>\n"
			+ "<Question><Number>1</Number><QType>Reading</QType>" + String.format(END, "")
			+ "<Question><Number>2</Number><QType>Fill</QType>" + String.format(END, "ab")
			+ "<Question><Number>3</Number><QType>Fill</QType>" + String.format(END, "4&lt;2")
			+ "<Question xsi:type=\"VoteQuestion\"><Number>4</Number><QType>Vote</QType><Param>好,一般,差</Param>" + String.format(END, "")
			+ "<Question><Number>5</Number><QType>Judge</QType>" + String.format(END, "1")
			+ "<Question xsi:type=\"ChoiceQuestion\"><Number>6</Number><QType>Choice</QType>" + String.format(CHOICE, "Single") + String.format(END, "2")
			+ "<Question xsi:type=\"ChoiceQuestion\"><Number>7</Number><QType>Choice</QType>" + String.format(CHOICE, "Mutiple") + "<SubQuestions>\n"
			+ "<Question xsi:type=\"ChoiceQuestion\"><Number>1</Number><QType>Choice</QType>" + String.format(CHOICE, "Mutiple") + String.format(END, "0,3")
			+ "</SubQuestions><Answer /><Value>1</Value><Remark /></Question>\n"
			+ "</questions><guid>card-1</guid><caption>Unit 3 &amp; 4</caption></AnswerCard>\n";

	private TeacherServer server;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A new manager with a known user, so the login packet and the card's owner are fixed.
		UserIfoManager.Userinfomanager = new UserIfoManager();
		UserIfoManager.GetInstance().setCurrentUser(new UserInfo("3", "李明", "127.0.0.1", "", "07"));
		// Drops any client left by an earlier test.
		SocketClient.socketClient = null;
	}

	@After
	public void tearDown() throws Exception {
		// The answer view is static and outlives the test, so it is closed here.
		if (ActivityUtil_Ans.LinearLayoutView_ans != null) {
			ActivityUtil_Ans.LinearLayoutView_ans.close();
		}
		SocketClient.connThread.StopConnThread();
		SocketClient.GetInstance().shutDownConnection();
		if (server != null) {
			server.close();
		}
		// Deletes the saved user so later tests do not reload it.
		UserInfoUtil.GetDateFile().delete();
		UserIfoManager.Userinfomanager = new UserIfoManager();
	}

	@Test
	public void answersTheCardAndSendsItBack() throws Exception {
		server = new TeacherServer();
		Robolectric.setupActivity(MainActivity.class);
		// The first packet is the login; waiting for it makes sure the link is up before the card
		// is sent, and null after the timeout fails the test.
		assertNotNull(server.take(10000));
		server.sendData(GlobalInfoType.itAnswerCard, CARD.getBytes(StandardCharsets.UTF_8));
		// The card view is built asynchronously, so this polls until the static field is set.
		await(() -> ActivityUtil_Ans.LinearLayoutView_ans != null);
		LinearLayoutView_Ans ans = ActivityUtil_Ans.LinearLayoutView_ans;
		ViewGroup qs = (ViewGroup) ans.findViewById(R.id.linearLayout);
		List<String> titles = new ArrayList<String>();
		// Children 1 to 7 are the questions because child 0 is an empty row.
		for (int i = 1; i <= 7; i++) {
			titles.add(((TextView) q(qs, i).getChildAt(0)).getText().toString());
		}
		assertEquals(Arrays.asList("1.阅读", "2.填空题", "3.填空题", "4.投票", "5.判断", "6.单选题", "7.1.多选题"), titles);

		((EditText) q(qs, 2).getChildAt(1)).setText("x<y & z"); // question 3 stays empty
		// Vote options 0 and 2, judge option 1, single choice 2 and multiple choice 0 and 3,
		// giving the replies "0,2", "1", "2" and "0,3" below.
		click(q(qs, 4), 0, 2);
		click(q(qs, 5), 1);
		click(q(qs, 6), 2);
		click(q(qs, 7), 0, 3);
		ans.findViewById(R.id.anssend).performClick();
		// Send asks for confirmation first; yes is what actually sends.
		ActivityUtil_yesnodialog.LinearLayoutView.yes.performClick();

		// Little-endian header: byte 24, the info type at 32, the send type at 36 and the body
		// length at 28, with the body starting at offset 56.
		ByteBuffer m = ByteBuffer.wrap(server.take(5000)).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(2, m.get(24));
		assertEquals(GlobalInfoType.itAnswerCard, m.getInt(32));
		assertEquals(GlobalSendType.stStuForward, m.getInt(36));
		String xml = new String(m.array(), 56, m.getInt(28), StandardCharsets.UTF_8);
		List<String> replies = new ArrayList<String>();
		// The non-greedy group captures each Reply element on its own.
		for (Matcher r = Pattern.compile("<Reply>(.*?)</Reply>").matcher(xml); r.find();) {
			replies.add(r.group(1));
		}
		assertTrue(replies.get(0).matches("\\d+")); // seconds spent reading
		// After the reading time come question 2's escaped text, question 3's empty reply, the
		// vote, the judgement, the single choice and sub-question 7.1.
		assertEquals(Arrays.asList("x&lt;y &amp; z", "", "0,2", "1", "2", "0,3"), replies.subList(1, replies.size()));
		assertTrue(xml.contains("<guid>card-1</guid>"));
		// Parsing the sent XML with the app's own parser decodes the entities, so the caption and
		// question 3's answer must survive the round trip.
		Answercard sent = ReadXmlByPullService.parseXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "UTF-8");
		assertEquals("Unit 3 & 4", sent.Getcaption());
		assertEquals("4<2", sent.GetQustions().get(2).GetAnswer());
		// After a successful send the button is disabled, so the card cannot be sent twice.
		assertFalse(ans.send.isEnabled());

		// the teacher shows the answers: the sent card shows them beside the replies
		server.sendData(GlobalInfoType.itAnswerCardShowAnswer, new byte[0]);
		// The show-answer message carries an empty body; the flag is set once it has been handled.
		await(() -> ActivityUtil_Ans.LinearLayoutView_ans.isshowans);
		// Child 1 is the fill question 2: the student's text stays at index 1 and the correct
		// answer "ab" is added at index 2.
		ViewGroup fill = (ViewGroup) qs.getChildAt(1);
		assertEquals("x<y & z", ((EditText) fill.getChildAt(1)).getText().toString());
		assertEquals("ab", ((EditText) fill.getChildAt(2)).getText().toString());
		assertEquals(View.VISIBLE, ans.showans.getVisibility());
	}

	@Test
	public void sendWhileDisconnectedKeepsTheCard() throws Exception {
		// The saved server address has no TeacherServer behind it, so every send fails.
		UserIfoManager.GetInstance().getCurrentUser().setServerIp("127.0.0.2");
		Robolectric.setupActivity(MainActivity.class);
		// The card bytes are handed over as if received; the view is built on the main looper,
		// hence the idle.
		new HandDataThread().SaveFile(GlobalInfoType.itAnswerCard, 0, 0, 0, CARD.getBytes(StandardCharsets.UTF_8), 2);
		ShadowLooper.idleMainLooper();
		LinearLayoutView_Ans ans = ActivityUtil_Ans.LinearLayoutView_ans;
		ans.findViewById(R.id.anssend).performClick();
		ActivityUtil_yesnodialog.LinearLayoutView.yes.performClick();
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastmsg);
		assertEquals("投票提交失败，请检查是否连接服务器！", toast.getText().toString().trim());
		// The failure toast shows and send stays enabled, so the student can try again.
		assertTrue(ans.send.isEnabled());

		// a broken card after it is not taken for the last good one
		new HandDataThread().SaveFile(GlobalInfoType.itAnswerCard, 0, 0, 0, CARD.substring(0, 200).getBytes(StandardCharsets.UTF_8), 2);
		ShadowLooper.idleMainLooper();
		// The first 200 characters end inside the XML, so parsing fails and the view holds no card
		// instead of the previous good one.
		assertNull(ActivityUtil_Ans.LinearLayoutView_ans.answercard);
	}

	/** Question i's view group (the card's list starts with an empty row). */
	private static ViewGroup q(ViewGroup qs, int i) {
		return (ViewGroup) qs.getChildAt(i);
	}

	/** Taps these options of a question's group of buttons. */
	private static void click(ViewGroup q, int... options) {
		// Child 0 of a question is its title and child 1 its group of option buttons; each listed
		// option is clicked once, in order.
		ViewGroup group = (ViewGroup) q.getChildAt(1);
		for (int o : options) {
			group.getChildAt(o).performClick();
		}
	}
}
