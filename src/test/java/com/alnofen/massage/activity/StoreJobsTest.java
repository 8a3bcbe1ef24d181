/*
 * Runs the store and technician screens end to end under Robolectric against a local backend
 * seeded from DATA, with user 10001 logged in. Location comes from system properties that place
 * sets before a screen starts and tearDown clears. Store lists, technician pages, certificates,
 * reviews and service details are opened by clicks, and the tests check the rows shown and the
 * extras of each intent started. rows, clickRow and next read lists and started intents; next asks
 * the hosting activity first, because screens embedded in the main tabs start their next screen
 * through it.
 */
package com.alnofen.massage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.hx.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Store tab, store pages, technician page, certificates, reviews and service detail, run as a user would. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	/**
	 * Fixture records keyed by resource name. Stores and technicians are grouped by city name.
	 * Store 2 has an empty userPrice, which leaves its consultation row without a price.
	 * Technician 30002 has no reviews, and only 30001 has certificates, one of whose three image
	 * fields is empty.
	 */
	static final String DATA = """
		{"district-code-list": [
			{"districtName": "湖北省", "children": [{"districtName": "武汉市", "districtCode": "420100", "districtId": "1"}]},
			{"districtName": "北京市", "children": [{"districtName": "北京市", "districtCode": "110100", "districtId": "2"}]}],
		"store-list": [
			{"districtCode": "武汉市", "data": [
				{"storeId": "1", "storeName": "光谷店", "lo": "114.404", "la": "30.509", "address": "光谷大道1号", "orderNum": "12", "imageUrl": "", "range": "5000"},
				{"storeId": "2", "storeName": "汉口店", "lo": "114.270", "la": "30.600", "address": "解放大道2号", "orderNum": "3", "imageUrl": "", "range": "5000"}]},
			{"districtCode": "北京市", "data": [
				{"storeId": "3", "storeName": "东城店", "lo": "116.41", "la": "39.92", "address": "东长安街3号", "orderNum": "30", "imageUrl": "", "range": "5000"}]}],
		"dtdTechnician-list": [
			{"districtCode": "武汉市", "myOrderNum": "2", "data": [
				{"userId": "30001", "nickname": "王老师", "certification": "高级推拿师", "seniority": "10", "orderNum": "25", "storeId": "1", "praise_rate": "98%", "txt": "可预约", "label": "", "lo": "114.400", "la": "30.510", "imageUrl": ""},
				{"userId": "30002", "nickname": "刘老师", "certification": "推拿师", "seniority": "3", "orderNum": "5", "storeId": "2", "praise_rate": "暂无评价", "txt": "1周内无排班", "label": "新人", "lo": "114.270", "la": "30.600", "imageUrl": ""}]}],
		"free-expert": [{"userId": "10001", "expertName": "20002", "nickName": "李医生", "headImage": "", "remark": "门店咨询"}],
		"store-info": {"1": {"storeId": "1", "storeName": "光谷店", "address": "光谷大道1号", "telephone": "02780000001", "lo": "114.404", "la": "30.509", "range": "5000",
				"userId": "20002", "userPrice": "30", "userImage": "", "praiseNum": "2", "storeDetailUrl": "", "url": "", "shareUrl": "", "imageData": [],
				"date": [{"serviceId": "501", "serviceName": "小儿推拿", "content": "调理脾胃", "type": "12", "whenLong": "40", "price1": "100", "price2": "150", "imageUrl": "", "noticeUrl": "", "serviceImage": "", "allUseServiceNum": "20"},
					{"serviceId": "502", "serviceName": "艾灸", "content": "温经散寒", "type": "1", "whenLong": "30", "price1": "80.5", "price2": "", "imageUrl": "", "noticeUrl": "", "serviceImage": "", "allUseServiceNum": "8"}]},
			"2": {"storeId": "2", "storeName": "汉口店", "lo": "114.270", "la": "30.600", "range": "5000", "userId": "20002", "userPrice": "", "userImage": "", "praiseNum": "0", "storeDetailUrl": "", "imageData": [],
				"date": [{"serviceId": "504", "serviceName": "刮痧", "content": "清热", "type": "1", "whenLong": "30", "price1": "60", "price2": "90", "imageUrl": "", "noticeUrl": "", "serviceImage": "", "allUseServiceNum": "1"}]}},
		"praise": [
			{"storeId": "1", "employeeId": "", "nickName": "13900001111", "content": "环境好", "createAt": "2024-05-01", "status": "1", "praiseTypes": []},
			{"storeId": "1", "employeeId": "", "nickName": "小红", "content": "一般", "createAt": "2024-05-02", "status": "2", "contentReply": "谢谢", "praiseTypes": []},
			{"storeId": "", "employeeId": "30001", "nickName": "小明", "content": "手法好", "createAt": "2024-05-03", "status": "1", "serviceName": "小儿推拿", "praiseTypes": [{"typeName": "准时"}]},
			{"storeId": "", "employeeId": "30001", "nickName": "小刚", "content": "还行", "createAt": "2024-05-04", "status": "2", "serviceName": "艾灸", "praiseTypes": []}],
		"dtdTechnician-info": {"30001": {"technicianId": "30001", "intro": "从业十年", "praiseTotal": "2", "praiseUser": "13900001111", "praiseTime": "2024-05-04", "praiseContent": "还行",
				"praiseTypes": [{"typeName": "准时"}, {"typeName": "手法专业"}]},
			"30002": {"technicianId": "30002", "intro": "新人", "praiseTotal": "0"}},
		"technician-service-list": [
			{"technicianId": "30001", "storeId": "1", "type": "1", "serviceId": "501", "serviceName": "小儿推拿", "content": "调理脾胃", "whenLong": "40", "price1": "100", "price2": "150", "status": "true", "range": "5000", "mark": "热门", "times": "20"},
			{"technicianId": "30001", "storeId": "1", "type": "1", "serviceId": "503", "serviceName": "捏脊", "content": "健脾", "whenLong": "20", "price1": "60", "price2": "90", "status": "false", "range": "5000", "mark": "", "times": "3"}],
		"dtdTechnician-certificate": {"30001": {"technicianId": "30001", "healthImage": "http://127.0.0.1:9/h.png", "technicalImage1": "http://127.0.0.1:9/t1.png", "technicalImage2": ""}}
		}""";

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestHost.backend(DATA);
		TestHost.loggedIn("10001");
		TestHost.allowActivityGroups();
		// Puts the device in the first city listed, close to store 1 and technician 30001.
		place("30.5", "114.4", "武汉市", "218");
	}

	@After
	public void tearDown() {
		backend.stop();
		// Clears the location properties, because they are global to the JVM and would otherwise
		// leak into later tests.
		for (String k : new String[] { "latitude", "longitude", "city", "cityCode" }) System.clearProperty("baidu.location." + k);
	}

	/**
	 * Sets the latitude, longitude, city name and city code that location lookups report; empty
	 * strings stand for a failed fix.
	 */
	static void place(String la, String lo, String city, String code) {
		System.setProperty("baidu.location.latitude", la);
		System.setProperty("baidu.location.longitude", lo);
		System.setProperty("baidu.location.city", city);
		System.setProperty("baidu.location.cityCode", code);
	}

	/** The text of view id in each row of the list (header and footer rows have none). */
	static List<String> rows(AdapterView<?> list, int id) {
		// Builds each row with a null convertView and keeps the text only where the id exists, so
		// header and footer rows drop out and list indexes shift by the header count.
		List<String> texts = new ArrayList<>();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list).findViewById(id);
			if (v != null) texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	static void clickRow(AdapterView<?> list, int position) {
		// Clicks through the list's item listener with the same position the adapter uses, so
		// position 0 is the header where the list has one.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	static Intent next(Activity a, Class<?> expected) {
		// Embedded screens start intents through their parent, so the parent is asked when there
		// is one. The started class must match the expected one.
		Intent i = TestHost.next(a.getParent() != null ? a.getParent() : a);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void storeTabListsNearbyStoresAndTechniciansAndOpensThem() throws Exception {
		// Page 0 of the main pager is the store tab, under local id "a".
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestHost.settle();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0, false);
		TestHost.settle();
		StoreListActivity stores = (StoreListActivity) main.getLocalActivityManager().getActivity("a");
		ListView list = stores.findViewById(R.id.listView);
		assertEquals("武汉市", text(stores, R.id.city));
		// From 30.5, 114.4, store 1 lies about a kilometre away (1.1km) and store 2 further off
		// (16.7km). The order count shows on store 1's row and is hidden on store 2's.
		assertEquals(List.of("光谷店", "汉口店"), rows(list, R.id.title));
		assertEquals(List.of("1.1km", "16.7km"), rows(list, R.id.distance));
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.counts).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.counts).getVisibility());
		// Position 1 is the first store because position 0 is the list header; the intent carries
		// storeId "1" and the distance already shown.
		clickRow(list, 1);
		Intent store = next(stores, StoreDetailActivity2.class);
		assertEquals("1", store.getStringExtra("storeId"));
		assertEquals("1.1km", store.getStringExtra("distance"));
		clickRow(list, 2);
		StoreDetailActivity2 noConsultPrice = TestHost.start(StoreDetailActivity2.class, next(stores, StoreDetailActivity2.class));
		ListView services = noConsultPrice.findViewById(R.id.serviceList);
		// Store 2's first row is the consultation row, whose price stays empty because the store's
		// userPrice is empty.
		assertEquals(List.of("小儿亚健康调理", "刮痧"), rows(services, R.id.title));
		assertEquals(List.of("", "¥60"), rows(services, R.id.daodianPriceText));

		// Province 1 in the chooser is the second province, and its first city is picked from the
		// laid-out grid. The result goes to onActivityResult by hand, with request code 100, so
		// the list reloads for the new city.
		stores.findViewById(R.id.cityLayout).performClick();
		Intent choose = next(stores, CityChooseActivity.class);
		CityChooseActivity city = Robolectric.buildActivity(CityChooseActivity.class, choose).setup().get();
		TestHost.settle();
		clickRow(city.findViewById(R.id.lv_province), 1);
		RecyclerView grid = city.findViewById(R.id.rclv_city);
		grid.measure(0, 0);
		grid.layout(0, 0, 600, 400);
		grid.getChildAt(0).performClick();
		stores.onActivityResult(100, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		TestHost.settle();
		assertEquals("北京市", text(stores, R.id.city));
		assertEquals(List.of("东城店"), rows(list, R.id.title));

		// Switching to technicians in the new city gives no rows, since technicians exist only for
		// the first city. Handing back that city's code then loads its two technicians.
		stores.findViewById(R.id.technicianList).performClick();
		TestHost.settle();
		assertEquals(List.of(), rows(list, R.id.yearsText));
		stores.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("districtCode", "420100").putExtra("districtName", "武汉市"));
		TestHost.settle();
		assertEquals(List.of("王老师", "刘老师"), rows(list, R.id.title));
		// A rate is shown with a prefix, while a text rate is shown as it is. Technician 30001
		// sits a hundredth of a degree of latitude north of the device, which gives 1111 metres,
		// shown as 1.1km and passed to the next screen as an int.
		assertEquals(List.of("好评率98%", "暂无评价"), rows(list, R.id.tv_good_comment));
		assertEquals(List.of("1.1km", "16.7km"), rows(list, R.id.distance));
		// The order count comes from the myOrderNum of the technician list answer.
		assertEquals("我的订单(2)", text(stores, R.id.myOrderNum));
		clickRow(list, 1);
		Intent tech = next(stores, TechnicianDetailActivity.class);
		assertEquals("30001", tech.getStringExtra("technicianId"));
		assertEquals(1111, tech.getIntExtra("distance", 0));

		stores.findViewById(R.id.myOrderNum).performClick();
		next(stores, OrderListActivity.class);
		stores.findViewById(R.id.bnt_float).performClick();
		// The voucher screen gets the city name as its districtCode.
		assertEquals("武汉市", next(stores, CardVoucherActivity.class).getStringExtra("districtCode"));
		stores.findViewById(R.id.iv_stat).performClick();
		TestHost.settle();
		// Chat opens with the expertName of the free expert record as the userId.
		assertEquals("20002", next(stores, ChatActivity.class).getStringExtra("userId"));
	}

	@Test
	public void storeListAsksForACityWhenItHasNoStoresThereOrNoFix() throws Exception {
		Intent fromCase = new Intent().putExtra("fromWhere", "CaseAnalysisActivity");
		// A city with no stores in DATA toasts and sends the user to the city chooser.
		place("31.23", "121.47", "上海市", "289");
		StoreListActivity stores = TestHost.start(StoreListActivity.class, fromCase);
		assertEquals("你所在的城市暂无数据，请手动选择其他城市", TestHost.toast());
		next(stores, CityChooseActivity.class);
		// An empty city means the location failed, which gives a different toast and the same
		// chooser.
		place("31.23", "121.47", "", "");
		stores = TestHost.start(StoreListActivity.class, fromCase);
		assertEquals("定位当前城市失败，请手动选择城市", TestHost.toast());
		next(stores, CityChooseActivity.class);
	}

	@Test
	public void storePagesListServicesAndReviewsAndBookAService() throws Exception {
		// The extras are those the store list passes, including the device position as doubles.
		Intent fromList = new Intent().putExtra("storeId", "1").putExtra("distance", "1.1km").putExtra("storeLa", "30.509").putExtra("storeLo", "114.404")
				.putExtra("storeName", "光谷店").putExtra("curLa", 30.5).putExtra("curLo", 114.4);
		StoreDetailActivity2 store = TestHost.start(StoreDetailActivity2.class, fromList);
		ListView services = store.findViewById(R.id.serviceList);
		// The consultation row uses the store's userPrice of 30. The price 80.5 is shown as ¥80,
		// so the fraction is dropped.
		assertEquals(List.of("小儿亚健康调理", "小儿推拿", "艾灸"), rows(services, R.id.title));
		assertEquals(List.of("¥30", "¥100", "¥80"), rows(services, R.id.daodianPriceText));
		// The review tab counts the store's own reviews, from praiseNum 2; technician reviews are
		// not included.
		assertEquals("评价(2)", text(store, R.id.rb_priceList));
		store.findViewById(R.id.rb_priceList).performClick();
		TestHost.settle();
		ListView reviews = store.findViewById(R.id.pj_listview);
		assertEquals(List.of("环境好", "一般"), rows(reviews, R.id.content));
		// A phone-number nickname is masked and a plain nickname is shown as it is.
		assertEquals(List.of("139****1111", "小红"), rows(reviews, R.id.name));
		// Booking from the consultation row opens a consultation with the store's userId. A
		// service row books an in-store visit, type "1" at price1, with the store's range and
		// position.
		services.getAdapter().getView(0, null, services).findViewById(R.id.daodianBtn).performClick();
		assertEquals("20002", next(store, ConsultDetailActivity.class).getStringExtra("uuid"));
		services.getAdapter().getView(1, null, services).findViewById(R.id.daodianBtn).performClick();
		Intent book = next(store, MakeOrderActivity.class);
		assertEquals("1", book.getStringExtra("serviceType"));
		assertEquals("100", book.getStringExtra("servicePrice"));
		assertEquals("5000", book.getStringExtra("range"));
		assertEquals("30.509", book.getStringExtra("storeLa"));

		// The row click opens the service introduction, where "40" becomes minutes per visit.
		// Booking a home visit there passes type "2" and price2.
		clickRow(services, 1);
		StoreProjectIntroductionActivity intro = TestHost.start(StoreProjectIntroductionActivity.class, next(store, StoreProjectIntroductionActivity.class));
		assertEquals("小儿推拿", text(intro, R.id.tv_name));
		assertEquals("40分钟/次", text(intro, R.id.tv_time));
		assertEquals("¥100", text(intro, R.id.tv_daodianprice));
		assertEquals("¥150", text(intro, R.id.tv_shangmenprice));
		intro.findViewById(R.id.shangmenBtn).performClick();
		book = next(intro, MakeOrderActivity.class);
		assertEquals("2", book.getStringExtra("serviceType"));
		assertEquals("150", book.getStringExtra("servicePrice"));
		assertEquals("预约上门", book.getStringExtra("title"));

		// The older store page adds a header row with the store name, so its service rows start at
		// index 1 and index 3 is the third service.
		StoreDetailActivity old = TestHost.start(StoreDetailActivity.class, fromList);
		ListView oldServices = old.findViewById(R.id.serviceList);
		assertEquals(List.of("光谷店"), rows(oldServices, R.id.name));
		assertEquals(List.of("小儿亚健康调理", "小儿推拿", "艾灸"), rows(oldServices, R.id.title));
		oldServices.getAdapter().getView(3, null, oldServices).findViewById(R.id.daodianBtn).performClick();
		assertEquals("艾灸", next(old, StoreProjectIntroductionActivity.class).getStringExtra("serviceName"));
		old.findViewById(R.id.gotherebtn).performClick();
		// Directions are started as a map app URI, and the phone button dials the store's
		// telephone.
		assertTrue(TestHost.next(old).getDataString().startsWith("baidumap://map/direction"));
		old.findViewById(R.id.ll_phonebtn).performClick();
		assertEquals("tel:02780000001", TestHost.next(old).getDataString());
	}

	@Test
	public void technicianPageShowsProfileServicesCertificatesAndReviews() throws Exception {
		Intent fromList = new Intent().putExtra("nickname", "王老师").putExtra("certification", "高级推拿师").putExtra("seniority", "10").putExtra("imageUrl", "")
				.putExtra("technicianId", "30001").putExtra("storeId", "1").putExtra("orderNum", "25").putExtra("praise_rate", "98%")
				.putExtra("technicianLa", "30.51").putExtra("technicianLo", "114.40").putExtra("distance", 1111);
		// The int distance 1111 is shown as 1.1km. The comment count comes from praiseTotal, and
		// the two praise type tags fill the flow layout.
		TechnicianDetailActivity tech = TestHost.start(TechnicianDetailActivity.class, fromList);
		assertEquals("1.1km", text(tech, R.id.tv_distance));
		assertEquals("简介:从业十年", text(tech, R.id.introText));
		assertEquals("Ta的评论(2条)", text(tech, R.id.tv_comment_count));
		assertEquals("139****1111", text(tech, R.id.tv_commenter_name));
		assertEquals(2, ((ViewGroup) tech.findViewById(R.id.flow_comment)).getChildCount());
		ListView services = tech.findViewById(R.id.serviceList);
		assertEquals(List.of("小儿推拿", "捏脊"), rows(services, R.id.title));
		assertEquals(List.of("¥150", "¥90"), rows(services, R.id.shangmenPriceText));
		// Service 503 has status "false", so its home-visit part is hidden but still takes up
		// space.
		assertEquals(View.INVISIBLE, services.getAdapter().getView(1, null, services).findViewById(R.id.shangmenLayout).getVisibility());
		// Booking a home visit with a technician passes type "2", price2, the technician's name
		// and the int distance.
		services.getAdapter().getView(0, null, services).findViewById(R.id.shangmenBtn).performClick();
		Intent book = next(tech, MakeJSOrderActivity.class);
		assertEquals("2", book.getStringExtra("serviceType"));
		assertEquals("150", book.getStringExtra("servicePrice"));
		assertEquals("王老师", book.getStringExtra("technicianName"));
		assertEquals(1111, book.getIntExtra("distance", 0));

		// The service detail opened from row 0 shows only the in-store button. Booking there
		// passes price1 and the service content.
		clickRow(services, 0);
		ServiceDetailActivity detail = TestHost.start(ServiceDetailActivity.class, next(tech, ServiceDetailActivity.class));
		assertEquals("小儿推拿", text(detail, R.id.page_title));
		assertEquals("¥100", text(detail, R.id.tv_daodianprice));
		assertEquals(View.GONE, detail.findViewById(R.id.shangmenBtn).getVisibility());
		detail.findViewById(R.id.daodianBtn).performClick();
		book = next(detail, MakeJSOrderActivity.class);
		assertEquals("预约到店", book.getStringExtra("title"));
		assertEquals("100", book.getStringExtra("servicePrice"));
		assertEquals("调理脾胃", book.getStringExtra("serviceContent"));

		tech.findViewById(R.id.rel_js_certification).performClick();
		CertificationActivity certs = TestHost.start(CertificationActivity.class, next(tech, CertificationActivity.class));
		assertEquals("王老师", text(certs, R.id.tv_name));
		// The total order count is shown as a label, a line break and the count.
		assertEquals("服务总单量\n25单", text(certs, R.id.tv_countstext));
		// Only the two non-empty certificate images are listed.
		assertEquals(2, ((ListView) certs.findViewById(R.id.lv_certification)).getAdapter().getCount());

		tech.findViewById(R.id.rel_comment_list).performClick();
		CommentListActivity comments = TestHost.start(CommentListActivity.class, next(tech, CommentListActivity.class));
		ListView list = comments.findViewById(R.id.xlv_comment);
		// The comment list holds the reviews whose employeeId is this technician, with the service
		// name of each.
		assertEquals(List.of("手法好", "还行"), rows(list, R.id.content));
		assertEquals(List.of("小儿推拿", "艾灸"), rows(list, R.id.tv_service_name));

		// Technician 30002 has praiseTotal "0", so opening the comment list is refused with a
		// toast.
		TechnicianDetailActivity fresh = TestHost.start(TechnicianDetailActivity.class, new Intent(fromList).putExtra("technicianId", "30002"));
		fresh.findViewById(R.id.rel_comment_list).performClick();
		assertEquals("亲，该技师暂无评价哦", TestHost.toast());
	}
}
