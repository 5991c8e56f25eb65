/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * Account endpoints: organisations, registration by SMS code, login, forgotten-password reset by
 * SMS code (codes are printed to the server log), change password.
 * Parameter names are the ones the app's callers send (note the app's own spelling "telphone").
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ThreadLocalRandom;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class AccountApi {

	private AccountApi() {
	}

	/** A registration refused with an error reply carrying the data code RegisterActivity reads. */
	private static BackendServer.Reply refused(String msg, String code) {
		return new BackendServer.Reply(400, fail(1, msg, code));
	}

	static void register(BackendServer s) {
		Users users = s.users();

		// RegisterActivity.getInstitutions: reads status, then data as a list of {orga_id, orga_name}.
		s.route("/shark/p/orga/list", req -> ok(s.seedArray("organisations")));

		// RegisterActivity "send code": telephone_number. Status 0 starts its countdown, otherwise
		// msg is shown. A fresh code for the phone each time (printed here, as an SMS).
		s.route("/App_Health_Engine/user/registerGenerateVerCode.action", req -> {
			String phone = req.any("telephone_number", "telphone");
			if (phone == null) {
				return fail(1, "请输入手机号");
			}
			if (users.byPhone(phone) != null) {
				return fail(1, "该手机号已注册");
			}
			String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
			users.registerCodes.put(phone, code);
			System.out.println("[server] registration code for " + phone + ": " + code);
			return ok(null, "验证码已发送");
		});

		// RegisterActivity: telephone_number, password, code, orga_id. It reads a failure only from
		// an error reply (its success callback takes any 200 as registered), with data codes
		// "1" 异常, "2" 验证码错误, "3" 验证码超时, "4" 没有验证码, "5" 参数不全. Codes don't expire here.
		s.route("/shark/p/user/register", req -> {
			if (!req.has("telephone_number", "password", "orga_id")) {
				return refused("参数不全", "5");
			}
			if (s.orga(req.any("orga_id")) == null) {
				return refused("机构不存在", "1");
			}
			String issued = users.registerCodes.get(req.any("telephone_number"));
			if (issued == null) {
				return refused("没有验证码", "4");
			}
			if (!issued.equals(req.any("code"))) {
				return refused("验证码错误", "2");
			}
			users.registerCodes.remove(req.any("telephone_number"));
			Users.User u = users.register(req.any("telephone_number"), req.param("password"), req.any("orga_id"));
			if (u == null) {
				return refused("该手机号已注册", "1");
			}
			return ok(null, "注册成功");
		});

		// UserLoginProcessor / LoginActivity: telephone_number, password, identity (push token),
		// system_type, apply_type. data is parsed as bean2.Account; a non-zero status shows msg.
		s.route("/shark/p/user/login", req -> {
			if (!req.has("telephone_number", "password")) {
				return fail(1, "参数不全");
			}
			synchronized (users) {
				Users.User u = users.byPhone(req.any("telephone_number"));
				if (u == null || !u.password.equals(req.param("password"))) {
					return fail(1, "用户名或密码错误");
				}
				// The app opens the questionnaire when first_login == 0 (LoginActivity.doQuestion /
				// MainActivity), so 0 marks the first login and 1 every later one.
				int firstLogin = u.loginCount == 0 ? 0 : 1;
				u.loginCount++;
				if (req.has("identity")) {
					u.identity = req.param("identity");
				}
				return ok(account(s, u, firstLogin), "登录成功");
			}
		});

		// ForgetPwdActivity "send code": telphone. Reads status; on failure shows msg.
		s.route("/shark/p/user/reset_code", req -> {
			String phone = req.any("telphone", "telephone_number");
			if (phone == null) {
				return fail(1, "请输入手机号");
			}
			synchronized (users) {
				Users.User u = users.byPhone(phone);
				if (u == null) {
					return fail(1, "该手机号未注册");
				}
				u.resetCode = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
				u.resetValidated = false;
				System.out.println("[server] reset code for " + phone + ": " + u.resetCode);
				return ok(null, "验证码已发送");
			}
		});

		// ForgetPwdActivity "reset" button: telphone, code. Status 0 opens ResetPwdActivity,
		// otherwise msg is shown.
		s.route("/shark/p/user/reset_validation", req -> {
			String phone = req.any("telphone", "telephone_number");
			String code = req.any("code");
			if (phone == null || code == null) {
				return fail(1, "参数不全");
			}
			synchronized (users) {
				Users.User u = users.byPhone(phone);
				if (u == null) {
					return fail(1, "该手机号未注册");
				}
				if (u.resetCode == null) {
					return fail(1, "请先获取验证码");
				}
				if (!u.resetCode.equals(code)) {
					return fail(1, "验证码错误");
				}
				u.resetValidated = true;
				return ok(null, "验证成功");
			}
		});

		// ResetPwdActivity: telphone, newpassword. Only after a validated code for that phone.
		s.route("/shark/p/user/reset_password", req -> {
			String phone = req.any("telphone", "telephone_number");
			String pwd = req.any("newpassword", "new_password");
			if (phone == null || pwd == null) {
				return fail(1, "参数不全");
			}
			synchronized (users) {
				Users.User u = users.byPhone(phone);
				if (u == null) {
					return fail(1, "该手机号未注册");
				}
				if (!u.resetValidated) {
					return fail(1, "请先验证手机验证码");
				}
				u.password = pwd;
				u.resetCode = null;
				u.resetValidated = false;
				return ok(null, "密码修改成功");
			}
		});

		// setting/ResetPasswordActivity: telephone_number, password (old), new_password.
		// Reads status only (non-zero -> "输入旧密码失败"). A user id is accepted as well.
		s.route("/shark/p/user/update/password", req -> {
			String old = req.param("password");
			String pwd = req.any("new_password", "newpassword");
			String phone = req.any("telephone_number", "telphone");
			String uid = req.any("user_id", "userid", "userId", "uid");
			if ((phone == null && uid == null) || old == null || pwd == null) {
				return fail(1, "参数不全");
			}
			synchronized (users) {
				Users.User u = phone != null ? users.byPhone(phone) : users.byUserId(uid);
				if (u == null) {
					return fail(1, "用户不存在");
				}
				if (!u.password.equals(old)) {
					return fail(1, "原密码错误");
				}
				u.password = pwd;
				return ok(null, "密码修改成功");
			}
		});
	}

	/**
	 * A user as the app's bean2.Account (field names as there; _id is the app's own row key and
	 * is not sent). orga_list carries the user's organisation, which LoginActivity copies into
	 * orga_id/orga_name/welcome_img_path.
	 */
	static JSONObject account(BackendServer s, Users.User u, int firstLogin) {
		JSONObject orga = s.orga(u.orgaId);
		String orgaName = orga == null ? "" : orga.getString("orga_name");
		String welcome = orga == null ? "" : orga.getString("welcome_img_path");

		JSONObject a = new JSONObject(true);
		a.put("id", u.id);
		a.put("user_id", u.userId);
		a.put("user_name", u.userName);
		a.put("user_status", u.userStatus);
		a.put("phone_number", u.phone);
		a.put("im_username", u.imUsername);
		a.put("im_password", u.imPassword);
		a.put("height", u.height);
		a.put("weight", u.weight);
		a.put("age", u.age);
		a.put("sex", u.sex);
		a.put("deviceid", u.deviceId);
		// The app reads firstQuestion == true as "questionnaire not finished yet"
		// (setFinishQuestionNaire(!firstQuestion); QuestionActivity sets it false when done).
		a.put("firstQuestion", !u.questionnaireDone);
		a.put("userPhoto", u.userPhoto);
		a.put("medicalExmnum", u.medicalExmnum);
		a.put("first_login", firstLogin);
		a.put("orga_id", u.orgaId);
		a.put("orga_name", orgaName);
		a.put("welcome_img_path", welcome == null ? "" : welcome);
		JSONArray list = new JSONArray();
		JSONObject d = new JSONObject(true);
		d.put("orga_id", u.orgaId);
		d.put("orga_name", orgaName);
		d.put("welcome_img_path", welcome == null ? "" : welcome);
		list.add(d);
		a.put("orga_list", list);
		return a;
	}
}
