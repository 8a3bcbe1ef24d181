/*
 * Shows one forum post with its paged replies in a pull-to-refresh list, and lets the user reply
 * with text, emoticons and an optional picture. loadData fetches one page of post data. On page 1
 * it rebuilds the header row at index 0 of list, along with titleImages and commodityArray, and on
 * every page it appends the replies found in "data". The list adapter draws row 0 with the header
 * layout and every other row as a reply. sendComment posts the reply, then uses lastPageCum to cut
 * off the rows of the last loaded page and reloads forward until it reaches the page holding the
 * new reply. The emoticon pager is built from getExpressionRes and getGridChildView and writes
 * into editText. An attached picture arrives through onActivityResult into resultFile.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.honey.auth.util.HttpUtils;
import com.honey.auth.util.HttpUtils.MyAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alnofen.massage.R;
import com.alnofen.massage.adapter.ForumGoodsAdapter;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.hx.ExpandGridView;
import com.alnofen.massage.hx.ExpressionAdapter;
import com.alnofen.massage.hx.ExpressionPagerAdapter;
import com.alnofen.massage.hx.SmileUtils;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.PictureUtil;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;
import com.alnofen.massage.widget.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumDetailActivity extends BaseActivity {
	/**
	 * Rows shown by the main list. Once loaded, index 0 is the post itself (title, body, author,
	 * title image) and each later entry is one reply. Every row is a map of string fields copied
	 * from the JSON response.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private BaseAdapter adapter;
	private String shareUrl, title, content, fromWhere;
	/**
	 * Extra post images from the page-1 "imageArray". Each map holds "image", "width" and "height"
	 * strings, and gridAdapter draws them inside the header row.
	 */
	private List<Map<String, String>> titleImages = new ArrayList<Map<String, String>>();
	private BaseAdapter gridAdapter;
	private TextView replyText, rightButton, sendButton;
	private ImageView downArrow, expressionButton;
	/**
	 * Reply page to request next. loadData sends it as the "page" parameter and steps it back to
	 * totalPage when the server reports fewer pages.
	 */
	private int page = 1;
	private int totalPage = 1;
	private EditText editText;
	private ImageView cameraImage;
	private ViewPager expressionViewpager;
	private List<String> reslist;
	private File resultFile;
	private RelativeLayout replyLayout, realReplyLayout;
	/**
	 * Set to true only by the send button and cleared by refresh and load-more. With
	 * repliseTotalPage, it decides whether loadData scrolls toward the end once the reply's page
	 * is loaded.
	 */
	private boolean isSendButton;
	/**
	 * Goods linked to the post, taken from the page-1 response. Both the header's goods list and
	 * its item clicks read it.
	 */
	private JSONArray commodityArray;
	/**
	 * Page count returned by "replies-add". While page is below it, loadData requests the next
	 * page by itself. Refresh and load-more reset it to 0, which stops that chain.
	 */
	private int repliseTotalPage;
	private XListView listView;
	/**
	 * Number of rows the last successful page added to list, with the header counting as one on
	 * page 1. sendComment cuts exactly that many rows before reloading the page.
	 */
	private int lastPageCum;

	@Override
	protected void onPause() {
		// Hides the soft keyboard whenever the screen is paused, so it does not linger over the
		// next screen.
		super.onPause();
		HideKeyboard(editText);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forumdetail);
		ImageView share = (ImageView) findViewById(R.id.list);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.getInstance().share(ForumDetailActivity.this, title,
						content, shareUrl, "shareApp", "");
			}
		});
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HideKeyboard(editText);
				finish();
			}
		});
		((TextView) findViewById(R.id.page_title)).setText("话题详情");
		// Only when the caller passes "HomepageActivity" does the top-right button appear, opening
		// ForumListActivity.
		fromWhere = getIntent().getStringExtra("fromWhere");

		if ("HomepageActivity".equals(fromWhere)) {
			rightButton = (TextView) findViewById(R.id.rightButton);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("更多话题");
			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ForumDetailActivity.this,
							ForumListActivity.class);
					startActivity(intent);
				}
			});
		}
		replyText = (TextView) findViewById(R.id.replyText);
		editText = (EditText) findViewById(R.id.content);
		cameraImage = (ImageView) findViewById(R.id.camera);
		replyLayout = (RelativeLayout) findViewById(R.id.replyLayout);
		realReplyLayout = (RelativeLayout) findViewById(R.id.realReplyLayout);
		sendButton = (TextView) findViewById(R.id.sendbutton);
		downArrow = (ImageView) findViewById(R.id.downarrow);
		expressionButton = (ImageView) findViewById(R.id.expression);
		expressionViewpager = (ViewPager) findViewById(R.id.vPager);

		// 初始化表情viewpager
		reslist = getExpressionRes(35);
		final List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		views.add(gv1);
		views.add(gv2);
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));

		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the following load chain as started by a reply, so loadData may scroll to
				// the new reply once its page arrives.
				isSendButton = true;
				sendComment();
			}
		});

		cameraImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureUtil.getInstance().showChoosePictureDialog(
						ForumDetailActivity.this);
				HideKeyboard(editText);
			}
		});
		expressionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the emoticon pager and the soft keyboard. The button icon is
				// swapped to show which panel the next tap will switch to.
				if (expressionViewpager.getVisibility() == View.VISIBLE) {
					expressionViewpager.setVisibility(View.GONE);
					expressionButton
							.setImageResource(R.drawable.mamaquan_biaoqing);
					ShowKeyboard(editText);
				} else {
					expressionViewpager.setVisibility(View.VISIBLE);
					expressionButton
							.setImageResource(R.drawable.mamaquan_jianpan);
					HideKeyboard(editText);
				}
			}
		});

		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the text field closes the emoticon pager, so only the keyboard serves as
				// the input panel.
				expressionViewpager.setVisibility(View.GONE);
				expressionButton
						.setImageResource(R.drawable.mamaquan_biaoqing);
			}
		});

		replyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the collapsed reply bar for the full input bar and opens the keyboard on
				// the text field. The down arrow below does the reverse and also closes the
				// emoticon pager.
				replyLayout.setVisibility(View.GONE);
				realReplyLayout.setVisibility(View.VISIBLE);
				editText.requestFocus();
				ShowKeyboard(editText);
			}
		});

		downArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replyLayout.setVisibility(View.VISIBLE);
				realReplyLayout.setVisibility(View.GONE);
				expressionViewpager.setVisibility(View.GONE);
				expressionButton
						.setImageResource(R.drawable.mamaquan_biaoqing);
				editText.clearFocus();
				HideKeyboard(editText);
			}
		});

		listView = (XListView) findViewById(R.id.listview);
		// Load-more stays off until loadData learns there is more than one page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A manual refresh restarts from page 1. Clearing isSendButton and
				// repliseTotalPage stops any reply-driven scroll or page chaining.
				isSendButton = false;
				repliseTotalPage = 0;
				page = 1;
				loadData(false);
			}

			@Override
			public void onLoadMore() {
				isSendButton = false;
				repliseTotalPage = 0;
				// Load-more asks for the following page. If that is past totalPage, loadData steps
				// page back and shows a no-more-records toast.
				page++;
				loadData(false);
			}
		});

		// Two row types: position 0 uses the post header layout and every other position the reply
		// layout. Because the view type is derived from the position, a recycled view is always
		// reused for rows of its own type.
		adapter = new MyBaseAdapter() {

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				if (position == 0) {
					return 0;
				} else {
					return 1;
				}
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg2) {
				if (convertView == null) {
					// The favorite button listener, the goods adapter and its click listener are
					// attached only when a header view is first inflated. The goods adapter
					// receives commodityArray as it is at that moment.
					if (getItemViewType(position) == 0) {
						convertView = getLayoutInflater().inflate(
								R.layout.forum_detail_head, null);
						TextView tv = ViewHolder.get(convertView,
								R.id.save_tz);
						ListView commodityList = ViewHolder.get(convertView,
								R.id.lv_commodity);
						ForumGoodsAdapter adapter = new ForumGoodsAdapter(
								ForumDetailActivity.this, commodityArray);
						commodityList.setAdapter(adapter);
						tv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Adds the post to favorites with the stored login userId, type
								// "4", the post title and the post id from the intent. Only the
								// success path shows a toast.
								HttpUtils.loadData(
										ForumDetailActivity.this,
										false,
										"favorite-add",
										new MyAsyncHttpResponseHandler() {
											@Override
											public void onMySuccess(
													JSONObject response)
													throws Exception {
												Toast.makeText(
														getApplicationContext(),
														"收藏成功", Toast.LENGTH_SHORT).show();

											}
										},
										"userId",
										getSharedPreferences("login", Context.MODE_PRIVATE)
												.getString("userId", ""),
										"title",
										title,
										"type",
										"4",
										"forumPostId",
										getIntent().getStringExtra(
												"forumPostId"));
							}
						});

						commodityList
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Reads the clicked goods item from commodityArray by
										// position at click time.
										commodityItemClick(commodityArray
												.optJSONObject(position));
									}

								});
					} else {
						convertView = getLayoutInflater().inflate(
								R.layout.forum_detail_listitem, null);
					}
				}

				final TextView mContentView = ViewHolder.get(convertView,
						R.id.content);
				TextView usernameText = ViewHolder.get(convertView,
						R.id.username);
				TextView timeText = ViewHolder.get(convertView,
						R.id.time);
				ImageView iconView = ViewHolder.get(convertView, R.id.icon);

				mContentView.setText(SmileUtils.getSmiledText(
						ForumDetailActivity.this,
						list.get(position).get("content")));
				usernameText.setText(CommonUtil.getShieldingString(list
						.get(position).get("nickName")));
				timeText.setText(list.get(position).get("insertTime"));
				// Picks one of four default avatars from the last character of userName: that
				// digit modulo 4, plus 1. For "abc7", 7 % 4 = 3 gives mothercircle_4. An empty,
				// missing or non-digit ending lands in the empty catch and keeps mothercircle_1.
				int randomNum = 1;
				try {
					String userName = list.get(position).get("userName");
					randomNum += (Integer.parseInt(userName.substring(userName
							.length() - 1))) % 4;
				} catch (Exception e) {
				}
				int iconDefaultId = getResources().getIdentifier(
						"mothercircle_" + randomNum, "drawable",
						"com.alnofen.massage");
				// Without a headImage the default avatar is set directly. Otherwise Picasso loads
				// the URL and shows the default avatar while loading.
				if (TextUtils.isEmpty(list.get(position).get("headImage"))) {
					iconView.setImageResource(iconDefaultId);
				} else {
					Picasso.with(ForumDetailActivity.this)
							.load(list.get(position).get("headImage"))
							.config(Bitmap.Config.RGB_565).fit()
							.placeholder(iconDefaultId).into(iconView);
				}

				if (getItemViewType(position) == 0) {
					final ListView listView = (ListView) convertView
							.findViewById(R.id.listView);

					// Rebuilt on each bind of the header row. It shows titleImages in the header's
					// inner list, each sized to the screen width minus a 20 dip margin.
					gridAdapter = new MyBaseAdapter() {

						@Override
						public int getCount() {
							return titleImages.size();
						}

						@Override
						public View getView(final int position,
								View convertView, ViewGroup arg2) {
							if (convertView == null) {
								convertView = getLayoutInflater()
										.inflate(
												R.layout.forumdetail_gridview_item,
												null);
							}

							final ImageView imageView = (ImageView) ViewHolder
									.get(convertView, R.id.imageview);

							String imageUrl = titleImages.get(position).get(
									"image");
							// If width or height is not a number, the exception skips both sizing
							// and loading for that image. An empty URL clears the drawable so a
							// recycled view shows nothing old.
							if (!TextUtils.isEmpty(imageUrl)) {
								try {
									setImageViewSize(
											imageView,
											20,
											Integer.parseInt(titleImages.get(
													position).get("width")),
											Integer.parseInt(titleImages.get(
													position).get("height")));
									Picasso.with(ForumDetailActivity.this)
											.load(imageUrl).config(Bitmap.Config.RGB_565)
											.fit().into(imageView);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							} else {
								imageView.setImageDrawable(null);
							}

							// Tapping an image saves what is currently drawn and hands it to an
							// external viewer.
							imageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									openImageInAlbum(imageView);
								}
							});
							return convertView;
						}
					};
					listView.setAdapter(gridAdapter);

					((TextView) ViewHolder.get(convertView,
							R.id.title)).setText(list.get(position).get(
							"title"));
					((TextView) ViewHolder.get(convertView,
							R.id.replynum)).setText(getIntent()
							.getStringExtra("replynum"));
					final ImageView titleImage = (ImageView) convertView
							.findViewById(R.id.titleImage);

					// The title image is laid out at screen width minus 20 dip, with its height
					// half of that width (ratio 2.0). It is hidden when the post has none.
					if (!TextUtils.isEmpty(list.get(position)
							.get("titleImage"))) {
						setImageViewSize(titleImage, (float) 2.0);
						Picasso.with(ForumDetailActivity.this)
								.load(list.get(position).get("titleImage"))
								.fit().config(Bitmap.Config.RGB_565).into(titleImage);
						titleImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openImageInAlbum(titleImage);
							}
						});
					} else {
						titleImage.setVisibility(View.GONE);
					}
				} else {
					TextView floorNumText = ViewHolder.get(
							convertView, R.id.floor_num);
					final ImageView replyImage = (ImageView) ViewHolder.get(
							convertView, R.id.replyImage);
					// Reply rows show the server's floor number followed by a floor suffix.
					floorNumText.setText(list.get(position).get("floor_num")
							+ "楼");
					// Reply images are sized against a 48 dip margin, and then Picasso resizes to
					// those layout params. If width or height does not parse, the params keep
					// whatever values they already had before the resize.
					if (!TextUtils.isEmpty(list.get(position).get("image"))) {
						replyImage.setVisibility(View.VISIBLE);
						try {
							setImageViewSize(
									replyImage,
									48,
									Integer.parseInt(list.get(position).get(
											"width")),
									Integer.parseInt(list.get(position).get(
											"height")));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						Picasso.with(ForumDetailActivity.this)
								.load(list.get(position).get("image"))
								.config(Bitmap.Config.RGB_565)
								.resize(replyImage.getLayoutParams().width,
										replyImage.getLayoutParams().height)
								.into(replyImage);
						replyImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openImageInAlbum(replyImage);
							}
						});
					} else {
						replyImage.setVisibility(View.GONE);
					}
				}
				return convertView;
			}
		};

		listView.setAdapter(adapter);

		// Only this first load shows a progress dialog. Loads from refresh, load-more and sending
		// run without one.
		loadData(true);
		// Reports a view of this post through HttpUtils.clickAdd, with the stored userId and the
		// post id.
		HttpUtils.clickAdd(this, SPUtil.get("sp_logininfo", "userId", ""), 7,
				getIntent().getStringExtra("forumPostId"), "0");
	}

	/**
	 * Routes a tapped goods item. With activity365 true, a match on the stored commodityId99 opens
	 * Act_RobotBianZheng and a match on commodityId365 opens Act_HealthyMember. With only
	 * activity99 true, only commodityId99 is matched. Every other case writes the item's name,
	 * price, images, byeNum and type into sp_logininfo, puts its ids and sale on the intent, and
	 * opens ShopDetailActivity.
	 */
	private void commodityItemClick(JSONObject obj) {
		Intent intent = new Intent();
		// Unset flags count as not bought. With both false, every commodity opens the shop detail.
		boolean has99 = (boolean) SPUtil.get("sp_logininfo", "activity99", false);
		boolean has365 = (boolean) SPUtil.get("sp_logininfo", "activity365", false);
		if (!has99 && !has365) {
			intent.putExtra("commodityId", obj.optString("commodityId"));
			intent.putExtra("activityType", obj.optString("activityType"));
			intent.putExtra("activityId", obj.optString("activityId"));
			intent.putExtra("sale", obj.optString("sale"));
			SPUtil.put("sp_logininfo", "commodityName",
					obj.optString("commodityName"));
			SPUtil.put("sp_logininfo", "price", obj.optString("price"));
			SPUtil.put("sp_logininfo", "commodityId",
					obj.optString("commodityId"));
			SPUtil.put("sp_logininfo", "imageUrl",
					obj.optString("commodityImageUrl"));
			SPUtil.put("sp_logininfo", "advertImageUrl",
					obj.optString("advertImageUrl"));
			SPUtil.put("sp_logininfo", "byeNum", obj.optString("byeNum"));
			SPUtil.put("sp_logininfo", "activityType",
					obj.optString("activityType"));
			intent.setClass(ForumDetailActivity.this, ShopDetailActivity.class);
		} else if (has365) {
			if (SPUtil.get("sp_logininfo", "commodityId99","").equals(obj.optString("commodityId"))) {
				intent.setClass(ForumDetailActivity.this, Act_RobotBianZheng.class);
			} else if (SPUtil.get("sp_logininfo", "commodityId365","").equals(obj.optString("commodityId"))) {
				intent.setClass(ForumDetailActivity.this, Act_HealthyMember.class);
			}else{
				intent.putExtra("commodityId", obj.optString("commodityId"));
				intent.putExtra("activityType", obj.optString("activityType"));
				intent.putExtra("activityId", obj.optString("activityId"));
				intent.putExtra("sale", obj.optString("sale"));
				SPUtil.put("sp_logininfo", "commodityName",
						obj.optString("commodityName"));
				SPUtil.put("sp_logininfo", "price", obj.optString("price"));
				SPUtil.put("sp_logininfo", "commodityId",
						obj.optString("commodityId"));
				SPUtil.put("sp_logininfo", "imageUrl",
						obj.optString("commodityImageUrl"));
				SPUtil.put("sp_logininfo", "advertImageUrl",
						obj.optString("advertImageUrl"));
				SPUtil.put("sp_logininfo", "byeNum", obj.optString("byeNum"));
				SPUtil.put("sp_logininfo", "activityType",
						obj.optString("activityType"));
				intent.setClass(ForumDetailActivity.this, ShopDetailActivity.class);
				}
		}else if(has99 && !has365){
			if (SPUtil.get("sp_logininfo", "commodityId99","").equals(obj.optString("commodityId"))) {
				intent.setClass(ForumDetailActivity.this, Act_RobotBianZheng.class);
			}else {
				intent.putExtra("commodityId", obj.optString("commodityId"));
				intent.putExtra("activityType", obj.optString("activityType"));
				intent.putExtra("activityId", obj.optString("activityId"));
				intent.putExtra("sale", obj.optString("sale"));
				SPUtil.put("sp_logininfo", "commodityName",
						obj.optString("commodityName"));
				SPUtil.put("sp_logininfo", "price", obj.optString("price"));
				SPUtil.put("sp_logininfo", "commodityId",
						obj.optString("commodityId"));
				SPUtil.put("sp_logininfo", "imageUrl",
						obj.optString("commodityImageUrl"));
				SPUtil.put("sp_logininfo", "advertImageUrl",
						obj.optString("advertImageUrl"));
				SPUtil.put("sp_logininfo", "byeNum", obj.optString("byeNum"));
				SPUtil.put("sp_logininfo", "activityType",
						obj.optString("activityType"));
				intent.setClass(ForumDetailActivity.this, ShopDetailActivity.class);
				}
		}
		
		startActivity(intent);
	}

	private void sendComment() {
		String content = editText.getText().toString();
		// Empty text is rejected with a toast before any request is made, even when a picture is
		// attached.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getApplicationContext(), "回复内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		// The picture is attached only when one was picked and its file still exists. If attaching
		// fails, the exception is printed and the text reply is still sent.
		if (resultFile != null && resultFile.exists()) {
			try {
				params.put("image", resultFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		HttpUtils.loadData(this, true, "发送中...", "replies-add",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response)
							throws Exception {
						// On success the editor, the camera preview and resultFile are reset, so
						// the next reply starts without text or picture.
						editText.setText("");
						editText.clearFocus();
						cameraImage.setImageResource(R.drawable.mamaquan_camera);
						resultFile = null;
						// Raises the topic list screen's static refresh flag, since its reply
						// counts are now stale.
						ForumListActivity.NEEDREFRESH = true;
						repliseTotalPage = Integer.parseInt(response
								.optString("repliseTotalPage"));
						// Cuts the rows of the last loaded page, then reloads that same page (page
						// is unchanged) so it returns with the new reply. Example: on page 3 with
						// 4 rows and repliseTotalPage 4, the 4 rows are cut, page 3 reloads, then
						// page 4 loads and the list scrolls toward the end.
						list = list.subList(0, list.size() - lastPageCum);
						loadData(false);
					}
				},
				params,
				"userId",
				getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", null),
				"content", content, "forumPostId",
				getIntent().getStringExtra("forumPostId"));
	}

	private void loadData(final boolean isShowDialog) {
		// Requests one page of the post and its replies for the current page value. isShowDialog
		// only controls the progress dialog.
		HttpUtils.loadData(this, isShowDialog, "forum-post-info-new",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response)
							throws Exception {
						// Share fields are refreshed on every page, so the share button uses the
						// latest response.
						shareUrl = response.optString("shareUrl");
						title = response.optString("title");
						content = response.optString("content");
						// Page 1 starts a fresh list and image set. Later pages only append.
						if (page == 1) {
							list.clear();
							titleImages.clear();
						}
						// Reset before the early return below, so a request past the last page
						// leaves nothing for sendComment to cut.
						lastPageCum = 0;
						try {
							// If totalPage fails to parse, the previous value is kept, starting
							// from 1.
							totalPage = Integer.parseInt(response
									.optString("totalPage"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						if (totalPage > 1) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						// Past the last page: page is stepped back and nothing is added. With
						// totalPage 2 and load-more asking for page 3, page becomes 2 and the
						// toast shows.
						if (page > totalPage) {
							page = totalPage;
							listView.stopLoadMore();
							Toast.makeText(getApplicationContext(), "已无更多记录", Toast.LENGTH_SHORT)
									.show();
							return;
						}

						// Only page 1 carries the post header: its images, its linked goods and a
						// header row at index 0. The header's userName comes from the intent and
						// is used for the avatar choice.
						if (page == 1) {
							JSONArray imageArray = response
									.optJSONArray("imageArray");
							if (imageArray != null) {
								for (int i = 0; i < imageArray.length(); i++) {
									Map<String, String> itemMap = new HashMap<String, String>();
									itemMap.put("image", imageArray
											.optJSONObject(i).optString("image"));
									itemMap.put("width", imageArray
											.optJSONObject(i).optString("width"));
									itemMap.put(
											"height",
											imageArray.optJSONObject(i)
													.optString("height"));
									titleImages.add(itemMap);
								}
							}
							commodityArray = response
									.optJSONArray("commodityArray");
							Map<String, String> itemMap = new HashMap<String, String>();
							itemMap.put("title", response.optString("title"));
							itemMap.put("content", response.optString("content"));
							itemMap.put("insertTime",
									response.optString("insertTime"));
							itemMap.put("nickName",
									response.optString("nickName"));
							itemMap.put("headImage",
									response.optString("headImage"));
							itemMap.put("titleImage",
									response.optString("titleImage"));
							itemMap.put("userName", getIntent()
									.getStringExtra("userName"));
							list.add(itemMap);
							lastPageCum = 1;
						}
						JSONArray jsArry = response.optJSONArray("data");
						addDataFromArray(jsArry);
						// Counts this page's rows. A first page with ten replies gives 1 + 10 =
						// 11.
						lastPageCum += jsArry.length();
						adapter.notifyDataSetChanged();
						// Scrolls toward the end only after a reply, and only once the page
						// reported by "replies-add" has loaded.
						if (isSendButton && page == repliseTotalPage) {
							listView.setSelection(listView.getBottom());
						}
						// Chains requests one page at a time until repliseTotalPage is reached.
						// Each step is a fresh call to this method with the incremented page.
						if (page < repliseTotalPage) {
							page++;
							loadData(false);
						}
					}

					@Override
					public void onFinish() {
						// Runs after each request ends, on either outcome. It closes both list
						// indicators and stamps the refresh time as " yyyy-MM-dd HH:mm", with a
						// leading space.
						super.onFinish();
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(' '
								+ (new SimpleDateFormat("yyyy-MM-dd HH:mm"))
										.format(new Date()));
					}
				}, "forumPostId", getIntent().getStringExtra("forumPostId"),
				"page", "" + page);
	}

	private void addDataFromArray(JSONArray jsArry) {
		// Copies each reply object into a map of string fields and appends it. optString turns
		// missing keys into empty strings, so absent fields render as blanks.
		for (int i = 0; i < jsArry.length(); i++) {
			JSONObject jsObj = jsArry.optJSONObject(i);
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("title", jsObj.optString("title"));
			itemMap.put("content", jsObj.optString("content"));
			itemMap.put("floor_num", jsObj.optString("floor_num"));
			itemMap.put("insertTime", jsObj.optString("insertTime"));
			itemMap.put("nickName", jsObj.optString("nickName"));
			itemMap.put("userId", jsObj.optString("userId"));
			itemMap.put("parent", jsObj.optString("parent"));
			itemMap.put("userName", jsObj.optString("userName"));
			itemMap.put("is_lz", jsObj.optString("is_lz"));
			itemMap.put("headImage", jsObj.optString("headImage"));
			itemMap.put("image", jsObj.optString("image"));
			itemMap.put("height", jsObj.optString("height"));
			itemMap.put("width", jsObj.optString("width"));
			list.add(itemMap);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 隐藏软键盘
	 */
	public static void HideKeyboard(View v) {
		// Uses the view's own context, so the static method works for any attached view. Nothing
		// happens when the input method is not active.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 显示软键盘
	 */
	public void ShowKeyboard(View v) {
		// Closes the emoticon pager and resets its icon first, so the pager and the keyboard are
		// never open together.
		expressionViewpager.setVisibility(View.GONE);
		expressionButton.setImageResource(R.drawable.mamaquan_biaoqing);
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick or capture updates the preview and resultFile. A cancel leaves
		// any earlier picture attached.
		if (resultCode == RESULT_OK) {
			cameraImage.setImageBitmap(PictureUtil.getInstance()
					.onActivityResult(requestCode, resultCode, data, 0));
			resultFile = PictureUtil.getInstance().getResultFile();
		}
	}

	/**
	 * @param screenMagin
	 *            单位dip
	 */
	public void setImageViewSize(ImageView imageView, int screenMagin,
			int targetViewWidth, int targetViewHeight) {
		// Fits a target size into the screen width minus screenMagin dip while keeping the aspect
		// ratio. Example: a 1080 px screen with a margin of 60 px leaves 1020. A 2040x1000 target
		// then gets proportion 0.5, so the view becomes 1020x500. A target that already fits keeps
		// its own size.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels
				- CommonUtil.dip2px(getApplicationContext(), screenMagin);
		if (screenWidth < targetViewWidth) {
			imageView.getLayoutParams().width = screenWidth;
			Float proportion = (float) screenWidth / (float) targetViewWidth;
			imageView.getLayoutParams().height = (int) (targetViewHeight * proportion);
		} else {
			imageView.getLayoutParams().width = targetViewWidth;
			imageView.getLayoutParams().height = targetViewHeight;
		}
	}

	/**
	 * @param proportion
	 *            长宽比例
	 */
	public void setImageViewSize(ImageView imageView, Float proportion) {
		// Width is the screen width minus 20 dip, and height is that width divided by proportion.
		// For 1020 px and 2.0 the view becomes 1020x510.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels
				- CommonUtil.dip2px(getApplicationContext(), 20);
		imageView.getLayoutParams().width = screenWidth;
		imageView.getLayoutParams().height = (int) ((float) imageView
				.getLayoutParams().width / proportion);
	}

	/**
	 * 使用第三方程序打开图片
	 * 
	 * @param imageView
	 *            要打开的图片控件
	 */
	public void openImageInAlbum(ImageView imageView) {
		// Needs mounted external storage and a drawable already on the view, otherwise it does
		// nothing. The drawable is written as a JPEG at quality 100 and opened with ACTION_VIEW.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& imageView.getDrawable() != null) {
			Bitmap bmp = SelectableRoundedImageView.SelectableRoundedCornerDrawable
					.drawableToBitmap(imageView.getDrawable());

			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/" + getPackageName() + "/caches");
				// mkdir creates only the last directory, so it fails if the parent path is absent.
				// The exception that follows is caught and printed.
				if (!dir.exists()) {
					dir.mkdir();
				}
				// The millisecond timestamp gives each opened image its own file name.
				File file = new File(dir + "/" + "tempFile"
						+ System.currentTimeMillis() + ".jpeg");
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));

				bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// getUriForFile throws unless a FileProvider is configured with the authority
				// package name plus ".fileprovider". The read grant lets the viewer app open the
				// content URI.
				Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
				intent.setDataAndType(uri, "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据表情数量以及viewpager数量，生成表情panel的数量
	 */
	private View getGridChildView(int i) {
		// Page 1 takes names 0 to 19 from reslist, page 2 the rest, and any other index gets only
		// the delete key. The delete key is always the last cell.
		View view = View.inflate(this, R.layout.expression_gridview, null);
		List<String> list = new ArrayList<String>();
		final ExpandGridView gv = (ExpandGridView) view
				.findViewById(R.id.gridview);
		if (i == 1) {
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(reslist.subList(20, reslist.size()));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,
				1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					// Taps are ignored while the text field is hidden.
					if (editText.getVisibility() == View.VISIBLE) {
						if (filename != "delete_expression") { // 不是删除键，显示表情
							// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
							Class clz = Class
									.forName("com.alnofen.massage.hx.SmileUtils");
							// Reflection reads a public static String field named after the cell
							// from SmileUtils, and its smiled text is appended at the end. A
							// missing field throws and is printed.
							Field field = clz.getField(filename);
							editText.append(SmileUtils.getSmiledText(
									ForumDetailActivity.this,
									(String) field.get(null)));
						} else { // 删除文字或者表情
							if (!TextUtils.isEmpty(editText.getText())) {
								int selectionStart = editText
										.getSelectionStart();
								// With the caret at 0 nothing is deleted. Otherwise the code finds
								// the last "[" before the caret. If the text from there to the
								// caret is a SmileUtils key, the whole emoticon token goes; if
								// not, only the one character before the caret is removed.
								if (selectionStart > 0) {
									String body = editText.getText().toString()
											.substring(0, selectionStart);
									int tempSelectStart = body.lastIndexOf("[");
									if (tempSelectStart != -1) {
										String tempStr = body.substring(
												tempSelectStart,
												selectionStart);
										if (SmileUtils
												.containsKey(tempStr.toString())) {
											editText.getEditableText().delete(
													tempSelectStart,
													selectionStart);
										} else {
											editText.getEditableText()
													.delete(selectionStart - 1,
															selectionStart);
										}
									} else {
										editText.getEditableText().delete(
												selectionStart - 1,
												selectionStart);
									}

								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}

	/**
	 * 加载全部表情图标
	 */
	public List<String> getExpressionRes(int getSum) {
		// Returns "ee_1" up to "ee_" plus getSum in order. A getSum of 0 or less gives an empty
		// list.
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;
			reslist.add(filename);
		}
		return reslist;
	}
}
