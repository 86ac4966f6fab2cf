/*
 * Carries a message head (size, type, send mode, submit time and two reserved ints) plus file
 * details kept only on the client. toString renders every field, the File through its own
 * toString.
 */
package com.caldetor.communication.HeadInfo;

import java.io.File;

public class OsgiDataHead {
	public int hdSize;//消息体的大小
	public int hdType;//消息类型
	public int hdSendType;//消息发送方式
	public long hdSubmitTime;//消息提交时间
	public int hdReserved1 = 0;//保留字段1
	public int hdReserved2 =0;//保留字段2
	//客户端特有属性
	public File f;//传递的文件对象
	public String FileName;//传递的文件名字
	public String FIlePath;//传递的文件路径
	public String FileEndType;//传递文件的结构
	@Override
	public String toString() {
		return "OsgiDataHead [hdSize=" + hdSize + ", hdType=" + hdType
				+ ", hdSendType=" + hdSendType + ", hdSubmitTime="
				+ hdSubmitTime + ", hdReserved1=" + hdReserved1
				+ ", hdReserved2=" + hdReserved2 + ", f=" + f + ", FileName="
				+ FileName + ", FIlePath=" + FIlePath + ", FileEndType="
				+ FileEndType + "]";
	}
}
