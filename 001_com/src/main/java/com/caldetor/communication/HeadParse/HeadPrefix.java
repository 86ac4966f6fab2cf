/*
 * Holds the same prefix fields as RFTPHeadPrefix except PackIndex, with no defaults.
 */
package com.caldetor.communication.HeadParse;

public class HeadPrefix {
	
	public int RFTPFlag;
	
	public int LocalCheckSum;
	public byte RFTPVersion;
	public int IPDest;
	public byte RFTPType;
	public short Reserved ;
	public int LocalSize;
	public int IPSource;
}
