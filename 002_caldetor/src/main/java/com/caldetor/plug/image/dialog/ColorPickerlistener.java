/*
 * Callback that receives the color int chosen in ColorPickerDialog.
 */
package com.caldetor.plug.image.dialog;

public interface ColorPickerlistener {
	public void pickColor(Integer color);
}
