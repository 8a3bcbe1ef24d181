/*
 * Shows a paged, pull-to-refresh list of forum posts of one post type from the
 * "forum-post-list-new2" endpoint and opens ForumDetailActivity for a tapped post. loadData
 * requests page curPage. On page 1 it clears dataList and adds the response's "data1" posts,
 * marked as top, and on every page it appends the "data2" posts. The inline adapter draws rows
 * straight from dataList. Pull-to-refresh, refresh() and becoming visible restart at page 1, while
 * load-more advances the page and a failed load steps it back. The hosting activity must implement
 * CallBackValue, which receives onlyCode after each page is applied.
 */
package com.alnofen.massage.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.ForumDetailActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumListFragment extends Fragment  {
	
	private XListView listview;
	/**
	 * One-based number of the page to request next; it is sent as the "page" parameter.
	 */
	private int curPage = 1;
	/**
	 * Page count from the last response that parsed; it stays 0 until then and keeps its old value
	 * when parsing fails.
	 */
	private int totalPage;
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private BaseAdapter adapter;
	
	private String forumPostTypeId;
	
	public void setForumPostTypeId(String forumPostTypeId) {
		this.forumPostTypeId = forumPostTypeId;
	}
	private String onlyCode;
	public void setForumPostOnlyCod(String onlyCode) {
		this.onlyCode = onlyCode;
	}

	public interface CallBackValue {
		public void SendMessageValue(String strValue);
	}

	private CallBackValue callBackValue;

	private boolean hasInitData; // 页面是否第一次显示的标志

	public void refresh(){
		curPage = 1;
		loadData(true);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible, the list reloads from page 1 with the progress
		// indicator, independently of initData.
		if (isVisibleToUser) {
			curPage = 1;
			loadData(true);
		}
	}
	/**
	 * 初始化数据，实现懒加载
	 */
	public void initData() {
		if (!hasInitData) {
			loadData(true);
			hasInitData = true;
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException when the hosting activity does not implement
		// CallBackValue. Doing it here sets callBackValue before any response can use it.
		callBackValue =(CallBackValue)getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The list is built in code on every onCreateView. Load-more starts disabled and is turned
		// on only after a response reports more than one page.
		listview = new XListView(getActivity());
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				curPage = 1;
				loadData(false);
			}
			@Override
			public void onLoadMore() {
				// The page is advanced before the request so the new number is sent; onFailure
				// steps it back when that load fails.
				curPage++;
				loadData(false);
			}
		});
		
		adapter = new  BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				if(convertView==null)
					view = getActivity().getLayoutInflater().inflate(R.layout.forum_list_item, null);
				else
					view = convertView;

				ImageView essence_imageView = ViewHolder.get(view, R.id.image_jing);
				ImageView picture_imageView = ViewHolder.get(view, R.id.image_picture);
				ImageView top_icon = ViewHolder.get(view, R.id.image_top);
				TextView title_textView= ViewHolder.get(view, R.id.title);
				TextView nick_name_textView = ViewHolder.get(view, R.id.username);
				TextView last_time_textView = ViewHolder.get(view, R.id.time);
				TextView replynum_textView = ViewHolder.get(view, R.id.replynum);
				TextView clicknum_textView = ViewHolder.get(view, R.id.readnum);
				ImageView head_imageView = ViewHolder.get(view, R.id.icon);
				TextView content_textView = ViewHolder.get(view, R.id.content);

				ImageView imageTitle = ViewHolder.get(view, R.id.titleImage);

				// 数据初始化
				Map<String, String> data = dataList.get(position);

				
				try {
					// Integer.parseInt throws NumberFormatException on null or non-numeric text,
					// so a missing or malformed flag hides the badge.
					if(Integer.parseInt(data.get("essence"))==1)
						essence_imageView.setVisibility(View.VISIBLE);
					else
						essence_imageView.setVisibility(View.GONE);
				} catch(NumberFormatException e){
					essence_imageView.setVisibility(View.GONE);
				}
				
				try {
					// "is_top" is "1" only for posts taken from "data1" by getDataFromJSONArray,
					// so only the top posts of page 1 show this icon.
					if(Integer.parseInt(data.get("is_top"))==1)
						top_icon.setVisibility(View.VISIBLE);
					else
						top_icon.setVisibility(View.GONE);
					
				} catch(NumberFormatException e){
					top_icon.setVisibility(View.GONE);
					e.printStackTrace();
				}
				try {
					if(Integer.parseInt(data.get("imageType"))==1)
						picture_imageView.setVisibility(View.VISIBLE);
					else
						picture_imageView.setVisibility(View.GONE);
				} catch(NumberFormatException e){
					picture_imageView.setVisibility(View.GONE);
				}
				title_textView.setText(data.get("title"));
				content_textView.setText(data.get("content"));
				nick_name_textView.setText(CommonUtil.getShieldingString(data.get("nickName")));
				last_time_textView.setText(data.get("last_time"));
				// hfNum was stored from optInt, so a post without it shows "0条回复" rather than
				// "null".
				replynum_textView.setText(data.get("hfNum") + "条回复");
				clicknum_textView.setText(data.get("clickNum"));
				// 按用户名末位数字选默认头像
				int headImageId = 1;
				try{
					// Picks one of four default avatars from the last digit of userName: "user7"
					// gives 7 % 4 + 1 = 4. A non-digit last character or an empty userName leaves 1.
					headImageId =Integer.parseInt(data.get("userName").substring(data.get("userName").length()-1))%4+1;
				} catch(RuntimeException e){
					
				}
				// Looks up one of mothercircle_1 to mothercircle_4 by name in the app package; it
				// is the placeholder while headImage loads and the avatar when there is no
				// headImage.
				int imageId = getResources().getIdentifier("mothercircle_"+headImageId, "drawable", "com.alnofen.massage");
				if(!TextUtils.isEmpty(data.get("headImage"))) {
					Picasso.with(getActivity()).load(data.get("headImage")).config(Bitmap.Config.RGB_565).fit().placeholder(imageId)
					.into(head_imageView);
				} else {
					head_imageView.setImageResource(getResources().getIdentifier("mothercircle_"+headImageId, "drawable", "com.alnofen.massage"));
				}

				// A post with a title image shows it in place of the content text. Otherwise the
				// image is cleared so a recycled row does not show the previous post's picture.
				if(!TextUtils.isEmpty(data.get("titleImage"))) {
					imageTitle.setVisibility(View.VISIBLE);
					setImageViewSize(imageTitle,2.0f);
					Picasso.with(getActivity()).load(data.get("titleImage")).fit().config(Bitmap.Config.RGB_565).into(imageTitle);
					content_textView.setVisibility(View.GONE);
				} else {
					imageTitle.setImageDrawable(null);
					imageTitle.setVisibility(View.GONE);
					content_textView.setVisibility(View.VISIBLE);
				}
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				// Item and id are unused; the click handler reads dataList by position itself.
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return dataList.size();
			}
		};

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ForumDetailActivity.class);
				// 列表头部占用第一个位置
				intent.putExtra("forumPostId", dataList.get( position - 1).get("forumPostId"));
				intent.putExtra("userName", dataList.get( position - 1 ).get("userName"));
				intent.putExtra("replynum", dataList.get( position - 1 ).get("hfNum"));
				intent.putExtra("clickNum", dataList.get( position - 1 ).get("clickNum"));
				// onlyCode is the value given to setForumPostOnlyCod and is the same for every
				// post.
				intent.putExtra("onlyCode",onlyCode);
				startActivity(intent);
			}
		});
		
		return listview;
	}
	private void loadData(boolean showProgress) {
		
		HttpUtils.loadData(getActivity(), showProgress, "forum-post-list-new2", new HttpUtils.MyAsyncHttpResponseHandler() {
			
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				
				try {
					// optString returns "" for a missing key, which fails to parse and leaves
					// totalPage unchanged.
					totalPage = Integer.parseInt(response.optString("totalPage"));
				} catch(NumberFormatException e) {
					e.printStackTrace();
				}
				// For example, totalPage 3 enables pull-to-load-more, while 1 or 0 disables it.
				if ( totalPage > 1 )
					listview.setPullLoadEnable(true);
				else
					listview.setPullLoadEnable(false);
				
				// Asking past the end, for example page 3 of 2, sets curPage back to 2, appends
				// nothing and shows the no-more-posts toast.
				if(curPage>totalPage) {
					curPage = totalPage;
					listview.stopLoadMore();
					Toast.makeText(getActivity(), "已无更多帖子", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Page 1 clears the list so a refresh replaces rows instead of appending them.
				// getJSONArray throws JSONException when "data1" or "data2" is missing, which
				// leaves this method before the adapter is notified.
				if(curPage==1){
					dataList.clear();
					JSONArray array = response.getJSONArray("data1");
					getDataFromJSONArray(array,"1");
				}
				JSONArray array = response.getJSONArray("data2");
				getDataFromJSONArray(array,"0");
				// The activity is told about onlyCode only after a page has been added to the
				// list.
				callBackValue.SendMessageValue(onlyCode);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFinish() {
				// Stops both the header and the footer indicator, whichever one started the
				// request, and stamps the refresh time as yyyy-MM-dd HH:mm.
				super.onFinish();
				listview.stopRefresh();
				listview.stopLoadMore();
				listview.setRefreshTime(" " + new SimpleDateFormat(
						"yyyy-MM-dd HH:mm").format(new Date()));
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failed load-more gives its page back, so the next one asks for it again.
				if (curPage > 1) {
					curPage--;
				}
			}
		},"page", ""+curPage, "forumPostTypeId", forumPostTypeId);
		
	}
	
	/**
	 * Turns each post object into a map of strings for the adapter. "is_top" comes from the isTop
	 * argument, not from the post, and counts read through optInt become "0" when absent.
	 */
	private void getDataFromJSONArray(JSONArray array, String isTop) throws JSONException {
		for ( int i = 0 ; i < array.length() ; i++ ){
			JSONObject obj = array.optJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("essence", obj.optString("essence"));
            map.put("systemType", obj.optString("systemType"));
            map.put("last_time", obj.optString("last_time"));
            map.put("content", obj.optString("content"));
            map.put("title", obj.optString("title"));
            map.put("insertTime", obj.optString("insertTime"));
            map.put("headImage", obj.optString("headImage"));
            map.put("is_top", isTop);
            map.put("hfNum", String.valueOf(obj.optInt("hfNum")));
            map.put("clickNum", String.valueOf(obj.optInt("clickNum")));
            map.put("userName", obj.optString("userName"));
            map.put("nickName", obj.optString("nickName"));
            map.put("forumPostId", obj.optString("forumPostId"));
            map.put("imageType", obj.optString("imageType"));
            map.put("titleImage", obj.optString("titleImage"));
            dataList.add(map);
		}
	}


	/**
	 * Sets the view's width to the screen width minus dip2px of 20 and its height to that width
	 * divided by the given ratio. For example, if dip2px gives 60 on a 1080-pixel screen, the
	 * width is 1020 and a ratio of 2.0 gives a height of 510.
	 */
	public void setImageViewSize(ImageView imageView,Float height) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		
		// The layout params are changed in place without requestLayout. This happens before
		// Picasso's fit() measures the view, so the image is loaded at this size.
		imageView.getLayoutParams().width = screenWidth - CommonUtil.dip2px(getActivity(), 20);
		imageView.getLayoutParams().height = (int) (imageView.getLayoutParams().width/height);
	}
}
