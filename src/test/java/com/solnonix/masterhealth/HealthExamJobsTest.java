/*
 * Walks the health-check screens against a backend seeded from DATA, with user 10001 logged in and
 * two children on file. Face and tongue photos are supplied by answering each screen's camera
 * request through shoot(). Follow-up requests such as the crop are answered with RESULT_OK so the
 * flow goes on. The tests cover the one-screen check, the step-by-step check from child picker to
 * saved report, the height check behind membership, the older dialog-driven check and the child
 * strip fragment. Native graphics mode lets the test bitmaps be drawn and compressed for real.
 */
package com.solnonix.masterhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.activity.Act_TiJian;
import com.alnofen.massage.activity.PrescriptionJobsTest;
import com.alnofen.massage.activity.RobotJobsTest;
import com.alnofen.massage.widget.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.net.URL;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthExamJobsTest {

	/**
	 * Two children of user 10001 (c1, c2); a two-question inquiry; three inquiry results, each
	 * with a data string of findings and codes; one full report 100001 with two advice entries;
	 * two history entries for c2 on different days; and a height report URL for c2.
	 */
	static final String DATA = """
			{"case": [
			  {"userId": "10001", "caseId": "c1", "targetName": "小明", "targetSex": "男", "targetBirthday": "2020-01-01", "targetAge": "4", "headImage": ""},
			  {"userId": "10001", "caseId": "c2", "targetName": "小红", "targetSex": "女", "targetBirthday": "2021-05-01", "targetAge": "3", "headImage": ""}],
			 "inquiry-questionnaire-all-list": [{"type": "1", "question": [{"name": "怕冷吗"}, {"name": "手脚热吗"}]}],
			 "inquiry-result": [{"data": "[面色偏红有光泽#无裂纹#舌体适中#薄苔#白苔#红舌#1A#2B#]", "result": "偏热体质", "type": "2", "point": "85",
			   "resultZhanShi": "体质偏热，宜清热"},
			  {"data": "面色偏红,有光泽#无裂纹,舌体适中,薄苔,白苔,红舌#1B#2A#", "result": "偏寒", "type": "1"},
			  {"data": "[面色偏红#有光泽#无裂纹#舌体适中#薄苔#白苔#红舌#1A#2A#]", "result": "平和", "type": "4"}],
			 "medical-report": [{"medicalId": "100001", "point": "85", "resultZhanShi": "体质偏热，宜清热",
			   "recordsData": [{"type": "1", "resultContent": "面色偏红,有光泽"}, {"type": "3", "resultContent": "偏热体质"}],
			   "adviseData": [{"treatmentType": "0", "treatmentId": "2", "prescriptionName": "清热推拿方", "prescriptionId": "p1", "name": "清热推拿方", "scope": "发热", "clickNum": "3"},
			     {"treatmentType": "1", "prescriptionId": "p2", "name": "绿豆汤", "scope": "清热", "clickNum": "1"}],
			   "commodityData": []}],
			 "medical-report-list-new": [
			  {"caseId": "c2", "medicalId": "m1", "point": "86.5", "resultZhanShi": "偏热", "medicalDate": "2024-03-01", "medicalTime": "10:00"},
			  {"caseId": "c2", "medicalId": "m2", "point": "70", "resultZhanShi": "偏寒", "medicalDate": "2024-03-05", "medicalTime": "09:00"}],
			 "heigthAndWeigt-medical": [{"caseId": "c2", "url": "http://report/c2"}]}
			""";

	Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestHost.backend(DATA);
		// Storage is reported mounted so screens that place photo files on external storage go
		// ahead.
		TestHost.loggedIn("10001");
		PrescriptionJobsTest.ages();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Act_TiJian's tile opens the child picker for that kind of check. */
	static HealthExaminationActivityStep1new pick(int tile, String type) throws Exception {
		Act_TiJian menu = TestHost.start(Act_TiJian.class, new Intent());
		menu.findViewById(tile).performClick();
		Intent next = TestHost.next(menu);
		// The tile's kind of check travels as myHealthGallerytype, and the same intent then starts
		// the picker.
		assertEquals(type, next.getStringExtra("myHealthGallerytype"));
		return TestHost.start(HealthExaminationActivityStep1new.class, next);
	}

	/** Answers a camera request of the screen (EXTRA_OUTPUT file) with the given photo. */
	static Intent shoot(Activity a, Bitmap photo) throws Exception {
		// The camera request must be the latest started-for-result intent; PNG at quality 100
		// writes the pixels unchanged, and the returned intent lets callers match later results.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		try (FileOutputStream f = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		return camera;
	}

	@Test
	public void olderCheckAsksTheInquiryScreenAfterFaceAndTongue() throws Exception {
		HealthExaminationActivity exam = TestHost.start(HealthExaminationActivity.class, new Intent());
		// The tongue tile opens a dialog that make_sure dismisses before the face check is
		// started.
		exam.findViewById(R.id.ll_shezhen).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.make_sure).performClick();
		exam.findViewById(R.id.ll_mianzhen).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		// A plain white photo yields the no-face result; the face and tongue photos then give
		// their findings joined with commas.
		shoot(exam, RobotJobsTest.photo(android.graphics.Color.WHITE));
		assertEquals("面诊结果：没检测出人脸", text(exam, R.id.jieguo1));
		ShadowDialog.getLatestDialog().findViewById(R.id.make_sure).performClick();
		exam.findViewById(R.id.ll_mianzhen).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		shoot(exam, RobotJobsTest.photo(RobotJobsTest.FACE));
		assertEquals("面诊结果：面色偏红,有光泽", text(exam, R.id.jieguo1));
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		shoot(exam, RobotJobsTest.photo(RobotJobsTest.TONGUE));
		assertEquals("舌诊结果：无裂纹,舌体适中,薄苔,白苔,红舌", text(exam, R.id.jieguo2));
		// Confirming the last dialog closes it and starts the inquiry screen for a result,
		// carrying the face findings.
		android.app.Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.make_sure).performClick();
		assertTrue(!done.isShowing());
		Intent ask = shadowOf(exam).getNextStartedActivityForResult().intent;
		assertEquals("面色偏红,有光泽", ask.getStringExtra("mianzheng_totalstr"));

		com.alnofen.massage.activity.TijianWenzhengActivity inquiry = TestHost.start(com.alnofen.massage.activity.TijianWenzhengActivity.class, ask);
		ListView questions = inquiry.findViewById(R.id.lv_wenzheng);
		assertEquals(2, questions.getAdapter().getCount());
		// Answering the first question with B and submitting returns type 1, which the exam screen
		// shows as the cold verdict with a matching prescription button.
		questions.getAdapter().getView(0, null, questions).findViewById(R.id.tv_b_answer).performClick();
		inquiry.findViewById(R.id.btn_wenzheng_submit).performClick();
		TestHost.settle();
		assertTrue(inquiry.isFinishing());
		Intent answer = shadowOf(inquiry).getResultIntent();
		assertEquals("1", answer.getStringExtra("type"));
		shadowOf(exam).receiveResult(ask, Activity.RESULT_OK, answer);
		assertEquals("寒热结果：偏寒", text(exam, R.id.jieguo3));
		assertEquals("偏寒方子", text(exam, R.id.showButton));
		exam.findViewById(R.id.showButton).performClick();
		// Item 1 of the button's list opens the prescription detail; title, id and ageValue are
		// checked together in one joined string.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent fang = TestHost.next(exam);
		assertEquals(com.alnofen.massage.activity.FoolishPrescribeDetailActivity.class.getName(), fang.getComponent().getClassName());
		assertEquals("体寒方子 777 2", fang.getStringExtra("title") + " " + fang.getStringExtra("id") + " " + fang.getStringExtra("ageValue"));
	}

	@Test
	public void oneScreenCheckSavesEachStepAndShowsTheReport() throws Exception {
		HealthExaminationActivity2 exam = TestHost.start(HealthExaminationActivity2.class, new Intent());
		HorizontalListView children = exam.findViewById(R.id.listview);
		assertEquals(2, children.getAdapter().getCount());
		// Starting without a chosen child is refused; after picking the first child the check
		// begins.
		exam.findViewById(R.id.iv_duixiang_iknow).performClick();
		assertEquals("请选择一个对象开始体检！", TestHost.toast());
		children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
		exam.findViewById(R.id.iv_duixiang_iknow).performClick();
		TestHost.settle();
		// Next is refused until a face is found; after the face photo, the follow-up request it
		// starts is also answered before moving on, and the tongue step repeats this.
		exam.findViewById(R.id.iv_mianzheng_xyb).performClick();
		assertEquals("没有检测出人脸，请重新检测！！", TestHost.toast());
		exam.findViewById(R.id.im_mianzheng_paimian).performClick();
		shoot(exam, RobotJobsTest.photo(RobotJobsTest.FACE));
		shadowOf(exam).receiveResult(shadowOf(exam).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		exam.findViewById(R.id.iv_mianzheng_xyb).performClick();
		TestHost.settle();
		exam.findViewById(R.id.im_shezhen_paizhao).performClick();
		shoot(exam, RobotJobsTest.photo(RobotJobsTest.TONGUE));
		shadowOf(exam).receiveResult(shadowOf(exam).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		exam.findViewById(R.id.iv_shezhen_xyb).performClick();
		TestHost.settle();
		// The questionnaire step saves and shows the report: the face findings and the advice
		// rows, the first of which opens prescription p1.
		exam.findViewById(R.id.iv_wenzhen_tjwj).performClick();
		TestHost.settle();
		assertEquals("面色偏红,有光泽", text(exam, R.id.tv_mianzhenresult));
		android.widget.LinearLayout diet = exam.findViewById(R.id.ll_tjbg_ys);
		assertEquals("清热推拿方", ((TextView) diet.getChildAt(0).findViewById(R.id.tv_tuinafang)).getText().toString());
		diet.getChildAt(0).performClick();
		assertEquals("p1", TestHost.next(exam).getStringExtra("id"));
		// A second press saves again, so medical-records of type 3 then holds two records.
		exam.findViewById(R.id.iv_wenzhen_tjwj).performClick();
		TestHost.settle();
		try (java.io.InputStream in = new URL("http://" + System.getProperty("massage.server") + "/medical-records?type=3").openStream()) {
			assertEquals(2, new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("data").length());
		}
	}

	@Test
	public void heightCheckNeedsMembershipAndChildrenKeepTheirHistory() throws Exception {
		HealthExaminationActivityStep1new step1 = pick(R.id.li_shengao, "4");
		HorizontalListView children = step1.findViewById(R.id.listview);
		// performItemClick with a null view selects c2 by position alone.
		children.performItemClick(null, 1, 1);
		TestHost.settle();
		step1.findViewById(R.id.iv_duixiang_iknow).performClick();
		assertEquals("打赏1元可查看体检结果哦", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_cancl).performClick();
		// Without membership the result sits behind a pay dialog; after member(true) the same
		// button opens c2's height report URL.
		RobotJobsTest.member(true);
		step1.findViewById(R.id.iv_duixiang_iknow).performClick();
		TestHost.settle();
		assertEquals("http://report/c2", TestHost.next(step1).getStringExtra("url"));

		// The history link in c2's row opens the report list for a result, grouped by day: two
		// dates give two groups, and a point of 86.5 shows as 86分.
		children.getAdapter().getView(1, null, children).findViewById(R.id.tv_tijian_history).performClick();
		Intent history = shadowOf(step1).getNextStartedActivityForResult().intent;
		com.alnofen.massage.activity.MedicalReportListActivity reports = TestHost.start(com.alnofen.massage.activity.MedicalReportListActivity.class, history);
		ListView list = reports.findViewById(R.id.lv_report);
		android.widget.ListAdapter days = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, days.getCount());
		android.view.ViewGroup day = days.getView(0, null, list).findViewById(R.id.ll_deposit_listitem);
		assertEquals("86分", ((TextView) day.getChildAt(0).findViewById(R.id.tv_myfile_point)).getText().toString());
		day.getChildAt(0).performClick();
		assertEquals("m1", TestHost.next(reports).getStringExtra("medicalId"));

		// A long press asks to delete c2; confirming removes it, leaving one child.
		children.getOnItemLongClickListener().onItemLongClick(children, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		TestHost.settle();
		assertEquals("删除成功", TestHost.toast());
		assertEquals(1, children.getAdapter().getCount());
	}

	@Test
	public void olderStartAndReportScreensAndTheChildStrip() throws Exception {
		HealthExaminationActivityStep1 step1 = TestHost.start(HealthExaminationActivityStep1.class, new Intent());
		HorizontalListView children = step1.findViewById(R.id.listview);
		step1.findViewById(R.id.iv_duixiang_iknow).performClick();
		assertEquals("请选择一个对象开始体检！", TestHost.toast());
		// The older start screen also needs a chosen child; picking index 0 passes c1 on.
		children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
		TestHost.settle();
		step1.findViewById(R.id.iv_duixiang_iknow).performClick();
		TestHost.settle();
		Intent next = TestHost.next(step1);
		assertEquals("c1", next.getStringExtra("caseId"));

		// The report screen loads report 100001 by medicalId and shows its face findings.
		HealthExaminationActivityStep5 report = TestHost.start(HealthExaminationActivityStep5.class, new Intent().putExtra("medicalId", "100001"));
		assertEquals("面色偏红,有光泽", text(report, R.id.tv_mianzhenresult));

		androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
		com.alnofen.massage.fragment.BabyInfoFragment babies = new com.alnofen.massage.fragment.BabyInfoFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, babies).commitNow();
		String[] picked = new String[1];
		babies.setOnItemClickListener((position, caseId) -> picked[0] = caseId);
		// The case array is cut from DATA between its first [ and first ], which is the case list
		// because it comes first and holds no nested arrays.
		babies.setData(new org.json.JSONArray(DATA.substring(DATA.indexOf('['), DATA.indexOf(']') + 1)));
		androidx.recyclerview.widget.RecyclerView strip = babies.getView().findViewById(R.id.recyclerView);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		strip.scrollToPosition(1);
		int exactly = android.view.View.MeasureSpec.EXACTLY;
		// Measuring and laying out at 720×400 makes the RecyclerView bind position 1 so its card
		// can be read; clicking the image's parent reports that card's caseId.
		strip.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, exactly), android.view.View.MeasureSpec.makeMeasureSpec(400, exactly));
		strip.layout(0, 0, 720, 400);
		android.view.View card = strip.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("女", ((TextView) card.findViewById(R.id.sex)).getText().toString());
		((android.view.View) card.findViewById(R.id.image).getParent()).performClick();
		assertEquals("c2", picked[0]);
	}

	@Test
	public void coldHeatCheckGoesFromFaceAndTongueToTheSavedReport() throws Exception {
		// Tile li_hanre sends type 1, and moving on from c2 brings report 100001's medicalId.
		HealthExaminationActivityStep1new step1 = pick(R.id.li_hanre, "1");
		HorizontalListView children = step1.findViewById(R.id.listview);
		assertEquals(2, children.getAdapter().getCount());
		step1.findViewById(R.id.iv_duixiang_iknow).performClick();
		assertEquals("请选择一个对象开始体检！", TestHost.toast());
		children.performItemClick(null, 1, 1);
		TestHost.settle();
		step1.findViewById(R.id.iv_duixiang_iknow).performClick();
		TestHost.settle();
		Intent next = TestHost.next(step1);
		assertEquals("c2", next.getStringExtra("caseId"));
		assertEquals("100001", next.getStringExtra("medicalId"));

		HealthExaminationActivityStep2 step2 = TestHost.start(HealthExaminationActivityStep2.class, next);
		step2.findViewById(R.id.btn_mianzhen_next).performClick();
		assertEquals("没有检测出人脸，请重新检测！！", TestHost.toast());
		// A white photo gives the no-face text; the face photo gives the findings needed to pass
		// next.
		RobotJobsTest.takePhoto(step2, R.id.btn_mianzhen_photo, RobotJobsTest.photo(android.graphics.Color.WHITE));
		assertEquals("未检测出人脸,请重新拍面部", text(step2, R.id.tv_mianzhen_result));
		RobotJobsTest.takePhoto(step2, R.id.btn_mianzhen_photo, RobotJobsTest.photo(RobotJobsTest.FACE));
		assertEquals("面诊结果：面色偏红,有光泽", text(step2, R.id.tv_mianzhen_result));
		step2.findViewById(R.id.btn_mianzhen_next).performClick();
		TestHost.settle();
		next = TestHost.next(step2);

		HealthExaminationActivityStep3 step3 = TestHost.start(HealthExaminationActivityStep3.class, next);
		step3.findViewById(R.id.iv_shezhen_xyb).performClick();
		assertEquals("没有检测出舌像，请重新检测！！", TestHost.toast());
		// After the tongue photo a CROP request follows and must be answered before next is
		// accepted.
		step3.findViewById(R.id.im_shezhen_paizhao).performClick();
		shoot(step3, RobotJobsTest.photo(RobotJobsTest.TONGUE));
		Intent crop = shadowOf(step3).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(step3).receiveResult(crop, Activity.RESULT_OK, new Intent());
		step3.findViewById(R.id.iv_shezhen_xyb).performClick();
		TestHost.settle();
		next = TestHost.next(step3);
		// Tongue findings travel to the questionnaire step joined with #.
		assertEquals("无裂纹#舌体适中#薄苔#白苔#红舌", next.getStringExtra("shezhen_totalstr"));

		HealthExaminationActivityStep4 step4 = TestHost.start(HealthExaminationActivityStep4.class, next);
		ListView questions = step4.findViewById(R.id.lv_tijianxListView);
		android.widget.ListAdapter answers = ((android.widget.HeaderViewListAdapter) questions.getAdapter()).getWrappedAdapter();
		assertEquals(2, answers.getCount());
		// Answering the second question with B and submitting hits the pay dialog; as a member the
		// result is saved on the server, confirmed through medical-result-list, before the report
		// opens.
		answers.getView(1, null, questions).findViewById(R.id.tv_b_answer).performClick();
		step4.findViewById(R.id.iv_wenzhen_tjwj).performClick();
		TestHost.settle();
		assertEquals("打赏1元可查看体检结果哦", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_cancl).performClick();
		RobotJobsTest.member(true);
		step4.findViewById(R.id.iv_wenzhen_tjwj).performClick();
		TestHost.settle();
		next = TestHost.next(step4);
		try (java.io.InputStream in = new URL("http://" + System.getProperty("massage.server") + "/medical-result-list?medicalId=100001").openStream()) {
			String saved = new String(in.readAllBytes(), "UTF-8");
			assertTrue(saved, saved.contains("\"point\":\"85\"") && saved.contains("\"resultContent\":\"偏热体质\""));
		}

		// The report shows the summary and face findings, lists only the first of the two advice
		// entries as massage, and that row opens p1.
		HealthExaminationActivityStep6 report = TestHost.start(HealthExaminationActivityStep6.class, next);
		assertEquals("体质偏热，宜清热", text(report, R.id.tv_result_zhanshi));
		assertEquals("面色偏红,有光泽", text(report, R.id.tv_mianzhen_result));
		ListView massage = report.findViewById(R.id.lv_healthexamination_fangzi);
		assertEquals(1, massage.getAdapter().getCount());
		massage.performItemClick(null, 0, 0);
		assertEquals("p1", TestHost.next(report).getStringExtra("id"));
	}
}
