/*
 * Plain record of one choice, held in public fields with no behaviour.
 */
package com.caldetor.plug.image.model;

public class Choice {
	public byte[] QuestionID;
	public Integer ChoiceID;
	public Integer QuestionType;
	public String Content;
	public boolean checked;
	public String InsertTime;
	public String UpdateTime;
}
