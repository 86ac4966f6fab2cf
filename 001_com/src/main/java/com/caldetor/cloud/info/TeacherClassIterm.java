/*
 * Holds the subject list of one teacher class, a serializable element of ClassIterm's list; it
 * starts empty and callers fill it through its getter.
 */
package com.caldetor.cloud.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任课班级实体类: LoginHttpUtils adds the subjects of its "teacherClassSubjList".
 */
public class TeacherClassIterm implements Serializable {

	private static final long serialVersionUID = 1L;
	//科目
	private ArrayList<TeacherClassSubjIterm> teacherclasssubjlist = new ArrayList<TeacherClassSubjIterm>();

	public ArrayList<TeacherClassSubjIterm> getTeacherclasssubjlist() {
		return teacherclasssubjlist;
	}
}
