/*
 * A plain mutable holder for a mapping's name, format string and integer type, with no validation
 * and Java's null and zero as defaults.
 */
package com.ue.asf;

public class Mapping {
	
	private String name;
	private String format;
	private int type;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}
