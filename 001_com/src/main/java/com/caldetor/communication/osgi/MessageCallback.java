package com.caldetor.communication.osgi;

import com.caldetor.communication.HeadInfo.OsgiDataHead;

/**
 * 回传消息接口: a message from the classroom link (a file, progress, a raw message ...).
 */
public interface MessageCallback {
	/**
	 * Called from the link's side. MainActivity posts to its main thread before touching views.
	 */
	void handle(OsgiDataHead hd, byte[] body);
}
