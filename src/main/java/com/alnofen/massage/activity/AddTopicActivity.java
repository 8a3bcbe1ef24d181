/*
 * Posts a new forum topic. The submit button checks that the trimmed title and content are
 * non-empty, then sends them to forum-post-add with the stored userId and the forumPostTypeId
 * extra. On success it sets the static NEEDREFRESH flags of ForumListActivity and HomepageActivity
 * and closes; HomepageActivity reloads its topics the next time it resumes or regains focus.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.honey.auth.util.HttpUtils;

import org.json.JSONObject;

/**
 * 发表话题：在传入的话题分类（forumPostTypeId）下发一个新帖，成功后让话题列表和首页的话题刷新。
 */
public class AddTopicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_topic);
		final EditText title = (EditText) findViewById(R.id.et_topic_title);
		final EditText content = (EditText) findViewById(R.id.et_topic_content);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input made only of whitespace counts as empty.
				if (TextUtils.isEmpty(title.getText().toString().trim())) {
					showToast("标题不能为空");
					return;
				}
				if (TextUtils.isEmpty(content.getText().toString().trim())) {
					showToast("内容不能为空");
					return;
				}
				// Title and content are read again and trimmed at send time, and userId falls back
				// to an empty string when the login preferences hold none.
				HttpUtils.loadData(AddTopicActivity.this, true, "forum-post-add", new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response) throws Exception {
						showToast("发表成功");
						ForumListActivity.NEEDREFRESH = true;
						HomepageActivity.NEEDREFRESH = true;
						finish();
					}
				}, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
						"forumPostTypeId", getIntent().getStringExtra("forumPostTypeId"),
						"title", title.getText().toString().trim(),
						"content", content.getText().toString().trim(), "发表失败");
			}
		});
	}
}
