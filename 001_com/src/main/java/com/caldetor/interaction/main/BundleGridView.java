package com.caldetor.interaction.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.caldetor.interaction.starcBundle.StarcBundle;

/**
 * 可拖动的插件格子: a long press picks a cell up; moving it reorders the group (the picked slot
 * stays hidden), and ListGridContainer takes it when it is dropped on a group on the left.
 */
public class BundleGridView extends GridView {
	/**
	 * INVALID_POSITION while nothing is dragged. During a drag it is the slot currently hidden.
	 */
	private int dragPosition = INVALID_POSITION;
	private StarcBundle dragData;

	public BundleGridView(Context context) {
		this(context, null);
	}

	public BundleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				dragData = (StarcBundle) getAdapter().getItem(position);
				((DragGridBaseAdapter) getAdapter()).setHideItem(position);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	/** 正在拖动的插件, or null when nothing is being dragged. */
	public StarcBundle getData() {
		return dragData;
	}

	/** 拖到左边分组之后: the dragged bundle leaves this group. */
	public void InsertListView() {
		if (dragData != null) {
			((DragGridBaseAdapter) getAdapter()).deleteItem(dragData);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no drag under way, touches behave as in an ordinary grid.
		if (dragData == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Only a move onto another cell reorders. Moves over gaps or over the same cell keep
			// the order.
			if (position != INVALID_POSITION && position != dragPosition) {
				((DragGridBaseAdapter) getAdapter()).reorderItems(dragPosition, position);
				((DragGridBaseAdapter) getAdapter()).setHideItem(position);
				// The picked item now sits at position, so the next move reorders from there.
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			((DragGridBaseAdapter) getAdapter()).setHideItem(-1);
			dragData = null;
			dragPosition = INVALID_POSITION;
			break;
		}
		return true;
	}
}
