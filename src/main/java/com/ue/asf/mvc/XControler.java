/*
 * Pairs an XView with an XModel for one Activity and forwards every binding, value and JSON call
 * to the view. Bind calls record name-to-view links in numbered item sets, using set 0 unless an
 * index is given. The get, set, reset and read-only calls then resolve names through those links,
 * so binding has to happen first. The model receives this controller, but no call here reads from
 * it or writes to it.
 */
package com.ue.asf.mvc;

import android.app.Activity;
import android.view.View;

import com.ue.asf.mvc.attribute.XAttribute;
import com.ue.asf.mvc.model.XModel;
import com.ue.asf.mvc.view.XView;

import org.json.JSONArray;
import org.json.JSONObject;

public class XControler {
    
    /**
     * 视图对象
     */
    private XView view = null;
    
    /**
     * 模型对象
     */
    private XModel model = null;
    
    /**
     * 构造方法
     * @param activity  所属Activity
     */
    public XControler(Activity activity)
    {
        view = new XView(activity);
        model = new XModel(this);
    }
    
    public XControler(Activity activity, int viewId)
    {
    	// findViewById runs here, so the Activity's content view must already be set.
    	this(activity, activity.findViewById(viewId));
    }
    
    public XControler(Activity activity, View view)
    {
    	// The view and model are built from the Activity alone.
    	this(activity);
    }
    
    /**
     * 获取视图对象
     */
    public XView getView()
    {
        return this.view;
    }
    
    /**
     * 获取模型对象
     */
    public XModel getModel()
    {
        return this.model;
    }
    
    public void bind(int viewId, String name)
    {
    	view.bind(viewId, name);
    }
    
    public void bind(View viewItem, String name)
    {
    	view.bind(viewItem, name);
    }
    
    public void bind(int itemSetAt, int viewId, String name)
    {
    	// The argument order swaps here, because XView's bind that takes an XAttribute expects the
    	// view id first and the set index second.
    	view.bind(viewId, itemSetAt, new XAttribute(name));
    }
    
    public void bind(int itemSetAt, View viewItem, String name)
    {
    	view.bind(viewItem, itemSetAt, new XAttribute(name));
    }
    
    public void setJSONObject(JSONObject json)
    {
    	view.setJSONObject(json);
    }
    public void setJSONObject(View viewItem, JSONObject json)
    {
    	view.setJSONObject(viewItem, json);
    }
    
    public void addJSONObject(View viewItem, JSONObject json)
    {
    	view.addJSONObject(viewItem, json);
    }
    
    
    public JSONObject getJSONObject(View viewItem)
    {
        return view.getJSONObject(viewItem);
    }
    
    public void setValue(String name, Object value)
    {
    	view.setValue(name, value);
    }
    
    public JSONObject getJSONObject()
    {
        return view.getJSONObject();
    }
    
    public JSONArray getJSONArray()
    {
        return view.getJSONArray();
    }
    
    public String getValue(String name)
    {
        return view.getValue(name);
    }
    
    public String getValue(View viewItem, String name)
    {
        return view.getValue(viewItem, name);
    }
    
    /**
     * 视图只读
     */
    public void readOnly()
    {
        view.readOnly();
    }
    
    /**
     * 清空视图
     */
    public void reset()
    {
        view.reset();
    }
    public void reset(View viewItem)
    {
        view.reset(viewItem);
    }
    
    /**
     * Binding by id never calls findViewById, so a null Activity works here. Each set is a
     * Hashtable keyed by name, so the five binds of "name" leave set 0 with one item, id 10005.
     * The first bind(1, ...) appends set 1, which also ends up holding id 10005.
     */
    public static void main(String[] args){
    	XControler controler = new XControler(null);
    	controler.bind(10001, "name");
    	controler.bind(10002, "name");
    	controler.bind(10003, "name");
    	controler.bind(10004, "name");
    	controler.bind(10005, "name");
    	
    	controler.bind(1, 10001, "name");
    	controler.bind(1, 10002, "name");
    	controler.bind(1, 10003, "name");
    	controler.bind(1, 10004, "name");
    	controler.bind(1, 10005, "name");
    }
    
}
