/*
 * Holds three mutable static int event type codes named for window open, window close and click.
 */
package com.caldetor.commnication.log;

public class LessonEventType {
	public static int openwindow = 47;
	public static int closewindow = 48;
	public static int click = 49;
	
}
