package com.caldetor.evaluated;

/**
 * 评价实体: one classmate in a peer evaluation: address, name, score (stars × 1000) and comment.
 */
public class EvaElement {
	private String Ip;
	/**
	 * Stars times 1000, so three stars is 3000.
	 */
	private int Score;
	private String Name;
	/** 评语: empty until given (a start list carries none). */
	private String Message = "";

	public String getIp() {
		return Ip;
	}

	public void setIp(String ip) {
		Ip = ip;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Empty, not null, when no comment was given.
	 */
	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
