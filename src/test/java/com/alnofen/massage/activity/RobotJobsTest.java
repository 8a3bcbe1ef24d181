/*
 * Tests the robot diagnosis screens against a fake backend seeded from DATA. Before each test,
 * setUp starts the backend, logs in user 10001 and sets ages through PrescriptionJobsTest.ages();
 * tearDown stops the backend. Three helpers let a test walk from ticking symptoms, through reading
 * face and tongue photos, to the started prescription intent: member toggles the membership flag,
 * photo draws test images, and takePhoto answers the camera request.
 */
package com.alnofen.massage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.fragment.RobotFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotJobsTest {

	/**
	 * Disease r1 has two symptoms (y1, y2), r2 and r3 have one each, and r4 and r5 have none. The
	 * two photo results carry y8 and y9. Prescription p1 lists y8, y9 and y2 for r1, p5 lists y3
	 * for r2, and r3 has an empty prescription list, so the tests expect p1, p5 and the
	 * no-prescription toast respectively.
	 */
	static final String DATA = """
			{"disease-list-user": [{"id": "r1", "name": "感冒"}, {"id": "r2", "name": "腹泻"}, {"id": "r3", "name": "便秘"},
			  {"id": "r4", "name": "发热"}, {"id": "r5", "name": "厌食"}],
			 "symptom-list-user": [{"diseaseId": "r1", "id": "y1", "name": "流清涕"}, {"diseaseId": "r1", "id": "y2", "name": "咳嗽"},
			  {"diseaseId": "r2", "id": "y3", "name": "大便稀"}, {"diseaseId": "r3", "id": "y4", "name": "大便干"}],
			 "symptom-by-photo": [{"resultTxt": "面色偏红,有光泽", "symptomIds": "y8,"}, {"resultTxt": "无裂纹,舌体适中,薄苔,白苔,红舌", "symptomIds": "y9,"}],
			 "make-prescription-user": [
			  {"diseaseId": "r1", "symptomIds": "y8,y9,y2,", "prescriptionData": [{"prescriptionId": "p1", "prescriptionName": "清热方"}]},
			  {"diseaseId": "r2", "symptomIds": "y3,", "prescriptionData": [{"prescriptionId": "p5", "prescriptionName": "止泻方"}]},
			  {"diseaseId": "r3", "prescriptionData": []}]}
			""";

	/**
	 * A new backend is created in every setUp and stopped in tearDown, so no data is carried from
	 * one test to the next.
	 */
	Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestHost.backend(DATA);
		TestHost.loggedIn("10001");
		PrescriptionJobsTest.ages();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Writes the "activity99" flag into the "sp_logininfo" preferences. commit() writes
	 * synchronously, so the very next click already sees the new value. With false the tests
	 * expect a buy prompt; with true they expect the prescription.
	 */
	public static void member(boolean yes) {
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_logininfo", 0).edit().putBoolean("activity99", yes).commit();
	}

	/** A photo: a white background with an oval of the given colour (blank when colour is white). */
	public static Bitmap photo(int color) {
		// The image is 120x160 with the oval inset 20 px on each side, giving an 80x120 shape.
		// Passing white makes the oval invisible, which the first test uses to get the no-face
		// toast.
		Bitmap b = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		Paint p = new Paint();
		p.setColor(color);
		c.drawOval(20, 20, 100, 140, p);
		return b;
	}

	/**
	 * Colours handed to photo() for the face and tongue shots; the test expects these images to
	 * pass as a face and a tongue.
	 */
	public static final int FACE = Color.rgb(220, 90, 80), TONGUE = Color.rgb(200, 60, 80);

	/** Taps a photo area, picks the camera in PictureUtil's chooser and answers it with the bitmap. */
	public static void takePhoto(Activity activity, int area, Bitmap bitmap) throws Exception {
		// The chooser dialog only exists after the area click, and the camera intent only after
		// item 0 is picked, so these steps must stay in this order. The camera is answered with
		// RESULT_OK and the bitmap under "data", and settle() then lets background work finish.
		activity.findViewById(area).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		TestHost.settle();
	}

	@Test
	public void familyDoctorTicksSymptomsReadsPhotosAndOpensThePrescription() throws Exception {
		// The rb_examRecord tab is labelled with r3's name, while the list starts with r1's two
		// symptoms. Pressing addfuwu before anything is ticked must give the choose-a-symptom
		// toast.
		Act_RobotBianZheng robot = TestHost.start(Act_RobotBianZheng.class, new Intent());
		assertEquals("便秘", ((RadioButton) robot.findViewById(R.id.rb_examRecord)).getText().toString());
		ListView list = robot.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		robot.findViewById(R.id.addfuwu).performClick();
		assertEquals("请选择症状", TestHost.toast());

		// A blank photo must be rejected. Then the face photo, the tongue photo and ticking row 1
		// (y2) together make up p1's symptom list.
		takePhoto(robot, R.id.mianxiang_liner, photo(Color.WHITE));
		assertEquals("没有检测出人脸，请重新选择照片！", TestHost.toast());
		takePhoto(robot, R.id.mianxiang_liner, photo(FACE));
		takePhoto(robot, R.id.shexiang_liner, photo(TONGUE));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		robot.findViewById(R.id.addfuwu).performClick();
		assertEquals("请先购买家庭医生或健康会员", TestHost.toast());

		// Once the flag is set, a dialog appears and its item 2 leads to p1's screen. The age
		// value "3" is also carried in the intent.
		member(true);
		robot.findViewById(R.id.addfuwu).performClick();
		TestHost.settle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent next = TestHost.next(robot);
		assertEquals("p1", next.getStringExtra("id"));
		assertEquals("清热方", next.getStringExtra("title"));
		assertEquals("3", next.getStringExtra("ageValue"));

		((RadioButton) robot.findViewById(R.id.rb_examRecord)).setChecked(true);
		// Settling after the tab switch lets the list reload with r3's single symptom. r3 has no
		// prescriptions, so submitting ends in the no-prescription toast.
		TestHost.settle();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		robot.findViewById(R.id.addfuwu).performClick();
		TestHost.settle();
		assertEquals("暂无组方", TestHost.toast());
	}

	@Test
	public void robotCopiesAskForTheChosenTabsDisease() throws Exception {
		// Both activity types run the same steps. member(false) is reset at the start of each pass
		// because the previous pass left it set to true.
		for (Class<? extends Activity> type : java.util.List.of(Act_BianZhengRobot2.class, Act_BianZhengRobot3.class)) {
			member(false);
			Activity robot = TestHost.start(type, new Intent());
			((RadioButton) robot.findViewById(R.id.rb_evaluate)).setChecked(true);
			// After switching to the rb_evaluate tab, the list shows r2's one symptom. That
			// symptom is ticked through the row's item_cb checkbox rather than an item click.
			TestHost.settle();
			ListView list = robot.findViewById(R.id.listview);
			assertEquals(1, list.getAdapter().getCount());
			robot.findViewById(R.id.addfuwu).performClick();
			assertEquals("请选择症状", TestHost.toast());
			list.getAdapter().getView(0, null, list).findViewById(R.id.item_cb).performClick();
			robot.findViewById(R.id.addfuwu).performClick();
			assertEquals("请先购买健康会员", TestHost.toast());
			member(true);
			robot.findViewById(R.id.addfuwu).performClick();
			TestHost.settle();
			Intent next = TestHost.next(robot);
			// The type name is the assertion message, so a failure shows which of the two
			// activities broke.
			assertEquals(type.getSimpleName(), "p5", next.getStringExtra("id"));
			assertEquals("5", next.getStringExtra("ageValue"));
		}
	}

	@Test
	public void robotFragmentListsEverySymptomOfItsDisease() throws Exception {
		// The fragment is added with commitNow, so its view exists before initData runs. With id
		// r1 the list shows both of r1's symptoms, and row 1 is y2.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RobotFragment fragment = new RobotFragment();
		Bundle args = new Bundle();
		args.putString("id", "r1");
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.initData();
		TestHost.settle();
		ListView list = fragment.getView().findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("咳嗽", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.itv)).getText().toString());
	}
}
