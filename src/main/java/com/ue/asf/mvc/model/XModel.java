/*
 * Holds a JSON array that starts with one empty object; the controller argument is accepted but
 * not stored.
 */
package com.ue.asf.mvc.model;

import com.ue.asf.mvc.XControler;

import org.json.JSONArray;
import org.json.JSONObject;

public class XModel  {
    
    //数据
    private JSONArray jsonArray = new JSONArray();
    
    public XModel(XControler controler){
        jsonArray.put(new JSONObject());
    }
    
    public JSONArray getJSONArray()
    {
        return null;
    }

    public JSONObject getJSONObject()
    {
        return null;
    }
}
