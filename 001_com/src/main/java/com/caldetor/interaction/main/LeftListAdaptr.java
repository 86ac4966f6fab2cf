/*
 * Lists the groups of a StarCGroupList as white text rows. Each row is coloured by two positions
 * the caller sets: the checked group and the group a drag hovers over.
 */
package com.caldetor.interaction.main;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.starcBundle.StarCGroupList;

/**
 * 左边的分组列表: one row per group; the group shown on the right is checked, and the group a
 * dragged bundle hovers over is marked.
 */
public class LeftListAdaptr extends BaseAdapter {
	private Context mContext;
	private StarCGroupList grouplist;
	/**
	 * Starts at 0, so the first group shows as checked until the caller picks another.
	 */
	private int checkedPosition = 0;
	private int selectPosition = -1;

	public LeftListAdaptr(Context context, StarCGroupList grouplist) {
		this.mContext = context;
		this.grouplist = grouplist;
	}

	/**
	 * Unlike setItemSelectPosition, this does not refresh the list, so the new colour shows only
	 * after notifyDataSetChanged or a redraw.
	 */
	public void setCheckedPosition(int position) {
		checkedPosition = position;
	}

	/** -1 marks none. */
	public void setItemSelectPosition(int position) {
		selectPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return grouplist.size();
	}

	@Override
	public Object getItem(int position) {
		return grouplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are built in code rather than inflated, so a recycled view is cast straight back to
		// TextView.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			tv.setPadding(24, 32, 24, 32);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(18);
		}
		tv.setText(grouplist.get(position).getGroupName());
		// Hover outranks checked: if both positions are 2, row 2 takes grid_to_list_selected.
		int color = position == selectPosition ? R.color.grid_to_list_selected
				: position == checkedPosition ? R.color.list_selected_color : R.color.list_unselected_color;
		// getColor turns the resource id into the colour value itself.
		tv.setBackgroundColor(mContext.getResources().getColor(color));
		return tv;
	}
}
