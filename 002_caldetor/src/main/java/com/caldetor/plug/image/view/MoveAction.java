/*
 * Named touch and edit modes, such as moving, drawing, selecting or erasing.
 */
package com.caldetor.plug.image.view;

public enum MoveAction{
	ScreenMove,DRAW,Hands,Doubletouch,MoveSelect,CopySelect,Drag,ERASE,CURT;
	
}
