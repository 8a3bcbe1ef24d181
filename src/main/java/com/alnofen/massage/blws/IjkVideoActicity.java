/*
 * Plays a course video from the Polyv download directory when a matching file exists, shows the
 * title and intro, and offers buy and share actions. All intent extras are read through extra(),
 * which turns a missing value into "". Buying opens a CommonUtil pay dialog that reports back
 * through the listener field. On success the order is recorded with payOrder-add-new; the dialog
 * is then closed, the pay extra is set to "true" and the buy button is hidden.
 */
package com.alnofen.massage.blws;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.honey.auth.util.HttpUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * 课程视频播放：标题、简介、视频（保利威已下载的视频）；未购买的收费课程可购买，可分享。
 */
public class IjkVideoActicity extends BaseActivity {

	private String title, intro, price, payTitle, coursesId;
	private Button buy;
	private Dialog calculateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ijk_video);
		title = extra("title");
		// 直播课程页传 info / url（分享地址）
		intro = TextUtils.isEmpty(extra("intro")) ? extra("info") : extra("intro");
		final String shareUrl = TextUtils.isEmpty(extra("shareUrl")) ? extra("url") : extra("shareUrl");
		price = extra("price");
		coursesId = extra("curCoursesId");
		// When no payTitle extra is given it is built from the title and price. For example, title
		// X and price 30 give 购买X视频30元, and a price containing 积分 is shown as 0.
		payTitle = TextUtils.isEmpty(extra("payTitle"))
				? "购买" + title + "视频" + (price.contains("积分") ? "0" : price) + "元" : extra("payTitle");
		((TextView) findViewById(R.id.page_title)).setText(title);
		((TextView) findViewById(R.id.tv_intro)).setText(intro);

		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		// 已下载的视频，命名同 PolyvDownloader.isVideoExists：vid 截到最后一个"_"，加 "_码率.mp4"
		String vid = extra("vid");
		// Example: vid "abc_d" looks for "abc_1.mp4" in the download directory. A vid with no
		// underscore skips playback and shows the tip instead.
		File mp4 = vid.contains("_") ? new File(PolyvSDKClient.getInstance().getDownloadDir(), vid.substring(0, vid.lastIndexOf("_")) + "_1.mp4") : null;
		if (mp4 != null && mp4.exists()) {
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoPath(mp4.getAbsolutePath());
			videoView.start();
		} else {
			((TextView) findViewById(R.id.tv_video_tip)).setText("视频无法加载");
		}

		buy = (Button) findViewById(R.id.btn_buy);
		// The buy button appears only when pay is not "true" and the price is non-empty and not a
		// zero such as "0", "0." or "0.00". "0.5" does not match the pattern, so it still shows
		// the button.
		if (!"true".equals(extra("pay")) && !TextUtils.isEmpty(price) && !price.matches("0(\\.0*)?")) {
			buy.setText(payTitle);
			buy.setVisibility(View.VISIBLE);
			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pay dialog gets the current user as sender, style 2 and the course id.
					// Point-priced courses use zeroCourse and all others use usecourse.
					String[] params = { "sendUserId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
							"style", "2", "coursesId", coursesId };
					calculateDialog = CommonUtil.getInstance().getPayVideoDialog(IjkVideoActicity.this, payTitle, extra("type"),
							price, price.contains("积分") ? "zeroCourse" : "usecourse", coursesId, listener, params);
				}
			});
		}

		if (!TextUtils.isEmpty(shareUrl)) {
			View share = findViewById(R.id.tv_share);
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtil.getInstance().share(IjkVideoActicity.this, title, intro, shareUrl, "", coursesId);
				}
			});
		}
	}

	private String extra(String key) {
		String value = getIntent().getStringExtra(key);
		return value == null ? "" : value;
	}

	/**
	 * Created before onCreate runs, but it reads price, payTitle and the buy button only when
	 * called, by which time onCreate has set them.
	 */
	private CommonUtil.OnPayFinishListener listener = new CommonUtil.OnPayFinishListener() {
		@Override
		public void onPaySuccess(String paySource, String tradeNo, String unifyId) {
			// Point-priced courses are recorded with both price and money set to 0.
			String money = price.contains("积分") ? "0" : price;
			HttpUtils.loadData(IjkVideoActicity.this, true, "payOrder-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {
				@Override
				public void onMySuccess(JSONObject response) throws Exception {
					if (calculateDialog != null && calculateDialog.isShowing()) {
						calculateDialog.dismiss();
					}
					// After this, extra("pay") returns "true" for this Intent, matching the hidden
					// buy button.
					getIntent().putExtra("pay", "true");
					buy.setVisibility(View.GONE);
					showToast("购买成功");
				}
			}, "sendUserId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
					"price", money, "money", money, "title", "AN-" + payTitle, "tradeSrouce", "1", "tradeNo", tradeNo,
					"tradeType", "1", "unifyId", unifyId, "paymentSource", paySource, "state", "1", "上传付款信息失败");
		}
	};
}
