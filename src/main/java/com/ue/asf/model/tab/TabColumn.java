/*
 * Holds one tab's settings: an id, a name and an icon as ints, and the Activity class to open, all
 * set once by the constructor and only read afterwards.
 */
package com.ue.asf.model.tab;

import android.app.Activity;

/**
 * 栏目
 *
 */
public class TabColumn {

  private int id, name, icon;
  
  private Class<Activity> clasz;
  
  public TabColumn(int id, int name, int icon, Class<Activity> clasz){
    this.id = id;
    this.name = name;
    this.icon = icon;
    this.clasz = clasz;
  }

  public int getId() {
    return id;
  }

  public int getName() {
    return name;
  }

  public int getIcon() {
    return icon;
  }

  public Class<Activity> getClasz() {
    return clasz;
  }
  
}
