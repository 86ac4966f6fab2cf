package com.caldetor.communication.HeadInfo;

/**
 * Values of CtrlType in a UDP control message. 0 is the server's RequestSession (the receiver's
 * case 0); no file gives the client's three, so they were chosen once here as 1, 2 and 3.
 */
public class GlobalUDPCtrlType {
	/**
	 * These must stay apart from 0, which the receiver reads as RequestSession.
	 */
	public static int UDPRetryMCPack = 1;
	public static int UDPRetryTCPIP = 2;
	public static int UDPUploadDropRate = 3;
}
