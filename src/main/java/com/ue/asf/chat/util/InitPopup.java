/*
 * Wraps a PopupWindow as a panel that closes on any touch. The four-argument constructor sets
 * popupView and configures the window through loadWindow. Each showPopup call then toggles between
 * showing and hiding the panel. initListView and initGridView attach an adapter and a click
 * listener to a list or grid inside popupView. Only the four-argument constructor sets popupView,
 * and loadWindow and both init methods use it.
 */
package com.ue.asf.chat.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class InitPopup extends PopupWindow {
	private Activity activity;
	private View popupView;
	public InitPopup(Activity activity)
	{
		this.activity = activity;
	}
	public InitPopup(Activity activity, View popupView, int width, int height)
	{
		super(popupView, width, height);
		this.activity = activity;
		this.popupView = popupView;
		loadWindow();
	}
	
	public View loadWindow()
	{
		setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
        // A fully transparent background gives the window a background drawable without drawing
        // anything.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the window closes it and is consumed, so it does not reach the
				// views underneath.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					closePopup();
					return true;
				}
				return false;
			}
		});
        // Touches on the content view itself also close the popup.
        popupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				closePopup();
				return true;
			}
		});
        return popupView;
	}
	/**
	 * When the popup is already showing, this call hides it; otherwise it appears centred over the
	 * activity's whole window.
	 */
	public void showPopup()
	{
		if (isShowing()) dismiss(); 
		else
		{
			showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
	/**
	 * The same toggle, but the popup opens anchored below inputPanel.
	 */
	public void showPopup(View inputPanel) {
		if (isShowing()) dismiss(); 
		else
		{
			showAsDropDown(inputPanel);
		}
	}
	public void closePopup()
	{
		if (isShowing()) dismiss();
	}
	public void initListView(AdapterView.OnItemClickListener listener, ListAdapter adapter, int id)
	{
		ListView listView = (ListView) popupView
				.findViewById(id);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}
	public void initGridView(AdapterView.OnItemClickListener listener, ListAdapter adapter, int id)
	{
		GridView gridView = (GridView) popupView
				.findViewById(id);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(listener);
	}
}
