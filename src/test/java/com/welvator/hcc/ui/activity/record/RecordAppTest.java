/*
 * Shared base for the questionnaire area's tests. signIn registers a user on the test server and
 * mirrors it locally as an Account row and the userId setting. waitServed runs the services the
 * app has started, because Robolectric only records them. http plays the questionnaire page's
 * browser, and answer combines it with successUrl to submit a questionnaire and trigger the app's
 * success handling, returning the activity the app starts next.
 */
package com.welvator.hcc.ui.activity.record;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.welvator.hcc.AppTest;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.service.DispatchTaskService;
import com.welvator.hcc.util.setting.SettingUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.Users;

/** The questionnaire area's tests: a signed-in user (server account, local Account row, userId). */
public abstract class RecordAppTest extends AppTest {
	/** The user whose reports and TCM results seed.json holds. */
	protected static final String SEEDED_PHONE = "13900000007";

	protected Users.User signIn(String phone) {
		// Every user gets the same password; registering a phone twice within one test is not
		// expected.
		Users.User u = server.users().register(phone, "secret1", "1");
		Context ctx = RuntimeEnvironment.getApplication();
		Account a = new Account();
		a.id = u.id;
		a.user_id = u.userId;
		a.user_name = phone;
		// Starts the account as never having answered, so a test can check that a submission
		// clears the flag.
		a.firstQuestion = true;
		new AccountDao(ctx).insert(a);
		// The app finds the signed-in user through this stored userId.
		SettingUtils.setEditor(ctx, "userId", u.userId);
		return u;
	}

	/**
	 * Like waitFor, and runs the processor requests that ServiceHelper has started meanwhile
	 * (Robolectric records a started service without running it).
	 */
	protected static void waitServed(Callable<Boolean> condition) throws Exception {
		// Each poll drains every recorded service start, creating DispatchTaskService and running
		// startCommand for each one, and only then evaluates the condition. Requests started by an
		// earlier request's results are therefore picked up on a later poll.
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				Robolectric.buildService(DispatchTaskService.class, i).create().startCommand(0, 1);
			}
			return condition.call();
		});
	}

	/** A GET (form == null) or a form POST, as the questionnaire page's browser would send it. */
	protected static String http(String url, String form) throws Exception {
		// With no output requested the connection sends a GET; setting doOutput turns it into a
		// POST with the form as its body.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream os = c.getOutputStream()) {
				os.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			// The \A delimiter makes the whole body a single token; an empty body makes next
			// throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** Answers QuestionActivity's questionnaire as its page's browser does; the assessment the app then starts. */
	protected Intent answer(Users.User u, String answers) throws Exception {
		// The activity has to be built first so its WebView and client exist to receive the
		// success request.
		QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, new Intent()).setup().get();
		WebView web = q.findViewById(R.id.wv_question);
		String done = http(server.url() + "/shark/p/base/questionnaire/submit", "userid=" + u.userId + "&" + answers);
		shadowOf(web).getWebViewClient().shouldInterceptRequest(web, successUrl(done));
		return shadowOf(q).getNextStartedActivity();
	}

	/** The address the success page's script requests. */
	protected String successUrl(String page) {
		// Finds the first single-quoted path that starts with /shark/ in the page, skipping the
		// opening quote, and ends it at the next quote. For example, a page containing
		// '/shark/x?y' yields server.url() + "/shark/x?y". The page must contain such a path.
		int start = page.indexOf("'/shark/") + 1;
		return server.url() + page.substring(start, page.indexOf('\'', start));
	}
}
