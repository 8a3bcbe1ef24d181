/*
 * Drives the shop screens of the app end to end under Robolectric, against a local backend seeded
 * from the JSON in DATA, with user 10001 logged in. Each test opens a screen, clicks views as a
 * user would, then checks the shown text, the intent that was started, the toast, or the records
 * the backend holds afterwards. The helpers text, row, has, open and next turn views and intents
 * into plain values, so each check is a single assertion. setUp seeds the backend and the login
 * state before every test, and tearDown stops the backend and clears the forced payment result, so
 * no test inherits state from another.
 */
package com.alnofen.massage.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.newUI.LoginActivity;
import com.alnofen.massage.util.SPUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.Backend;

/** The shop jobs from the shop tab: goods lists, detail, cart, buy now and checkout (unpaid, then paid), orders, rating, parcels, membership. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopJobsTest {

	static final String DATA = """
		{"mall-home-list": [{"advertisementData": [{"id": "1", "img": "ad1.jpg", "type": "1", "url": "http://127.0.0.1/n.html", "unifyId": "", "title": "公告"},
				{"id": "2", "img": "ad2.jpg", "type": "3", "url": "", "unifyId": "2", "title": "直播"}],
			"commodityTypeData": [{"name": "推拿用品", "typeId": "1"}, {"name": "营养食品", "typeId": "2"}],
			"commodityData": {"totalPage": 1, "data": [
				{"commodityId": "101", "commodityName": "推拿油", "activityId": "", "sale": "1", "price": "39", "price1": "49", "byeNum": "8", "identification": "0"},
				{"commodityId": "201", "commodityName": "山药粉", "activityId": "", "sale": "1", "price": "18", "price1": "", "byeNum": "3", "identification": "0"}]}}],
		 "search-commodity-type": [{"commodityTypeId": "1", "totalNum": 2, "commodityData": [
				{"commodityId": "101", "commodityName": "推拿油", "activityType": "0", "activityId": "", "sale": "1", "price": "39", "price1": "49", "byeNum": "8", "identification": "0"},
				{"commodityId": "103", "commodityName": "刮痧板", "activityType": "0", "activityId": "", "sale": "0", "price": "15", "price1": "", "byeNum": "20", "identification": "1"}]},
			{"commodityTypeId": "2", "totalNum": 2, "commodityData": [
				{"commodityId": "201", "commodityName": "山药粉", "activityType": "0", "activityId": "", "sale": "1", "price": "18", "price1": "", "byeNum": "3", "identification": "0"},
				{"commodityId": "902", "commodityName": "健康会员365元", "activityType": "1", "activityId": "2", "sale": "1", "price": "365", "price1": "", "byeNum": "30", "identification": "0"}]}],
		 "commodity-instruction": [{"commodityId": "101", "name": "推拿油", "price": "39", "byeNum": "8", "image": "", "scope": "0-6岁", "instructionUrl": "about:blank"},
			{"commodityId": "201", "name": "山药粉", "price": "18", "byeNum": "3", "image": "", "scope": "健脾", "instructionUrl": "about:blank"},
			{"commodityId": "901", "name": "家庭医生", "price": "99", "byeNum": "6", "image": "", "scope": "一年", "instructionUrl": "about:blank"}],
		 "praise": [{"commodityId": "101", "nickName": "13912345678", "content": "好用", "status": "1", "createAt": "2024-03-01", "contentReply": "谢谢", "totalNum": "2"},
			{"commodityId": "101", "nickName": "小王", "content": "一般", "status": "2", "createAt": "2024-03-02", "contentReply": ""}],
		 "shoppingCart-item": [{"shoppingCartItemId": "501", "userId": "10001", "commodityId": "101", "number": "1", "activityId": ""}],
		 "@fields": {"shoppingCart-item": {"commodityId": {"record": "commodity-instruction", "commodityName": "name", "commodityPrice": "price", "commodityImage": "image"}},
			"shoppingCart-item-order.data.data": {"commodityId": {"record": "commodity-instruction", "commodityName": "name", "commodityPrice": "price", "commodityScope": "scope"},
				"commodityCount": {"field": "count"}, "commodityOrderId": {"field": "commodityAllOrderId"},
				"mdCustomerAdressId": {"record": "my-contact", "on": "contactId", "contact": "contact", "mobile": "mobile", "district": "district", "address": "address"},
				"text": {"rows": "shoppingCart-item-payorder", "match": {"unifyId": "commodityAllOrderId"}, "state": "1", "exists": ["已付款", "待付款"]}}},
		 "@actions": {"shoppingCart-item-order-add": {"id": ["commodityAllOrderId", "tradeNo"], "values": {"createAt": "@now"}}},
		 "my-contact": [{"contactId": "601", "userId": "10001", "contact": "张三", "mobile": "13800000000", "district": "湖北省武汉市", "address": "光谷大道1号"},
			{"contactId": "602", "userId": "10001", "contact": "李四", "mobile": "13800000001", "district": "北京市东城区", "address": "东长安街1号"}],
		 "postage_policy": [{"provinceName": "湖北", "freeShipping": "99", "shipping": "10"}, {"provinceName": "北京", "freeShipping": "199", "shipping": "15"}],
		 "shoppingCart-item-order": [{"sendUserId": "10001", "commodityAllOrderId": "701", "tradeNo": "AN001", "createAt": "2024-03-01 10:00", "mdCustomerAdressId": "601",
				"expressNo": "SF1001", "expressType": "SF", "type": true, "nickName": "20001", "data": {"data": [{"commodityId": "101", "count": "1", "praiseStatus": false}]}},
			{"sendUserId": "10001", "commodityAllOrderId": "702", "tradeNo": "AN002", "createAt": "2024-03-02 09:30", "mdCustomerAdressId": "602",
				"expressNo": "YT2002", "expressType": "YTO", "type": false, "data": {"data": [{"commodityId": "201", "count": "2", "praiseStatus": true}]}}],
		 "shoppingCart-item-payorder": [{"unifyId": "701", "state": "1"}, {"unifyId": "702", "state": "1"}],
		 "my-commodity-order-list": [{"data": {"rows": "shoppingCart-item-order.data.data", "match": {"sendUserId": "userId"}}}],
		 "kdgj_list": [{"kdNum": "SF1001", "kdType": "SF", "Traces": [{"AcceptTime": "03-01 18:00", "AcceptStation": "武汉已揽收"}, {"AcceptTime": "03-02 08:00", "AcceptStation": "派送中"}]}],
		 "login": {"member": {"username": "13800000000", "checkCode": "1234", "userId": "10001", "userName": "13800000000", "mobile": "13800000000",
				"activity99": true, "activity365": true, "commodity99Id": "901", "commodity365Id": "902", "huanxin": "1", "customerServiceValue": "20001#4000000000"}},
		 "activity-and-md": [{"commodity99Name": "家庭医生99元", "commodity365Name": "健康会员365元", "commodity99Id": "901", "commodity365Id": "902", "imgUrl": ""}],
		 "union-pay": [{"tn": "T1"}],
		 "weixin-pay": [{"appid": "wx00", "partnerid": "19", "prepayid": "wx01", "noncestr": "n", "timestamp": "1700000000", "package": "Sign=WXPay", "sign": "S"}]
		}""";

	/**
	 * Started fresh in setUp from DATA and stopped in tearDown, so records a test adds never reach
	 * the next test.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestHost.backend(DATA);
		TestHost.loggedIn("10001");
		// Clears both membership flags in the login preferences, so the membership plans start out
		// as not bought. The last test turns activity365 on to see the plans section hide.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_logininfo", 0).edit().putBoolean("activity99", false).putBoolean("activity365", false).commit();
		TestHost.allowActivityGroups();
	}

	@After
	public void tearDown() {
		// Puts the payment stub back to failing, because one test switches it to paid part way
		// through.
		PayTask.setPaidForTest(false);
		backend.stop();
	}

	/**
	 * Reads a TextView's text by id from an activity; it throws if the id is missing or is not a
	 * TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same as the activity form, but searches under a row or other view.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row i of a list as its adapter builds it (header rows of XListView left out). */
	static View row(ListView list, int i) {
		// List views can wrap their adapter to add header rows. Unwrapping means i counts only the
		// adapter's own rows.
		Adapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		// Passing a null convertView builds a new row view each time, so clicks on it run the
		// adapter's listeners without the list having to be laid out.
		return a.getView(i, null, list);
	}

	/**
	 * Checks a JSON string for each key and value pair written with the value in quotes. A value
	 * stored as a bare number or boolean therefore never matches. The pairs come as alternating
	 * key, value arguments, so an odd count throws on the missing value.
	 */
	static boolean has(String json, String... kv) {
		for (int i = 0; i < kv.length; i += 2) if (!json.contains("\"" + kv[i] + "\":\"" + kv[i + 1] + "\"")) return false;
		return true;
	}

	static <T extends Activity> T open(Intent next, Class<T> type) throws Exception {
		// Fails first if the intent targets another class, then starts that activity with the
		// intent.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return TestHost.start(type, next);
	}

	/**
	 * Activities hosted inside a tab may start their next screen through the hosting activity, so
	 * each candidate is asked in turn. The first one that started something wins; null means none
	 * did.
	 */
	static Intent next(Activity... any) {
		for (Activity a : any) {
			Intent i = TestHost.next(a);
			if (i != null) return i;
		}
		return null;
	}

	@Test
	public void shopTabListsEachCategorysGoodsAndOpensTheDetail() throws Exception {
		// The main screen hosts its tabs as embedded activities. Page 3 of its pager is the shop
		// tab, found under local id "d".
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestHost.settle();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3, false);
		TestHost.settle();
		ShopHomeActivity2 shop = (ShopHomeActivity2) main.getLocalActivityManager().getActivity("d");
		TabLayout tabs = shop.findViewById(R.id.shophome_tablayout);
		assertEquals(3, tabs.getTabCount());
		assertEquals(2, ((RadioGroup) shop.findViewById(R.id.shop_radiogroup)).getChildCount());
		ViewPager pages = shop.findViewById(R.id.shophome_viewpager);
		// The first page shows category 1, which holds goods 101 and 103. The second item is 103,
		// whose sale "0" must show the sold-out overlay.
		RecyclerView grid = pages.getChildAt(0).findViewById(R.id.shophome_innerscrollview);
		assertEquals(2, grid.getAdapter().getItemCount());
		View soldOut = grid.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("刮痧板", text(soldOut, R.id.shophome_name));
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.rlv_sale_over).getVisibility());
		pages.setCurrentItem(2, false);
		TestHost.settle();
		// After the jump to page 2, the pager's newest child holds that page, which lists category
		// 2 goods, beginning with 201.
		RecyclerView grid2 = ((ViewGroup) pages.getChildAt(pages.getChildCount() - 1)).findViewById(R.id.shophome_innerscrollview);
		assertEquals("山药粉", text(grid2.findViewHolderForAdapterPosition(0).itemView, R.id.shophome_name));
		// Clicking goods 101 starts its detail screen, carrying its id and its sale flag "1".
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent detail = next(shop, main);
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("commodityId"));
		assertEquals("1", detail.getStringExtra("sale"));
		shop.findViewById(R.id.shophome_fab).performClick();
		assertEquals(ShoppingCarActivity.class.getName(), next(shop, main).getComponent().getClassName());
		// The page after the current one is the second advertisement, of type "3". Its unifyId "2"
		// is passed on as trainingClassId to the live detail screen.
		ViewPager ads = shop.findViewById(R.id.shop_advertisement_pager);
		((View) ads.getAdapter().instantiateItem(ads, ads.getCurrentItem() + 1)).performClick();
		Intent live = next(shop, main);
		assertEquals(LiveDetailActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("2", live.getStringExtra("trainingClassId"));
	}

	@Test
	public void aMemberWhoLoggedInTapsTheMembershipGoodsInTheShopAndReachesTheHub() throws Exception {
		// Marks the app as not new before the login screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("isnew", false).commit();
		LoginActivity login = TestHost.start(LoginActivity.class, new Intent().putExtra("needAnimation", false));
		((EditText) login.findViewById(R.id.phonenumber_edittext)).setText("13800000000");
		((EditText) login.findViewById(R.id.edt_vcode)).setText("1234");
		// The login answer from DATA holds the membership flags and the plan ids, among them 902
		// for the 365 plan.
		login.findViewById(R.id.bnt_login).performClick();
		TestHost.settle();
		ShopHomeActivity2 shop = TestHost.start(ShopHomeActivity2.class, new Intent());
		ViewPager pages = shop.findViewById(R.id.shophome_viewpager);
		pages.setCurrentItem(2, false);
		TestHost.settle();
		RecyclerView grid = ((ViewGroup) pages.getChildAt(pages.getChildCount() - 1)).findViewById(R.id.shophome_innerscrollview);
		// Item 1 on the category 2 page is goods 902, the 365 plan. For this member it opens the
		// membership screen rather than a goods detail. Item 0, ordinary goods 201, still opens
		// its detail.
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		assertEquals(Act_HealthyMember.class.getName(), next(shop).getComponent().getClassName());
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertEquals("201", next(shop).getStringExtra("commodityId"));
	}

	@Test
	public void olderMallHomeShowsGoodsInPairsAndOpensDetailAndCart() throws Exception {
		// The older home lays out the goods two to a row: row 0 holds 101 in layout_1 and 201
		// (price 18) in layout_2.
		ShopHomeActivity home = TestHost.start(ShopHomeActivity.class, new Intent());
		ListView list = home.findViewById(R.id.goods_xListView);
		View pair = row(list, 0);
		assertEquals("推拿油", text(pair.findViewById(R.id.layout_1), R.id.shophome_name));
		assertEquals("￥18", text(pair.findViewById(R.id.layout_2), R.id.good_price));
		pair.findViewById(R.id.layout_2).performClick();
		Intent detail = TestHost.next(home);
		assertEquals("201", detail.getStringExtra("commodityId"));
		// Besides starting the detail screen, the click keeps the goods name in the login
		// preferences.
		assertEquals("山药粉", SPUtil.get("sp_logininfo", "commodityName", ""));
		home.findViewById(R.id.iv_jion_shopcar).performClick();
		assertEquals(ShoppingCarActivity.class.getName(), TestHost.next(home).getComponent().getClassName());
	}

	@Test
	public void detailShowsGoodsAndReviewsAddsToCartAndBuysNow() throws Exception {
		Intent in = new Intent().putExtra("commodityId", "101").putExtra("activityType", "0").putExtra("activityId", "").putExtra("sale", "1");
		ShopDetailActivity detail = TestHost.start(ShopDetailActivity.class, in);
		assertEquals("推拿油", text(detail, R.id.dg_name));
		assertEquals("￥39", text(detail, R.id.good_price));
		assertEquals("已售8", text(detail, R.id.dg_buynum));
		// The count 2 is the totalNum of the first praise record for goods 101.
		assertEquals("用户评价(2)", text(detail, R.id.usercomp));
		View review = row(detail.findViewById(R.id.come_list), 0);
		// A nickname that is a phone number is shown with its middle four digits masked. Status
		// "1" shows as the top rating, "2" as the middle one.
		assertEquals("139****5678", text(review, R.id.common_username));
		assertEquals("好评", text(review, R.id.haopin));
		assertEquals("中评", text(row(detail.findViewById(R.id.come_list), 1), R.id.haopin));
		detail.findViewById(R.id.tv_jion_car).performClick();
		TestHost.settle();
		String cart = PayJobsTest.read("shoppingCart-item");
		// New records get ids starting at 100001; the order test below relies on the same first
		// id.
		assertTrue(cart, has(cart, "commodityId", "101", "number", "1", "shoppingCartItemId", "100001"));
		detail.findViewById(R.id.tv_ontime_buy).performClick();
		Intent bag = TestHost.next(detail);
		assertEquals(ShopBagActivity.class.getName(), bag.getComponent().getClassName());
		assertEquals("推拿油", bag.getStringExtra("commodityName"));
		assertEquals("39", bag.getStringExtra("price"));
		// Buy now hands the goods name and price to the bag screen and closes the detail.
		assertTrue(detail.isFinishing());

		// With sale "0" the buy button reads as sold out, and clicking it starts nothing.
		ShopDetailActivity soldOut = TestHost.start(ShopDetailActivity.class, new Intent().putExtra("commodityId", "103").putExtra("sale", "0"));
		assertEquals("已售完", text(soldOut, R.id.tv_ontime_buy));
		soldOut.findViewById(R.id.tv_ontime_buy).performClick();
		assertNull(TestHost.next(soldOut));

		// This detail screen reads the goods id from the login preferences rather than from its
		// intent.
		SPUtil.put("sp_logininfo", "commodityId", "101");
		GoodsDetailActivtiy goods = TestHost.start(GoodsDetailActivtiy.class, new Intent());
		assertEquals("0-6岁", text(goods, R.id.onetext));
		goods.findViewById(R.id.bu_toshop).performClick();
		assertEquals(ShopBagActivity.class.getName(), TestHost.next(goods).getComponent().getClassName());
	}

	@Test
	public void cartChoosesCountsDeletesAndSettlesTheChosenGoods() throws Exception {
		Intent in = new Intent().putExtra("commodityId", "201").putExtra("activityType", "0").putExtra("activityId", "").putExtra("sale", "1");
		// Adds goods 201 to the cart, which already holds the fixture item 501 for goods 101, so
		// the cart opens with two lines.
		TestHost.start(ShopDetailActivity.class, in).findViewById(R.id.tv_jion_car).performClick();
		TestHost.settle();
		ShoppingCarActivity car = TestHost.start(ShoppingCarActivity.class, new Intent());
		ListView list = car.findViewById(R.id.lv_goods);
		assertEquals("共2件宝贝", text(car, R.id.tv_goods_count));
		assertEquals("山药粉", text(row(list, 1), R.id.tv_good_name));
		assertEquals("￥18", text(row(list, 1), R.id.tv_good_price));
		// Nothing is chosen yet, so the total is zero and a settle click only shows a toast.
		assertEquals("￥0.00", text(car, R.id.tv_allcast));
		assertEquals(View.GONE, car.findViewById(R.id.tv_no_freight).getVisibility());
		car.findViewById(R.id.tv_settle).performClick();
		assertEquals("您还没有选择商品哦", TestHost.toast());
		row(list, 0).findViewById(R.id.iv_good_choose).performClick();
		assertEquals("￥39.00", text(car, R.id.tv_allcast));
		row(list, 1).findViewById(R.id.tv_good_add).performClick();
		row(list, 0).findViewById(R.id.tv_good_less).performClick();
		assertEquals("亲，宝贝不能再减少了哦！", TestHost.toast());
		car.findViewById(R.id.iv_good_allChoose).performClick();
		// Choosing all gives 39 + 2 × 18 = 75.00.
		assertEquals("￥75.00", text(car, R.id.tv_allcast));
		TestHost.settle();
		// The count change reaches the backend only after settling.
		assertTrue(has(PayJobsTest.read("shoppingCart-item?commodityId=201"), "number", "2"));
		car.findViewById(R.id.tv_settle).performClick();
		Intent confirm = TestHost.next(car);
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
		// The confirm screen receives the total as a string and the chosen lines as a serializable
		// list.
		assertEquals("75.00", confirm.getStringExtra("allcast"));
		assertEquals(2, ((List<?>) confirm.getSerializableExtra("shoppingCarList")).size());

		// Deleting one line leaves one goods line. The right button then switches to edit mode,
		// where tv_del removes what is left and the empty-cart image shows.
		row(list, 0).findViewById(R.id.tv_good_del).performClick();
		TestHost.settle();
		assertEquals("共1件宝贝", text(car, R.id.tv_goods_count));
		car.findViewById(R.id.rightButton).performClick();
		car.findViewById(R.id.tv_del).performClick();
		TestHost.settle();
		assertEquals(View.VISIBLE, car.findViewById(R.id.iv_no_goods_car).getVisibility());
		assertFalse(PayJobsTest.read("shoppingCart-item").contains("commodityId"));
		// Choosing all on an empty cart only toasts.
		car.findViewById(R.id.iv_good_allChoose).performClick();
		assertEquals("您的购物车还未添加任何宝贝哦，快去添加宝贝吧", TestHost.toast());
	}

	@Test
	public void buyNowChecksOutWithAddressAndPostageAndMyOrdersShowItUnpaidThenPaid() throws Exception {
		Intent in = new Intent().putExtra("commodityName", "推拿油").putExtra("commodityId", "101").putExtra("price", "39");
		// The bag screen forwards straight to checkout once set up, with the total 39.00 for one
		// item.
		ShopBagActivity bag = Robolectric.buildActivity(ShopBagActivity.class, in).setup().get();
		Intent next = TestHost.next(bag);
		assertEquals("39.00", next.getStringExtra("allcast"));
		ConfirmOrderActivity order = open(next, ConfirmOrderActivity.class);
		// The first contact is used as the address. Its district falls under the first postage
		// rule, so 39 + 10 postage = 49.0.
		assertEquals("张三", text(order, R.id.tv_order_user));
		assertEquals("湖北省武汉市光谷大道1号", text(order, R.id.tv_order_adress));
		assertEquals("您所在地区需加邮费(10)元,满99元包邮。", text(order, R.id.tv_order_shipping));
		assertEquals("￥49.0", text(order, R.id.tv_allcast));
		View line = row(order.findViewById(R.id.lv_goods_order), 0);
		line.findViewById(R.id.tv_good_add).performClick();
		line.findViewById(R.id.tv_good_add).performClick();
		// Two more make 3 × 39 = 117, which reaches the free-postage limit of 99, so the total is
		// 117.0 with no postage.
		assertEquals("您所在地区免邮费", text(order, R.id.tv_order_shipping));
		assertEquals("￥117.0", text(order, R.id.tv_allcast));
		// A pause and resume must keep the quantity and the recomputed postage.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(order);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(order);
		TestHost.settle();
		assertEquals("您所在地区免邮费 ￥117.0", text(order, R.id.tv_order_shipping) + " " + text(order, R.id.tv_allcast));
		// Submitting opens the payment dialog. With the default method unchecked and none other
		// checked, paying is refused.
		order.findViewById(R.id.tv_submit_order).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		((CheckBox) pay.findViewById(R.id.alipaybox)).setChecked(false);
		pay.findViewById(R.id.paybutton).performClick();
		assertEquals("请选择一种支付方式！！", TestHost.toast());
		((CheckBox) pay.findViewById(R.id.weixinbox)).setChecked(true);
		// The payment stub fails by default, so this pay creates the order, toasts the failure and
		// closes checkout.
		pay.findViewById(R.id.paybutton).performClick();
		TestHost.settle();
		// The new order is the first id the backend gives out; it stores the chosen address and
		// the totals for three items.
		String orders = PayJobsTest.read("shoppingCart-item-order?commodityAllOrderId=100001");
		assertTrue(orders, has(orders, "mdCustomerAdressId", "601", "shipping", "10", "countAll", "3", "moneyAll", "117.0", "priceAll", "117.0"));
		assertEquals("支付失败，请重新支付！", TestHost.toast());
		assertTrue(order.isFinishing());
		// The two fixture orders take rows 0 and 1, so the new unpaid order is row 2.
		View unpaid = row(TestHost.start(GoodsOrderActivity.class, new Intent()).findViewById(R.id.orderlist), 2);
		assertEquals("推拿油 ￥39 x3件 待付款 张三 13800000000", String.join(" ", text(unpaid, R.id.good_name), text(unpaid, R.id.good_price),
				text(unpaid, R.id.good_buyNum), text(unpaid, R.id.textinfo), text(unpaid, R.id.order_receive_people)));
		// Reopening checkout with the same intent retries payment; choosing the union option asks
		// to install its payment control.
		ConfirmOrderActivity upay = TestHost.start(ConfirmOrderActivity.class, next);
		upay.findViewById(R.id.tv_submit_order).performClick();
		pay = ShadowDialog.getLatestDialog();
		((CheckBox) pay.findViewById(R.id.unionbox)).setChecked(true);
		pay.findViewById(R.id.paybutton).performClick();
		TestHost.settle();
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With the stub set to paid, paying with the default method succeeds.
		PayTask.setPaidForTest(true);
		TestHost.start(ConfirmOrderActivity.class, next).findViewById(R.id.tv_submit_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.paybutton).performClick();
		TestHost.settle();
		assertEquals("购买成功", TestHost.toast());
		ListView mine = TestHost.start(GoodsOrderActivity.class, new Intent()).findViewById(R.id.orderlist);
		// The unpaid order keeps row 2 and the paid purchase shows at row 4.
		assertEquals("待付款", text(row(mine, 2), R.id.textinfo));
		assertEquals("已付款", text(row(mine, 4), R.id.textinfo));
		assertEquals("x3件", text(row(mine, 4), R.id.good_buyNum));

		// User 10002 has no contacts, so checkout shows the add-address prompt and refuses to
		// submit. Adding an address passes this screen's name as fromwhere.
		TestHost.loggedIn("10002");
		ConfirmOrderActivity noAddress = TestHost.start(ConfirmOrderActivity.class, next);
		assertEquals(View.VISIBLE, noAddress.findViewById(R.id.ll_no_address).getVisibility());
		noAddress.findViewById(R.id.tv_submit_order).performClick();
		assertEquals("请先添加收货地址哦！", TestHost.toast());
		noAddress.findViewById(R.id.rlv_add_address).performClick();
		assertEquals("ConfirmOrderActivity", TestHost.next(noAddress).getStringExtra("fromwhere"));
	}

	@Test
	public void myOrdersListRateAndTrackParcels() throws Exception {
		// Page 4 of the main pager is the user tab, hosted under local id "e".
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestHost.settle();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4, false);
		TestHost.settle();
		Activity user = main.getLocalActivityManager().getActivity("e");
		user.findViewById(R.id.layout_myorder).performClick();
		GoodsOrderActivity orders = open(next(user, main), GoodsOrderActivity.class);
		ListView list = orders.findViewById(R.id.orderlist);
		// Order 701 has praiseStatus false and so offers rating. Order 702 is already rated and
		// shows a count of 2.
		View first = row(list, 0), second = row(list, 1);
		assertEquals("订单编号 : AN001", text(first, R.id.order_number));
		assertEquals("评价", text(first, R.id.tv_paystatus));
		assertEquals("已评价", text(second, R.id.tv_paystatus));
		assertEquals("x2件", text(second, R.id.good_buyNum));
		first.findViewById(R.id.tv_paystatus).performClick();
		// The rate screen gets the order id 701. Two stars map to the middle rating, shown as text
		// and saved as status "2".
		Intent rate = TestHost.next(orders);
		assertEquals("701", rate.getStringExtra("commodityOrderId"));
		Act_GoodPj pj = open(rate, Act_GoodPj.class);
		((RatingBar) pj.findViewById(R.id.ratingbar)).setRating(2);
		assertEquals("中评", text(pj, R.id.praisetext));
		((EditText) pj.findViewById(R.id.edittext)).setText("包装好");
		// Committing saves the review with type "4", toasts, and closes the screen.
		pj.findViewById(R.id.commitbutton).performClick();
		TestHost.settle();
		assertEquals("已评价", TestHost.toast());
		assertTrue(pj.isFinishing());
		assertTrue(has(PayJobsTest.read("praise"), "commodityOrderId", "701", "userId", "10001", "type", "4", "content", "包装好", "status", "2"));

		// Express number SF1001 has two traces, listed in order, so row 1 is the later one.
		first.findViewById(R.id.tv_look).performClick();
		WuliuActivity parcel = open(TestHost.next(orders), WuliuActivity.class);
		assertEquals(2, ((ListView) parcel.findViewById(R.id.wuliulv)).getAdapter().getCount());
		assertEquals("派送中", text(row(parcel.findViewById(R.id.wuliulv), 1), R.id.tv_myfile_adress));
		// Express number YT2002 has no traces, so one row is built from the order itself: a
		// submitted-order line with the order's createAt.
		second.findViewById(R.id.tv_look).performClick();
		WuliuActivity noTraces = open(TestHost.next(orders), WuliuActivity.class);
		View only = row(noTraces.findViewById(R.id.wuliulv), 0);
		assertEquals("您提交了订单", text(only, R.id.tv_myfile_adress));
		assertEquals("2024-03-02 09:30", text(only, R.id.tv_myfile_date));
	}

	@Test
	public void healthMemberTilesOpenTheirScreensAndPlansGoToCheckout() throws Exception {
		// The plans section shows because setUp cleared both membership flags.
		Act_HealthyMember member = TestHost.start(Act_HealthyMember.class, new Intent());
		assertEquals("家庭医生99元", text(member, R.id.bu_99shopping));
		assertEquals(View.VISIBLE, member.findViewById(R.id.ll_99365).getVisibility());
		// Each tile is paired by index with the screen it must open.
		int[] tiles = { R.id.classroom, R.id.robot, R.id.physical, R.id.li_nowvideo };
		Class<?>[] screens = { ExpertActivity2.class, Act_RobotBianZheng.class, Act_TiJian.class, Act_ClassNowVideoMore.class };
		for (int i = 0; i < tiles.length; i++) {
			member.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), TestHost.next(member).getComponent().getClassName());
		}
		// The 365 button carries plan id 902. The 99 button opens the detail of plan 901.
		member.findViewById(R.id.bu_365shopping).performClick();
		assertEquals("902", TestHost.next(member).getStringExtra("commodityId"));
		member.findViewById(R.id.bu_99shopping).performClick();
		ShopDetailActivity plan = open(TestHost.next(member), ShopDetailActivity.class);
		assertEquals("家庭医生", text(plan, R.id.dg_name));
		// Plan goods cannot go into the cart. Buying now passes the 99 tag and activity id "1" to
		// the bag screen.
		plan.findViewById(R.id.tv_jion_car).performClick();
		assertEquals("活动商品请单独咨询购买呦", TestHost.toast());
		plan.findViewById(R.id.tv_ontime_buy).performClick();
		Intent bag = TestHost.next(plan);
		assertEquals("99", bag.getStringExtra("commodityTag"));
		assertEquals("1", bag.getStringExtra("activityId"));

		// Once the 365 plan counts as bought, the plans section is hidden.
		SPUtil.put("sp_logininfo", "activity365", true);
		Act_HealthyMember paid = TestHost.start(Act_HealthyMember.class, new Intent());
		assertEquals(View.GONE, paid.findViewById(R.id.ll_99365).getVisibility());
	}
}
