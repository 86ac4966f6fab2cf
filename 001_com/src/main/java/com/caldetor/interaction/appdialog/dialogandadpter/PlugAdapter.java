/*
 * Shows the running plug-ins as rows whose check box mirrors a slot of CheckboxUnChecked.flag. A
 * null slot means checked. Unchecking writes the row's package into the slot at its position, and
 * checking clears it again.
 */
package com.caldetor.interaction.appdialog.dialogandadpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetor.interaction.adapter.LListAdapter;
import com.caldetor.interaction.appdialog.saveckeckedpackagename.CheckboxUnChecked;
import com.caldetor.interaction.cloud.R;

import java.util.HashMap;
import java.util.List;

/**
 * 运行中的插件: one cell per running plug-in (icon, name). A checked cell is stopped by the clear
 * button; an unchecked one is kept, its package noted in CheckboxUnChecked at its position.
 */
public class PlugAdapter extends LListAdapter<HashMap<String, Object>> {

	public PlugAdapter(Context context, List<HashMap<String, Object>> plugList) {
		super(context, plugList);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item, null);
		}
		HashMap<String, Object> plug = list.get(position);
		// Final so the listener below keeps this row's package.
		final String packageName = (String) plug.get("packageName");
		((ImageView) convertView.findViewById(R.id.icon)).setImageBitmap((Bitmap) plug.get("icon"));
		((TextView) convertView.findViewById(R.id.appName)).setText((String) plug.get("plugName"));
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		// The old listener is detached first, so restoring a recycled view's state does not fire
		// the previous row's listener and overwrite that row's slot.
		checkBox.setOnCheckedChangeListener(null);
		// A flag array whose slots are all null shows every row checked.
		checkBox.setChecked(CheckboxUnChecked.flag[position] == null);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The slot is tied to the row's place in the list, not to its package.
				CheckboxUnChecked.setCheckedFlag(isChecked ? null : packageName, position);
			}
		});
		return convertView;
	}
}
