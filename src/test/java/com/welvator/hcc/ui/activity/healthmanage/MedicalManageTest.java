/*
 * Tests the medical-management hub for a user who is registered on the backend replacement and
 * saved as the current userId before the hub opens. Visit records are added through the add
 * screen, and one of them is edited. Pulling the two lists is traced through the currPage each
 * request sends, and a blank hospital is refused. A test report gets a picture and a file, is
 * saved, and then loses one file from the review screen. Each child screen is built, via next,
 * from the intent the hub or form just started.
 */
package com.welvator.hcc.ui.activity.healthmanage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.common.BackendHost;
import com.welvator.hcc.util.setting.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MedicalManageTest extends AppTest {
	/**
	 * These bytes are written as the picture file and later compared with what the upload's URL
	 * serves back.
	 */
	private static final byte[] PNG = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

	private MedicalManageInfoActivity hub;

	@Before
	public void signInAndOpen() {
		String userId = server.users().register("13800000008", "secret1", "1").userId;
		SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "userId", userId);
		// The userId is saved before the hub is built, so the hub starts with that user already
		// set.
		hub = Robolectric.buildActivity(MedicalManageInfoActivity.class, new Intent()).setup().get();
	}

	/**
	 * Asserts that the started intent targets type, then builds that screen from it so the
	 * caller's extras reach it.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String rowText(ListView lv, int row) {
		// Builds a fresh row view from the adapter instead of reading on-screen children, so it
		// works whatever has been laid out.
		TextView org = lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_item_org);
		return org.getText().toString();
	}

	private AddHealthMedicalRecord newRecord() {
		hub.findViewById(R.id.health_record_add_ll).performClick();
		return next(hub, AddHealthMedicalRecord.class);
	}

	private static void fillRecord(AddHealthMedicalRecord a, String hospital) {
		type(a, R.id.et_time, "2026-03-01");
		type(a, R.id.et_orga, hospital);
		type(a, R.id.et_type, "门诊");
		type(a, R.id.et_depart, "内科");
		type(a, R.id.et_doctor, "李医生");
		type(a, R.id.et_desc, "咳嗽一周");
	}

	@Test
	public void addsTwoVisitRecordsAndEditsOne() throws Exception {
		final ListView lv = hub.findViewById(R.id.medical_record_lv).findViewById(android.R.id.list);
		// Both paths are wrapped before any request, so each list holds only this test's calls.
		List<String> added = methods("/shark/p/mm/addDiagnosisTreatRecord"), edited = methods("/shark/p/mm/updateDiagnosisTreatRecord");
		for (String hospital : new String[] { "市第一医院", "区中心医院" }) {
			AddHealthMedicalRecord a = newRecord();
			fillRecord(a, hospital);
			a.findViewById(R.id.btn_submit).performClick();
			waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
			// Clearing the toasts keeps the first add's success toast from satisfying the wait for
			// the second add.
			ShadowToast.reset();
		}
		// the adapter counts the pull header as row 0
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// Row 2 shows the hospital added second, so the records are listed in the order they were
		// added.
		assertEquals("区中心医院", rowText(lv, 2));

		// the list's first row is the pull header, so row 2 is the second record
		lv.performItemClick(null, 2, 0);
		// The click opens the add screen again, this time for editing, with its fields filled from
		// the record.
		final AddHealthMedicalRecord edit = next(hub, AddHealthMedicalRecord.class);
		// The form may fill in after setup, hence the wait on the hospital field.
		waitFor(() -> "区中心医院".equals(((EditText) edit.findViewById(R.id.et_orga)).getText().toString()));
		type(edit, R.id.et_orga, "区人民医院");
		edit.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The hub's list is refreshed after the edit, so row 2 takes the new name.
		waitFor(() -> "区人民医院".equals(rowText(lv, 2)));
		// Two adds and one update reached their paths, each as a POST.
		assertEquals("[POST, POST] [POST]", added + " " + edited); // the record in the body, not the URL
	}

	/** Pulling down loads page 0 of both lists; each pull up asks for the page after the last one loaded. */
	@Test
	public void pullingUpAsksForTheNextPage() throws Exception {
		List<String> asked = new CopyOnWriteArrayList<String>();
		for (String list : new String[] { "queryDiagnosisTreatRecord", "queryDetectionReport" }) {
			// Each reply is an empty array, so the lists stay empty and only the pages asked for
			// matter.
			server.route("/shark/p/mm/" + list, r -> {
				asked.add(list + " " + r.param("currPage"));
				return BackendServer.ok(new JSONArray());
			});
		}
		for (int id : new int[] { R.id.medical_record_lv, R.id.medical_recort_lv }) {
			PullToRefreshListView view = hub.findViewById(id);
			// setRefreshing starts the pull-down load, which asks for page 0.
			view.setRefreshing();
			for (int pull = 0; pull < 2; pull++) { // a drag upwards
				// Each drag starts only once the previous load has finished.
				waitFor(() -> !view.isRefreshing());
				long t = SystemClock.uptimeMillis();
				for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 600 }, { MotionEvent.ACTION_MOVE, 500 },
						{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
					// The touch goes down at y 600, moves to 500 and then 100, and lifts at 100: a
					// 500-pixel drag upwards at x 100, which the pull-to-refresh view treats as a
					// pull from the end.
					view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
				}
			}
			waitFor(() -> !view.isRefreshing());
		}
		// For each list in turn: page 0 from the refresh, then pages 1 and 2 from the two drags,
		// even though every page came back empty.
		assertEquals(Arrays.asList("queryDiagnosisTreatRecord 0", "queryDiagnosisTreatRecord 1", "queryDiagnosisTreatRecord 2",
				"queryDetectionReport 0", "queryDetectionReport 1", "queryDetectionReport 2"), asked);
	}

	@Test
	public void aRecordWithNoHospitalIsNotSent() throws Exception {
		AddHealthMedicalRecord a = newRecord();
		fillRecord(a, "市第一医院");
		// A hospital of a single space is refused on the device, so blank text counts as missing
		// and the toast can be read at once.
		type(a, R.id.et_orga, " ");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写就诊机构", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the add tile, picks choice `which` (0 picture, 1 file) and returns `file` as the pick. */
	private void pick(final AddHealthMedicalReport a, int which, File file, final int tiles) throws Exception {
		GridView gv = a.findViewById(R.id.gv_medical_report_pic);
		// The grid's last tile is the add tile. The dialog item picks the kind of file, and the
		// started pick request is answered with the file's URI.
		gv.performItemClick(null, gv.getCount() - 1, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(which);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Waiting for the given tile count shows that the file arrived: each pick adds one tile
		// before the add tile.
		waitFor(() -> gv.getCount() == tiles);
	}

	@Test
	public void addsATestReportWithTwoFilesAndDeletesOne() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File png = new File(dir, "blood.png");
		File pdf = new File(dir, "scan.pdf");
		Files.write(png.toPath(), PNG);
		Files.write(pdf.toPath(), "%PDF-1.4 report".getBytes("UTF-8"));

		hub.findViewById(R.id.medical_report_add_ll).performClick();
		final AddHealthMedicalReport a = next(hub, AddHealthMedicalReport.class);
		pick(a, 0, png, 2);
		// After the picture and the PDF, the grid holds three tiles: the two files and the add
		// tile.
		pick(a, 1, pdf, 3);
		type(a, R.id.et_type, "化验单");
		type(a, R.id.et_time, "2026-03-05");
		type(a, R.id.et_orga, "市第一医院");
		type(a, R.id.et_doctor, "张管理师");
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		final ListView reports = hub.findViewById(R.id.medical_recort_lv).findViewById(android.R.id.list);
		// As in the visit list, the adapter's first row is not a report, so a count of 2 means one
		// report, read at position 1.
		waitFor(() -> reports.getAdapter().getCount() == 2);
		TextView info = reports.getAdapter().getView(1, null, reports).findViewById(R.id.tv_item_info);
		// The row shows the report type and that it holds two files.
		assertEquals("化验单  2份文件", info.getText().toString());

		// the picture comes back from the URL the upload gave
		GridView gv = a.findViewById(R.id.gv_medical_report_pic);
		// Item 0 of the grid is the uploaded picture, and its file URL came from the upload reply.
		String pngUrl = ((com.welvator.hcc.bean.FormFile) gv.getAdapter().getItem(0)).getFileUrl();
		try (InputStream in = new URL(BackendHost.url(pngUrl)).openStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			// The bytes served from that URL must equal the bytes written to the file.
			assertArrayEquals(PNG, b.toByteArray());
		}

		gv.performItemClick(null, 0, 0);
		final MedicalReportReview review = next(a, MedicalReportReview.class);
		// The review opens at the tapped file, position 1 of 2.
		assertEquals("1/2", ((TextView) review.findViewById(R.id.tv_count)).getText().toString());
		review.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_window_positive).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the delete is confirmed, the review shows one file left.
		assertEquals("1/1", ((TextView) review.findViewById(R.id.tv_count)).getText().toString());
		// Back in the form, the grid drops to one file plus the add tile, and the file that
		// remains is the PDF.
		waitFor(() -> gv.getCount() == 2);
		ListAdapter left = gv.getAdapter();
		assertTrue(((com.welvator.hcc.bean.FormFile) left.getItem(0)).getFileUrl().endsWith("scan.pdf"));
	}
}
