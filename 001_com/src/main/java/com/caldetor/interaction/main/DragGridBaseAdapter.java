/*
 * Operations a drag-sortable grid's adapter must offer: move an item between positions, hide one
 * cell, and remove a bundle.
 */
package com.caldetor.interaction.main;

import com.caldetor.interaction.starcBundle.StarcBundle;

public interface DragGridBaseAdapter {
	/** 重新排列数据 **/
	public void reorderItems(int oldPosition, int newPosition);
	/** 设置某个item隐藏 **/
	public void setHideItem(int hidePosition);
	/** 删除某个item **/
	public void deleteItem(StarcBundle bundle);
}
