/*
 * Holds one subject assignment for a teacher's class: its own key, the class key, and subject data
 * in three text forms. It is a serializable holder with getters and setters only.
 */
package com.caldetor.cloud.info;

import java.io.Serializable;

/**
 * 班级教师实体类
 *
 */
public class TeacherClassSubjIterm implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//主键
	private String id;
	//班级主键
	private String teacherClassId;
	//科目
	private String subjCode;
	//科目数组
	private String subjCodeArry;
	//科目名字和主键在一起
	private String subjCodeName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getTeacherClassId() {
		return teacherClassId;
	}
	public void setTeacherClassId(String teacherClassId) {
		this.teacherClassId = teacherClassId;
	}
	public String getSubjCode() {
		return subjCode;
	}
	public void setSubjCode(String subjCode) {
		this.subjCode = subjCode;
	}
	/**
	 * Several subject codes are stored as one unparsed String. This class neither splits nor
	 * checks it, so readers and writers must agree on the format.
	 */
	public String getSubjCodeArry() {
		return subjCodeArry;
	}
	public void setSubjCodeArry(String subjCodeArry) {
		this.subjCodeArry = subjCodeArry;
	}
	public String getSubjCodeName() {
		return subjCodeName;
	}
	public void setSubjCodeName(String subjCodeName) {
		this.subjCodeName = subjCodeName;
	}
	
}
