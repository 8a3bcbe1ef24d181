/*
 * Shows one expert's profile, lets the user pick a consultation price tier and pay for a
 * consultation, a free first consultation, or a "mind" tip, and mirrors three content tabs in a
 * ViewPager. onCreate builds the views first, then starts async loads for the tip amounts, the
 * expert info and, if the stored flag is "1", first-free eligibility. Those callbacks fill fields
 * that later clicks read: values, currentPrice, payType and mindPrice. The confirm and first-free
 * paths both reach doConsultButton, which opens the chat if a consultation is still open or shows
 * a pay dialog otherwise. The pay listeners then post the order and either open
 * FirstConsultActivity or reload the expert info.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.honey.auth.util.HttpUtils;
import com.honey.auth.util.HttpUtils.MyAsyncHttpResponseHandler;
import com.alnofen.massage.R;
import com.alnofen.massage.fragment.ConsultDetailCaseFrg;
import com.alnofen.massage.fragment.ConsultDetailCommentFrg;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.hx.ChatActivity;
import com.alnofen.massage.hx.DemoHXSDKHelper;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.CommonUtil.OnPayFinishListener;
import com.alnofen.massage.widget.ExpandableTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ConsultDetailActivity extends BaseActivity implements
		OnClickListener {
	private ViewPager viewPager;
	private ImageView headImage;
	private TextView expertNickNameText, currentPriceText, certification,
			seniority, praiseRates, consultationNum;
	private TextView confirmButton, onlineStateBtn, firstFreeButton;
	private RadioGroup tabGroup;
	private LinearLayout timeLayout, sendMindLayout;
	private ExpandableTextView intro;
	/**
	 * Slots for the three tab fragments; findViews fills it with three nulls so the adapter can
	 * call set(position) and cache each fragment lazily.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private String expertUsername, expertNickName, userId, currentPrice;
	/**
	 * payType is derived from the selected price tier (indexes 0, 1 and 2 map to themselves, index
	 * 3 maps to 4). mindPrice is the tip amount chosen in the send-mind dialog.
	 */
	private int payType, mindPrice;
	/**
	 * Tip amount options split from the server's comma-separated "mind_value"; stays null until
	 * that request succeeds, and the dialog needs at least three entries.
	 */
	private String[] values;
	/**
	 * The pay dialog currently shown; both pay listeners share it and dismiss it when a result
	 * arrives.
	 */
	private Dialog calculateDialog;
	/**
	 * Set by the custom-amount watcher and read by the radio listener in the send-mind dialog, so
	 * that clearing one input does not also wipe the other.
	 */
	boolean notclear;
	private ImageView list_share;
	private boolean isUsedFirstFree;// 是否购买头次免费
	private String canUsedFirstFree;// 是否可以使用大型活动头次免费
	private String money;
	private String ConsultPayTitle;
	private String sendMindPayTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultdetail);
		// Views must be bound before any request starts, because every success callback below
		// writes to them.
		findViews();
		userId = getSharedPreferences("login", MODE_PRIVATE).getString(
				"userId", "");
		// 获取心意金额选项
		HttpUtils.loadData(ConsultDetailActivity.this, true, "on-off",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject result) throws Exception {
						// Only stores the split options; the send-mind dialog reads them later and
						// refuses to open while they are still missing.
						String value = result.optString("value");
						values = value.split(",");
					}
				}, "key", "mind_value");
		// Loads the header, tab counts, online state and price tiers; it is called again after a
		// successful tip payment to refresh the counts.
		loadExpertInfo();
		// 是否可以使用大型活动头次免费
		if ("1".equals(getSharedPreferences("login", MODE_PRIVATE).getString(
				"canUsedFirstFree", ""))) {
			// Only a stored flag of "1" triggers this re-check with the server, so an empty or "0"
			// value skips it entirely; the server's answer overwrites the stored flag.
			HttpUtils.loadData(ConsultDetailActivity.this, true, "user-info",
					new MyAsyncHttpResponseHandler() {
						@Override
						public void onMySuccess(JSONObject result)
								throws Exception {
							canUsedFirstFree = result.optString("isFirstFree");
							getSharedPreferences("login", MODE_PRIVATE).edit()
									.putString("canUsedFirstFree", canUsedFirstFree)
									.commit();
							// Falls back to "" when the extra is absent, so the button is shown
							// unless the caller passed fromWhere "StoreDetailActivity".
							String isStoredataActivity = myGetString(
									getIntent(), "fromWhere", "");
							//是否从StoreDetailActivity来
							if ("1".equals(canUsedFirstFree)
									&& !"StoreDetailActivity"
											.equals(isStoredataActivity)) {
								firstFreeButton.setVisibility(View.VISIBLE);
							}
						}
					}, "userId", userId);
		}
	}

	// 支付成功后调用的回调函数
	private OnPayFinishListener onConsultPayFinishListener = new OnPayFinishListener() {

		// unifyId is final because the order callback below uses it as the consultation id passed
		// to the chat start screen.
		@Override
		public void onPaySuccess(String payType, String tradeNo,
				final String unifyId) {
			// Records the consultation order with tradeType "2", using the money, title and price
			// saved by doConsultButton; for a first-free order, money is "0".
			HttpUtils.loadData(ConsultDetailActivity.this, true,
					"payOrder-add-new", new MyAsyncHttpResponseHandler() {
						@Override
						public void onMySuccess(JSONObject result)
								throws Exception {
							if (calculateDialog != null
									&& calculateDialog.isShowing()) {
								calculateDialog.dismiss();
							}
							Intent intent = new Intent(
									ConsultDetailActivity.this,
									FirstConsultActivity.class);
							intent.putExtra("userId", expertUsername);
							intent.putExtra("nickname", expertNickName);
							intent.putExtra("uuid",
									getIntent().getStringExtra("uuid"));
							intent.putExtra("consultationId", unifyId);
							startActivity(intent);
						}

					}, "sendUserId", userId, "receiverUserId", getIntent()
							.getStringExtra("uuid"), "price", currentPrice,
					"money", money, "title", "AN-"
							+ ConsultPayTitle, "tradeSrouce", "1",
					"tradeNo", tradeNo, "tradeType", "2", "unifyId", unifyId,
					"paymentSource", payType, "state", "1", "上传付款信息失败");
			// 若为头次免费，则修改领取后的状态并记录至party
			if (isUsedFirstFree) {
				// This runs as soon as the order request is sent, not after it succeeds. It logs
				// the first-free use, hides the button and stores "0", so onCreate won't query
				// eligibility again on later visits.
				HttpUtils.loadData(ConsultDetailActivity.this, true,
						"party-details-add", new MyAsyncHttpResponseHandler(),
						"userId", userId, "expertId", getIntent()
								.getStringExtra("uuid"), "type", "1",
						"activity", "1", "trade_no", tradeNo, "price",
						currentPrice, "consultationId", unifyId);
				firstFreeButton.setVisibility(View.GONE);
				getSharedPreferences("login", MODE_PRIVATE).edit()
						.putString("canUsedFirstFree", "0").commit();
			}
		}

		@Override
		public void onPayFail(Context context) {
			if (calculateDialog != null && calculateDialog.isShowing()) {
				calculateDialog.dismiss();
			}
			showToast("支付失败，请重新支付");
		}
	};
	// 支付成功后调用的回调函数
	private OnPayFinishListener onSendMindPayFinishListener = new OnPayFinishListener() {

		// Tip payment: the order uses tradeType "3", and both price and money are set to
		// mindPrice.
		@Override
		public void onPaySuccess(String payType, String tradeNo, String unifyId) {
			// The handler overrides onSuccess(String) instead of onMySuccess; there it dismisses
			// the pay dialog and reloads the expert info so the tip-wall count updates.
			HttpUtils.loadData(ConsultDetailActivity.this, true,
					"payOrder-add-new", new MyAsyncHttpResponseHandler() {
						public void onSuccess(String result) {
							if (calculateDialog != null
									&& calculateDialog.isShowing()) {
								calculateDialog.dismiss();
							}
							loadExpertInfo();
						}
					}, "sendUserId", userId, "receiverUserId", getIntent()
							.getStringExtra("uuid"), "price",
					mindPrice + "", "money", mindPrice + "", "title", "AN-"
							+ sendMindPayTitle, "tradeSrouce", "1",
					"tradeNo", tradeNo, "tradeType", "3", "unifyId", unifyId,
					"paymentSource", payType, "state", "1");
		}

		@Override
		public void onPayFail(Context context) {
			if (calculateDialog != null && calculateDialog.isShowing()) {
				calculateDialog.dismiss();
			}
			showToast("支付失败，请重新支付");
		}
	};

	/**
	 * Uses the "uuid" intent extra as the expert's user id; expertUsername and expertNickName set
	 * here are later passed to the chat screens and pay titles.
	 */
	private void loadExpertInfo() {
		HttpUtils.loadData(ConsultDetailActivity.this, true, "expert-info",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject result) throws Exception {
						expertUsername = result.optString("username");
						expertNickName = result.optString("nickname");
						expertNickNameText.setText(expertNickName);
						certification.setText(result
								.optString("certification"));
						seniority.setText("从业"
								+ result.optString("seniority")
								+ "年");
						// The server's "no reviews yet" text is shown as "0%" instead of a rate.
						if (("暂无评价").equals(result.optString("praise_rate"))) {
							praiseRates.setText("0%");
						} else {
							praiseRates.setText(result
									.optString("praise_rate"));
						}
						consultationNum.setText(result
								.optString("consultationNum"));
						intro.setText(result.optString("intro"));
						((RadioButton) tabGroup.getChildAt(0)).setText("最新案例("
								+ result.optString("caseManageDataNum") + ")");
						((RadioButton) tabGroup.getChildAt(1)).setText("用户评价("
								+ result.optString("praise_count") + ")");
						((RadioButton) tabGroup.getChildAt(2)).setText("心意墙("
								+ result.optString("mindTotal") + ")");
						// Uses getString, not optString, so a missing onlineState throws inside
						// the handler. When the expert is offline, the confirm and first-free
						// buttons are disabled.
						if ("1".equals(result.getString("onlineState"))) {
							confirmButton.setEnabled(true);
							onlineStateBtn.setText("专家在线");
							onlineStateBtn.setEnabled(true);
							firstFreeButton.setEnabled(true);
						} else {
							confirmButton.setEnabled(false);
							firstFreeButton.setEnabled(false);
							onlineStateBtn.setText("专家离线");
							onlineStateBtn.setEnabled(false);
						}
						CommonUtil.loadImage(ConsultDetailActivity.this,
								headImage, result.optString("imageUrl"));
						// Called from year (3) down to day (0); each tier with a price performs a
						// click. The last available tier therefore ends up selected: day if it has
						// a price, otherwise week, and so on.
						initPriceText(3, result.optString("yearPrice"), "元/年");
						initPriceText(2, result.optString("monthPrice"), "元/月");
						initPriceText(1, result.optString("weekPrice"), "元/周");
						initPriceText(0,
								result.optString("consultationPrice"), "元/天");
					}
				}, "userId", getIntent().getStringExtra("uuid"));
	}

	/**
	 * Fills the first TextView inside tier row index, and stores the raw price in its tag for the
	 * click listener to read back as currentPrice.
	 */
	private void initPriceText(int index, String text, String label) {
		TextView priceText = (TextView) ((LinearLayout) timeLayout
				.getChildAt(index)).getChildAt(0);
		// For example, text "30" with label "元/天" shows "30元/天", stores tag "30" and selects that
		// row.
		if (!TextUtils.isEmpty(text)) {
			priceText.setText(text + label);
			priceText.setTag(text);
			((LinearLayout) priceText.getParent()).setClickable(true);
			((LinearLayout) priceText.getParent()).performClick();
		} else {
			// An empty price leaves the row unclickable and its tag unset, so this tier can never
			// become currentPrice.
			priceText.setText("暂无");
			((LinearLayout) priceText.getParent()).setClickable(false);
			
		}
	}

	private void findViews() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.page_title)).setText("专家信息");
		list_share = (ImageView) findViewById(R.id.list);
		list_share.setVisibility(View.VISIBLE);
		firstFreeButton = (TextView) findViewById(R.id.firstFreeButton);
		firstFreeButton.setOnClickListener(this);
		currentPriceText = (TextView) findViewById(R.id.currentprice);
		confirmButton = (TextView) findViewById(R.id.confirmbutton);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Three slots, matching getCount; any other position would fall through the switch and
		// cache a null fragment.
		for (int i = 0; i < 3; i++) {
			fragmentList.add(null);
		}
		viewPager.setAdapter(new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// A fragment is built only the first time its position is requested and reused
				// afterwards, each one getting the expert id as an argument.
				if (fragmentList.get(position) == null) {
					Fragment frag = null;
					Bundle bundle = new Bundle();
					bundle.putString("expertId",
							getIntent().getStringExtra("uuid"));
					switch (position) {
					case 0:// 案例管理
						frag = new ConsultDetailCaseFrg();
						frag.setArguments(bundle);
						break;
					// The review and tip-wall tabs share one fragment class and differ only by the
					// "title" argument.
					case 1:
						frag = new ConsultDetailCommentFrg();
						bundle.putString("title", "用户评价");
						frag.setArguments(bundle);
						break;
					case 2:// 心意墙
						frag = new ConsultDetailCommentFrg();
						bundle.putString("title", "心意墙");
						frag.setArguments(bundle);
						break;
					}
					fragmentList.set(position, frag);
				}
				return fragmentList.get(position);
			}

			@Override
			public int getCount() {
				return 3;
			}
		});

		View headView = findViewById(R.id.headView);
		// 头部发送心意
		headView.findViewById(R.id.sendMindBtn).setOnClickListener(this);
		headImage = (ImageView) headView.findViewById(R.id.icon);
		expertNickNameText = (TextView) headView.findViewById(R.id.name);
		certification = (TextView) headView.findViewById(R.id.certification);
		seniority = (TextView) headView.findViewById(R.id.seniority);
		praiseRates = (TextView) headView.findViewById(R.id.praiserates);
		consultationNum = (TextView) findViewById(R.id.consultationNum);
		intro = (ExpandableTextView) headView.findViewById(R.id.intro_layout);
		intro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		onlineStateBtn = (TextView) headView.findViewById(R.id.onlinestatebtn);
		tabGroup = (RadioGroup) headView.findViewById(R.id.tabGroup);
		// Starts on the first tab; the two listeners below keep the radio group and the pager
		// showing the same index.
		tabGroup.check(tabGroup.getChildAt(0).getId());
		tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					if (checkedId == group.getChildAt(i).getId()) {
						viewPager.setCurrentItem(i);
					}
				}
			}
		});
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tabGroup.check(tabGroup.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		timeLayout = (LinearLayout) headView.findViewById(R.id.timeLayout);
		OnClickListener priceClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Highlights the clicked row and clears the background of every other row in the
				// loop, so only one tier looks selected.
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_white_rect));
				currentPrice = (String) ((LinearLayout) v).getChildAt(0)
						.getTag();
				currentPriceText.setText("咨询费:" + currentPrice + "元");
				for (int i = 0; i < timeLayout.getChildCount(); i++) {
					if (v.getId() == timeLayout.getChildAt(i).getId()) {
						// Tier index 3 (year) maps to payType 4, while indexes 0 to 2 keep their
						// value; payType is sent as "type" in the pay dialog params.
						if (i == 3) {
							payType = 4;
						} else {
							payType = i;
						}
					} else {
						timeLayout.getChildAt(i).setBackgroundDrawable(null);
					}
				}
			}
		};
		for (int i = 0; i < timeLayout.getChildCount(); i++) {
			timeLayout.getChildAt(i).setOnClickListener(priceClickListener);
		}
		sendMindLayout = (LinearLayout) headView.findViewById(R.id.sendMindBtn);
		sendMindLayout.setOnClickListener(this);
		list_share.setOnClickListener(this);
		// Asks the server for the consultation state, then hands the currently selected price to
		// doConsultButton with no message and no first-free use.
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 根据咨询状态，判定是否需要支付费用
				HttpUtils.loadData(
						ConsultDetailActivity.this,
						true,
						"my-consultation-is-close",
						new MyAsyncHttpResponseHandler() {

							@Override
							public void onMySuccess(JSONObject result)
									throws Exception {
								doConsultButton(currentPrice, "", false);
							}
						}, "userId", userId, "expertId", getIntent()
								.getStringExtra("uuid"));
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent toCommentActivity = new Intent(ConsultDetailActivity.this,
				ExpertCommentActivity.class);
		toCommentActivity.putExtra("expertId",
				getIntent().getStringExtra("uuid"));
		// Routes the tip button, the share icon and the first-free button; other views have their
		// own listeners.
		switch (v.getId()) {
		case R.id.sendMindBtn:// 心意墙
			showSendMindDialog();
			break;
		case R.id.list:// 分享
			shareData();
			break;
		case R.id.firstFreeButton:// 点击头次免费
			doFirstFree();
			break;
		}
	}

	private void showSendMindDialog() {
		// Guards against opening before the "mind_value" request has returned at least three
		// options, because the loop below sets exactly three buttons.
		if (values == null || values.length < 3) {
			Toast.makeText(ConsultDetailActivity.this, "心意额度加载中，请稍后重试",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Reset so an amount left from an earlier dialog cannot pass the check below.
		mindPrice = 0;
		DzDialog.Builder builder = new DzDialog.Builder(this);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Dialog d = (Dialog) dialog;
						RadioGroup group = (RadioGroup) d
								.findViewById(R.id.pricegroup);
						EditText userdefined = (EditText) d
								.findViewById(R.id.user_defined);
						EditText content = (EditText) d
								.findViewById(R.id.contenttext);
						if (-1 == group.getCheckedRadioButtonId()) {
							// A custom amount counts only when no preset is checked; the text is
							// passed to Integer.parseInt, so it must be a plain integer.
							if (!TextUtils.isEmpty(userdefined.getText()
									.toString().trim())) {
								mindPrice = Integer.parseInt(userdefined
										.getText().toString().trim());
							}
						} else {
							int id = group.getCheckedRadioButtonId();
							RadioButton w = (RadioButton) group
									.findViewById(id);
							// Preset labels are built as value + " 元", so splitting on "元" and
							// trimming gives back the number, e.g. "10 元" becomes "10".
							String price = w.getText().toString().split("元")[0]
									.trim();
							mindPrice = Integer.parseInt(price);
						}
						// A zero or empty amount keeps the dialog open and shows a hint instead.
						if (mindPrice > 0) {
							dialog.dismiss();
							// Extra fields handed to the pay dialog: style "3" marks a tip, and
							// content is the message the user typed.
							final String[] params = { "sendUserId", userId, "style", "3",
									"receiverUserId",
									getIntent().getStringExtra("uuid"),
									"content", content.getText().toString().trim() };
							// 调用支付页面
							sendMindPayTitle = "送"+ expertNickName +"专家心意"
									+mindPrice+"元";
							// Stored in calculateDialog so onSendMindPayFinishListener can dismiss
							// it when payment ends.
							calculateDialog = CommonUtil
									.getInstance()
									.getPayDialog(
											ConsultDetailActivity.this,
											sendMindPayTitle,
											mindPrice+"",
											"",
											onSendMindPayFinishListener,
											params);
						} else {
							Toast.makeText(ConsultDetailActivity.this,
									"请先选择心意额度", Toast.LENGTH_SHORT).show();
						}
					}
				});
		final Dialog sendMend = builder.create(R.layout.dialog_sendmend);
		final RadioGroup group = (RadioGroup) sendMend
				.findViewById(R.id.pricegroup);
		final EditText userdefined = (EditText) sendMend
				.findViewById(R.id.user_defined);
		// Typing a custom amount while a preset is checked clears the preset. notclear is set to
		// false first, so the radio listener does not then erase the text that was just typed.
		userdefined.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (-1 != group.getCheckedRadioButtonId()
						&& !TextUtils.isEmpty(userdefined.getText().toString()
								.trim())) {
					notclear = false;
					group.clearCheck();
				} else {
					notclear = true;
				}
			}
		});
		// Picking a preset clears any custom text. setText("") runs the watcher again, which sets
		// notclear back to true because the text is now empty.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (!TextUtils.isEmpty(userdefined.getText().toString().trim())
						&& notclear) {
					userdefined.setText("");
					notclear = true;
				}
			}
		});
		// Relies on the pricegroup layout having at least three RadioButton children, matching the
		// length check at the top.
		for (int i = 0; i < 3; i++) {
			((RadioButton) group.getChildAt(i)).setText(values[i] + " 元");
		}
		sendMend.show();
	}

	/**
	 * 执行头次免费行为
	 */
	private void doFirstFree() {
		// Selects the day tier first, so currentPrice and payType describe a single-day
		// consultation before the free flow continues.
		timeLayout.getChildAt(0).performClick();
		DzDialog.Builder dealConfirm = new DzDialog.Builder(this);
		dealConfirm
				.setTitle("温馨提示")
				.setMessage(
						"*每个登陆用户可享受一次免费咨询机会;<br/>*默认为单次咨询时长(24小时);<br/>确认对该专家使用免费咨询机会吗?")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Eligibility is asked for again here instead of trusting the
								// stored flag; the fresh answer is written back to preferences.
								dialog.dismiss();
								// 再次请求服务器，判定有无使用权限
								HttpUtils.loadData(
										ConsultDetailActivity.this,
										true,
										"user-info",
										new MyAsyncHttpResponseHandler() {
											@Override
											public void onMySuccess(
													JSONObject result)
													throws Exception {
												canUsedFirstFree = result
														.optString("isFirstFree");
												getSharedPreferences("login",
														MODE_PRIVATE).edit()
														.putString(
																"canUsedFirstFree",
																canUsedFirstFree)
														.commit();
												// The message is shown only if doConsultButton finds
												// a consultation still open and goes straight to
												// chat, telling the user the free chance was not
												// used.
												if ("1".equals(canUsedFirstFree)) {
													doConsultButton(
															currentPrice,
															"有未结束的咨询，本次不会使用免单机会!",
															true);
												} else {
													Toast.makeText(
															getApplicationContext(),
															"对不起，本次活动已过期！",
															Toast.LENGTH_LONG)
															.show();
												}
											}
										},
										"userId",
										getSharedPreferences("login",
												MODE_PRIVATE).getString(
												"userId", ""));
							}
						});
		Dialog dialog = dealConfirm.create(R.layout.dialog);
		dialog.show();
	}

	/**
	 * The parameters currentPrice and isUsedFirstFree shadow the fields of the same name; the
	 * field isUsedFirstFree is set explicitly through this so the pay listener can read it.
	 */
	@SuppressWarnings("null")
	private void doConsultButton(final String currentPrice, final String msg,
			final boolean isUsedFirstFree) {
		// 根据咨询状态，判定是否需要支付费用
		HttpUtils.loadData(ConsultDetailActivity.this, true,
				"my-consultation-is-close", new MyAsyncHttpResponseHandler() {

					@Override
					public void onMySuccess(JSONObject result)
							throws Exception {
						// The server's "type" means still open; for example, "true" gives isClose
						// false and the chat path.
						boolean isClose = !Boolean.parseBoolean(result
								.getString("type"));
						String closeAt = result.getString("closeAt");
						// 已登录环信才可继续
						if (DemoHXSDKHelper.getInstance().isLogined()) {
							// Continues only when the chat helper reports a login; otherwise only
							// a toast is shown.
							if (!isClose) {// 咨询未关闭，直接进入聊天页
								Intent intent = new Intent(
										ConsultDetailActivity.this,
										ChatActivity.class);
								intent.putExtra("userId", expertUsername);
								intent.putExtra("nickname", expertNickName);
								intent.putExtra("closeAt", closeAt);
								intent.putExtra("fromWhere",
										"ConsultDetailActivity");
								startActivity(intent);
								if (!TextUtils.isEmpty(msg)) {
									Toast.makeText(getApplicationContext(),
											msg, Toast.LENGTH_LONG).show();
								}
							} else {
								// These fields are saved before the dialog opens because
								// onConsultPayFinishListener reads them once payment completes.
								ConsultDetailActivity.this.isUsedFirstFree = isUsedFirstFree;
								money = currentPrice;
								ConsultPayTitle = "支付给" + expertNickName + "专家"
										+ currentPrice + "元咨询费";
								if (isUsedFirstFree) {// 判断是否为头次免费支付界面
									// A first-free payment charges "0" and gets no rule key, while
									// the title keeps the real price.
									money = "0";
									final String[] detailParams = {
											"sendUserId",
											userId,
											"style",
											"1",
											"receiverUserId",
											getIntent().getStringExtra("uuid"),
											"type", String.valueOf(payType) };
									calculateDialog = CommonUtil
											.getInstance()
											.getPayDialog(
													ConsultDetailActivity.this,
													ConsultPayTitle,
													money,
													"",
													onConsultPayFinishListener,
													detailParams);
								} else {
									final String[] ruleParams = {
											"sendUserId",
											userId,
											"style",
											"1",
											"receiverUserId",
											getIntent().getStringExtra("uuid"),
											"type", String.valueOf(payType) };
									// A paid consultation passes the "useconsultation" rule key
									// along with the selected price.
									calculateDialog = CommonUtil
											.getInstance()
											.getPayDialog(
													ConsultDetailActivity.this,
													ConsultPayTitle,
													currentPrice,
													"useconsultation", // 使用规则
													onConsultPayFinishListener,
													ruleParams);
								}
							}
						} else {
							Toast.makeText(ConsultDetailActivity.this, "环信登录失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, "userId", userId, "expertId",
				getIntent().getStringExtra("uuid"));
	}

	// 分享数据
	private void shareData() {
		// Shares the expert using the "image" and "uuid" intent extras and the loaded nickname.
		CommonUtil.getInstance().share(
				ConsultDetailActivity.this,
				getIntent().getStringExtra("image"),
				"小儿推拿",
				"小儿推拿APP里的" + expertNickName + "专家,我觉得这个专家很不错,你也可以下载APP咨询!",
				"http://a.app.qq.com/o/simple.jsp?pkgname=com.alnofen.massage",
				"shareExpert", getIntent().getStringExtra("uuid"));
	}
	
	/**
	 * Returns the named string extra, or latest when the intent doesn't contain it.
	 */
	private String myGetString(Intent intent, String name, String latest) {
		String info =intent.getStringExtra(name);
		if(info==null){
			info = latest;
		}

		return info;
	}

}
