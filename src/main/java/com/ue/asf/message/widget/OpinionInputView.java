/*
 * Input view whose modificationFile relabels the first item of type 6 as "意见附件".
 */
package com.ue.asf.message.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.example.zyy_face.cloudmed.entity.InputViewItem;

public class OpinionInputView extends InputView{

	public OpinionInputView(Context context,AttributeSet attrs){
		super(context,attrs);
	}

	@Override
	protected void modificationFile(){
		for(int i = 0;i < listItem.size();i++){
			InputViewItem item = listItem.get(i);
			if(item.getType()==6){
				item.setIconName("意见附件");
				break;
			}
		}
	}

}
