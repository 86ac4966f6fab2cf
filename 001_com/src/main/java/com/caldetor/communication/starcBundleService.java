/*
 * Keeps the last array passed to SetData and returns it from GetData, or null before any set.
 */
package com.caldetor.communication;

/**
 * OSGI 端口实现类
 */
public class starcBundleService implements starCBundleInterface {
	Byte[] data = null;
	@Override
	public void SetData(Byte[] b) {
		data=b;
	}

	@Override
	public Byte[] GetData() {
		return data;
	}
}
