package com.caldetor.communication.login;

import java.io.Serializable;

/**
 * 用户信息: a saved user and the classroom server it joins. Saved by UserInfoUtil, so its fields
 * are Strings only. The group and server are "" until known (sign-in knows neither); the server's
 * address then comes from its broadcast.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String GroupId;
	private String UserName;
	private String ServerIp;
	private String PassWord;
	private String StuNum;

	/**
	 * Arguments come in field order: group, name, server, password, number. An empty group or
	 * server means it is not yet known.
	 */
	public UserInfo(String groupId, String userName, String serverIp, String passWord, String stuNum) {
		this.GroupId = groupId;
		this.UserName = userName;
		this.ServerIp = serverIp;
		this.PassWord = passWord;
		this.StuNum = stuNum;
	}

	public String getUserName() {
		return UserName;
	}

	public String getGroupId() {
		return GroupId;
	}

	public String getServerIp() {
		return ServerIp;
	}

	/**
	 * The only setter, because the server's address arrives later from its broadcast.
	 */
	public void setServerIp(String serverIp) {
		this.ServerIp = serverIp;
	}

	public String getStuNum() {
		return StuNum;
	}
}
