/*
 * Callback that receives the line thickness chosen in LinePickerDialog.
 */
package com.caldetor.plug.image.dialog;

public interface LinePickerlistener {
	public void pickLine(Integer line);
}
