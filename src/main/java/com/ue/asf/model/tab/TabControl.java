/*
 * Describes a tab bar as an id plus an ordered list of columns, filled by add calls and read back
 * whole or by position.
 */
package com.ue.asf.model.tab;

/**
 * 底部选项卡
 *
 */
public class TabControl {

	private int id;
	private TabColumns columns;
	
	public TabControl(){
		columns = new TabColumns();
	}
	
	public TabControl(int id) {
		this.id = id;
		columns = new TabColumns();
	}

	public int getId() {
		return id;
	}

	public void add(int id, int name, int icon, Class clasz) {
		add(new TabColumn(id, name, icon, clasz));
	}
	
	public void add(TabColumn column) {
		columns.add(column);
	}
	
	public TabColumns columns(){
		return columns;
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
	 */
	public TabColumn getColumn(int index){
		return columns.get(index);
	}
	
}
