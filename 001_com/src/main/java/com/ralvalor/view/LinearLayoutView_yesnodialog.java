package com.ralvalor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetor.interaction.cloud.R;

/**
 * 是否对话框: a floating question with 确定/取消; the caller sets the title and both buttons' actions.
 */
public class LinearLayoutView_yesnodialog extends LinearLayout {
	/**
	 * Public so the caller attaches both actions; neither button does anything until then.
	 */
	public View yes, no;
	private TextView title;

	public LinearLayoutView_yesnodialog(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.topshow_dialog, this);
		yes = findViewById(R.id.yes);
		no = findViewById(R.id.no);
		title = (TextView) findViewById(R.id.toasttitle);
	}

	/**
	 * Replaces the title text that came with the inflated layout.
	 */
	public void setTile(String s) {
		title.setText(s);
	}
}
