package com.caldetor.interaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/** 列表适配器: an adapter over a list, with the context and inflater its views need. */
public abstract class LListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> list;

	public LListAdapter(Context c, List<T> data) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		// The list is kept, not copied. Changes made by the caller show after
		// notifyDataSetChanged.
		list = data;
	}
}
