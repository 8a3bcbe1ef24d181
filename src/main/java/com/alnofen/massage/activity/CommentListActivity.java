/*
 * Shows a paged, pull-to-refresh list of customer comments for the technician whose id arrives in
 * the launching intent's "technicianId" extra. initView wires the XListView to the inner adapter
 * and requests page 1. loadpjData posts "praise-list" for the current page, and onsuccess turns
 * each JSON entry into a map of strings plus a list of tag names, then appends it to dataList.
 * Refresh and load-more change the shared page field after a delay and reload. The adapter keeps a
 * reference to this same dataList, so setDatas mostly just triggers a redraw.
 */
package com.alnofen.massage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.adapter.GoodCommentAdapter;
import com.alnofen.massage.hx.BaseActivity;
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

public class CommentListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private LinearLayout ll_no_data;
	
	private XListView xlv_comment;
	
	private CommentListAdapter commentListAdapter;
	/**
	 * Rows build up here across pages; onsuccess clears it only when a page-1 response arrives.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	
	
	private int page = 1;//初始化加载的页面
	private int totalPage = 1;// 总的数据页

	
	private TextView tv_storeprice;


	/**
	 * Built with no looper argument during construction, so the delayed refresh and load-more
	 * runnables run on the thread that created the activity.
	 */
	private Handler mHandler = new Handler();
	List<String> names = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		initView();
		initListener();
		
	}

	private void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
	}
	private void initView() {
		TextView page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("评价");
		
		xlv_comment = (XListView) findViewById(R.id.xlv_comment);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		xlv_comment.setEmptyView(ll_no_data);
		xlv_comment.setXListViewListener(this);
		commentListAdapter = new CommentListAdapter();
		xlv_comment.setAdapter(commentListAdapter);
		// Only this first load passes true for hasloading; refresh and load-more pass false.
		loadpjData(true);
	}

	/**
	 * 获取技师评论列表
	 */
	public void loadpjData(boolean hasloading) {
		// Arguments after the handler are key/value pairs, and page is read when the request is
		// built, so a delayed runnable must change page before calling this.
		HttpUtils.loadData(this, hasloading, "praise-list", new HttpUtils.MyAsyncHttpResponseHandler() {

			@Override
			public void onMySuccess(JSONObject res) throws Exception {
				onsuccess(res);
			}

			
			@Override
			public void onFailure(Throwable error, String message) {
				super.onFailure(error, message);
				// After a failure the page steps back by one, so the next load-more asks for the same page again.
				page -= 1;
			}
		}, "employeeId", getIntent().getStringExtra("technicianId"), "page", page+"");
	}

	
	
	private void onsuccess(JSONObject response) throws JSONException {
		// Only a first-page response replaces earlier rows; every later page appends to them.
		if (page == 1) {
			dataList.clear();
		}
		try {
			// optString gives "" for a missing key, so an absent or non-numeric totalPage throws
			// here, and totalPage keeps its previous value (1 at start).
			totalPage = Integer.parseInt(response.optString("totalPage"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// With totalPage 3, load-more stays enabled even on page 3; the next pull then asks for
		// page 4 and takes the page > totalPage branch below.
		if (totalPage > 1) {
            xlv_comment.setPullLoadEnable(true);
        } else {
            xlv_comment.setPullLoadEnable(false);
        }
		// When load-more has stepped past the last page, the page is pulled back to totalPage (at
		// least 1) so a later load-more asks for the last page plus one again, and nothing is
		// appended. The header and footer are reset and the list is shown before returning.
		if (this.page > totalPage) {
			this.page = Math.max(totalPage, 1);
			xlv_comment.stopRefresh();
			xlv_comment.stopLoadMore();
			commentListAdapter.setDatas(dataList);
			Toast.makeText(this, "已无更多数据", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONArray array = null;
		array= response.optJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			// optString stores "" for absent keys, so the adapter's isEmpty checks treat a missing
			// reply, nickname or image as empty.
			Map<String,Object> commentMap = new HashMap<String,Object>();
			
			commentMap.put("content", json.optString("content"));
			commentMap.put("createAt", json.optString("createAt"));
			commentMap.put("nickName", json.optString("nickName"));
			commentMap.put("status", json.optString("status"));
			commentMap.put("headImage", json.optString("headImage"));
			commentMap.put("userId", json.optString("userId"));
			commentMap.put("price", json.optString("price"));
			commentMap.put("contentReply", json.optString("contentReply"));
			commentMap.put("userName", json.optString("userName"));
			commentMap.put("serviceName", json.optString("serviceName"));
			List<String> names = new ArrayList<String>();
			JSONArray jsonArray = json.optJSONArray("praiseTypes");
			// The null check gives a comment without praiseTypes an empty tag list instead of
			// failing.
			for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
			    names.add(jsonArray.getJSONObject(j).optString("typeName"));
            }
			commentMap.put("goodComment", names);
			dataList.add(commentMap);
		}
		xlv_comment.stopRefresh();
		xlv_comment.stopLoadMore();
		xlv_comment.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		// The same list instance is passed each time; setDatas stores the reference and notifies
		// the list view.
		commentListAdapter.setDatas(dataList);
		
	}							
	
	private class CommentListAdapter extends BaseAdapter{

		private List<Map<String, Object>> dataList;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view below is set on each call to overwrite what the
			// previous row left behind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_comment_item, null);
			}
			Map<String, Object> map = dataList.get(position);
			TextView tv_name = ViewHolder.get(convertView, R.id.name);
			ImageView iv_icon = ViewHolder.get(convertView, R.id.icon);
			TextView tv_time = ViewHolder.get(convertView, R.id.time);
			TextView tv_content = ViewHolder.get(convertView, R.id.content);
			TextView tv_serviceName = ViewHolder.get(convertView, R.id.tv_service_name);
			GridView gc_goodComment = ViewHolder.get(convertView, R.id.gv_goodComment);
			RatingBar rb_start = ViewHolder.get(convertView, R.id.rtb_js_comment);
			TextView tv_huifu = ViewHolder.get(convertView, R.id.huifu);
			TextView tv_lineexpert = ViewHolder.get(convertView, R.id.lineexpert);
			// A new tag adapter is built on each bind from the row's list of typeName strings.
			gc_goodComment.setAdapter(new GoodCommentAdapter(CommentListActivity.this, (List<String>)map.get("goodComment")));
			String status = (String) map.get("status");
			// Status "1", "2" and "3" give 5, 3 and 1 stars; any other value leaves whatever
			// rating the recycled row already had.
			if ("1".equals(status)) {
				rb_start.setRating(5);
			} else if ("2".equals(status)) {
				rb_start.setRating(3);
			} else if ("3".equals(status)) {
				rb_start.setRating(1);
			}
			// The masked nickname is shown, falling back to userName when the masked result is
			// empty.
			String nickName = CommonUtil.getShieldingString((String) map.get("nickName"));
			if (TextUtils.isEmpty(nickName))
				nickName = (String) map.get("userName");
			// The reply text and its separator line are shown or hidden together, and both
			// branches set visibility because rows are reused.
			if (!TextUtils.isEmpty((CharSequence) map.get("contentReply"))) {
				tv_huifu.setVisibility(View.VISIBLE);
				tv_lineexpert.setVisibility(View.VISIBLE);
				tv_huifu.setText((String) map.get("contentReply"));
			} else {
				tv_lineexpert.setVisibility(View.GONE);
				tv_huifu.setVisibility(View.GONE);
			}
			tv_name.setText(nickName);
			tv_serviceName.setText((String) map.get("serviceName"));
			tv_content.setText((String) map.get("content"));
			tv_time.setText("(" + (String) map.get("createAt") + ")");
			String imgUrl =(String) dataList.get(position).get("headImage");
			// An empty headImage skips Picasso and shows the default face; otherwise that face is
			// the placeholder while the image loads, sized to fit the view in RGB_565.
			if (!TextUtils.isEmpty(imgUrl)) {
				Picasso.with(CommentListActivity.this).load(imgUrl).placeholder(R.drawable.default_face1).fit().config(Bitmap.Config.RGB_565).into(iv_icon);
			} else {
				iv_icon.setImageResource(R.drawable.default_face1);
			}
			return convertView;
		}
		@Override
		public int getCount() {
			// Until the first setDatas call there is no list, so the view shows no rows and the
			// empty view appears.
			if (dataList == null) {
				return 0;
			}
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		public void setDatas(List<Map<String, Object>> dataList) {
			this.dataList = dataList;
			this.notifyDataSetChanged();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		// Refresh reloads the first page after a 2-second delay without showing the loading dialog.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	page = 1;
            	loadpjData(false);
            }
        }, 2000);
		
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// page is raised before the request; a failure steps it back, and overshooting the
            	// last page is pulled back in onsuccess.
            	page += 1;
            	loadpjData(false);
            }
        }, 2000);
		
	}

}
