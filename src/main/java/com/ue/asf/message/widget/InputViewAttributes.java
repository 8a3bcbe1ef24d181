/*
 * Reads the inputview styleable booleans from an InputView's XML attributes, each by index, with
 * true as the default except index 11, and applies them. The template, emoji and voice flags
 * trigger the matching init call on the InputView and show or hide the more, emoji and sound
 * buttons. The remaining flags choose which grid items go into a new list, returned in a fixed
 * order for the adapter. The list given to the constructor is never read; it is replaced.
 */
package com.ue.asf.message.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.example.zyy_face.cloudmed.entity.InputViewItem;
import com.alnofen.massage.R;

import java.util.ArrayList;
import java.util.List;

public class InputViewAttributes {
	
	private Context context;
	private List<InputViewItem> listItem;

	private InputView inputView;

	private ImageButton commandMore;    // 更多事件按钮
	private ImageButton commandSend;    // 表情选择触发器
	private LinearLayout commandSoundContainer;

	public InputViewAttributes(Context context, List<InputViewItem> listItem,
							   ImageButton commandMore, ImageButton commandSend,
							   LinearLayout commandSoundContainer, InputView inputView) {
		this.context = context;
		this.listItem = listItem;
		this.commandMore = commandMore;
		this.commandSend = commandSend;
		this.commandSoundContainer = commandSoundContainer;
		this.inputView = inputView;
	}

	/**
	 * Must run after the InputView has inflated its views, since it calls initTemplate, initEmoji
	 * and initVoice on it and changes the buttons passed in.
	 */
	public List<InputViewItem> initset(AttributeSet attrs){  //初始化配置属性
		TypedArray arr = context.obtainStyledAttributes(attrs, com.example.zyy_face.R.styleable.inputview);	 	
		
		boolean h_emoji = arr.getBoolean(   //初始化默认按钮图标显示隐藏
				0, true);
		boolean h_voice = arr.getBoolean(
				2, true);
		boolean h_template = arr.getBoolean(
				1, true);
		boolean h_keyboard = arr.getBoolean(
				3, true);
		boolean h_file = arr.getBoolean(
				4, true);
		arr.getBoolean(
				5, true);
		boolean h_audio = arr.getBoolean(
				6, true);
		boolean h_video = arr.getBoolean(
				11, false);
		boolean h_switch = arr.getBoolean(
				8, true);
		boolean h_setting = arr.getBoolean(
				10, true);
		boolean h_picture = arr.getBoolean(
				9, true);
		
		// Every read comes before recycle, since a TypedArray must not be used once recycled.
		arr.recycle(); //arr.recycle()方法来回收掉这个TypedArray对象
		
		//模版初始化
		if(h_template){ 
			// The template flag also governs the more button, which opens the panel on the
			// template tab.
			inputView.initTemplate();
			commandMore.setVisibility(View.VISIBLE);
		}else{
			commandMore.setVisibility(View.GONE);
		}
		
		//表情初始化
		if(h_emoji){ 
			inputView.initEmoji();
			commandSend.setVisibility(View.VISIBLE);
		}else{
			commandSend.setVisibility(View.GONE);
		}
		
		//语音初始化
		if(h_voice){ 
			commandSoundContainer.setVisibility(View.VISIBLE);
			inputView.initVoice();
		}else{
			commandSoundContainer.setVisibility(View.GONE);
		}
		
		String btn_set_mode_keyboard = context.getResources().getString(R.id.btn_set_mode_keyboard);
		String btn_set_mode_voice = context.getResources().getString(R.id.btn_set_mode_voice);
		String btn_setting = context.getResources().getString(R.id.btn_setting);
		String btn_take_picture = context.getResources().getString(R.id.btn_take_picture);
		String btn_video = context.getResources().getString(R.id.btn_video);
		
		// The second argument is the item type InputView.onClick branches on: 6 opens the file
		// browser, 7 the contacts picker, 2 the image picker, 5 the video chooser and CAMERA_TYPE
		// the camera, while the two type 9 items match no branch.
		InputViewItem keyboard = new InputViewItem(R.drawable.input_keyboard, 6, btn_set_mode_keyboard);
		InputViewItem file = new InputViewItem(R.drawable.input_file, 9, "关联文件");
		new InputViewItem(R.drawable.input_location, 8, "位置");
		InputViewItem voice = new InputViewItem(R.drawable.input_voice, 7, btn_set_mode_voice);
		InputViewItem switch1 = new InputViewItem(R.drawable.input_switch, 9, "关注");
		InputViewItem setting = new InputViewItem(R.drawable.input_setting, 2, btn_setting);
		InputViewItem picture = new InputViewItem(R.drawable.input_picture, 5, btn_take_picture);
		InputViewItem video = new InputViewItem(R.drawable.input_video, InputView.CAMERA_TYPE, btn_video);
		
		// A fresh list on each call, so repeated calls never add items twice.
		listItem = new ArrayList<>();

		// The call order is the grid order; with no attributes set, every flag but h_video is
		// true, so the grid holds six items, keyboard through picture, and no camera item.
		addIfShown(h_keyboard,keyboard);
		addIfShown(h_file,file);
		addIfShown(h_audio,voice);
		addIfShown(h_switch,switch1);
		addIfShown(h_setting,setting);
		addIfShown(h_picture,picture);
		addIfShown(h_video,video);

		return listItem;

	}

	private void addIfShown(boolean shown, InputViewItem item){  //加入listItem
		if(shown)
			listItem.add(item);
	}

	
}
