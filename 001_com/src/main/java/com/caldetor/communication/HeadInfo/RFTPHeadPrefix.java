/*
 * Holds the 28-byte RFTP packet prefix: six ints, two bytes and a short, in the order
 * GetHeadPrefixByByte reads them.
 */
package com.caldetor.communication.HeadInfo;

public class RFTPHeadPrefix {
	/**
	 * Copied from the static at construction, so reassigning that static later changes only new
	 * instances.
	 */
	public int RFTPFlag = GlobalInfoType.RFTPMessageHeadFlag;
	public int PackIndex;
	public int LocalCheckSum = 0; 
	public int LocalSize;
	public int IPSource;
	public int IPDest;
	public byte RFTPType;
	public byte RFTPVersion;
	public short Reserved;
	
	@Override
	public String toString() {
		return "RFTPHeadPrefix [RFTPFlag=" + RFTPFlag + ", PackIndex="
				+ PackIndex + ", LocalCheckSum=" + LocalCheckSum
				+ ", LocalSize=" + LocalSize + ", IPSource=" + IPSource
				+ ", IPDest=" + IPDest + ", RFTPType=" + RFTPType
				+ ", RFTPVersion=" + RFTPVersion + ", Reserved=" + Reserved
				+ "]";
	}
	
}
