/*
 * Shows background apps as rows whose check box mirrors whether the row's package is in
 * SystemCheckboxUnChecked.deleteSoft. State is keyed by package rather than by position, so a row
 * keeps its state even if its place in the list moves.
 */
package com.caldetor.interaction.appdialog.dialogandadpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetor.interaction.adapter.LListAdapter;
import com.caldetor.interaction.appdialog.saveckeckedpackagename.SystemCheckboxUnChecked;
import com.caldetor.interaction.cloud.R;

import java.util.HashMap;
import java.util.List;

/**
 * 后台应用: one cell per recent app running in the background (icon, name). A checked cell's
 * package is in SystemCheckboxUnChecked.deleteSoft, the list the clear button kills.
 */
public class SystemAdapter extends LListAdapter<HashMap<String, Object>> {

	public SystemAdapter(Context context, List<HashMap<String, Object>> appInfosList) {
		super(context, appInfosList);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item, null);
		}
		HashMap<String, Object> app = list.get(position);
		// Final so the listener below keeps this row's package.
		final String packageName = (String) app.get("packageName");
		((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable((Drawable) app.get("icon"));
		((TextView) convertView.findViewById(R.id.appName)).setText((CharSequence) app.get("title"));
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		// The old listener is detached first, so setting a recycled view's state does not fire the
		// previous row's listener and add or remove that row's package.
		checkBox.setOnCheckedChangeListener(null);
		// An emptied deleteSoft shows every row unchecked.
		checkBox.setChecked(SystemCheckboxUnChecked.deleteSoft.contains(packageName));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking adds through addDeleteSoft, while unchecking removes straight from the
				// shared list.
				if (isChecked) {
					SystemCheckboxUnChecked.addDeleteSoft(packageName);
				} else {
					SystemCheckboxUnChecked.deleteSoft.remove(packageName);
				}
			}
		});
		return convertView;
	}
}
