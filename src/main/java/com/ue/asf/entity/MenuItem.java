/*
 * A menu entry with a title, an icon given as a resource id or as a string, arbitrary content and
 * a count.
 */
package com.ue.asf.entity;

/**
 * 菜单项目
 */
public class MenuItem extends Item {
	private Object content;
	private int count;
	
	public MenuItem(long id, String title, int iconId, Object content) {
		this.id = id;
		this.title = title;
		this.iconId = iconId;
		this.content = content;
	}
	
	public MenuItem(String title, int iconId, Object content) {
		this(0, title, iconId, content);
	}
	
	/**
	 * Sets iconId to 0 and keeps the icon as a string instead.
	 */
	public MenuItem(String title, String icon, Object content) {
		this(0, title, 0, content);
		this.icon = icon;
	}

	public Object getContent() {
		return content;
	}
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
