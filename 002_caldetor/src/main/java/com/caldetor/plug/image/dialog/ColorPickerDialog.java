/*
 * Shows ten fixed color swatches in two rows and reports the one tapped. onCreate builds each
 * swatch as a 60 by 60 view and stores its color int in the view's tag. onClick reads that tag
 * back, passes it to the listener, then closes the dialog. The listener may be set any time before
 * a tap, and if it is null a tap only closes the dialog.
 */
package com.caldetor.plug.image.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldetor.imageplug.R;

public class ColorPickerDialog extends Dialog implements
		View.OnClickListener {
	private ColorPickerlistener colorPickerlistener;

	public ColorPickerDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker);
		LinearLayout list1 = (LinearLayout) findViewById(R.id.color_list1);
		LinearLayout list2 = (LinearLayout) findViewById(R.id.color_list2);
		// Five colors per row, boxed as Integer so the same objects can be stored as tags and cast
		// back in onClick.
		Integer[] color1 = { Color.RED, Color.BLUE, Color.CYAN, Color.BLACK,
				Color.GRAY };
		Integer[] color2 = { Color.GREEN, Color.YELLOW, Color.LTGRAY,
				Color.MAGENTA, Color.WHITE };
		int i;
		for (i = 0; i < color1.length; i++) {
			RelativeLayout lay = new RelativeLayout(getContext());
			lay.setBackgroundColor(color1[i]);
			// The sizes are raw pixels, not density-independent units.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					60, 60);
			lay.setLayoutParams(lp);
			list1.addView(lay, i);
			// The tag is the only link from a tapped view back to its color.
			lay.setTag(color1[i]);
			lay.setOnClickListener(this);
		}
		for (i = 0; i < color2.length; i++) {
			RelativeLayout lay = new RelativeLayout(getContext());
			lay.setBackgroundColor(color2[i]);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					60, 60);
			lay.setLayoutParams(lp);
			list2.addView(lay, i);
			lay.setTag(color2[i]);
			lay.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		System.out.println(v.getTag());
		// The cast holds because every view with this click listener got an Integer tag in
		// onCreate.
		if (this.colorPickerlistener != null)
			this.colorPickerlistener.pickColor((Integer) v.getTag());
		// Runs with or without a listener, so any tap closes the picker.
		this.dismiss();
	}

	public ColorPickerlistener getColorPickerlistener() {
		return colorPickerlistener;
	}

	public void setColorPickerlistener(
			ColorPickerlistener colorPickerlistener) {
		this.colorPickerlistener = colorPickerlistener;
	}
}
