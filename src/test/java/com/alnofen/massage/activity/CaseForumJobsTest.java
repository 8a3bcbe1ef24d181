/*
 * Robolectric tests of the case and forum screens against a backend built from the inline DATA
 * tables, with user 10001 logged in for each test. A test reaches a screen either by starting it
 * with a hand-made intent or by tapping a row and starting the intent that tap queued, read back
 * by opened from ConsultJobsTest, while row and text read list rows and their labels. Teardown
 * also clears the location property one test sets and turns the payment test switch back off, so
 * no test inherits another's state.
 */
package com.alnofen.massage.activity;

import static com.alnofen.massage.activity.ConsultJobsTest.opened;
import static com.alnofen.massage.activity.ConsultJobsTest.row;
import static com.alnofen.massage.activity.ConsultJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.blws.IjkVideoActicity;
import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** Case jobs (topics, topic page with location, transcripts, consult cases, mothers' posts) and forum jobs. */
@RunWith(RobolectricTestRunner.class)
public class CaseForumJobsTest {

	/**
	 * Topic t1 has one prescription, consult case k1, store 1 and mothers' post f1; t2 has only a
	 * course with vid v1 at 9.9. Forum type 1 holds three posts with f3 pinned, and post f1 has
	 * two replies. internal-order starts empty, so the course is unpaid until a test buys it.
	 */
	private static final String DATA = """
			{"get-case-all-list": [
			  {"caseManageId": "t1", "type": "0", "expertId": "", "title": "小儿积食专题", "clickNum": "30", "describe": "积食怎么办", "image": ""},
			  {"caseManageId": "t2", "type": "0", "expertId": "", "title": "小儿咳嗽专题", "clickNum": "20", "describe": "咳嗽怎么办", "image": ""},
			  {"caseManageId": "k1", "type": "1", "expertId": "20002", "title": "宝宝积食三天", "clickNum": "12"},
			  {"caseManageId": "k2", "type": "1", "expertId": "20002", "title": "夜间咳嗽", "clickNum": "7"}],
			 "case-analyse": {"t1": {"caseManageId": "t1", "title": "小儿积食专题", "info": "", "image": "",
			  "prescriptionData": [{"image": "", "name": "清胃经", "id": "p1", "clickNum": "5", "scope": "积食"}],
			  "findExpertData": [{"caseManageId": "k1", "title": "宝宝积食三天", "clickNum": "12", "describe": "积食", "image": ""}],
			  "findStoreData": [{"imageUrl": "", "storeName": "王府井店", "telephone": "010-1", "address": "王府井1号", "orderNum": "12", "storeId": "1",
			    "la": "39.925119", "lo": "116.403963"}],
			  "findCoursesData": [],
			  "findForumPosts": [{"headImage": "", "titleImage": "", "title": "积食妈妈经验", "content": "每天揉腹", "nickName": "王妈妈",
			    "insertTime": "2025-05-01", "hfNum": "2", "forumPostId": "f1", "userName": "13700000001"}]},
			  "t2": {"caseManageId": "t2", "title": "小儿咳嗽专题", "info": "", "image": "", "prescriptionData": [], "findExpertData": [], "findStoreData": [], "findForumPosts": [],
			  "findCoursesData": [{"image": "", "title": "推拿入门", "intro": "基础手法", "price": "9.9", "views": "100", "coursesId": "701", "coursesTypeId": "31", "vid": "v1"}]}},
			 "internal-order": [],
			 "case-info": {"k1": {"caseManageId": "k1", "expertId": "20002", "data": [
			  {"chatFrom": "13700000001", "chatTo": "13900000021", "type": "txt", "msg": "宝宝积食三天了"},
			  {"chatFrom": "13900000021", "chatTo": "13700000001", "type": "txt", "msg": "先揉腹"},
			  {"chatFrom": "13700000001", "chatTo": "13900000021", "type": "img", "msg": "http://127.0.0.1:9/tongue.png"}]}},
			 "find-expert": {"t1": {"caseManageId": "t1", "data": [{"caseManageId": "k1", "title": "宝宝积食三天", "clickNum": "12"}]}},
			 "find-ForumPosts": [
			  {"caseManageId": "t1", "forumPostId": "f1", "title": "积食妈妈经验", "content": "每天揉腹", "userName": "13700000001", "nickName": "王妈妈", "hfNum": "2"},
			  {"caseManageId": "t1", "forumPostId": "f2", "title": "揉腹有效", "content": "三天见效", "userName": "", "nickName": "", "hfNum": "0"}],
			 "forumPostType-list": [{"onlyCode": "hot_topics", "data": [
			  {"onlyCode": "mum", "name": "妈妈圈", "forumPostTypeId": "1"}, {"onlyCode": "magazine", "name": "育儿杂志", "forumPostTypeId": "2"}]}],
			 "forum-post": [
			  {"forumPostId": "f1", "forumPostTypeId": "1", "title": "积食妈妈经验", "content": "每天揉腹", "nickName": "王妈妈", "userName": "13700000001", "is_top": "0"},
			  {"forumPostId": "f2", "forumPostTypeId": "1", "title": "揉腹有效", "userName": "", "is_top": "0"},
			  {"forumPostId": "f3", "forumPostTypeId": "1", "title": "版规", "userName": "admin", "is_top": "1"}],
			 "replies": [{"forumPostId": "f1", "floor_num": "1", "content": "有用", "nickName": "李妈妈", "userName": "13700000002"},
			  {"forumPostId": "f1", "floor_num": "2", "content": "试试", "nickName": "赵妈妈", "userName": "13700000003"}],
			 "user": {"10001": {"userId": "10001", "nickname": "体验用户", "mobile": "13800000000"}},
			 "forum-post-list-new2": [{"data": {"rows": "forum-post", "match": ["forumPostTypeId"]},
			  "data1": {"rows": "forum-post", "match": ["forumPostTypeId"], "is_top": "1"}, "data2": {"rows": "forum-post", "match": ["forumPostTypeId"], "is_top": "0"}}],
			 "@fields": {"case-analyse.findCoursesData": {"pay": {"rows": "internal-order", "match": {"sendUserId": "userId", "coursesId": "coursesId"},
			   "or": {"sendUserId": "userId", "targetId": "coursesTypeId"}, "state": "1", "exists": ["true", "false"]}},
			  "forum-post": {"data": {"rows": "replies", "match": ["forumPostId"]}, "hfNum": {"rows": "replies", "match": ["forumPostId"], "pages": 1}},
			  "replies": {"userId": {"record": "user", "nickName": "nickname", "userName": "mobile"}, "repliseTotalPage": {"rows": "replies", "match": ["forumPostId"], "pages": 10}}},
			 "@actions": {"internal-order-add": {"values": {"state": "0"}},
			  "payOrder-add-new": {"update": {"table": "internal-order", "id": "internalOrderId", "from": "unifyId", "set": {"state": "state"}}},
			  "forum-post-add": {"values": {"insertTime": "@now", "is_top": "0"}},
			  "replies-add": {"values": {"insertTime": "@now", "floor_num": {"rows": "replies", "match": ["forumPostId"], "pages": 1}}}}
			}""";
	private Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = TestHost.backend(DATA);
		TestHost.loggedIn("10001");
	}

	@After
	public void stopBackend() {
		backend.stop();
		// Cleared so that the failed-location case set in one test does not carry over to later
		// ones.
		System.clearProperty("baidu.location.cityCode");
		PayTask.setPaidForTest(false);
	}

	@Test
	public void topicListOpensTopicPageWithNearestStoreAndLinks() throws Exception {
		FindDiseaseCaseActivity topics = TestHost.start(FindDiseaseCaseActivity.class, new Intent());
		ListView list = (ListView) topics.findViewById(R.id.listView);
		// row counts data rows only, so row 1 is the second topic, t2.
		assertEquals("小儿咳嗽专题", text(row(list, 1), R.id.tv_wzj_more_middletitle));
		// performItemClick positions include the list header, so position 1 is the first topic,
		// t1.
		list.performItemClick(null, 1, 0);
		Intent in = opened(topics, CaseAnalysisActivity.class);
		assertEquals("t1", in.getStringExtra("caseManageId"));

		CaseAnalysisActivity page = TestHost.start(CaseAnalysisActivity.class, in);
		assertEquals("小儿积食专题", text(page, R.id.tv_alpx_titletext));
		// The nearest store block shows store 1's distance from the current location and its order
		// count of 12.
		assertEquals("1.1km", text(page, R.id.tv_alpx_zjs_distents));
		assertEquals("已服务12人", text(page, R.id.tv_alpx_zjs_orderNum));
		// The course block is hidden because t1's findCoursesData is empty; t2 has a course and
		// shows it in the next test.
		assertEquals(View.GONE, page.findViewById(R.id.ll_zsp).getVisibility());
		// Each block opens its own screen: the consult case k1, post f1, the mothers' post list
		// and the consult case list, the last two for t1.
		page.findViewById(R.id.ll_wzj).performClick();
		assertEquals("k1", opened(page, CaseInfoActivity.class).getStringExtra("caseManageId"));
		page.findViewById(R.id.ll_mmzz).performClick();
		assertEquals("f1", opened(page, ForumDetailActivity.class).getStringExtra("forumPostId"));
		page.findViewById(R.id.ll_mmzz_more).performClick();
		assertEquals("t1", opened(page, MumSuggestActivity.class).getStringExtra("caseManageId"));
		page.findViewById(R.id.ll_wzj_more2).performClick();
		assertEquals("t1", opened(page, FindConsultCaseActivity.class).getStringExtra("caseManageId"));

		// An empty city code makes the page report that locating the city failed.
		System.setProperty("baidu.location.cityCode", "");
		TestHost.start(CaseAnalysisActivity.class, in);
		assertEquals("定位当前城市失败，请检查网络", TestHost.toast());
	}

	@Test
	public void topicPageSellsItsVideoAndShowsItBoughtToThatUserOnly() throws Exception {
		Intent in = new Intent().putExtra("caseManageId", "t2");
		// The controller is kept so the same page can be paused and resumed after the purchase.
		ActivityController<CaseAnalysisActivity> screen = Robolectric.buildActivity(CaseAnalysisActivity.class, in).setup();
		TestHost.settle();
		CaseAnalysisActivity page = screen.get();
		assertEquals("9.9", text(page, R.id.tv_alpx_gd_price));
		page.findViewById(R.id.ll_zsp).performClick();
		// VideoJobsTest.pay drives the payment choice; with the switch still unpaid the purchase
		// fails.
		VideoJobsTest.pay();
		assertEquals("支付失败，请重新支付", TestHost.toast());
		PayTask.setPaidForTest(true);
		page.findViewById(R.id.ll_zsp).performClick();
		// Now the purchase succeeds and the video opens at once with the course's vid.
		VideoJobsTest.pay();
		assertEquals("v1", opened(page, IjkVideoActicity.class).getStringExtra("vid"));
		// Pause and resume reload the page, which now marks the course as bought.
		screen.pause().resume();
		TestHost.settle();
		assertEquals("已购买", text(page, R.id.tv_alpx_gd_price));
		page.findViewById(R.id.ll_zsp).performClick();
		assertEquals("v1", opened(page, IjkVideoActicity.class).getStringExtra("vid"));
		// A new page for 10001 shows it bought while 10002 still sees the price, because the paid
		// order belongs to 10001.
		assertEquals("已购买", text(TestHost.start(CaseAnalysisActivity.class, in), R.id.tv_alpx_gd_price));
		TestHost.loggedIn("10002");
		assertEquals("9.9", text(TestHost.start(CaseAnalysisActivity.class, in), R.id.tv_alpx_gd_price));
	}

	@Test
	public void caseTranscriptShowsBothSidesOpensImageAndExpert() throws Exception {
		CaseInfoActivity info = TestHost.start(CaseInfoActivity.class, new Intent().putExtra("caseManageId", "k1"));
		ListView list = (ListView) info.findViewById(R.id.listView);
		// Row 0 is from the case's asker and is laid out as sent; row 1 from the expert is laid
		// out as received.
		assertEquals("宝宝积食三天了", text(row(list, 0), R.id.tv_caseinfo_sent_chatcontent));
		assertEquals("先揉腹", text(row(list, 1), R.id.tv_caseinfo_received_chatcontent));
		// Position 3 counts the header, so it is the third message, the image, which opens the
		// image viewer with its URL.
		list.performItemClick(null, 3, 0);
		Intent image = opened(info, CaseInfoImageActivity.class);
		assertEquals("http://127.0.0.1:9/tongue.png", image.getStringExtra("url"));
		assertTrue(TestHost.start(CaseInfoImageActivity.class, image).findViewById(R.id.im_CaseInfoImage) instanceof ImageView);
		info.findViewById(R.id.save).performClick();
		// The button opens the expert's consult page, passing expertId 20002 as uuid.
		assertEquals("20002", opened(info, ConsultDetailActivity.class).getStringExtra("uuid"));
	}

	@Test
	public void consultCasesListAllOrATopicsAndOpenTranscript() throws Exception {
		FindConsultCaseActivity all = TestHost.start(FindConsultCaseActivity.class, new Intent());
		// Each row holds two cases side by side, so item2 of row 0 is the second case, k2.
		View row = row((ListView) all.findViewById(R.id.listView), 0);
		assertEquals("夜间咳嗽", text(row.findViewById(R.id.item2), R.id.tv_wzj_item_context));
		row.findViewById(R.id.item2).performClick();
		Intent in = opened(all, CaseInfoActivity.class);
		assertEquals("k2", in.getStringExtra("caseManageId"));
		// The transcript is told which list opened it through fromWhere.
		assertEquals("FindConsultCaseActivity", in.getStringExtra("fromWhere"));
		FindConsultCaseActivity topic = TestHost.start(FindConsultCaseActivity.class,
				new Intent().putExtra("fromWhere", "CaseAnalysisActivity").putExtra("caseManageId", "t1"));
		row = row((ListView) topic.findViewById(R.id.listView), 0);
		assertEquals("宝宝积食三天", text(row.findViewById(R.id.item1), R.id.tv_wzj_item_context));
		// For t1 find-expert has one case, so the second half of the row is invisible.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item2).getVisibility());
	}

	@Test
	public void mothersPostsOfATopicOpenThePost() throws Exception {
		MumSuggestActivity posts = TestHost.start(MumSuggestActivity.class, new Intent().putExtra("caseManageId", "t1"));
		ListView list = (ListView) posts.findViewById(R.id.lv_mum_sug_list);
		assertEquals("揉腹有效", text(row(list, 1), R.id.title));
		// The reply count comes from f2's hfNum of 0.
		assertEquals("0条回复", text(row(list, 1), R.id.replynum));
		// Position 2 counts the header, so it is the second post, f2.
		list.performItemClick(null, 2, 0);
		assertEquals("f2", opened(posts, ForumDetailActivity.class).getStringExtra("forumPostId"));
	}

	@Test
	public void forumFromHomeListsTabsAndAddsATopic() throws Exception {
		TestHost.allowActivityGroups();
		ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class).setup();
		TestHost.settle();
		MainActivity main = tab.get();
		// The embedded activity registered as "c" is cast to HomepageActivity to reach its topic
		// list.
		HomepageActivity home = (HomepageActivity) main.getLocalActivityManager().getActivity("c");
		((ListView) home.findViewById(R.id.lv_home_topic)).performItemClick(null, 0, 0);
		ForumDetailActivity post = TestHost.start(ForumDetailActivity.class, opened(home, ForumDetailActivity.class));
		post.findViewById(R.id.rightButton).performClick();
		ForumListActivity forum = TestHost.start(ForumListActivity.class, opened(post, ForumListActivity.class));
		ViewGroup tabs = (ViewGroup) forum.findViewById(R.id.indicator);
		assertEquals("育儿杂志", ((TextView) tabs.getChildAt(1)).getText().toString());
		// The first fragment's view is the post list of the first forum type.
		ListView list = (ListView) forum.getSupportFragmentManager().getFragments().get(0).getView();
		// Headers and footers are excluded, leaving the three type-1 posts.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The pinned post f3 comes first and shows its top marker.
		assertEquals("版规", text(row(list, 0), R.id.title));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.image_top).getVisibility());
		// With one header, position 3 is the third post, f2.
		list.performItemClick(null, 3, 0);
		assertEquals("f2", opened(forum, ForumDetailActivity.class).getStringExtra("forumPostId"));

		forum.findViewById(R.id.rightButton).performClick();
		AddTopicActivity add = TestHost.start(AddTopicActivity.class, opened(forum, AddTopicActivity.class));
		add.findViewById(R.id.btn_submit).performClick();
		// An empty title is refused before anything is sent.
		assertEquals("标题不能为空", TestHost.toast());
		((EditText) add.findViewById(R.id.et_topic_title)).setText("推拿后要喝水吗");
		((EditText) add.findViewById(R.id.et_topic_content)).setText("大家怎么做的");
		add.findViewById(R.id.btn_submit).performClick();
		// The form finishes only after the server accepts the post, so waiting for that avoids a
		// fixed delay.
		TestHost.waitFor(add::isFinishing);
		assertEquals("发表成功", TestHost.toast());
		// Resuming the forum screen reloads its list, with the new post fourth.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(forum);
		TestHost.settle();
		list = (ListView) forum.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals("推拿后要喝水吗", text(row(list, 3), R.id.title));
		// Pause, resume and window focus make the home tab refresh its topic list, where the new
		// post appears fourth.
		tab.pause().resume().windowFocusChanged(true);
		TestHost.settle();
		assertEquals("推拿后要喝水吗", text(row((ListView) home.findViewById(R.id.lv_home_topic), 3), android.R.id.text1));
	}

	@Test
	public void postReadsRepliesSavesAndSendsAReply() throws Exception {
		ForumDetailActivity post = TestHost.start(ForumDetailActivity.class, new Intent().putExtra("forumPostId", "f1").putExtra("userName", "13700000001"));
		ListView list = (ListView) post.findViewById(R.id.listview);
		assertEquals("积食妈妈经验", text(row(list, 0), R.id.title));
		// Row 0 is the post itself, so replies start at row 1 and row 2 is the second floor.
		assertEquals("2楼", text(row(list, 2), R.id.floor_num));
		assertEquals("试试", text(row(list, 2), R.id.content));
		row(list, 0).findViewById(R.id.save_tz).performClick();
		// Saving answers asynchronously, so the test waits for its toast before opening the saved
		// list.
		TestHost.waitFor(() -> "收藏成功".equals(TestHost.toast()));
		Act_SaveTieZhiInfo saved = TestHost.start(Act_SaveTieZhiInfo.class, new Intent());
		assertEquals("积食妈妈经验", text(row((ListView) saved.findViewById(R.id.xListView), 0), R.id.title));

		post.findViewById(R.id.sendbutton).performClick();
		// An empty reply is refused without a request.
		assertEquals("回复内容不能为空", TestHost.toast());
		EditText reply = (EditText) post.findViewById(R.id.content);
		reply.setText("谢谢分享");
		post.findViewById(R.id.sendbutton).performClick();
		// The reply box is cleared once the send succeeds, so its length signals the reply was
		// accepted.
		TestHost.waitFor(() -> reply.getText().length() == 0);
		TestHost.settle();
		assertEquals("谢谢分享", text(row(list, 3), R.id.content));
		// The new reply becomes floor 3, one past the two seeded replies of f1.
		assertEquals("3楼", text(row(list, 3), R.id.floor_num));
		// Post f2 has no replies, so only the post row is checked.
		ListView none = (ListView) TestHost.start(ForumDetailActivity.class, new Intent().putExtra("forumPostId", "f2")).findViewById(R.id.listview);
		assertEquals("揉腹有效", text(row(none, 0), R.id.title));
	}
}
