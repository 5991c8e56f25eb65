/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * Guide endpoints: health schemes, health summaries and follow-ups (written by the user's doctor,
 * so they come from seed.json "guide"."patients", keyed by the user's phone number), newest first,
 * and the organisation detail texts ("guide"."organisation_details", keyed by orga_id).
 * Nothing yet for a user is "data": null with a msg: the processors take [] as no payload.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class GuideApi {

	private GuideApi() {
	}

	static void register(BackendServer s) {
		// HealthProposalProcessor (no id): user_id. data is one HealthProposalBean.
		s.route("/shark/p/Scheme/base/listlastone", req -> newest(s, req, "schemes", "createTime", "暂无健康方案"));
		// HealthProposalProcessor with id (from the history list).
		s.route("/shark/p/Scheme/schemeInfo", req -> byId(s, "schemes", "id", req.any("id"), "没有该健康方案"));
		// HealthProposalHistoryActivity: user_id; reads data as an array of {createTime, id}. It
		// parses data without a null check, so an empty history is [] here.
		s.route("/shark/p/Scheme/schemelist", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject o : items(s, req, "schemes", "createTime")) {
				JSONObject row = new JSONObject(true);
				row.put("id", o.get("id"));
				row.put("createTime", o.get("createTime"));
				out.add(row);
			}
			return ok(out, out.isEmpty() ? "暂无健康方案" : null);
		});

		// HealthSummaryProcessor (no intervene_summary_id): user_id. data: guide, life_score and
		// intervention_map {"<type>_<number>": {insufficient, offset_low, normal, offset_high,
		// exceeding, intervene_analysis[]}}.
		s.route("/shark/p/health/summary/latest", req -> newest(s, req, "summaries", "create_time", "暂无健康小结"));
		s.route("/shark/p/health/summary/get", req -> byId(s, "summaries", "intervene_summary_id",
				req.any("intervene_summary_id"), "没有该健康小结"));
		// HealthSummaryHistoryProcessor: user_id, pn (from 1), ps. data: [{name, intervene_summary_id}].
		s.route("/shark/p/health/summary/list", req -> {
			List<JSONObject> all = items(s, req, "summaries", "create_time");
			int ps = Math.max(1, req.intParam("ps", 10));
			int from = (Math.max(1, req.intParam("pn", 1)) - 1) * ps;
			JSONArray out = new JSONArray();
			for (int i = from; i < all.size() && i < from + ps; i++) {
				JSONObject row = new JSONObject(true);
				row.put("name", all.get(i).get("name"));
				row.put("intervene_summary_id", all.get(i).get("intervene_summary_id"));
				out.add(row);
			}
			return out.isEmpty() ? ok(null, "暂无健康小结") : ok(out);
		});

		// HealthFollowupProcessor: user_id, or id. data: {id, content (HTML), followUpTime}.
		s.route("/shark/p/guide/listlastone", req -> newest(s, req, "followups", "followUpTime", "暂无院后随访"));
		s.route("/shark/p/guide/guideInfo", req -> byId(s, "followups", "id", req.any("id"), "没有该院后随访"));
		// HealthFollowupHistoryProcessor: user_id. data: [HealthFollowupBean].
		s.route("/shark/p/guide/guideList", req -> {
			List<JSONObject> all = items(s, req, "followups", "followUpTime");
			return all.isEmpty() ? ok(null, "暂无院后随访") : ok(all);
		});

		// HealthGuidanceActivity, setting/IntroductionActivity and the personal centre pages: orgid.
		// They read data.service_introduction / data.org_description (HTML).
		s.route("/shark/p/organization/getdetail", req -> {
			JSONObject details = guide(s).getJSONObject("organisation_details");
			JSONObject d = details == null ? null : details.getJSONObject(req.param("orgid", ""));
			return d == null ? fail(1, "机构不存在") : ok(d);
		});
	}

	private static JSONObject guide(BackendServer s) {
		JSONObject g = s.seed().getJSONObject("guide");
		return g == null ? new JSONObject() : g;
	}

	/** The user's (user_id) items of one kind, newest first by the given time field. */
	private static List<JSONObject> items(BackendServer s, Req req, String kind, String timeField) {
		List<JSONObject> out = new ArrayList<>();
		Users.User u = s.users().byUserId(req.any("user_id"));
		JSONObject patients = guide(s).getJSONObject("patients");
		JSONObject mine = u == null || patients == null ? null : patients.getJSONObject(u.phone);
		JSONArray a = mine == null ? null : mine.getJSONArray(kind);
		if (a != null) {
			for (int i = 0; i < a.size(); i++) {
				out.add(a.getJSONObject(i));
			}
		}
		out.sort(Comparator.comparing((JSONObject o) -> o.getString(timeField)).reversed());
		return out;
	}

	private static String newest(BackendServer s, Req req, String kind, String timeField, String none) {
		List<JSONObject> all = items(s, req, kind, timeField);
		return all.isEmpty() ? ok(null, none) : ok(all.get(0));
	}

	/** One item of a kind by its id, whoever's it is (the by-id requests carry no user). */
	private static String byId(BackendServer s, String kind, String idField, String id, String none) {
		JSONObject patients = guide(s).getJSONObject("patients");
		if (patients != null && id != null) {
			for (String phone : patients.keySet()) {
				JSONArray a = patients.getJSONObject(phone).getJSONArray(kind);
				for (int i = 0; a != null && i < a.size(); i++) {
					if (id.equals(a.getJSONObject(i).getString(idField))) {
						return ok(a.getJSONObject(i));
					}
				}
			}
		}
		return ok(null, none);
	}
}
