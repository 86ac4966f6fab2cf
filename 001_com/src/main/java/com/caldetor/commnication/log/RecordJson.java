/*
 * Mutable holder for one lesson record: a comment, an event guid, the lesson text, a type and a
 * lesson type id, with toString listing all five.
 */
package com.caldetor.commnication.log;

public class RecordJson {
	/**
	 * Fields are package-private, so classes in this package can read them without the getters.
	 */
	String comment;
	 String lessoneventguid;
	  String LessonText;
	 int type;
	 int lessontypeid;
	 
	 
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getLessoneventguid() {
		return lessoneventguid;
	}
	public void setLessoneventguid(String lessoneventguid) {
		this.lessoneventguid = lessoneventguid;
	}
	public String getLessonText() {
		return LessonText;
	}
	public void setLessonText(String lessonText) {
		LessonText = lessonText;
	}

	 /**
	  * The only constructor; every field must be supplied, as there is no no-argument form.
	  */
	 public RecordJson(String comment, String lessoneventguid, 
			 String lessonText,int type,int lessontypeid) {
		super();
		this.comment = comment;
		this.lessoneventguid = lessoneventguid;
		LessonText = lessonText;
		this.type=type;
		this.lessontypeid=lessontypeid;
	}
	 
	 
	@Override
	public String toString() {
		return "RecordJson [comment=" + comment + ", lessoneventguid="
				+ lessoneventguid + ", LessonText=" + LessonText + ", type="
				+ type + ", lessontypeid=" + lessontypeid + "]";
	}
	public int getLessontypeid() {
		return lessontypeid;
	}
	public void setLessontypeid(int lessontypeid) {
		this.lessontypeid = lessontypeid;
	}
	 
}
