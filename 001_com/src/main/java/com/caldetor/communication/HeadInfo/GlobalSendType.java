package com.caldetor.communication.HeadInfo;

/**
 * Values of hdSendType. No file gives these three, so they were chosen once here, distinct from
 * each other and from the literal send types the code uses (32, 65, 133, 136, 261).
 */
public class GlobalSendType {
	public static int stSave = 1;
	/**
	 * MsgHeader and the evaluation reply both send with this value.
	 */
	public static int stStuForward = 2;
	public static int stServerCache = 4;
}
