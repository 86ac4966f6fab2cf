/*
 * Shows six line thicknesses as black bars and reports the one tapped. Each row is a 220 by 30
 * container holding a bar whose height equals the thickness. The row's tag stores that thickness,
 * and onClick passes it to the listener and closes the dialog. With no listener set, a tap only
 * closes the dialog.
 */
package com.caldetor.plug.image.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldetor.imageplug.R;

public class LinePickerDialog extends Dialog implements
		View.OnClickListener {
	private LinePickerlistener linePickerlistener;

	public LinePickerDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_picker);

		// Thicknesses in pixels. At 30 the bar is as tall as its row.
		Integer[] lines = { 3, 5, 10, 15, 20, 30 };
		for (int i = 0; i < lines.length; i++) {
			LinearLayout ll = new LinearLayout(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(220,
					30);
			lp.gravity = Gravity.CENTER_VERTICAL;
			ll.setLayoutParams(lp);
			RelativeLayout rl = new RelativeLayout(getContext());
			rl.setBackgroundColor(Color.BLACK);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					220, lines[i]);
			rl.setLayoutParams(rlp);
			ll.addView(rl);
			// Each pass looks up the same container, so rows appear in array order.
			LinearLayout lines_wrap = (LinearLayout) findViewById(R.id.lines_wrap);
			lines_wrap.addView(ll);
			// The tag sits on the row, not the bar, so a tap anywhere in the 30-pixel row counts.
			ll.setTag(lines[i]);
			ll.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		System.out.println(v.getTag());
		if (this.linePickerlistener != null)
			this.linePickerlistener.pickLine((Integer) v.getTag());
		this.dismiss();
	}

	public LinePickerlistener getLinePickerlistener() {
		return linePickerlistener;
	}

	public void setLinePickerlistener(LinePickerlistener linePickerlistener) {
		this.linePickerlistener = linePickerlistener;
	}
}
