package com.caldetor.communication.HeadInfo;

/**
 * 数据头: the 28 bytes after the prefix of a TCP data message (RFTPType 2); hdSize counts the body
 * that follows.
 */
public class TCPDataHead {
	public int hdSize;
	public int hdType;
	public int hdSendType;
	/**
	 * Eight bytes. With five ints of four, the head is 4+4+4+8+4+4 = 28 bytes.
	 */
	public long hdSubmitTime;
	public int hdReserved1;
	public int hdReserved2;
}
