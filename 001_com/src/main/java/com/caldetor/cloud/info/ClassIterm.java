package com.caldetor.cloud.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级实体类: LoginHttpUtils adds the teacher classes of its "teacherClassList".
 */
public class ClassIterm implements Serializable {

	private static final long serialVersionUID = 1L;
	//班级主键
	private String id;
	//任课班级
	private ArrayList<TeacherClassIterm> teacherclasslist = new ArrayList<TeacherClassIterm>();

	public String getId() {
		return id;
	}

	/**
	 * This is the field's own list, not a copy. Callers add to it in place; it starts empty and is
	 * never null.
	 */
	public ArrayList<TeacherClassIterm> getTeacherclasslist() {
		return teacherclasslist;
	}
}
