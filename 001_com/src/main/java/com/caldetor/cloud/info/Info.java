package com.caldetor.cloud.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * 云端信息: what the sign-in (LoginHttpUtils) learns of the signed-in user, one per process;
 * plug-ins read it through the CloudUserInfo service.
 */
public class Info {
	private static Info info = null;

	private String access_token;
	private String code;
	private String msg;
	// 云平台: "1".."3", the chosen cloud (LoginActivity's spinner position + 1)
	private String state;
	private String studentnumber;
	private UserInfo userinfo;
	private User user;
	private ArrayList<SchoolIterm> schoollist = new ArrayList<SchoolIterm>();

	/**
	 * Created on the first call and kept for the life of the process. Nothing here resets it, so a
	 * later sign-in writes over the same object.
	 */
	public static Info GetInstance() {
		if (info == null) {
			info = new Info();
		}
		return info;
	}

	/** 保存登录信息: the token and cloud of the signed-in user, in prefs "cloudslogininfo". */
	public static void saveOAuth(Context context) {
		Info in = GetInstance();
		// Only these three fields are saved. The code, msg, user, user info and school list live
		// in memory only.
		SharedPreferences.Editor editor = context.getSharedPreferences("cloudslogininfo", Context.MODE_PRIVATE).edit();
		editor.putString("access_token", in.access_token);
		editor.putString("state", in.state);
		editor.putString("studentnumber", in.studentnumber);
		// commit writes before it returns.
		editor.commit();
	}

	/** 角色类型 of LessonRecord rows: 2 学生 for a user with student info, else 1 老师. */
	public int getObjectType() {
		// Anyone without student info counts as a teacher, including before sign-in, when userinfo
		// is still null.
		return userinfo != null && userinfo.getStudentInfo() != null ? 2 : 1;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStudentnumber() {
		return studentnumber;
	}

	public void setStudentnumber(String studentnumber) {
		this.studentnumber = studentnumber;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * This is the field's own list: callers add schools to it directly.
	 */
	public ArrayList<SchoolIterm> getSchoollist() {
		return schoollist;
	}
}
