/*
 * Tracks questionnaire progress as two sets of sort ids, answered and not answered, each with a
 * matching count, plus a total. addAnswered and addNotanswered keep each count equal to its set's
 * size, and they recreate a set if a setter left it null. The plain setters do not update the
 * counts.
 */
package com.alnofen.massage.model;

import java.util.HashSet;
import java.util.Set;

/**
 * 问卷统计信息
 */
public class QuestionnaireAnswerStatict {

	/**
	 *数量
	 */
	private int total;

	public int getTotal() {
		return total;
	}

	/**
	 * total changes only through this setter; nothing here checks it against answered plus
	 * notanswered.
	 */
	public void setTotal(int total) {
		this.total = total;
	}
	/**
	 * 已经答完题的数量
	 */
	private int answered;

	public int getAnswered() {
		return answered;
	}
	public void setAnswered(int answered) {
		this.answered = answered;
	}

	private int notanswered;

	public int getNotanswered() {
		return notanswered;
	}

	public void setNotanswered(int notanswered) {
		this.notanswered = notanswered;
	}

	/**
	 * 已回答的序列
	 */
	private Set<String>  answeredset = new HashSet<String>();

	public Set<String> getAnsweredset() {
		return answeredset;
	}

	public void setAnsweredset(Set<String> answeredset) {
		this.answeredset = answeredset;
	}

	/**
	 * 未回答过的序列
	 */
	private Set<String>  notansweredset = new HashSet<String>();

	public Set<String> getNotansweredset() {
		return notansweredset;
	}

	public void setNotansweredset(Set<String> notansweredset) {
		this.notansweredset = notansweredset;
	}
	
	public void addAnswered(String answersortid){

		if(this.answeredset==null){
			this.answeredset = new HashSet<String>();
		}
		this.answeredset.add(answersortid);
		// The count comes from the set, so adding the same sort id twice still leaves it at one.
		this.answered = this.answeredset.size();
		
	}
	public void addNotanswered(String answersortid){
		if(this.notansweredset==null){
			this.notansweredset = new HashSet<String>();
		}
		this.notansweredset.add(answersortid);

		this.notanswered = this.notansweredset.size();
	}

}
