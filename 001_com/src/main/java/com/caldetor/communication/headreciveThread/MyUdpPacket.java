/*
 * PacketList matches entries by hp.PackIndex and uh.BlockIndex, DataComparable sorts by
 * uh.BlockIndex, and Handdata concatenates body.
 */
package com.caldetor.communication.headreciveThread;

import com.caldetor.communication.HeadInfo.RFTPHeadPrefix;
import com.caldetor.communication.HeadInfo.UDPDataHead;

/**
 * 收到的UDP小包：包头前缀、数据头和数据体
 */
public class MyUdpPacket
{

	public RFTPHeadPrefix hp;
	public UDPDataHead uh;
	public byte[] body;
	

}
