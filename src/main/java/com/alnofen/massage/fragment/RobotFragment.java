/*
 * Shows a list of symptom names for the disease id passed in the fragment arguments, and lets the
 * user pick a picture for each of two image slots. initData loads the list once, guarded by
 * hasInitData, and the handler appends each returned object to diseaselist, which the anonymous
 * adapter reads. Tapping a slot records its number in the static FLAG before opening the picture
 * dialog; onActivityResult then uses FLAG to decide which ImageView and file field get the result.
 */
package com.alnofen.massage.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.PictureUtil;
import com.alnofen.massage.util.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RobotFragment extends  Fragment {
    
    private View v;
    private BaseAdapter adapter; 
    private ImageView mianxiang_image;
    private ImageView shexiang_image;
    private File Dfile1;
    private File Dfile2;
    private  LayoutInflater inflater;
    /**
     * Static, so the slot chosen last is shared by every instance of this fragment; only the
     * values 1 and 2 are ever set.
     */
    private static int FLAG = 1;
    /**
     * Set after the first request, because loadData appends to diseaselist without clearing it,
     * and a second call would list every symptom twice.
     */
    private boolean hasInitData; 
    private View placeHolder;
    
    private List<JSONObject> diseaselist = new ArrayList<JSONObject>();
    private ListView listview;
    
    /**
     * Must run after onCreateView, since the success handler calls adapter.notifyDataSetChanged.
     */
    public void initData() {
        if (!hasInitData) {
            loadData(true);
            hasInitData = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	this.inflater = inflater;
        if (v == null) {
            v = inflater.inflate(
                    R.layout.layout_robotfragment, null, false);
	            placeHolder = v.findViewById(R.id.placeholder);
	            listview = (ListView)v.findViewById(R.id.listview);
	            LinearLayout lay_mianxiang = (LinearLayout)v.findViewById(R.id.mianxiang_liner);
	            LinearLayout lay_shexiang = (LinearLayout)v.findViewById(R.id.shexiang_liner);
	            mianxiang_image = (ImageView)v.findViewById(R.id.mianxiang_image);
	            shexiang_image = (ImageView)v.findViewById(R.id.shexiang_image);
	            lay_mianxiang.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FLAG = 1;
						 PictureUtil.getInstance().showChoosePictureDialog(getActivity(),
								    true, 1,  1);
					}
				});
	            lay_shexiang.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FLAG = 2;
						 PictureUtil.getInstance().showChoosePictureDialog(getActivity(),
								    true, 1,  1);
					}
				});
	            
	            // Only getView and getCount are overridden here; each row shows the "name" field
	            // of its JSON object.
	            adapter = new MyBaseAdapter() {
	    			
	    			@Override
	    			public View getView(int position, View convertView, ViewGroup parent) {
	    				View v = convertView; 
	    				if (v == null) {
	    					v = getActivity().getLayoutInflater().inflate(
	    								R.layout.robot_item, null);
	    				}
	    				TextView itv = ViewHolder.get(v, R.id.itv);
	    				itv.setText(diseaselist.get(position).optString("name"));
	    				return v;
	    			}

	    			@Override
	    			public int getCount() {
	    				return diseaselist.size();
	    			}
	    		};
	    		listview.setAdapter(adapter);
            
        } else {
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        return v;
    }

    
    //---------------网络加载数据--------------
    private void loadData(boolean refresh) {
		HttpUtils.MyAsyncHttpResponseHandler myAsyncHttpResponseHandler = new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject json) throws Exception {

				JSONArray jsonArray = json.optJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					diseaselist.add(jsonArray.optJSONObject(i));
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};
		Bundle bundle = this.getArguments();
		// Arguments are required, and their "id" string is sent as the diseaseId parameter.
		String id = bundle.getString("id");
		//症状列表
		HttpUtils.loadData(getActivity(), refresh,
				"symptom-list-user", myAsyncHttpResponseHandler,
				"diseaseId",id);
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap;
		// 按 FLAG 区分面像与舌像图片
        bitmap = PictureUtil.getInstance().onActivityResult(requestCode,
                resultCode, data, 0);
		// The result file is stored even when no bitmap comes back, so a cancelled pick overwrites
		// that slot's file with whatever getResultFile returns.
		switch (FLAG) {
		case 1:
			if (bitmap != null) {
				mianxiang_image.setImageBitmap(bitmap);
			}
			Dfile1 = PictureUtil.getInstance().getResultFile();
			break;
		case 2:
			if (bitmap != null) {
				shexiang_image.setImageBitmap(bitmap);
			}
			Dfile2 = PictureUtil.getInstance().getResultFile();
			break;
		}
	}
}
