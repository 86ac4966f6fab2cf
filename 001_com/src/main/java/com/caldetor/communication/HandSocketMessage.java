package com.caldetor.communication;

import com.caldetor.communication.HeadInfo.OsgiDataHead;

/**
 * SOCKET消息处理接口: the link's own events (connected, connect failed, link lost, teacher's
 * authentication), handed to the host.
 */
public interface HandSocketMessage {
	/**
	 * hd.hdType names the event: 0, 101 or 111 connected, MsgHeader.MessageType_Nil link lost.
	 */
	void handSocketMessage(OsgiDataHead hd, byte[] body);
}
