/*
 * List of UDP blocks that rejects repeats and reports receive progress to the SocketClient message
 * callback for each accepted block.
 */
package com.caldetor.communication.headreciveThread;

import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.HeadParse.Parse;
import com.caldetor.communication.SocketClient;

import java.util.ArrayList;

/**
 * UDP小包列表
 */
public class PacketList extends ArrayList<MyUdpPacket>
{
	private static final long serialVersionUID = 1L;
	/**
	 * Reused buffer: BlockCnts in the first four bytes and the count held before this add in the
	 * last four, e.g. 10 and 3 when a fourth block of ten arrives.
	 */
	byte[] body=new byte[8];
	
	/**
	 * 如果不存在，则添加，否则不添加
	 * @param o 要添加的对象
	 */
	@Override
	public boolean add(final MyUdpPacket o) 
	{
		synchronized (o) 
		{
			if (!contains(o))
			{
				
				OsgiDataHead hd = new OsgiDataHead();
				hd.hdType =83519;
				System.arraycopy(Parse.intToByte(UdpReciveThread.uc.requestsession.BlockCnts), 0, body, 0, 4);
				System.arraycopy(Parse.intToByte(this.size()), 0, body, 4, 4);
				if (SocketClient.GetInstance().getMessageCallback() != null)
					SocketClient.GetInstance().getMessageCallback().handle(hd, body);
				return super.add(o);
			}
			
			else
			{
					return false;
			}
		}
	}
	
	
	/**
	 * 包序号不同或已有相同小包时返回true,否则返回false
	 * @param object 要检测的对象
	 */
	@Override
	public boolean contains(Object object) 
	{
		// Returns true at the first entry whose PackIndex differs from the candidate's, or that
		// matches both its PackIndex and BlockIndex, so add accepts a block only when every held
		// entry shares its package and none shares its block.
		for(int j=0;j<this.size();j++) 
		{
			if(((MyUdpPacket) object).hp.PackIndex!=this.get(j).hp.PackIndex)
			{
				return true;
			}
			if (this.get(j).uh.BlockIndex == ((MyUdpPacket) object).uh.BlockIndex
					&& ((MyUdpPacket) object).hp.PackIndex==this.get(j).hp.PackIndex)
			{
				return true;
			} 
		}
		return false;
	}
	
}
