/*
 * Models one answer-card question: its parsed attributes, the expected answer, nested
 * sub-questions and the student's reply. Replies live in one of two places. Vote questions and
 * questions whose choiceType is Mutiple collect several entries in a list, and every other
 * question keeps a single string. setreplay, getreplay and Removereplay all apply the same test to
 * pick the store, so qType and choiceType must be set before any reply is given.
 */
package com.caldetor.communication.answercard;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class Question {

	private int number;
	private String Title = "";
	private String qType = "";
	private String Answer = "";
	/**
	 * Holds reply entries for multi-answer questions, each already XML-escaped by setreplay.
	 */
	private ArrayList<String> Mutireply = new ArrayList<String>();
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getRemark() {
		return Remark;
	}
	private  ArrayList<Question> SubQuestion = new ArrayList<Question>();
	private  String value = "";
	private  String choiceType = "";
	private  String choiceOptionType = "";
	/**
	 * The int optionNumber and the String OptionNumber are separate fields; the parser and
	 * TransDataXml use the int accessors.
	 */
	private int optionNumber;
	private  String OptionNumber ="";
	private  String Param = "";
	private  String Remark = "";
	private String reply = "";

	public int getNumber() {
		return number;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		this.Title = title;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getqType() {
		return qType;
	}
	public void setOptionNumber(String OptiNum){
		this.OptionNumber=OptiNum;
	}
	public String GetOptionNumber(){
		return OptionNumber;
	}
	public void setqType(String qType) {
		this.qType = qType;
	}
	public void SetAnswer(String answer) {
		
		// Undoes Java-style escapes, so a literal backslash-n in the source text becomes a real
		// line break.
		String unescapeanswer = StringEscapeUtils.unescapeJava(answer);
		this.Answer = unescapeanswer;
	}
	public String GetAnswer(){
		
		return this.Answer;
	}
	public String getreplay() {
		String reply="";
		// Example: entries A and C give "A,C". With no entries the method falls through and
		// returns an empty string.
		if (this.qType.equals("Vote")||this.choiceType.equals("Mutiple")) {
			if (this.Mutireply.size()!=0) {
				StringBuffer sb=new StringBuffer();
				for (int i = 0; i < this.Mutireply.size(); i++) {
					if (i>0) {
						sb.append(",");
					}
					sb.append(this.Mutireply.get(i));
				}
				return sb.toString();
			}
			
		}else {
			return this.reply;
		}
		return reply;
	}
	public void Removereplay(String answer){
		System.out.println("Removereplay:"+answer);
		// Only the first entry that contains answer as a substring is removed, so removing A also
		// removes an entry AB if that comes first. A single-reply question is cleared whatever
		// answer is passed.
		if (this.qType.equals("Vote")||this.choiceType.equals("Mutiple")) {
			for (int i = 0; i < this.Mutireply.size(); i++) {
				if (this.Mutireply.get(i).contains(answer)) {
					this.Mutireply.remove(i);
					return ;
				}
				
			}
		}else {
			
			this.reply = "";
		}
		
	}
	public void setreplay(String answer) {
		
		// The reply is escaped before it is stored, so TransDataXml writes it as is, and the
		// duplicate check compares escaped text.
		String unescapeanswer = StringEscapeUtils.escapeXml(answer);
		System.out.println("setreplay;"+unescapeanswer+"  Mutireply"+Mutireply);
		if (this.qType.equals("Vote")||this.choiceType.equals("Mutiple")) {
			if (this.Mutireply.size()!=0) {	
				for (int i = 0; i < this.Mutireply.size(); i++) {
					// This is a substring test, so with AB stored, adding A is skipped as already
					// present.
					if (this.Mutireply.get(i).contains(unescapeanswer)) {
						return;
					}
					
				}
				this.Mutireply.add(unescapeanswer);
			 return ;				
			}else {
				this.Mutireply.add(unescapeanswer);
			}
		}else {
			this.reply = unescapeanswer;
		}
			
	}

	@Override
	public String toString() {
		return "AnswerSheet [number=" + number + ", qType=" + qType
				+ ", answer=" + Answer + "]";
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getChoiceType() {
		return choiceType;
	}
	public void setChoiceType(String choiceType) {
		this.choiceType = choiceType;
	}
	public  ArrayList<Question> getSubQuestions() {
		return SubQuestion;
	}
	public  void AddSubQuestions(Question subQuestions) {
		// A sub-question is attached only when its qType is not null; the field starts as an empty
		// string.
		if (subQuestions.qType!=null) {
			this.SubQuestion.add(subQuestions);
		}
		
	}
	public String getParam() {
		return Param;
	}
	public void setParam(String voteContent) {
		this.Param = voteContent;
	}
	public int getOptionNumber() {
		return optionNumber;
	}
	public void setOptionNumber(int optionNumber) {
		this.optionNumber = optionNumber;
	}
	public String getChoiceOptionType() {
		return choiceOptionType;
	}
	public void setChoiceOptionType(String choiceOptionType) {
		this.choiceOptionType = choiceOptionType;
	}
}
