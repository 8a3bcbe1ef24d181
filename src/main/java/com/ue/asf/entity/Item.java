package com.ue.asf.entity;

/**
 * 列表项目基类
 */
public class Item {
	protected long id;
	protected String title;
	protected int iconId;
	protected String icon;
}
