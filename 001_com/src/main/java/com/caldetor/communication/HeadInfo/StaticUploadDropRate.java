package com.caldetor.communication.HeadInfo;

/**
 * 丢包统计 of the last multicast transfer, for the drop-rate report.
 */
public class StaticUploadDropRate {
	/**
	 * Static, so there is one set of counts per process, replaced by each transfer.
	 */
	public static int BlockCnts;
	public static int LostBlocks;
	public static int Result;
}
