/*
 * Orders received blocks by ascending uh.BlockIndex, e.g. 3 against 7 gives -4; a pair with a null
 * compares equal.
 */
package com.caldetor.communication.headreciveThread;

import java.util.Comparator;

public class DataComparable implements Comparator<MyUdpPacket>
{
	
	@Override
	public int compare(MyUdpPacket l, MyUdpPacket r)
	{
		if (null != l && null != r)
		{
			return l.uh.BlockIndex - r.uh.BlockIndex;
		}
		return 0;
	}

}
