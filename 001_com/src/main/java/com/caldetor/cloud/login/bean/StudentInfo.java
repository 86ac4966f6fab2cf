/*
 * Carries the student number that LoginHttpUtils copies from the parsed login user info into Info.
 */
package com.caldetor.cloud.login.bean;

public class StudentInfo {
	
	/**
	 * "studentNumber": "考试号",
	 */
	public String studentNumber;

	public String getStudentNumber() {
		return studentNumber;
	}

	public void setStudentNumber(String studentNumber) {
		this.studentNumber = studentNumber;
	}
}
