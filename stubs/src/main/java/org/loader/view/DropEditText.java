// Stand-in for an outside widget (org.loader.view.DropEditText, not served by a registry), called
// members only: a text field with a drop arrow; the arrow pops up the adapter's list, and a
// picked row becomes the field's text.
package org.loader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class DropEditText extends LinearLayout {
	private final EditText edit;
	private final ListView list;
	private final PopupWindow popup;

	public DropEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		edit = new EditText(context);
		addView(edit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView arrow = new TextView(context);
		arrow.setText("▼");
		arrow.setPadding(16, 0, 16, 0);
		addView(arrow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		list = new ListView(context);
		list.setBackgroundColor(0xFFFFFFFF);
		popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edit.setText(String.valueOf(parent.getItemAtPosition(position)));
				popup.dismiss();
			}
		});
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.setWidth(getWidth());
				popup.showAsDropDown(DropEditText.this);
			}
		});
	}

	public EditText getEdittext() {
		return edit;
	}

	public void setAdapter(BaseAdapter adapter) {
		list.setAdapter(adapter);
	}
}
