package com.caldetor.communication.HeadInfo;

/**
 * 组播会话请求: announces a multicast transfer of BlockCnts blocks, DataSize bytes in all, whose
 * data is then saved as a message of hdType Datatype.
 */
public class RequestSession {
	public int BlockCnts;
	public int DataSize;
	public int Datatype;
	public int GlobalCheckSum;
	/**
	 * The multicast group as one int, its bytes in address order, as Parse.ipToInt builds it.
	 */
	public int MultCastAddr;
	public int MultCastPort;
	public int Reserve1;
	public int FileSource;
}
