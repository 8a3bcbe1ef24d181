/*
 * Shows a paged list of the user's reservation orders, filtered by the "status" string in the
 * fragment arguments, and opens the matching detail screen when a row is tapped. loadData requests
 * one page from "my-reservation-order-list", and its success handler clears or appends to
 * orderList, which the adapter then shares as its data. Page-number changes from pull-to-refresh,
 * load-more and failures all flow through the page field, which the response then clamps against
 * totalPage. A load asked for before the view exists is deferred through pendingLoad until
 * onCreateView builds the list.
 */
package com.alnofen.massage.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alnofen.massage.activity.JsCommentActivity;
import com.alnofen.massage.activity.JsOrderDetailActivity;
import com.alnofen.massage.activity.OrderDetailActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListFragment extends Fragment {

	private static final String TAG = "OrderListFragment";
	private View v;
	private XListView mListView;
	private MyBaseAdapter mAdapter;
	/**
	 * One-based page sent with the next request; page 1 means the list is replaced rather than
	 * appended to.
	 */
	private int page = 1;
	/**
	 * Page count last reported by the server; keeps its old value when the response's "totalPage"
	 * is not a number.
	 */
	private int totalPage = 1;
	private List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
	/**
	 * Cleared once a request asks past the last page, so initData stops issuing requests after
	 * that.
	 */
	private boolean hasMoreData = true;
	/** 视图建好前被要求加载时，建好后再加载 */
	private boolean pendingLoad;
	/**
	 * Empty-state view, shown whenever the list ends up with no orders.
	 */
	private View placeHolder;
	
	/**
	 * Starts again at page 1 and passes true as the refresh flag, unlike the pull-down handler,
	 * which passes false.
	 */
	public void refresh(){
		page = 1;
		loadData(true);
	}
	
	/**
	 * Reloads whatever page is current; page 1 rebuilds the list, while a later page is appended
	 * again.
	 */
	public void initData() {
		if(hasMoreData){
			loadData(false);
		}
	}
	
	   @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // The inflated view is kept across calls, so the list, adapter and listeners are set
	        // up once for the fragment's lifetime.
	        if (v == null) {
	            v = inflater.inflate(R.layout.orderfragment_item, null, false);
	            placeHolder = v.findViewById(R.id.placeholder);
	            mListView = (XListView) v.findViewById(R.id.xListView);
	            
	    		// Load-more stays off until a response reports more than one page.
	    		mListView.setPullLoadEnable(false);
				mListView.setPullRefreshEnable(true);
				mListView.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						// 顶部下拉
						page = 1;
						loadData(false);
					}

					@Override
					public void onLoadMore() {
						page++;
						loadData(false);
					}
				});
				
				mAdapter = new MyBaseAdapter();
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// 跳转到订单详情（position 含列表头，需减一）
						switch (mAdapter.dataList.get(position - 1).get("type")) {
						case "1":
							// 到店
							String status = mAdapter.dataList.get(position - 1).get("status");
							// Only status "3" opens the in-store detail; every other in-store
							// status just shows a toast.
							if ("3".equals(status)) {
								Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
								intent.putExtra("hyServiceDetailId", mAdapter.dataList.get(position - 1).get("hyServiceDetailId"));
								intent.putExtra("price", mAdapter.dataList.get(position - 1).get("price"));
								intent.putExtra("howTimes", mAdapter.dataList.get(position - 1).get("howTimes"));
								startActivity(intent);
								
							} else {
								Toast.makeText(getActivity(), "该订单尚未完成,请去完成后再来查看吧!", Toast.LENGTH_SHORT).show();
							}
							
							break;

						case "2":
							// 上门
							Intent intent = new Intent(getActivity(), JsOrderDetailActivity.class);
							intent.putExtra("technicianId", mAdapter.dataList.get(position - 1).get("technicianId"));
							intent.putExtra("hyServiceDetailId", mAdapter.dataList.get(position - 1).get("hyServiceDetailId"));
							intent.putExtra("servicePrice", mAdapter.dataList.get(position - 1).get("price"));
							intent.putExtra("technicianName", mAdapter.dataList.get(position - 1).get("technicianName"));
							intent.putExtra("paymentStatus", mAdapter.dataList.get(position - 1).get("paymentStatus"));
							intent.putExtra("status", mAdapter.dataList.get(position - 1).get("status"));
							startActivity(intent);
							break;
						}
						
					}
				});
				// Runs the load that was asked for before the view existed, now that mListView,
				// mAdapter and placeHolder are set.
				if (pendingLoad) {
					pendingLoad = false;
					loadData(false);
				}
	        } else {
	            // A view can have only one parent, so the cached view is detached from its old
	            // container before it is returned again.
	            if (v.getParent() != null) {
	                ((ViewGroup) v.getParent()).removeView(v);
	            }
	        }
	        return v;
	    }

	   
	   /**
		 * 获取订单列表数据
		 */
		private void loadData(boolean refresh) {
			// The handlers below use mListView and placeHolder, so without a view the request is
			// only remembered for onCreateView.
			if (v == null) {
				pendingLoad = true;
				return;
			}
			HttpUtils.MyAsyncHttpResponseHandler myAsyncHttpResponseHandler = new HttpUtils.MyAsyncHttpResponseHandler() {
				@Override
				public void onMySuccess(JSONObject json) throws Exception {

					if (page == 1) {
						//清空旧数据
						orderList.clear();
					}
					
					try {
						// optString gives "" for a missing key, which throws here and leaves
						// totalPage unchanged.
						totalPage = Integer.parseInt(json.optString("totalPage"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					if(totalPage > 1){
						mListView.setPullLoadEnable(true);
					}else{
						mListView.setPullLoadEnable(false);
					}
					
					// Example: with totalPage 2, load-more moves page to 3; page goes back to 2,
					// loading stops, and the rows already shown are kept, with a toast. If
					// totalPage is 0, page stays 1 and the empty list shows the placeholder.
					if(page > totalPage){
						page = Math.max(totalPage, 1);
						hasMoreData = false;
						mListView.stopLoadMore();
						if (orderList.isEmpty()) {
							placeHolder.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), "已无更多订单", Toast.LENGTH_SHORT).show();
						}
						return;
					}else{
						hasMoreData = true;
					}
					
					JSONArray jsonArray = json.optJSONArray("data");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("imageUrl", jsonObject.optString("imageUrl"));
						map.put("status", jsonObject.optString("status"));
						map.put("mdStoreId", jsonObject.optString("mdStoreId"));
						map.put("width", jsonObject.optString("width"));
						map.put("serviceImage", jsonObject.optString("serviceImage"));
						map.put("image", jsonObject.optString("image"));
						map.put("technicianId", jsonObject.optString("technicianId"));
						map.put("paymentStatus", jsonObject.optString("paymentStatus"));
						map.put("technicianName", jsonObject.optString("technicianName"));
						map.put("serviceName", jsonObject.optString("serviceName"));
						map.put("content", jsonObject.optString("content"));
						map.put("mdStoreName", jsonObject.optString("mdStoreName"));
						map.put("price", jsonObject.optString("price"));
						map.put("height", jsonObject.optString("height"));
						map.put("insertTime", jsonObject.optString("insertTime"));
						map.put("hyServiceDetailId", jsonObject.optString("hyServiceDetailId"));
						map.put("reservationOrderId", jsonObject.optString("reservationOrderId"));
						map.put("mobile", jsonObject.optString("mobile"));
						map.put("totalNum", jsonObject.optString("totalNum"));
						map.put("type", jsonObject.optString("type"));
						map.put("praiseStatus", jsonObject.optString("praiseStatus"));
						map.put("tradeNo", jsonObject.optString("tradeNo"));
						// The map key "canCancel" is filled from the JSON field "cancel".
						map.put("canCancel", jsonObject.optString("cancel"));
						map.put("times", jsonObject.optString("times"));
						map.put("noticeUrl", jsonObject.optString("noticeUrl"));
						map.put("serviceId", jsonObject.optString("serviceId"));
						// howTimes is always set to "1", and that value is what the in-store
						// detail intent receives.
						map.put("howTimes", "1");
						map.put("caseId", jsonObject.optString("caseId"));
						map.put("la", jsonObject.optString("la"));
						map.put("lo", jsonObject.optString("lo"));
						map.put("range", jsonObject.optString("range"));
						map.put("serviceTimes", jsonObject.optString("serviceTimes"));
						map.put("mdStoreType", jsonObject.optString("mdStoreType"));

						orderList.add(map);
					}

					// The adapter now holds the same list object as orderList, so a later clear on
					// page 1 empties the adapter's data as well.
					mAdapter.setDataList(orderList);
					if(mAdapter.getDataList().size() == 0){
				           placeHolder.setVisibility(View.VISIBLE);
				        }else{
				        	placeHolder.setVisibility(View.GONE);
				        }
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after both success and failure, so the pull animations always end, and
					// the header gets the current time in "yyyy-MM-dd HH:mm" form.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					String date = format.format(new Date());
					mListView.setRefreshTime(" " + date);
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// Undoes the increment from onLoadMore, so the next load-more asks for the
					// same page again; page 1 is left as is.
					if (page > 1) {
						page--;
					}
				}
			};
			// Arguments are required, and their "status" string is sent as the request's status
			// parameter.
			Bundle bundle = this.getArguments();
			
			// Parameters follow the handler as name/value pairs; userId is read from the "login"
			// preferences and defaults to "".
			HttpUtils.loadData(getActivity(), refresh, "my-reservation-order-list",
					myAsyncHttpResponseHandler, "userId",
					SPUtil.get("login", "userId", ""), "page",
					String.valueOf(page),"status",bundle.getString("status"));
		}

		
		/**
		 * Binds each order map to the shared row layout, using the order type to choose the title,
		 * the pay and review controls and the status text.
		 */
		private class MyBaseAdapter extends BaseAdapter {
			/**
			 * Type "1" maps to TYPE_STORT and any other value to TYPE_JS; with two view types, a
			 * recycled row only comes from rows of the same type.
			 */
			private static final int TYPE_STORT = 0, TYPE_JS = 1;
			private List<Map<String, String>> dataList = new ArrayList<Map<String,String>>();

			public void setDataList(List<Map<String, String>> list){
				dataList = list;
			}
			
			public List<Map<String, String>> getDataList(){
				return dataList;
			}
			
			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				return "1".equals(dataList.get(position).get("type")) ? TYPE_STORT : TYPE_JS;
			}
			
			@Override
			public int getCount() {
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

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View v = convertView;
				int type = getItemViewType(position);
				if (v == null) {
					v = getActivity().getLayoutInflater().inflate(
							R.layout.store_orderlist_item, null);
				}

				TextView ordertype = ViewHolder.get(v, R.id.ordertype);
				TextView name = ViewHolder.get(v, R.id.name);
				TextView serviceName = ViewHolder.get(v, R.id.serviceName);
				TextView time = ViewHolder.get(v, R.id.time);
				TextView price = ViewHolder.get(v, R.id.price);
				TextView customerMoble = ViewHolder.get(v, R.id.customerMoble);
				TextView cancle = ViewHolder.get(v, R.id.cancle);
				TextView statusText = ViewHolder.get(v, R.id.statusText);
				TextView addressText = ViewHolder.get(v, R.id.addressText);
				TextView paybutton = ViewHolder.get(v, R.id.paybutton);
				ImageView imageView = ViewHolder.get(v, R.id.headimage);
				TextView tv_ordertype_detail = ViewHolder.get(v, R.id.tv_ordertype_detail);
				TextView tv_go_praise = ViewHolder.get(v, R.id.tv_go_praise);
				
				// The name field is hidden for every row, since the order title goes into
				// ordertype.
				name.setVisibility(View.GONE);
				
				switch (type) {
				case TYPE_STORT:
					ordertype.setText(dataList.get(position).get("mdStoreName") + " (预约到店)");
					break;

				case TYPE_JS:
					ordertype.setText(dataList.get(position).get("technicianName") + " (预约上门)");
					// 确认支付：同点这一行，打开订单详情去支付（列表有表头，行号加一）
					paybutton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// A null view and an id of 0 are fine here, since onItemClick reads
							// only the position, which goes through the type "2" case.
							mListView.performItemClick(null, position + 1, 0);
						}
					});
					// The review control shows only for paid ("1") orders whose status is "3";
					// otherwise it is hidden.
					if ("1".equals(dataList.get(position).get("paymentStatus"))&&"3".equals(dataList.get(position).get("status"))) {
						statusText.setText("已完成");
						tv_go_praise.setVisibility(View.VISIBLE);
						if ("true".equals(dataList.get(position).get("praiseStatus"))) {
							//已评价
							tv_go_praise.setText("已评价");
							tv_go_praise.setTextColor(getResources().getColor(R.color.theme_text));
							tv_go_praise.setClickable(false);
						} else {
							//未评价
							tv_go_praise.setText("去评价");
							tv_go_praise.setTextColor(getResources().getColor(R.color.color_theme));
							tv_go_praise.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), JsCommentActivity.class);
									intent.putExtra("technicianId", dataList.get(position).get("technicianId"));
									intent.putExtra("hyServiceDetailId", dataList.get(position).get("hyServiceDetailId"));
									intent.putExtra("technicianName", dataList.get(position).get("technicianName"));
									intent.putExtra("serviceName", dataList.get(position).get("serviceName"));
									startActivity(intent);
								}
							});
						}
						
					} else {
						tv_go_praise.setVisibility(View.GONE);
					}
					break;
				}
				
				String status = "";
				// A non-numeric status leaves mStatus at 1; for example, status "" with
				// paymentStatus "0" on a home order reads as 待付款 with the pay button shown.
				int mStatus = 1;
				try {
					mStatus = Integer.parseInt(dataList.get(position).get("status"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				String paymentStatus = dataList.get(position).get("paymentStatus");
				
				// This check uses the raw "2", while the view type treats anything but "1" as
				// home, so other type values get a home title but their status text comes from the
				// in-store switch below.
				if ("2".equals(dataList.get(position).get("type"))) {
					if ("0".equals(paymentStatus) && mStatus == 1) {
						paybutton.setVisibility(View.VISIBLE);
						status = "待付款";
					} else if ("1".equals(paymentStatus) && mStatus == 1) {
						// Only the unpaid branch shows the pay button; status 7 and unlisted
						// combinations leave it, so a recycled row keeps its last visibility.
						paybutton.setVisibility(View.GONE);
						status = "已付款/待确认";
					} else if ("1".equals(paymentStatus) && mStatus == 2) {
						paybutton.setVisibility(View.GONE);
						status = "已付款/待服务";
					} else if ("1".equals(paymentStatus) && mStatus == 5) {
						paybutton.setVisibility(View.GONE);
						status = "已付款/待服务";
					} else if ("1".equals(paymentStatus) && mStatus == 8) {
						paybutton.setVisibility(View.GONE);
						status = "服务中";
					} else if (mStatus == 7) {
						status = "已删除";
					} else if (mStatus == 3) {
						status = "已完成";
						paybutton.setVisibility(View.GONE);
					} else if (mStatus == 4 && "1".equals(paymentStatus)) {
						status = "已取消/待退款";
						paybutton.setVisibility(View.GONE);
					} else if (mStatus == 4 && "6".equals(paymentStatus)) {
						status = "已取消/已退款";
						paybutton.setVisibility(View.GONE);
					} else if ((mStatus == 4 && "0".equals(paymentStatus)) || (mStatus == 4 && "7".equals(paymentStatus))) {
						status = "已取消";
						paybutton.setVisibility(View.GONE);
					} else if(mStatus == 4 && "1".equals(paymentStatus) && Integer.parseInt(dataList.get(position).get("howTimes")) > 1 && Integer.parseInt(dataList.get(position).get("howTimes"))==Integer.parseInt(dataList.get(position).get("serviceTimes"))){
						status = "未完成";
						paybutton.setVisibility(View.GONE);
					}
				} else {
					// In-store rows never show the pay button.
					paybutton.setVisibility(View.GONE);
					// A status with no case here, such as 6, leaves status as "", so the status
					// text is blanked.
					switch (mStatus) {
					case 1:
						status = "待确认";
						break;
					case 2:
					case 5:
						status = "待服务";
						break;
					case 3:
						status = "已完成";
						break;
					case 4:
						status = "已取消";
						break;
					case 7:
						status = "已删除";
						break;
					case 8:
						status = "开始服务";
						break;
					}

				}
				
				
				
				
				// This text replaces the 已完成 set for completed home orders above, so every row's
				// status label comes from the branches just above.
				statusText.setText(status);
				serviceName.setText("项目："+dataList.get(position).get("serviceName"));
				time.setText("时间："+dataList.get(position).get("insertTime"));
				price.setText("价格："+dataList.get(position).get("price")+"元");
				customerMoble.setText("电话："+dataList.get(position).get("mobile"));
				// The address line is hidden for every row.
				addressText.setVisibility(View.GONE);
				String imgUrl = dataList.get(position).get("imageUrl");
				// An empty URL shows the bundled placeholder image; otherwise Picasso scales the
				// image to the view, crops it, and decodes it as RGB_565, which uses two bytes per
				// pixel.
				if (!TextUtils.isEmpty(imgUrl)) {
					Picasso.with(getActivity()).load(imgUrl).fit().centerCrop().config(Bitmap.Config.RGB_565).into(imageView);
				}else{
					imageView.setImageResource(R.drawable.service_placehoder);
				}
				
				
				return v;
			}
		}
}
