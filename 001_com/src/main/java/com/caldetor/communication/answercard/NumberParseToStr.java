/*
 * Maps a zero-based option number to its letter by adding it to 'A'; 2 gives "C".
 */
package com.caldetor.communication.answercard;

/**
 * 选项序号转字母: 0 -> "A", 1 -> "B" ...
 */
public class NumberParseToStr {
	public static String IntParseToString(int i) {
		return String.valueOf((char) ('A' + i));
	}
}
