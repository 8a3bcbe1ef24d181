/*
 * A list item that names a Fragment to open, with a selected flag and a count, built on the id and
 * title fields of Item.
 */
package com.ue.asf.entity;

/**
 * Fragment列表项目
 */
public class FragmentItem extends Item {
	private String fragment;// 需要打开的Fragment
	/**
	 * Stays true unless the four-argument constructor or setSelected changes it, so the
	 * two-argument constructor always yields a selected item.
	 */
	private boolean selected = true;
	private int count;
	
	public FragmentItem(long id, String title, String fragment, boolean selected) {
		this.id = id;
		this.title = title;
		this.fragment = fragment;
		this.selected = selected;
	}
	
	public FragmentItem(String title, String fragment) {
		this.title = title;
		this.fragment = fragment;
	}
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public String getFragment() {
		return fragment;
	}
	public void setFragment(String fragment) {
		this.fragment = fragment;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
