package com.caldetor.cloud.info;

/**
 * 云端帐号 (gson): the "user" object of the sign-in answer.
 */
public class User {
	private String ucName;
	private String passWord;

	public String getUcName() {
		return ucName;
	}

	public void setUcName(String ucName) {
		this.ucName = ucName;
	}

	/**
	 * There is no setter: only gson fills passWord from the answer.
	 */
	public String getPassWord() {
		return passWord;
	}
}
