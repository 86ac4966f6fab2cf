/*
 * Declares a holder contract that stores and returns a boxed byte array.
 */
package com.caldetor.communication;

/**
 * OSGI 端口接口
 */
public interface starCBundleInterface {
	public void SetData(Byte[] obj);
	public Byte[] GetData();
}
