package com.caldetor.cloud.info;

import com.caldetor.cloud.login.bean.StudentInfo;

/**
 * 云端用户信息 (gson): the "userInfo" object of the sign-in answer. Not the saved classroom user
 * (communication.login.UserInfo).
 */
public class UserInfo {
	private String id;
	private StudentInfo studentInfo;

	public String getId() {
		return id;
	}

	/**
	 * Null for a teacher. Info.getObjectType tells students from teachers by it.
	 */
	public StudentInfo getStudentInfo() {
		return studentInfo;
	}
}
