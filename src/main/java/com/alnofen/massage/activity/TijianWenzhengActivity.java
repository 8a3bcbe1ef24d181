/*
 * Loads the type-1 inquiry questionnaire and shows each question with a default answer. On submit
 * it posts one '#'-joined string to inquiry-result: the face and tongue results from the intent,
 * then the numbered answers. The server's type and result go back to the caller through setResult
 * before the page closes. The questions and answers lists are filled in the load callback, handed
 * to the adapter as the same instances, and read again on submit.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alnofen.massage.R;
import com.alnofen.massage.adapter.MyTiJianWenJuanAdapter;
import com.alnofen.massage.hx.BaseActivity;
import com.honey.auth.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检问诊（寒热）：回答问诊问题（inquiry-questionnaire-all-list，type 1），连同面诊、舌诊结果
 * 提交 inquiry-result，把结果的 type 和 result 返回给体检页面。
 */
public class TijianWenzhengActivity extends BaseActivity {

	/**
	 * Parallel lists: the entry at index i of answers belongs to the question at index i. Both are
	 * filled in the same loop, so they always have the same length.
	 */
	private final List<String> questions = new ArrayList<String>();
	private final List<String> answers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tijian_wenzheng);
		final ListView listView = (ListView) findViewById(R.id.lv_wenzheng);
		HttpUtils.loadData(this, true, "inquiry-questionnaire-all-list", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject result) throws Exception {
				// Only the first element of data is read, and its question array supplies every
				// row. A missing key throws out of onMySuccess before any row is added.
				JSONArray question = result.getJSONArray("data").getJSONObject(0).getJSONArray("question");
				for (int i = 0; i < question.length(); i++) {
					questions.add(question.getJSONObject(i).optString("name"));
					// Every question starts with answer "A", so submitting without changing
					// anything sends A for all of them.
					answers.add("A");
				}
				listView.setAdapter(new MyTiJianWenJuanAdapter(TijianWenzhengActivity.this, questions, answers));
			}
		}, "type", "1");
		findViewById(R.id.btn_wenzheng_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with extras "M" and "S" and answers A, B, A, the result is
				// "M#S#1A#2B#3A#". A missing extra is concatenated as the text "null".
				StringBuilder data = new StringBuilder(getIntent().getStringExtra("mianzheng_totalstr") + "#"
						+ getIntent().getStringExtra("shezheng_totalstr") + "#");
				// If the questionnaire has not loaded yet, answers is empty and only the two
				// result fields are sent.
				for (int i = 0; i < answers.size(); i++) {
					data.append(i + 1).append(answers.get(i)).append('#');
				}
				HttpUtils.loadData(TijianWenzhengActivity.this, true, "inquiry-result", new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject result) throws Exception {
						Intent intent = new Intent();
						intent.putExtra("type", result.optString("type"));
						intent.putExtra("result", result.optString("result"));
						setResult(RESULT_OK, intent);
						finish();
					}
				}, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), "data", data.toString());
			}
		});
	}
}
