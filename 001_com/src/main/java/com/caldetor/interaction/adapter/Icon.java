package com.caldetor.interaction.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 存在与屏幕上的Icon
 */
public class Icon {
	/**
	 * 图标数据
	 */
	public Bitmap icon = null;
	/**
	 * Neither the constructor nor setData sets name; it stays null until setname is called.
	 */
	public ImageView view = null;
	/**
	 * 图标的唯一id
	 */
	private String name;

	/**
	 * 
	 * @param b
	 *            图标数据
	 * @param iv
	 *            显示图标的控件
	 */
	public Icon(Bitmap b,ImageView iv) {
		icon = b;
		view = iv;
	}
	/**
	 * Replaces both references. The getters return these same objects, not copies.
	 */
	public void setData(Bitmap b,ImageView iv){
		icon = b;
		view = iv;
	}
	/**
	 * @return 图标数据
	 */
	public Bitmap GetIcon() {
		return icon;
	}

	public ImageView GetView() {
		return view;
	}

	/**
	 * 
	 * @return 图标的唯一id
	 */
	public String getname() {
		return name;
	}

	/**
	 * 设行图标的唯一id
	 * 
	 * @param id
	 */
	public void setname(String id) {
		name = id;
	}
}
