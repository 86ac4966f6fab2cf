package com.caldetor.communication.HeadInfo;

/**
 * 小包头: the 12 bytes after the prefix of one block of a multicast transfer.
 */
public class UDPDataHead {
	/**
	 * Three ints of four bytes each make the 12-byte head.
	 */
	public int BlockIndex;
	public int Size;
	public int Reserve1;
}
