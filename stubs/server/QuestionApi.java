/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * Questionnaires, risk assessment and TCM constitution:
 * - the health questionnaire page (QuestionActivity's WebView): a plain form; its submit stores
 *   the answers, updates the user (sex, height, weight, age, questionnaireDone) and answers a
 *   page that requests .../ajax/success?jbxx002=..&jbxx003=..&jbxx012=..&jbxx013=.., which the
 *   app intercepts; the history of these questionnaires (0-based pages, newest first);
 * - the TCM questionnaire page (TCMActivity): its submit scores the answers into a constitution
 *   result, kept per user with the seeded ones, and ends in the same kind of success request;
 * - risk assessment reports (bare JSON; an empty body when there is none): each health
 *   questionnaire submitted makes one from its answers (report()), after the older ones of
 *   seed.json "questionnaire.assessments" by the user's phone;
 * - the dynamic questionnaire (latest, submit) and the self-check papers (titles and items
 *   answer bare JSON, submit), their questions from seed.json.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class QuestionApi {

	private static final String BASE = "/shark/p/base/questionnaire";
	/** The health questionnaire's fields as the app reads them: sex, birthday, height, weight. */
	private static final String[][] BASIC = { { "jbxx002", "性别（1 男，2 女）" }, { "jbxx003", "出生日期（yyyy-MM-dd）" },
			{ "jbxx012", "身高（cm）" }, { "jbxx013", "体重（kg）" }, { "shxg001", "是否吸烟（1 是，2 否）" } };

	private QuestionApi() {
	}

	static void register(BackendServer s) {
		JSONObject seed = s.seed().getJSONObject("questionnaire");
		final JSONObject q = seed == null ? new JSONObject() : seed;
		Users users = s.users();
		// per user id: health questionnaires {id, name, answers} and TCM results, newest last
		Map<String, List<JSONObject>> done = new HashMap<>();
		Map<String, List<JSONObject>> tcm = new HashMap<>();
		// per user id: the risk assessment reports made from the submitted questionnaires, newest last
		Map<String, List<JSONObject>> reports = new HashMap<>();
		int[] nextId = { 1, 1 };
		for (Object o : q.getJSONArray("assessments") == null ? new JSONArray() : q.getJSONArray("assessments")) {
			nextId[1] = Math.max(nextId[1], ((JSONObject) o).getIntValue("artId") + 1);
		}

		s.route(BASE, req -> {
			String userId = req.any("userid", "userId");
			JSONObject answers = new JSONObject();
			String qid = req.param("qid");
			synchronized (done) {
				for (JSONObject d : done.getOrDefault(userId, new ArrayList<>())) {
					if (String.valueOf(d.getIntValue("id")).equals(qid)) {
						answers = d.getJSONObject("answers");
					}
				}
			}
			return form("健康调查问卷", BASE + "/submit", userId, BASIC, answers, null);
		});

		s.route(BASE + "/submit", req -> {
			String userId = req.any("userid");
			Users.User u = users.byUserId(userId);
			JSONObject answers = new JSONObject(true);
			for (String[] f : BASIC) {
				answers.put(f[0], req.any(f[0]));
			}
			String error = u == null ? "用户不存在" : null;
			for (String[] f : BASIC) {
				if (error == null && answers.getString(f[0]) == null) {
					error = "请填写" + f[1];
				}
			}
			LocalDate birthday = null;
			double height = 0, weight = 0;
			int sex = 0;
			if (error == null) {
				try {
					sex = Integer.parseInt(answers.getString("jbxx002"));
					birthday = LocalDate.parse(answers.getString("jbxx003"));
					height = Double.parseDouble(answers.getString("jbxx012"));
					weight = Double.parseDouble(answers.getString("jbxx013"));
				} catch (RuntimeException e) {
					error = "请按格式填写";
				}
			}
			if (error != null) {
				return form("健康调查问卷", BASE + "/submit", userId, BASIC, answers, error);
			}
			synchronized (users) {
				u.sex = sex;
				u.height = height;
				u.weight = weight;
				u.age = Period.between(birthday, LocalDate.now()).getYears();
				u.questionnaireDone = true;
			}
			JSONObject d = new JSONObject(true);
			synchronized (done) {
				d.put("id", nextId[0]++);
				d.put("name", "健康调查问卷 " + now());
				d.put("answers", answers);
				done.computeIfAbsent(userId, k -> new ArrayList<>()).add(d);
			}
			JSONObject r = report(u, answers.getString("shxg001"));
			synchronized (reports) {
				r.put("artId", String.valueOf(nextId[1]++));
				reports.computeIfAbsent(u.userId, k -> new ArrayList<>()).add(r);
			}
			StringBuilder query = new StringBuilder();
			for (String k : new String[] { "jbxx002", "jbxx003", "jbxx012", "jbxx013" }) {
				query.append(query.length() == 0 ? "?" : "&").append(k).append('=').append(answers.getString(k));
			}
			return success(BASE + "/ajax/success" + query);
		});

		s.route(BASE + "/ajax/success", req -> ok(null));

		// QuestionHistoryActivity: user_id, type 1, ps, pn (0-based); data = [{id, name}], newest first.
		s.route("/shark/p/questionnaire/history", req -> {
			List<JSONObject> mine;
			synchronized (done) {
				mine = new ArrayList<>(done.getOrDefault(req.any("user_id"), new ArrayList<>()));
			}
			int ps = req.intParam("ps", 15), pn = req.intParam("pn", 0);
			JSONArray page = new JSONArray();
			for (int i = mine.size() - 1 - pn * ps, n = 0; i >= 0 && n < ps; i--, n++) {
				JSONObject row = new JSONObject(true);
				row.put("id", mine.get(i).getIntValue("id"));
				row.put("name", mine.get(i).getString("name"));
				page.add(row);
			}
			return ok(page);
		});

		// ---- TCM constitution ----
		JSONArray types = q.getJSONArray("tcmTypes") == null ? new JSONArray() : q.getJSONArray("tcmTypes");
		String[][] tcmFields = new String[types.size()][];
		for (int i = 0; i < types.size(); i++) {
			tcmFields[i] = new String[] { "tcm" + i, types.getJSONObject(i).getString("question") + "（1 没有 … 5 总是）" };
		}
		s.route(BASE + "/tcmQuestionnaire",
				req -> form("中医体质问卷", BASE + "/tcmSubmit", req.any("userId", "userid"), tcmFields, new JSONObject(), null));

		s.route(BASE + "/tcmSubmit", req -> {
			String userId = req.any("userid");
			JSONObject answers = new JSONObject();
			String error = users.byUserId(userId) == null ? "用户不存在" : null;
			JSONArray basic = new JSONArray(), prefer = new JSONArray();
			double best = -1;
			JSONObject first = null;
			for (int i = 0; i < tcmFields.length && error == null; i++) {
				int raw = req.intParam("tcm" + i, 0);
				answers.put("tcm" + i, req.param("tcm" + i));
				if (raw < 1 || raw > 5) {
					error = "请回答：" + tcmFields[i][1];
					break;
				}
				JSONObject t = types.getJSONObject(i);
				JSONObject item = new JSONObject(true);
				item.put("name", t.getString("name"));
				item.put("explain", t.getString("explain"));
				item.put("score", (raw - 1) * 25.0);
				if (item.getDoubleValue("score") > best) {
					best = item.getDoubleValue("score");
					first = item;
				}
				prefer.add(item);
			}
			if (error != null) {
				return form("中医体质问卷", BASE + "/tcmSubmit", userId, tcmFields, answers, error);
			}
			prefer.remove(first);
			basic.add(first);
			JSONArray leaning = new JSONArray();
			for (Object o : prefer) {
				if (((JSONObject) o).getDoubleValue("score") >= 50) {
					leaning.add(o);
				}
			}
			JSONObject r = new JSONObject(true);
			r.put("bcFirstName", first.getString("name"));
			r.put("bcNameStr", "");
			r.put("pfNameStr", names(leaning));
			r.put("createTimeStr", now());
			r.put("basicList", basic);
			r.put("preferList", leaning);
			synchronized (tcm) {
				List<JSONObject> list = tcmOf(s, q, tcm, userId);
				r.put("id", userId + "-" + (list.size() + 1));
				list.add(r);
			}
			return success(BASE + "/ajax/success?type=tcm");
		});

		// TCMIndentifyProcessor: userId → the newest result; id → that result. Envelope.
		s.route("/shark/p/medicine/medicine_news", req -> {
			synchronized (tcm) {
				List<JSONObject> list = tcmOf(s, q, tcm, req.any("userId"));
				return list.isEmpty() ? ok(null, "暂无中医体质辨识结果") : ok(list.get(list.size() - 1));
			}
		});
		s.route("/shark/p/medicine/medicine_id", req -> {
			String id = req.any("id");
			String userId = id == null ? null : id.substring(0, Math.max(0, id.lastIndexOf('-')));
			synchronized (tcm) {
				for (JSONObject r : tcmOf(s, q, tcm, userId)) {
					if (r.getString("id").equals(id)) {
						return ok(r);
					}
				}
			}
			return ok(null, "该中医体质辨识不存在");
		});
		// TCMIndentifyHistoryProcessor: userId → [{id, createTimeStr}], newest first.
		s.route("/shark/p/medicine/medicine_list", req -> {
			JSONArray rows = new JSONArray();
			synchronized (tcm) {
				for (JSONObject r : tcmOf(s, q, tcm, req.any("userId"))) {
					JSONObject row = new JSONObject(true);
					row.put("id", r.getString("id"));
					row.put("createTimeStr", r.getString("createTimeStr"));
					rows.add(0, row);
				}
			}
			return rows.isEmpty() ? ok(null, "暂无中医体质辨识记录") : ok(rows);
		});

		// ---- risk assessment: bare JSON ----
		// HealthAssessProcessor: userId, artId ("0" = the newest); an empty body when there is none.
		s.route("/shark/p/assessment/viewAssessReport", req -> {
			JSONArray mine = assessments(users, q, reports, req.any("userId"));
			String artId = req.param("artId", "0");
			for (int i = mine.size() - 1; i >= 0; i--) {
				JSONObject a = mine.getJSONObject(i);
				if ("0".equals(artId) || artId.equals(a.getString("artId"))) {
					return a.toJSONString();
				}
			}
			return "";
		});
		// HealthAssessHistoryActivity: userId → [{artId, createTimeStr}], newest first.
		s.route("/shark/p/assessment/queryAssessReportList", req -> {
			JSONArray mine = assessments(users, q, reports, req.any("userId"));
			JSONArray rows = new JSONArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				JSONObject row = new JSONObject(true);
				row.put("artId", mine.getJSONObject(i).getIntValue("artId"));
				row.put("createTimeStr", mine.getJSONObject(i).getString("createTimeStr"));
				rows.add(row);
			}
			return rows.toJSONString();
		});

		// ---- dynamic questionnaire (envelope) ----
		// DynamicsQuestionActivity: user_id, type 2 → data.dynamic_list = the questions.
		s.route("/shark/p/questionnaire/get/latest", req -> {
			JSONObject data = new JSONObject(true);
			data.put("paper_id", "232");
			data.put("dynamic_list", q.getJSONArray("dynamic") == null ? new JSONArray() : q.getJSONArray("dynamic"));
			return ok(data);
		});
		// JSON body {user_id, type, paper_id, question_map: {code: [{option, answer, type}]}}.
		List<JSONObject> dynamicAnswers = new ArrayList<>();
		s.route("/shark/p/questionnaire/base/submit", req -> {
			JSONObject body = req.json();
			if (body == null || users.byUserId(body.getString("user_id")) == null) {
				return fail(1, "用户不存在");
			}
			if (body.getJSONObject("question_map") == null || body.getJSONObject("question_map").isEmpty()) {
				return fail(1, "请至少回答一个问题");
			}
			synchronized (dynamicAnswers) {
				dynamicAnswers.add(body);
			}
			return ok(null, "提交成功");
		});

		// ---- self-check papers (bare JSON) ----
		// SelfCheckListActivity: [{"<paperId>": "title"}].
		s.route("/shark/p/questionnaire/gettitle", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : papers(q)) {
				JSONObject row = new JSONObject();
				row.put(((JSONObject) o).getString("paperId"), ((JSONObject) o).getString("title"));
				rows.add(row);
			}
			return rows.toJSONString();
		});
		// QuestionaireActivity: userId, paperId, requestPage → {contentList: [{content, serial, id,
		// type, choiceList: [{"A": "..."}], answer: the user's last answer}]}.
		Map<String, JSONObject> selfCheckAnswers = new HashMap<>();
		s.route("/shark/p/questionnaire/item/list", req -> {
			JSONObject out = new JSONObject(true);
			out.put("contentList", new JSONArray());
			JSONObject answers;
			synchronized (selfCheckAnswers) {
				answers = selfCheckAnswers.getOrDefault(req.param("userId") + "/" + req.param("paperId"), new JSONObject());
			}
			for (Object o : papers(q)) {
				if (((JSONObject) o).getString("paperId").equals(req.param("paperId"))) {
					JSONArray items = JSON.parseArray(((JSONObject) o).getJSONArray("contentList").toJSONString());
					for (int i = 0; i < items.size(); i++) {
						items.getJSONObject(i).put("answer", answers.getString(items.getJSONObject(i).getString("id")));
					}
					out.put("contentList", items);
				}
			}
			return out.toJSONString();
		});
		// JSON body {paperId, userId, contentList: [{"<item id>": "<key>"}]}; kept per user and paper.
		s.route("/shark/p/questionnaire/submit", req -> {
			JSONObject body = req.json();
			if (body == null || users.byUserId(body.getString("userId")) == null) {
				return fail(1, "用户不存在");
			}
			JSONObject answers = new JSONObject();
			for (Object o : body.getJSONArray("contentList")) {
				answers.putAll((JSONObject) o);
			}
			synchronized (selfCheckAnswers) {
				selfCheckAnswers.put(body.getString("userId") + "/" + body.getString("paperId"), answers);
			}
			return ok(null, "提交成功");
		});
	}

	/** The user's reports, oldest first: the seeded ones (by phone), then those of the questionnaires. */
	private static JSONArray assessments(Users users, JSONObject q, Map<String, List<JSONObject>> reports, String userId) {
		Users.User u = users.byUserId(userId);
		JSONArray out = new JSONArray();
		JSONArray all = q.getJSONArray("assessments");
		for (int i = 0; u != null && all != null && i < all.size(); i++) {
			if (u.phone.equals(all.getJSONObject(i).getString("phone"))) {
				out.add(all.getJSONObject(i));
			}
		}
		synchronized (reports) {
			out.addAll(u == null ? new ArrayList<>() : reports.getOrDefault(u.userId, new ArrayList<>()));
		}
		return out;
	}

	/**
	 * A report from the questionnaire's answers (the user's height, weight and age, the smoking
	 * answer): BMI and its band (1 under 18.5, 2 under 24, 3 under 28, else 4); smoking as the
	 * life-style item; hypertension (overweight or obesity, smoking, age 40 or over) and diabetes
	 * (overweight or obesity, age 40 or over) at level 1 plus their factors' scores, at most 5;
	 * a factor's riskVal is its share of the disease's score in percent.
	 */
	private static JSONObject report(Users.User u, String smoking) {
		double bmi = Math.round(u.weight / Math.pow(u.height / 100, 2) * 10) / 10.0;
		int band = bmi < 18.5 ? 1 : bmi < 24 ? 2 : bmi < 28 ? 3 : 4;
		JSONObject weight = band < 3 ? null : factor(band == 3 ? "超重" : "肥胖", "BMI为" + bmi + "，属于" + (band == 3 ? "超重。" : "肥胖。"), band - 2);
		JSONObject smoke = "1".equals(smoking) ? factor("吸烟", "吸烟。", 2) : null;
		JSONObject age = u.age >= 40 ? factor("年龄", "年龄" + u.age + "岁，超过40岁。", 1) : null;
		JSONObject r = new JSONObject(true);
		r.put("createTimeStr", now());
		r.put("bmi", String.valueOf(bmi));
		r.put("bmiType", band);
		JSONArray risks = new JSONArray();
		risks.add(risk("1", "高血压风险分析", weight, smoke, age));
		risks.add(risk("2", "糖尿病风险分析", weight, age));
		r.put("assessDiseaseRisk", risks);
		JSONArray life = new JSONArray();
		if (smoke != null) {
			JSONObject item = new JSONObject(true);
			item.put("lifeStyleType", 4);
			item.put("reportDes", "吸烟：吸烟会增加心脑血管疾病风险，建议戒烟。");
			life.add(item);
		}
		r.put("assessLifeStyle", life);
		return r;
	}

	private static JSONObject factor(String name, String des, int score) {
		JSONObject f = new JSONObject(true);
		f.put("riskFactorName", name);
		f.put("riskDes", des);
		f.put("score", score);
		return f;
	}

	/** A disease risk of the factors present (null ones are absent). */
	private static JSONObject risk(String adrId, String name, JSONObject... factors) {
		JSONArray present = new JSONArray();
		int total = 0;
		for (JSONObject f : factors) {
			if (f != null) {
				present.add(JSON.parseObject(f.toJSONString()));
				total += f.getIntValue("score");
			}
		}
		for (Object f : present) {
			((JSONObject) f).put("riskVal", ((JSONObject) f).getIntValue("score") * 100 / total);
		}
		JSONObject r = new JSONObject(true);
		r.put("adrId", adrId);
		r.put("diseaseRiskName", name);
		r.put("riskLevel", Math.min(5, 1 + total));
		r.put("assessRiskFactor", present);
		return r;
	}

	/** The user's TCM results, oldest first: the seeded ones (by phone), then those submitted. */
	private static List<JSONObject> tcmOf(BackendServer s, JSONObject q, Map<String, List<JSONObject>> tcm, String userId) {
		Users.User u = s.users().byUserId(userId);
		if (u == null) {
			return new ArrayList<>();
		}
		return tcm.computeIfAbsent(u.userId, k -> {
			List<JSONObject> list = new ArrayList<>();
			JSONArray seeded = q.getJSONArray("tcm");
			for (int i = 0; seeded != null && i < seeded.size(); i++) {
				if (u.phone.equals(seeded.getJSONObject(i).getString("phone"))) {
					JSONObject r = JSON.parseObject(seeded.getJSONObject(i).toJSONString());
					r.put("id", u.userId + "-" + (list.size() + 1));
					list.add(r);
				}
			}
			return list;
		});
	}

	private static JSONArray papers(JSONObject q) {
		return q.getJSONArray("selfcheck") == null ? new JSONArray() : q.getJSONArray("selfcheck");
	}

	private static String names(JSONArray items) {
		StringBuilder sb = new StringBuilder();
		for (Object o : items) {
			sb.append(sb.length() == 0 ? "" : "、").append(((JSONObject) o).getString("name"));
		}
		return sb.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** A plain form page: one text field per question, the user id hidden, an error line when given. */
	private static String form(String title, String action, String userId, String[][] fields, JSONObject answers, String error) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(title).append("</title></head><body><h3>").append(title).append("</h3>");
		if (error != null) {
			sb.append("<p id=\"error\" style=\"color:red\">").append(esc(error)).append("</p>");
		}
		sb.append("<form method=\"post\" action=\"").append(action).append("\">")
				.append("<input type=\"hidden\" name=\"userid\" value=\"").append(esc(userId)).append("\">");
		for (String[] f : fields) {
			String v = answers == null ? null : answers.getString(f[0]);
			sb.append("<p><label>").append(esc(f[1])).append("<br><input name=\"").append(f[0])
					.append("\" value=\"").append(esc(v)).append("\"></label></p>");
		}
		return sb.append("<button type=\"submit\">提交</button></form></body></html>").toString();
	}

	/** The page after a good submit: it requests the success address, which the app intercepts. */
	private static String success(String url) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>提交成功</p>"
				+ "<script>var x = new XMLHttpRequest(); x.open('GET', '" + url + "'); x.send();</script></body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
