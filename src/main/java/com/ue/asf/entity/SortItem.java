/*
 * Pairs a name with its sortLetters string through plain getters and setters.
 */
package com.ue.asf.entity;

public class SortItem {
	
	private String name;
	private String sortLetters;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
}
