// Stand-in for a class of the other app com.example.zyy_face (cloudmed) that the library's input bar uses: one cell
// of the input bar's "more" grid (icon, action type, name).
package com.example.zyy_face.cloudmed.entity;

public class InputViewItem {

	private final int icon;
	private final int type;
	private String iconName;

	public InputViewItem(int icon, int type, String iconName) {
		this.icon = icon;
		this.type = type;
		this.iconName = iconName;
	}

	public int getIcon() {
		return icon;
	}

	public int getType() {
		return type;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
}
