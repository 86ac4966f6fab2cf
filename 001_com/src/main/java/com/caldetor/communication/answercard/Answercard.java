/*
 * Holds one answer card: the top-level questions plus card-level text such as sender, times, id,
 * caption and remark. ReadXmlByPullService.parseXML fills it and TransDataXml.GetAnsXml writes it
 * back. Each string field starts empty, so an unset field is written as an empty element, but the
 * question list stays null until SetQuestionList is called.
 */
package com.caldetor.communication.answercard;

import java.util.ArrayList;

public class Answercard{
	
	/**
	 * Holds top-level questions only; nested ones sit in each Question's own sub-question list.
	 */
	public ArrayList<Question> questions;  
	public String studentFrom="";
	public String replayTime="";
	public String guid="";
	public String creatTime="";
	public String caption="";
	public String remark ="";
	public void SetQuestionList(ArrayList<Question> list){
		this.questions = list;
	}
	public ArrayList<Question> GetQustions(){
	   return this.questions;
	}
	public void setstudentFrom(String studentform){
		this.studentFrom = studentform;
	}
	public String GetstudentFrom(){
		return this.studentFrom;
	}
	public void setreplayTime(String replaytime){
		this.replayTime = replaytime;
	}
	public String GetreplayTime(){
		return this.replayTime;
	}
	public void setguid(String Guid){
		this.guid = Guid;
	}
	public String Getguid(){
		return this.guid;
	}
	public void setcaption(String Caption){
		this.caption = Caption;
	}
	public String Getcaption(){
		return this.caption;
	}
	public void setremark(String Remark){
		this.remark = Remark;
	}
	
	public String Getremark(){
		return this.remark;
	}
	public void setcreatTime(String creattime){
		this.creatTime = creattime;
	}
	public String GetcreatTime(){
		return this.creatTime;
	}
}
