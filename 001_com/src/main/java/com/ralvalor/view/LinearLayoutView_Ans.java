/*
 * Floating answer-card panel that a MainActivity hosts as a WindowManager overlay: it parses an
 * answer-card file into Question objects, builds one input block per leaf question, and writes
 * each edit back through GetXmlUtil.setFinalAnswer. The title bar toggles between a full card and
 * a collapsed bar and drags the window, and the send and close buttons open centred confirmation
 * overlays. Layout parameters and the one open dialog of each kind live in static fields of
 * ActivityUtil_Ans, ActivityUtil_dialog and ActivityUtil_yesnodialog; they are cleared to null
 * whenever a view is removed so the next call can add a fresh one. A confirmed send serialises the
 * whole card to XML and writes it to the shared SocketClient with a protocol header, then locks
 * the inputs.
 */
package com.ralvalor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvalor.util.ActivityUtil_Ans;
import com.ralvalor.util.ActivityUtil_dialog;
import com.ralvalor.util.ActivityUtil_yesnodialog;
import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.GlobalRFTPType;
import com.caldetor.communication.HeadInfo.GlobalSendType;
import com.caldetor.communication.HeadParse.HeadParseToByte;
import com.caldetor.communication.SocketClient;
import com.caldetor.communication.answercard.Answercard;
import com.caldetor.communication.answercard.GetXmlUtil;
import com.caldetor.communication.answercard.NumberParseToStr;
import com.caldetor.communication.answercard.Question;
import com.caldetor.communication.answercard.TransDataXml;
import com.caldetor.interaction.ShowBox.ShowBox;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.main.MainActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Card view inflated into itself, so thisView and this both refer to the window root passed to
 * WindowManager.
 */
@SuppressLint("InflateParams")
public class LinearLayoutView_Ans extends LinearLayout {

	/**
	 * Fixed ids for the true and false judge buttons; the listener maps them back to the answer
	 * digits "0" and "1".
	 */
	private static final int ID_RIGHT_CHECKBOX = 100;
	private static final int ID_ERROR_CHECKBOX = 101;
	/**
	 * Vote boxes take ID_VOTE + index + 1, so the first option gets 2001.
	 */
	private static final int ID_VOTE = 2000;
	/**
	 * Single-choice buttons take ID_SINGLECHOICE + index; the index is recovered by subtraction
	 * when the selection changes.
	 */
	private static final int ID_SINGLECHOICE = 4000;
	private CheckBox[] voteCheckBoxs;
	private CheckBox[] mutipleCheckBoxs;
	/**
	 * Static vote state, rewritten by each vote question that is built, so it holds the options of
	 * the last one.
	 */
	public static String[] strArray = null;
	public static int voteNum = 0; // 投票选项数目
	public static int voteOptionNum = 0;
	/**
	 * Seconds since the epoch at the moment a reading question was built.
	 */
	public static int ReadTime = 0; // 阅读时间
	/**
	 * Option count of the last multiple-choice question built; the array beside it is likewise
	 * replaced per question.
	 */
	public static int mutipleNum;
	private RadioGroup radioGroup_Judge;
	private RadioGroup radioGroup_Single;

	/**
	 * Last raw touch position of the drag handle; y is stored 25 pixels above the raw point.
	 */
	private float x;
	private float y;
	/**
	 * Raw touch point at ACTION_DOWN, zeroed on ACTION_UP.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * Window position at ACTION_DOWN; drags are applied as offsets from it.
	 */
	private float px;
	private float py;
	private ImageView ansminmaximg;
	private TextView ansminmaxtv;
	public Answercard answercard;
	public Context MyContext;
	public WindowManager WM;
	public ArrayList<Question> questionList;

	private LinearLayout linearLayout;
	public LinearLayout getData, send, close, moveans, showans;
	private MainActivity MainView = null;
	private Chronometer chronometer;
	View thisView = null;
	StringBuilder data = new StringBuilder();
	public boolean isshowans = false;
	/**
	 * Set from outside; when true, a successful send re-renders the card with answers and MaxView
	 * offers the show-answer button.
	 */
	public boolean ReciveShowCommand = false;
	public String ansColor = "#008000";
	/**
	 * Card kind used for toasts: 0 by default, 1 once a vote question is built, 2 once a reading
	 * question is built.
	 */
	private int type = 0;

	public LinearLayoutView_Ans(Context context, WindowManager wm, File ansfile,
			boolean IsAnsShow) {
		super(context);
		// The context must be a MainActivity or this cast throws; its inflater attaches the
		// answercard layout directly to this view.
		MainView = (MainActivity) context;
		thisView = MainView.getLayoutInflater()
				.inflate(R.layout.answercard, this);
		MyContext = context;
		WM = wm;
		isshowans = IsAnsShow;
		InitView(ansfile);
	}

	/**
	 * Wires the bar buttons, parses the file and renders every question between two empty layouts;
	 * any exception is only printed, leaving a partly built card.
	 */
	private void InitView(File f) {
		try {
			getData = (LinearLayout) findViewById(R.id.getXmlData);
			send = (LinearLayout) findViewById(R.id.anssend);
			close = (LinearLayout) findViewById(R.id.closeans);
			moveans = (LinearLayout) findViewById(R.id.ansmove);
			showans = (LinearLayout) findViewById(R.id.ansshow);
			ansminmaximg = (ImageView) findViewById(R.id.getXmlDataimg);
			ansminmaxtv = (TextView) findViewById(R.id.ansminmax);
			moveans.setOnTouchListener(TouchMove);
			getData.setOnClickListener(click);
			send.setOnClickListener(click);
			close.setOnClickListener(click);
			showans.setOnClickListener(click);
			linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

			answercard = GetXmlUtil.getData(f);
			questionList = answercard.GetQustions();
			LinearLayout sendLayout = new LinearLayout(MyContext);
			linearLayout.addView(sendLayout);
			ShowAllXml(questionList, "", isshowans);
			LinearLayout answerLayout = new LinearLayout(MyContext);
			answerLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.addView(answerLayout);
			// The card window may extend past the screen edges while expanded; an open close
			// dialog is removed so it does not cover the fresh card.
			ActivityUtil_Ans.wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			if (ActivityUtil_dialog.LinearLayoutView != null) {
				WM.removeView(ActivityUtil_dialog.LinearLayoutView);
				ActivityUtil_dialog.LinearLayoutView = null;
			}
		} catch (Exception e) {
			System.out.println("Ans InitView Err" + e.getMessage());
		}
	}

	/**
	 * Shows the body and buttons, returns the window to offset 0,0 and removes any open dialog of
	 * either kind, since an expanded card replaces them.
	 */
	public void MaxView() {
		System.out.println("MaxView");
		linearLayout.setVisibility(View.VISIBLE);
		send.setVisibility(View.VISIBLE);
		close.setVisibility(View.VISIBLE);
		// The show-answer button appears only after a submission (send disabled) and when showing
		// was allowed.
		if (ReciveShowCommand && !send.isEnabled()) {
			showans.setVisibility(View.VISIBLE);
		}
		ansminmaxtv.setText("最小化");
		ansminmaximg.setBackgroundResource(R.drawable.ansmin);
		ActivityUtil_Ans.wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		ActivityUtil_Ans.wmParams.x = 0;
		ActivityUtil_Ans.wmParams.y = 0;
		WM.updateViewLayout(thisView, ActivityUtil_Ans.wmParams);
		if (ActivityUtil_dialog.LinearLayoutView != null) {
			WM.removeView(ActivityUtil_dialog.LinearLayoutView);
			ActivityUtil_dialog.LinearLayoutView = null;
		}
		if (ActivityUtil_yesnodialog.LinearLayoutView != null) {
			WM.removeView(ActivityUtil_yesnodialog.LinearLayoutView);
			ActivityUtil_yesnodialog.LinearLayoutView = null;
		}
	}

	/**
	 * Hides everything except the bar; with FLAG_NOT_FOCUSABLE the collapsed window no longer
	 * takes key focus, so input reaches the windows behind it.
	 */
	public void MinView() {
		System.out.println("MinView");
		linearLayout.setVisibility(View.GONE);
		send.setVisibility(View.GONE);
		close.setVisibility(View.GONE);
		showans.setVisibility(View.GONE);
		ansminmaxtv.setText("最大化");
		ansminmaximg.setBackgroundResource(R.drawable.ansmax);
		ActivityUtil_Ans.wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		WM.updateViewLayout(thisView, ActivityUtil_Ans.wmParams);
	}

	/**
	 * One listener for all four bar buttons, dispatched by view id; exceptions from any handler
	 * are swallowed.
	 */
	OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.getXmlData:
					System.out.println("8kai" + linearLayout.getVisibility());
					// The bar button toggles: a GONE body expands, a VISIBLE one collapses;
					// INVISIBLE is left as it is.
					if (linearLayout.getVisibility() == View.GONE) {
						MaxView();
					} else {
						System.out.println("close" + linearLayout.getVisibility());
						if (linearLayout.getVisibility() == View.VISIBLE) {
							MinView();
						}
					}
					break;
				case R.id.anssend:
					sendDialog();
					break;
				case R.id.closeans:
					closedialog();
					break;
				case R.id.ansshow:
					IsShowAns();
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Rebuilds all question views with the answer display flipped, then disables every input, so a
	 * shown or hidden key never reopens editing.
	 */
	public void IsShowAns() {
		linearLayout.removeAllViews();
		ShowAllXml(questionList, "", isshowans ? false : true);
		if (showans.getVisibility() == View.GONE) {
			showans.setVisibility(View.VISIBLE);
		}
		disclick(linearLayout);
		isshowans = isshowans ? false : true;
	}

	/**
	 * Drag handler for the move handle; it always returns true so the handle consumes the whole
	 * gesture.
	 */
	OnTouchListener TouchMove = new OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, android.view.MotionEvent event) {
			double dis;
			x = event.getRawX();
			y = event.getRawY() - 25;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mTouchStartX = event.getRawX();
				mTouchStartY = event.getRawY();
				px = ActivityUtil_Ans.wmParams.x;
				py = ActivityUtil_Ans.wmParams.y;
				System.out.println("mTouchStartX:" + mTouchStartX + "mTouchStartY" + mTouchStartY);
				System.out.println("ACTION_DOWN params.x" + ActivityUtil_Ans.wmParams.x + "params.y" + ActivityUtil_Ans.wmParams.y);
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Moves count only after the finger is more than 30 pixels from the start point,
				// so a small jitter does not shift the window.
				dis = Math.sqrt((x - mTouchStartX) * (x - mTouchStartX) + (y - mTouchStartY) * (y - mTouchStartY));
				if (dis > 30) {
					updateViewPosition();
				}
				System.out.println("params.x" + ActivityUtil_Ans.wmParams.x + "params.y" + ActivityUtil_Ans.wmParams.y + " dis=" + dis);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mTouchStartY = mTouchStartX = 0;
			}
			return true;
		}
	};
	/**
	 * Touch start point and per-axis distances of the current EditText gesture, shared through
	 * fields by the touch listener below.
	 */
	float startx = 0;
	float starty = 0;
	float disx = 0;
	float disy = 0;

	/**
	 * Adds the yes/no confirmation overlay only if none is open, so repeated taps on send reuse
	 * one dialog.
	 */
	private void inisendDialog() {
		if (ActivityUtil_yesnodialog.LinearLayoutView == null) {
			// The second flags assignment replaces the first, leaving only FLAG_LAYOUT_NO_LIMITS
			// in effect.
			ActivityUtil_yesnodialog.wmParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE; // 设置window type
			ActivityUtil_yesnodialog.wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			ActivityUtil_yesnodialog.wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			ActivityUtil_yesnodialog.wmParams.width = LayoutParams.WRAP_CONTENT;
			ActivityUtil_yesnodialog.wmParams.height = LayoutParams.WRAP_CONTENT;

			ActivityUtil_yesnodialog.wmParams.gravity = Gravity.CENTER;
			ActivityUtil_yesnodialog.wmParams.x = 0;
			ActivityUtil_yesnodialog.wmParams.y = 150;
			ActivityUtil_yesnodialog.LinearLayoutView = new LinearLayoutView_yesnodialog(MyContext);
			ActivityUtil_yesnodialog.LinearLayoutView.setTile("答案只能提交一次，确定要提交吗？");
			WM.addView(ActivityUtil_yesnodialog.LinearLayoutView, ActivityUtil_yesnodialog.wmParams);
		}
	}

	/**
	 * Remembers whether the card was expanded, collapses it and shows the close dialog; only its
	 * cancel button is wired here, and it restores an expanded card.
	 */
	private void closedialog() {
		int ansstate = linearLayout.getVisibility();
		MinView();
		initcloseDilog();
		ActivityUtil_dialog.LinearLayoutView.no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WM.removeView(ActivityUtil_dialog.LinearLayoutView);
				ActivityUtil_dialog.LinearLayoutView = null;
				// ansstate is captured before MinView, which is why cancelling can tell whether to
				// re-expand.
				if (ansstate == View.VISIBLE) {
					MaxView();
				}
			}
		});
	}

	/**
	 * Same pattern as inisendDialog: builds the dialog with the current card type only when no
	 * close dialog exists.
	 */
	private void initcloseDilog() {
		if (ActivityUtil_dialog.LinearLayoutView == null) {
			ActivityUtil_dialog.wmParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE; // 设置window type
			ActivityUtil_dialog.wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			ActivityUtil_dialog.wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			ActivityUtil_dialog.wmParams.width = LayoutParams.WRAP_CONTENT;
			ActivityUtil_dialog.wmParams.height = LayoutParams.WRAP_CONTENT;

			ActivityUtil_dialog.wmParams.gravity = Gravity.CENTER;
			ActivityUtil_dialog.wmParams.x = 0;
			ActivityUtil_dialog.wmParams.y = 150;
			ActivityUtil_dialog.LinearLayoutView = new LinearLayoutView_dialog(MyContext, type);
			WM.addView(ActivityUtil_dialog.LinearLayoutView, ActivityUtil_dialog.wmParams);
		}
	}

	/**
	 * Removes the card and both dialog overlays, each only if present, and nulls the static
	 * references so later calls rebuild them.
	 */
	public void close() {
		if (ActivityUtil_Ans.LinearLayoutView_ans != null) {
			WM.removeView(ActivityUtil_Ans.LinearLayoutView_ans);
			ActivityUtil_Ans.LinearLayoutView_ans = null;
		}
		if (ActivityUtil_dialog.LinearLayoutView != null) {
			WM.removeView(ActivityUtil_dialog.LinearLayoutView);
			ActivityUtil_dialog.LinearLayoutView = null;
		}
		if (ActivityUtil_yesnodialog.LinearLayoutView != null) {
			WM.removeView(ActivityUtil_yesnodialog.LinearLayoutView);
			ActivityUtil_yesnodialog.LinearLayoutView = null;
		}
	}

	/**
	 * For fill-in boxes, a gesture that moves more vertically than horizontally tells the parent
	 * not to intercept, so the text box scrolls instead of the surrounding list; releasing the
	 * finger hands interception back.
	 */
	OnTouchListener touch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof EditText) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startx = event.getX();
					starty = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					System.out.println("ACTION_UP");
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					disx = Math.abs(event.getX() - startx);
					disy = Math.abs(event.getY() - starty);
					System.out.println("ACTION_MOVE disx:" + disx + "  disy:" + disy);
					if (disx < disy) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
					break;

				}
			}

			// Returning false lets the EditText still handle the event itself, so focus and typing
			// keep working.
			return false;
		}
	};

	/**
	 * Called once per question so every question gets its own groups; the shared button ids then
	 * cannot clash between questions.
	 */
	private void initRadioGroups() {
		radioGroup_Judge = new RadioGroup(MyContext);
		radioGroup_Single = new RadioGroup(MyContext);
	}

	/**
	 * New position is the start position plus the finger's travel, e.g. down at rawX 100 with x
	 * 50, moved to rawX 180, gives x 130.
	 */
	private void updateViewPosition() {
		ActivityUtil_Ans.wmParams.x = (int) (x - mTouchStartX + px);
		ActivityUtil_Ans.wmParams.y = (int) (y - mTouchStartY + py);
		WM.updateViewLayout(this, ActivityUtil_Ans.wmParams); // 刷新显示
	}

	/**
	 * Collapses the card while the confirm dialog is up; the yes and no listeners are set only
	 * when the dialog exists.
	 */
	private void sendDialog() {
		int ansstate = linearLayout.getVisibility();
		MinView();
		inisendDialog();
		if (ActivityUtil_yesnodialog.LinearLayoutView != null) {
			ActivityUtil_yesnodialog.LinearLayoutView.yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends only when the shared socket exists and is open; otherwise the dialog
					// stays open and a failure toast names the card kind.
					if (SocketClient.GetInstance().getSocket() != null && !SocketClient.GetInstance().getSocket().isClosed()) {
						String answerxml = TransDataXml.GetAnsXml(answercard);
						System.out.println(answerxml);
						// The header carries the byte length of the XML body, so the length comes
						// from the encoded bytes rather than the string.
						byte[] Data = answerxml.getBytes();
						byte[] ByteToHead = HeadParseToByte.GetSendTcpPrefixAndHeadByte(GlobalRFTPType.RFTPTCPData, Data.length,
								GlobalInfoType.itAnswerCard, GlobalSendType.stStuForward);
						SocketClient.GetInstance().send(ByteToHead, Data); // 发送
						if (chronometer != null) {
							System.out.println("chronometer.stop()");
							chronometer.stop();
						}
						if (type == 1) {
							ShowBox.ShowToast(MyContext, "投票提交成功！");
						} else if (type == 2) {
							ShowBox.ShowToast(MyContext, "计时阅读结束！");
						} else if (type == 0) {
							ShowBox.ShowToast(MyContext, "答题卡提交成功！");
						}
						LinearLayout send = (LinearLayout) findViewById(R.id.anssend);
						// Disabling send marks the card as submitted; MaxView and the check below
						// both read this state.
						send.setEnabled(false);
						if (ReciveShowCommand) {
							IsShowAns();
						}
						WM.removeView(ActivityUtil_yesnodialog.LinearLayoutView);
						ActivityUtil_yesnodialog.LinearLayoutView = null;
						if (ansstate == View.VISIBLE) {
							MaxView();
						}
					}
					else {
						if (type == 0) {
							ShowBox.ShowToast(MyContext, "答题卡提交失败，请检查是否连接服务器！    ");
						} else if (type == 1) {
							ShowBox.ShowToast(MyContext, "投票提交失败，请检查是否连接服务器！    ");
						} else if (type == 2) {
							ShowBox.ShowToast(MyContext, "计时阅读提交失败，请检查是否连接服务器！    ");
						}
					}

					// Only a sent card (send disabled) locks its inputs; after a failure they stay
					// open for corrections before the next try.
					if (!send.isEnabled()) {
						disclick(linearLayout);
					}
				}
			});
			ActivityUtil_yesnodialog.LinearLayoutView.no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("removeView");
					WM.removeView(ActivityUtil_yesnodialog.LinearLayoutView);
					ActivityUtil_yesnodialog.LinearLayoutView = null;
					if (ansstate == View.VISIBLE) {
						MaxView();
					}
				}
			});
		}

	}

	/**
	 * Builds one question block: a heading line, then the input for its type, appended to the card
	 * body; unknown types get only the heading.
	 */
	@SuppressLint("InflateParams")
	public void showXml(Question question, String num, boolean showanwer) {
		// 动态获取layout
		initRadioGroups();
		LinearLayout qustioncontent = (LinearLayout) LayoutInflater.from(MyContext).inflate(R.layout.ans_checkqustioncontent, null);
		qustioncontent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 10);

		TextView numberView = (TextView) LayoutInflater.from(MyContext).inflate(R.layout.selectkind, null);
		// The prefix carries parent numbers, so sub-question 2 of question 3 is headed "3.2." plus
		// its type name and titled "3.2".
		if (num != null) {
			numberView.setText(num + question.getNumber() + "." + GetXmlUtil.transformTypeToChinese(question.getqType(), question.getChoiceType()));
			question.setTitle(num + question.getNumber());
		} else {
			numberView.setText(question.getNumber() + "." + GetXmlUtil.transformTypeToChinese(question.getqType(), question.getChoiceType()));
			question.setTitle(question.getNumber() + "");
		}
		qustioncontent.addView(numberView);
		String questionType = question.getqType();
		System.out.println("getNumber-" + question.getNumber() + " getTitle-" + question.getTitle());
		switch (questionType) {
		case "Reading":
			addReadView(question, qustioncontent);
			break;
		case "Fill":
			addFillView(question, qustioncontent, showanwer);
			break;
		case "Vote":
			addVoteView(question.getParam(), question, qustioncontent);
			break;
		case "Judge":
			addJudgeView(radioGroup_Judge, question, qustioncontent, showanwer);
			break;
		case "Choice":
			addChoiceView(radioGroup_Single, question.getChoiceType(), question, qustioncontent, showanwer);
			break;
		default:
			break;
		}
		linearLayout.addView(qustioncontent, lp);
	}

	/**
	 * Walks the tree depth first: a question with sub-questions adds its number and a dot to the
	 * prefix and recurses, and only leaves get views; an exception stops the walk for the rest of
	 * the list.
	 */
	public void ShowAllXml(ArrayList<Question> questions, String parentTitle, boolean showanswer) {
		try {
			for (int i = 0; i < questions.size(); i++) {
				if (questions.get(i).getSubQuestions().size() > 0) {
					ShowAllXml(questions.get(i).getSubQuestions(), parentTitle + String.valueOf(questions.get(i).getNumber() + "."), showanswer);
				} else {
					showXml(questions.get(i), parentTitle, showanswer);
				}
			}
		} catch (Exception e) {
			System.out.println("ShowAllXml Err" + e.getMessage());
		}
	}

	@SuppressLint("InlinedApi")
	private void addReadView(Question q, LinearLayout content) {
		// A reading question starts a chronometer shown as "计时：" plus elapsed time; sendDialog
		// stops it after a successful send.
		type = 2;
		content.setGravity(Gravity.LEFT);
		ReadTime = (int) (System.currentTimeMillis() / 1000);
		chronometer = (Chronometer) LayoutInflater.from(MyContext).inflate(R.layout.chronometer, null);
		chronometer.setGravity(Gravity.START);
		chronometer.setFormat("计时：%s");
		chronometer.start();
		content.addView(chronometer);
	}

	@SuppressLint("InlinedApi")
	private void addFillView(Question q, LinearLayout content, boolean showans) {
		content.setGravity(Gravity.LEFT);
		EditText editText = (EditText) LayoutInflater.from(MyContext).inflate(R.layout.fillview, null);
		LinearLayout.LayoutParams p;
		editText.setGravity(Gravity.START);
		// The stored reply is kept XML-escaped and is unescaped for display.
		editText.setText(StringEscapeUtils.unescapeXml(q.getreplay()));
		editText.setOnTouchListener(touch);
		// With answers shown, the box is halved to 150 and the key appears in a second green box
		// below; sizes are design units scaled by AutoUtils.
		if (showans) {
			int height = AutoUtils.getPercentHeightSize(150);
			int width = AutoUtils.getPercentWidthSize(500);
			EditText ans = (EditText) LayoutInflater.from(MyContext).inflate(R.layout.fillview, null);
			ans.setGravity(Gravity.START);
			ans.setTextColor(Color.parseColor(ansColor));
			q.GetAnswer();
			ans.setText(q.GetAnswer());
			ans.setOnTouchListener(touch);
			p = new LinearLayout.LayoutParams(width, height);
			content.addView(editText, p);
			p.topMargin = 4;
			content.addView(ans, p);
		} else {
			int height = AutoUtils.getPercentHeightSize(300);
			int width = AutoUtils.getPercentWidthSize(500);
			p = new LinearLayout.LayoutParams(width, height);
			content.addView(editText, p);
		}

		// Every keystroke stores the full current text as the answer, so the card always holds the
		// latest text without a separate save step.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence S, int start, int before, int count) {
				GetXmlUtil.setFinalAnswer(questionList, S.toString(), q, "setAnswer");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * addChoiceView
	 * 
	 * @param radioGroup
	 *            group for single choice buttons
	 * @param kind
	 *            Single Mutiple
	 * @param q
	 *            question object
	 * @param content
	 *            linearlayout
	 */
	private void addChoiceView(RadioGroup radioGroup, String kind, final Question q, LinearLayout content, boolean showans) {
		radioGroup.setOrientation(RadioGroup.VERTICAL); // 垂直
		radioGroup.setGravity(Gravity.CENTER);
		LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(15, 10, 10, 10);
		// Any kind other than Single or Mutiple adds nothing to the block.
		if (kind.equals("Single")) {
			for (int j = 0; j < q.getOptionNumber(); j++) {
				RadioButton radioButton = (RadioButton) LayoutInflater.from(MyContext).inflate(R.layout.ans_radiobutton, null);
				// Labels are letters from the option index: 0 gives [ A ], 2 gives [ C ].
				radioButton.setText("[ " + (char) (65 + j) + " ]");
				radioButton.setId(ID_SINGLECHOICE + j);
				if (showans) {
					// Answers and replies are strings of option digits; an option is marked when
					// its index digit occurs anywhere in the string.
					if (q.GetAnswer().contains(String.valueOf(j))) {
						radioButton.setTextColor(Color.parseColor(ansColor));
					}
				}
				if ((q.getreplay()).contains(String.valueOf(j))) {
					radioButton.setChecked(true);
				}
				radioGroup.addView(radioButton, lp);
			}

			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Button id minus the base gives the index, e.g. id 4002 is stored as "2",
					// replacing the previous single choice.
					String ans = String.valueOf(checkedId - ID_SINGLECHOICE);
					GetXmlUtil.setFinalAnswer(questionList, ans, q, "setAnswer");
					System.out.println("ans=" + ans);
				}
			});
			content.addView(radioGroup);

		} else if (kind.equals("Mutiple")) {
			mutipleNum = q.getOptionNumber();
			LinearLayout myLinearLayout = new LinearLayout(MyContext);
			LinearLayout.LayoutParams LinearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LinearLayoutParams.setMargins(15, 10, 10, 10);
			myLinearLayout.setOrientation(LinearLayout.VERTICAL);
			myLinearLayout.setGravity(Gravity.CENTER);
			mutipleCheckBoxs = new CheckBox[q.getOptionNumber()];
			for (int i = 0; i < q.getOptionNumber(); i++) {
				mutipleCheckBoxs[i] = (CheckBox) LayoutInflater.from(MyContext).inflate(R.layout.ans_checkbox, null);
				mutipleCheckBoxs[i].setText("[ " + NumberParseToStr.IntParseToString(i) + " ]");
				if (showans) {
					if (q.GetAnswer().contains(String.valueOf(i))) {
						mutipleCheckBoxs[i].setTextColor(Color.parseColor(ansColor));
					}
				}
				if ((q.getreplay()).contains(String.valueOf(i))) {
					mutipleCheckBoxs[i].setChecked(true);
				}
				myLinearLayout.addView(mutipleCheckBoxs[i], LinearLayoutParams);
				final int j = i;

				// Each box adds its index to the answer when checked and removes it when
				// unchecked, so the stored answer follows the set of ticked boxes.
				mutipleCheckBoxs[j].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							GetXmlUtil.setFinalAnswer(questionList, String.valueOf(j), q, "setAnswer");
						} else {
							GetXmlUtil.setFinalAnswer(questionList, String.valueOf(j), q, "removeAnswer");
						}
					}
				});
			}

			content.addView(myLinearLayout);
		}
	}

	/**
	 * True and false buttons map to answer digits "0" and "1"; a reply may check either before the
	 * group listener is attached.
	 */
	private void addJudgeView(RadioGroup radioGroup, final Question q, LinearLayout content, boolean showans) {
		LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(15, 10, 10, 10);
		radioGroup.setOrientation(RadioGroup.VERTICAL); // 垂直
		RadioButton radioButton = (RadioButton) LayoutInflater.from(MyContext).inflate(R.layout.ans_radiobutton, null);
		radioButton.setText("[ √ ]");
		radioButton.setId(ID_RIGHT_CHECKBOX);
		radioGroup.addView(radioButton, lp);
		RadioButton radioButton2 = (RadioButton) LayoutInflater.from(MyContext).inflate(R.layout.ans_radiobutton, null);
		radioButton2.setText("[ × ]");
		radioButton2.setId(ID_ERROR_CHECKBOX);
		System.out.println("q.getreplay()" + q.getreplay());
		if (showans) {
			if (q.GetAnswer().contains(String.valueOf(0))) {
				radioButton.setTextColor(Color.parseColor(ansColor));
			}
			if (q.GetAnswer().contains(String.valueOf(1))) {
				radioButton2.setTextColor(Color.parseColor(ansColor));
			}
		}
		if ((q.getreplay()).contains(String.valueOf(0))) {
			radioButton.setChecked(true);
		}
		if ((q.getreplay()).contains(String.valueOf(1))) {
			radioButton2.setChecked(true);
		}
		radioGroup.addView(radioButton2, lp);
		content.addView(radioGroup);
		// The listener is set after the initial checks, so restoring a saved reply does not write
		// it back again.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == ID_RIGHT_CHECKBOX) {
					GetXmlUtil.setFinalAnswer(questionList, String.valueOf(0), q, "setAnswer");
				} else if (checkedId == ID_ERROR_CHECKBOX) {
					GetXmlUtil.setFinalAnswer(questionList, String.valueOf(1), q, "setAnswer");
				}
			}
		});
	}

	/**
	 * Vote options come from the question's parameter text, one box per item laid out
	 * horizontally; no saved reply or answer key is applied here.
	 */
	private void addVoteView(String optionsText, final Question q, LinearLayout content) {
		type = 1;
		LinearLayout myLinearLayout = new LinearLayout(MyContext);
		myLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		myLinearLayout.setPadding(20, 20, 20, 20);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 10);
		myLinearLayout.setLayoutParams(lp);
		strArray = GetXmlUtil.convertStrToArray(optionsText);
		voteNum = strArray.length;
		voteCheckBoxs = new CheckBox[voteNum];
		for (int j = 0; j < voteNum; j++) {
			voteCheckBoxs[j] = (CheckBox) LayoutInflater.from(MyContext).inflate(R.layout.ans_checkbox, null);
			voteCheckBoxs[j].setPadding(20, 10, 20, 10);
			voteCheckBoxs[j].setText(strArray[j]);
			voteCheckBoxs[j].setId(ID_VOTE + j + 1);
			voteCheckBoxs[j].setLayoutParams(lp);
			myLinearLayout.addView(voteCheckBoxs[j]);
			final int i = j;
			voteCheckBoxs[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						GetXmlUtil.setFinalAnswer(questionList, String.valueOf(i), q, "setAnswer");
					} else {
						GetXmlUtil.setFinalAnswer(questionList, String.valueOf(i), q, "removeAnswer");
					}
				}
			});
		}
		content.addView(myLinearLayout);
	}

	/**
	 * Recursively makes every non-group descendant unclickable and unfocusable; an empty group is
	 * itself disabled, while groups with children keep their own state.
	 */
	public void disclick(ViewGroup ll) {
		System.out.println("**disclick*" + ll.getHeight());
		if (ll.getChildCount() > 0) {
			for (int i = 0; i < ll.getChildCount(); i++) {
				if (ll.getChildAt(i) instanceof ViewGroup) {
					disclick((ViewGroup) ll.getChildAt(i));
				} else {
					ll.getChildAt(i).setClickable(false);
					ll.getChildAt(i).setFocusable(false);
				}
			}
		} else {
			ll.setClickable(false);
			ll.setFocusable(false);
		}
	}

}
