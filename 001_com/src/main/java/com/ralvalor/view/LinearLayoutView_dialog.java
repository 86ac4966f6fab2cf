package com.ralvalor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetor.interaction.cloud.R;
import com.ralvalor.util.ActivityUtil_Ans;

/**
 * 关闭对话框: asks whether to close the card (type 0 answer card, 1 vote, 2 timed reading); 确定
 * closes the card and its dialogs, the caller sets what 取消 does.
 */
public class LinearLayoutView_dialog extends LinearLayout {
	private static final String[] KIND = { "答题卡", "投票", "计时阅读" };
	/**
	 * Public so the caller can set what 取消 does.
	 */
	public View no;

	public LinearLayoutView_dialog(Context context, int type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.topshow_dialog, this);
		no = findViewById(R.id.no);
		((TextView) findViewById(R.id.toasttitle)).setText("确定要关闭" + KIND[type] + "吗？");
		findViewById(R.id.yes).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card must be open here: a null LinearLayoutView_ans throws
				// NullPointerException.
				ActivityUtil_Ans.LinearLayoutView_ans.close();
			}
		});
	}
}
