/*
 * Adapts template rows for the template grids. In test mode each row is read as a Template,
 * otherwise as a JSONObject. A row whose id is "add" gets the add-button layout; every other row
 * shows its text and carries its id as the view tag, which InputViewTemplates.setModel matches on
 * click.
 */
package com.ue.asf.message.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.R;

import com.example.zyy_face.cloudmed.EzwebClient;
import com.example.zyy_face.cloudmed.entity.Template;
import com.ue.asf.util.JSONHelper;
import com.ue.asf.widget.ListAdapter;

import java.util.List;

import org.json.JSONObject;

public class InputViewTemplateListAdapter extends ListAdapter{
	
	public InputViewTemplateListAdapter(Context context,List list){
		super(context,list);
	}

	@Override
	public View getView(int position,View view,ViewGroup group){
		// The passed-in view is never reused; a fresh layout is inflated for each call.
		if(EzwebClient.TEST){
			Template result=(Template)list.get(position);
			if("add".equals(result.getId())){
				view=LayoutInflater.from(context).inflate(com.ue.asf.R.layout.input_template_add, null);
				view.setTag("add");
			}else{
				view=LayoutInflater.from(context).inflate(com.ue.asf.R.layout.input_template_item, null);
				TextView textView=(TextView)view.findViewById(R.color.primary_text_disabled_material_dark);
				textView.setText(result.getTitle());
				view.setTag(result.getId());
			}
		}else{
			JSONObject result=(JSONObject)list.get(position);
			if("add".equals(JSONHelper.getString(result,"id",""))){
				view=LayoutInflater.from(context).inflate(com.ue.asf.R.layout.input_template_add, null);
				view.setTag("add");			
			}else{
				View layout=LayoutInflater.from(context).inflate(com.ue.asf.R.layout.input_template_item, null);
				TextView textView=(TextView)layout.findViewById(R.color.primary_text_disabled_material_dark);
				// Server text goes through toDBC before display; test-mode titles are shown as
				// they are.
				textView.setText(toDBC(JSONHelper.getString(result,"context")));
				layout.setTag(JSONHelper.getString(result,"id"));
				view=layout;
			}
		}

		return view;
	}
	
    /**
     * Turns full-width characters into their ASCII forms: the ideographic space 12288 becomes 32,
     * and 65281 to 65374 are shifted down by 65248, so '！' (65281) becomes '!' (33). A null input
     * gives "".
     */
    public static String toDBC(String input) {        
		if(input!=null){
			char c[] = input.toCharArray();        
    		for (int i = 0; i < c.length; i++) {           
    			if (c[i]== 12288) {                   
    				c[i] = (char) 32;              
    			} else if (c[i]>65280 && c[i]< 65375){                  
    				c[i] = (char) (c[i] - 65248);               
    			}  
    		}        
    		return new String(c);
		}
		return "";
    }
    
    @Override
    public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}
}
