/*
 * Holds one question's fields with plain accessors. choiceList and answer are tied together
 * through the choice keys.
 */
package com.welvator.hcc.bean;

import java.util.Map;

/**
 * One question of a self-check questionnaire (/shark/p/questionnaire/item/list): its text, serial
 * number, id, type (1 single choice, 2 and 3 text only), the choices by key and the chosen key.
 */
public class QuestionaireBean {
	private String content;
	private int serial;
	private int id;
	private int type;
	/**
	 * Maps each choice key to its text. For a single-choice question, answer is one of these keys.
	 */
	private Map<String, String> choiceList;
	/**
	 * Null until an answer is set.
	 */
	private String answer;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Map<String, String> getChoiceList() {
		return choiceList;
	}

	public void setChoiceList(Map<String, String> choiceList) {
		this.choiceList = choiceList;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
