package com.caldetor.updata;

/**
 * CheckUpdata calls this on the UI thread, with flags 0, 1 or 3.
 */
public interface UpdataListener{
	/**
	 * @param flag
	 * @param s
	 *            flag为0时，有更新可使用；flag为1时，已读取到服务器的版本信息，没有更新；flag为3时，查询失败；s为服务器返回的内容
	 */
	public abstract void updataListener(int flag, String s);
}
