/*
 * Pairs an OSGi data header with its body bytes, the unit CommService stores in its data slot.
 */
package com.caldetor.communication.osgi;

import com.caldetor.communication.HeadInfo.OsgiDataHead;

import java.util.Arrays;

public class MsgWrap {

	private OsgiDataHead  msgHeader;
	/**
	 * The array is kept by reference, so later changes by the caller show through getBody.
	 */
	private byte[] body;
	@Override
	public String toString() {
		// Prints the body as a list of signed decimal byte values, which grows with the body
		// length.
		return "MsgWrap [msgHeader=" + msgHeader + ", body="
				+ Arrays.toString(body) + "]";
	}
	public MsgWrap(OsgiDataHead hd,byte[] bd) {
		msgHeader=hd;
		body=bd;
	}
	public OsgiDataHead getMsgHeader() {
		return msgHeader;
	}
	public void setMsgHeader(OsgiDataHead msgHeader) {
		this.msgHeader = msgHeader;
	}
	public byte[] getBody() {
		return body;
	}
	public void setBody(byte[] body) {
		this.body = body;
	}
	
	
	
}
