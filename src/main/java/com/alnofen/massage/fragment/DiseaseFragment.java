/*
 * Shows a grid of disease entries loaded from the "disease-list" endpoint for the type given to
 * setTypeId, and opens FoolishPrescribeListActivity for the tapped entry. getData replaces the
 * shared dataArray and notifies the adapter, whose row count and cell contents read that same
 * array. So the grid shows whatever the last successful response held. The type must be set before
 * initData, which requests data at most once per fragment instance. onCreateView builds the view
 * the first time and hands back the same view afterward.
 */
package com.alnofen.massage.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.FoolishPrescribeListActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiseaseFragment extends Fragment {
	
	private GridView list;
	private View view;
	private MyOneAdapter adapter;
	private LayoutInflater mInflater;
	/**
	 * Guards initData only; calling getData directly still sends a new request each time.
	 */
	private boolean hasInitData;
	private String typeId;
	/**
	 * Starts as an empty array so getCount returns 0 and the grid is blank until the first
	 * response arrives.
	 */
	private JSONArray dataArray=new JSONArray();
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * 初始化数据，实现懒加载
	 */
	public void initData() {
		// The flag is set once the request has been started, not when it succeeds, so a failed
		// first load is not retried through initData.
		if (!hasInitData) {
			getData(true);
			hasInitData = true;
		}

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view is kept in a field so a later onCreateView returns the same grid with
		// its data instead of rebuilding it and loading again.
		if (view == null) {
			view = inflater.inflate(R.layout.fargment_disease, null);

			mInflater = LayoutInflater.from(getActivity());
			
			list = (GridView) view.findViewById(R.id.list_one);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent2=new Intent();
					intent2.setClass(getActivity(), FoolishPrescribeListActivity.class);
					try {
						if (dataArray.get(position)!=null) {
					     	// The id and name come from the same index the adapter used to draw
					     	// the cell, because getItem and getItemId both just return the
					     	// position.
					     	intent2.putExtra("id", dataArray.optJSONObject(position).optString("id").toString());
					    	intent2.putExtra("name", dataArray.optJSONObject(position).optString("name").toString());
						    startActivity(intent2);
					         }else {
						      Toast.makeText(getActivity(), "请检查网络!!", Toast.LENGTH_SHORT).show();
					         }
				    } catch (JSONException e) {
					    e.printStackTrace();
				    }
				}
			});
			adapter = new MyOneAdapter(getActivity());
			list.setAdapter(adapter);
		} else {

			// A View can have only one parent, so the cached view is detached from its old
			// container before it is returned; adding it again while still attached throws
			// IllegalStateException.
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}

		return view;
	}
	
	public void getData(boolean showProgress) {
		// The trailing arguments form the request parameter pair "type" = typeId, so typeId must
		// be set before this is called.
		HttpUtils.loadData(getActivity(), showProgress, "disease-list", new HttpUtils.MyAsyncHttpResponseHandler() {
		
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				// optJSONArray returns null when "data" is missing or not an array, so an empty
				// array is used in that case.
				JSONArray data=response.optJSONArray("data");
				dataArray=data!=null?data:new JSONArray();
				adapter.notifyDataSetChanged();
			}
		},"type",typeId);
	}

     class MyOneAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows dataArray, so swapping in a new array in getData and then
			// notifying is enough to change the number of cells.
			return  dataArray.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public MyOneAdapter(Context context) {
			// Replaces the fragment's mInflater with one built from the given context; here both
			// come from getActivity().
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder holder = null;
		     // Cells are recycled: the first inflation stores a ViewHolder in the view's tag, and
		     // later calls fetch it back instead of looking the children up again.
		     if (convertView == null) {

				convertView = mInflater.inflate(R.layout.disease_fragment_list_item, null);

				holder = new  ViewHolder();
				holder.fooltitle = (TextView) convertView.findViewById(R.id.fool_title1_fragment_a_list_item);
				holder.fooltext = (TextView) convertView.findViewById(R.id.fool_text1_fragment_a_list_item);

				holder.clickNum = (TextView) convertView.findViewById(R.id.clickNum);
				holder.eyeicon = (ImageView) convertView.findViewById(R.id.icon);

				holder.img = (ImageView) convertView.findViewById(R.id.frag_image);

				convertView.setTag(holder);

			 } else {

				 holder = (ViewHolder) convertView.getTag();

			 }
			JSONObject object=dataArray.optJSONObject(position);
            holder.fooltitle.setText(object.optString("name"));
            holder.fooltext.setText(object.optString("prescriptionNames"));
            String clicknum=object.optString("clickNum");
            // optString gives an empty string when "clickNum" is absent. In that case the icon is
            // hidden and the text cleared, so a recycled cell never keeps the previous entry's
            // count.
            if (TextUtils.isEmpty(clicknum)) {

				holder.eyeicon.setVisibility(View.GONE);
				holder.clickNum.setText("");
			} else {

				holder.eyeicon.setVisibility(View.VISIBLE);
				holder.clickNum.setText(object.optString("clickNum"));
			}
			// An image is set on both branches so a recycled cell never keeps the previous
			// picture. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
			if (!TextUtils.isEmpty(object.optString("image"))) {
				Picasso.with(getActivity()).load(object.optString("image")).fit().config(Bitmap.Config.RGB_565).centerInside().into(holder.img);

			} else {

				holder.img.setImageResource(R.drawable.placeimage);
			}

			return convertView;
		}
		}

	/**
	 * Holds the five child views of one cell so findViewById runs only when a cell is first
	 * inflated.
	 */
	private final class ViewHolder {
		public TextView fooltitle;
		public TextView fooltext;

		public TextView clickNum;
		public ImageView eyeicon;
		public ImageView img;
	}
		
	}
