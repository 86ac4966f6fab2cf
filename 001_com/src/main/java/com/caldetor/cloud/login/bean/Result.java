package com.caldetor.cloud.login.bean;

/**
 * 登录结果 (gson): code 0 is success, otherwise msg says why.
 */
public class Result {
	private int code;
	private String msg;

	/**
	 * An int field defaults to 0, so an answer without "code" reads as success.
	 */
	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
