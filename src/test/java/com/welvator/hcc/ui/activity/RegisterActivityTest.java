/*
 * Covers registration against the backend replacement. The screen loads its organisation list in
 * the background before a choice can be made. It refuses to register before a code is requested or
 * with a wrong code, and on success returns result 100 with the phone. Other tests check that an
 * empty phone is refused on the device, and that with the server stopped the placeholder
 * organisation row can't be chosen. A final direct login request confirms that the server stored
 * the chosen organisation.
 */
package com.welvator.hcc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.common.BackendHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTest {

	private RegisterActivity open() throws Exception {
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup();
		final RegisterActivity activity = c.get();
		// orgaNames turning non-null marks the return of the organisation request, so choices are
		// made only after the list has loaded.
		waitFor(() -> activity.orgaNames != null);
		return activity;
	}

	/** Opens the organisation choice and picks row `which`. */
	private static void chooseOrganisation(RegisterActivity activity, int which) {
		activity.findViewById(R.id.ll_institution).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listView);
		// getChildAt counts only laid-out children, so which must be one of the rows the dialog's
		// list has created. The same number serves as both position and id.
		list.performItemClick(list.getChildAt(which), which, which);
	}

	private static void type(RegisterActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registersAndTheServerThenLogsThatUserIn() throws Exception {
		List<String> methods = methods("/shark/p/user/register");
		final RegisterActivity activity = open();
		// Row 1 is the second organisation, and its name must then show in the label.
		chooseOrganisation(activity, 1);
		assertEquals("第二健康管理中心", ((TextView) activity.findViewById(R.id.tv_institution)).getText().toString());
		type(activity, R.id.edt_phone1, "13800000001");
		type(activity, R.id.edt_captcha, "1234");
		type(activity, R.id.edt_pwd, "secret1");
		type(activity, R.id.edt_qrpwd, "secret1");
		activity.findViewById(R.id.btn_register).performClick();
		// Registering before any code was requested must fail. showedToast searches every toast
		// shown so far, not only the latest.
		waitFor(() -> ShadowToast.showedToast("没有验证码!"));
		activity.findViewById(R.id.btn_send_captcha).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// After sending, the button stays unclickable while its countdown runs.
		assertFalse(activity.findViewById(R.id.btn_send_captcha).isClickable()); // counting down
		activity.findViewById(R.id.btn_register).performClick();
		// The typed 1234 is not the code the server issued, so registration is refused.
		waitFor(() -> ShadowToast.showedToast("验证码错误!"));
		// The server keeps the issued code for each phone, so the test reads back the real one.
		type(activity, R.id.edt_captcha, server.users().registerCodes.get("13800000001"));
		activity.findViewById(R.id.btn_register).performClick();
		waitFor(activity::isFinishing);

		assertEquals(100, shadowOf(activity).getResultCode());
		// Three POSTs, one for each register tap, so even the refused attempts reached the server
		// and none sent the password in a URL.
		assertEquals("[POST, POST, POST]", methods.toString()); // the password in the body, not the URL
		assertEquals("13800000001", shadowOf(activity).getResultIntent().getStringExtra("FromRegister"));

		// A direct login request through the same backend host: orga_id "2" shows that the user
		// was stored under the organisation chosen as row 1.
		String url = BackendHost.url("http://api.example/shark/p/user/login?telephone_number=13800000001&password=secret1");
		try (InputStream in = new URL(url).openStream()) {
			// With the \\A delimiter, Scanner returns the whole stream as one token.
			JSONObject json = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			assertEquals(0, json.getIntValue("status"));
			assertEquals("2", json.getJSONObject("data").getString("orga_id"));
		}
	}

	@Test
	public void anEmptyPhoneIsRefusedWithTheCodesMessage() throws Exception {
		RegisterActivity activity = open();
		chooseOrganisation(activity, 0);
		type(activity, R.id.edt_pwd, "secret1");
		type(activity, R.id.edt_qrpwd, "secret1");
		// The phone check happens on the device, so the toast is already the latest and no wait is
		// needed.
		activity.findViewById(R.id.btn_register).performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withNoOrganisationListThePlaceholderCannotBeChosen() throws Exception {
		// Stopping the server before the screen opens makes the organisation request fail, which
		// the network-error toast confirms.
		server.stop();
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
		waitFor(() -> "服务器不可访问(或网络不稳定)".equals(ShadowToast.getTextOfLatestToast()));
		chooseOrganisation(activity, 0);
		// Picking row 0 leaves the label empty, so the placeholder is not taken as a choice, and
		// registering then asks for an organisation.
		assertEquals("", ((TextView) activity.findViewById(R.id.tv_institution)).getText().toString());
		activity.findViewById(R.id.btn_register).performClick();
		assertEquals("请选择机构！", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}
}
