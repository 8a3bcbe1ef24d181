package com.alnofen.massage.model;

/**
 * 症状，selected 为界面上的勾选状态
 */
public class RobotInfo {
    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
