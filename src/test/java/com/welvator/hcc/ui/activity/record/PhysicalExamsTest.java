/*
 * Tests the physical-exam flow on the test server: fetching an exam with an SMS code, the list of
 * exams, one report's summary and abnormal indexes, and a comparison of two reports. The @Before
 * method registers PHONE and stores a local Account, keeping it in the account field so that
 * openListOfExam can put an exam number on that same row. The list then loads from that number, as
 * it does after a successful fetch. Server work is awaited with AppTest's waitFor, and
 * findViewById results may be null until the report screens have inflated their content.
 */
package com.welvator.hcc.ui.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Users;

@RunWith(RobolectricTestRunner.class)
public class PhysicalExamsTest extends AppTest {
	private static final String PHONE = "13900000006"; // the seeded exam TJ20260001's holder

	/**
	 * The row inserted in signIn; openListOfExam updates this same object so the DAO update hits
	 * the existing row.
	 */
	private Account account;

	@Before
	public void signIn() {
		// Runs before every test, so each test starts with PHONE registered and signed in locally
		// with no exam number on the account.
		Users.User u = server.users().register(PHONE, "secret1", "1");
		account = new Account();
		account.id = u.id;
		account.user_id = u.userId;
		account.user_name = PHONE;
		new AccountDao(RuntimeEnvironment.getApplication()).insert(account);
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "userId", u.userId);
	}

	/** The list as HealthRecordActivity opens it, with the exam number kept on the account. */
	private PhysicalManageActivity openListOfExam(String peid) throws Exception {
		// Storing the exam number and updating the row reproduces the state a successful fetch
		// leaves behind, so the list loads directly without going through GetRecordActivity.
		account.medicalExmnum = peid;
		new AccountDao(RuntimeEnvironment.getApplication()).update(account);
		final PhysicalManageActivity a = Robolectric.buildActivity(PhysicalManageActivity.class, new Intent()).setup().get();
		final ListView lv = a.findViewById(R.id.lv_physical_record);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		return a;
	}

	private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		// Reads and consumes the last start recorded on from; if nothing was started the intent is
		// null and the component lookup fails.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/**
	 * Only the code varies: the exam number and the phone are always the seeded exam and PHONE,
	 * whatever the caller wants.
	 */
	private static GetRecordActivity fill(GetRecordActivity g, String code) {
		((EditText) g.findViewById(R.id.et_physical_code)).setText("TJ20260001");
		((EditText) g.findViewById(R.id.et_phone)).setText(PHONE);
		((EditText) g.findViewById(R.id.et_ident_code)).setText(code);
		return g;
	}

	/** Taps "获取验证码" with the exam number and phone typed; the code the server issued (as its SMS). */
	private String issueCode(GetRecordActivity g) throws Exception {
		// Requests the code with the code field left empty, as a user would before the SMS
		// arrives.
		final TextView getCode = fill(g, "").findViewById(R.id.tv_get_code);
		getCode.performClick();
		// The countdown text and the disabled button both show the server accepted the request.
		waitFor(() -> getCode.getText().toString().endsWith("秒后重试"));
		assertTrue(!getCode.isEnabled());
		// The code is read from the server's user record instead of an SMS, so the test types
		// exactly what was issued.
		return server.users().byPhone(PHONE).examCode;
	}

	/** Every text under a view, joined by "|". */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	@Test
	public void fetchesTheExamWithTheCodeAndListsItAgainNextTime() throws Exception {
		PhysicalManageActivity manage = Robolectric.buildActivity(PhysicalManageActivity.class, new Intent()).setup().get();
		manage.findViewById(R.id.btn_get_record).performClick();
		// Started for a result, so the result has to be handed back to manage by hand below.
		ShadowActivity.IntentForResult forResult = shadowOf(manage).getNextStartedActivityForResult();
		final GetRecordActivity g = Robolectric.buildActivity(GetRecordActivity.class, forResult.intent).setup().get();
		fill(g, issueCode(g)).findViewById(R.id.btn_get_record).performClick();
		waitFor(g::isFinishing);
		// Robolectric does not route a finished activity's result back to its caller, so the code
		// and intent GetRecordActivity set are delivered to manage here.
		shadowOf(manage).receiveResult(forResult.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		ListView lv = manage.findViewById(R.id.lv_physical_record);
		assertEquals(2, lv.getAdapter().getCount());

		// next time the list comes from the exam number kept on the account
		final ListView again = ((PhysicalManageActivity) Robolectric.buildActivity(PhysicalManageActivity.class,
				new Intent()).setup().get()).findViewById(R.id.lv_physical_record);
		waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
		// A fresh screen, with no result delivered, still lists both exams because the number was
		// kept on the account; row 1 is expected to be the later exam.
		assertTrue(texts(again.getAdapter().getView(1, null, again)).contains("2026-03-10"));
	}

	@Test
	public void aCodeOtherThanTheIssuedOneShowsTheServersMessage() throws Exception {
		final GetRecordActivity g = Robolectric.buildActivity(GetRecordActivity.class, new Intent()).setup().get();
		String issued = issueCode(g);
		// Adds one to the issued code and wraps it into six digits, so it always differs from a
		// six-digit code. Example: an issued code of 999999 gives (999999 + 1) % 1000000 = 0,
		// formatted as 000000.
		fill(g, String.format("%06d", (Integer.parseInt(issued) + 1) % 1_000_000)).findViewById(R.id.btn_get_record).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected code keeps the screen open so it can be typed again.
		assertTrue(!g.isFinishing());
	}

	@Test
	public void showsAReportsSummaryDetailsAndAbnormalIndexes() throws Exception {
		PhysicalManageActivity manage = openListOfExam("TJ20260001");
		ListView lv = manage.findViewById(R.id.lv_physical_record);
		lv.performItemClick(null, 0, 0);
		final PhysicalRecordActivity r = next(manage, PhysicalRecordActivity.class);
		// The null checks cover the time before the report content exists; the summary text is
		// matched only by its beginning.
		waitFor(() -> r.findViewById(R.id.tv_summary_record) != null
				&& ((TextView) r.findViewById(R.id.tv_summary_record)).getText().toString().startsWith("体重指数偏高"));
		waitFor(() -> r.findViewById(R.id.ll_detail_record) != null
				&& ((LinearLayout) r.findViewById(R.id.ll_detail_record)).getChildCount() == 2);

		((RadioButton) r.findViewById(R.id.rb_analysis_record)).setChecked(true);
		waitFor(() -> r.findViewById(R.id.ll_analysis_record) != null
				&& ((LinearLayout) r.findViewById(R.id.ll_analysis_record)).getChildCount() == 1);
		String abnormal = texts(r.findViewById(R.id.ll_analysis_record));
		assertTrue(abnormal, abnormal.contains("体重指数|25.6|异常|"));
		// A value within range, such as systolic pressure, must not appear among the abnormal
		// indexes.
		assertTrue(abnormal, !abnormal.contains("收缩压"));
	}

	@Test
	public void comparesTheTwoTickedReports() throws Exception {
		PhysicalManageActivity manage = openListOfExam("TJ20260001");
		manage.findViewById(R.id.btn_cop_record).performClick();
		final PhysicalCompareActivity c = next(manage, PhysicalCompareActivity.class);
		LinearLayout boxes = c.findViewById(R.id.ll_record_list);
		// The first row holds one checkbox per exam; ticking both picks the two reports to
		// compare.
		ViewGroup row = (ViewGroup) boxes.getChildAt(0);
		((CheckBox) row.getChildAt(0)).setChecked(true);
		((CheckBox) row.getChildAt(1)).setChecked(true);
		c.findViewById(R.id.iv_record_commit).performClick();
		final LinearLayout table = c.findViewById(R.id.ll_record_table);
		waitFor(() -> table.getChildCount() == 2);
		String t = texts(table);
		// The columns go from the older exam to the newer one, and the trend arrow follows the
		// change: 25.6 to 23.9 is ↓, and 118 to 122 is ↑.
		assertTrue(t, t.contains("项目|2025/03/12|2026/03/10|趋势|"));
		assertTrue(t, t.contains("体重指数|25.6|23.9|↓|"));
		assertTrue(t, t.contains("收缩压|118|122|↑|"));
	}
}
