/*
 * Holds the current user and the saved user list as one serializable object, shared through a
 * static instance. GetInstance loads that instance from the file read by UserInfoUtil, or creates
 * an empty one when nothing could be read.
 */
package com.caldetor.communication.login;

import java.io.Serializable;
import java.util.ArrayList;

public class UserIfoManager implements Serializable{
	
	
	private static final long serialVersionUID = 1L;

	public static UserIfoManager Userinfomanager=null;
	
	//当前用户
	private UserInfo CurrentUser;
	//用户列表
	private InfoList UserList;
	
	public static UserIfoManager GetInstance()
	{
		if (Userinfomanager==null) {
			Userinfomanager=UserInfoUtil.getObject();
			if (Userinfomanager==null) {
				Userinfomanager=new UserIfoManager();
			}
		}
		return Userinfomanager;
	}

	
	public UserInfo getCurrentUser() {
		return CurrentUser;
	}

	public void setCurrentUser(UserInfo currentUser) {
		this.CurrentUser = currentUser;
	}

	public ArrayList<UserInfo> getUserList() {
		// Created on first use so callers never get null; the InfoList type keeps its duplicate
		// check on add.
		if (UserList==null) {
			UserList=new InfoList();
		}
		return UserList;
	}

	public void setUserList(InfoList userList) {
		this.UserList = userList;
	}
 
}
