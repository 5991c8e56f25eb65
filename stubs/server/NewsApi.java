/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * Information endpoints: channels, news lists and articles from seed.json's "news" key, the
 * user's unread counts (cleared per channel by readset) and the user's collected channels.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class NewsApi {

	private NewsApi() {
	}

	static void register(BackendServer s) {
		JSONObject news = s.seed().getJSONObject("news");
		JSONArray channels = news == null ? new JSONArray() : news.getJSONArray("channels");
		JSONArray articles = news == null ? new JSONArray() : news.getJSONArray("articles");
		JSONObject collections = news == null ? new JSONObject() : news.getJSONObject("collections");
		// "user_id/channel_id" of channels a user has read (readset)
		Set<String> read = ConcurrentHashMap.newKeySet();

		// HealthTrendsFragment, Public/PrivateChannelFragment: user_id, orga_id, type; data is a list
		// of ChannelBean {id, name, logo, flag, not_reading}.
		s.route("/shark/p/channel/list", req -> {
			String user = req.param("user_id", "");
			String type = req.param("type", "0");
			List<JSONObject> out = new ArrayList<>();
			for (int i = 0; i < channels.size(); i++) {
				JSONObject c = channels.getJSONObject(i);
				if (type.equals(c.getString("type"))) {
					out.add(channel(c, read, user));
				}
			}
			return ok(out);
		});

		// CollectionActivity through CollectionProcessor (its path has no "/shark"): user_id,
		// orga_id, type; data is a list of ChannelBean. With none, no data and a msg.
		s.route("/p/channel/list", req -> {
			String user = req.param("user_id", "");
			JSONArray ids = collections == null ? null : collections.getJSONArray(user);
			List<JSONObject> out = new ArrayList<>();
			for (int i = 0; ids != null && i < channels.size(); i++) {
				JSONObject c = channels.getJSONObject(i);
				if (ids.contains(c.getInteger("id"))) {
					out.add(channel(c, read, user));
				}
			}
			return out.isEmpty() ? ok(null, "暂无收藏") : ok(out);
		});

		// TrendsListFragment, ChannelDetailsActivity: channel_id, ps, pn (from 1); data is a list of
		// ChannelListBean {id, title, logo, channel_name, date}, newest first.
		s.route("/shark/p/news/list", req -> {
			int channelId = req.intParam("channel_id", -1);
			JSONObject c = null;
			for (int i = 0; i < channels.size(); i++) {
				if (channels.getJSONObject(i).getIntValue("id") == channelId) {
					c = channels.getJSONObject(i);
				}
			}
			if (c == null) {
				return fail(1, "栏目不存在");
			}
			List<JSONObject> all = new ArrayList<>();
			for (int i = 0; i < articles.size(); i++) {
				JSONObject a = articles.getJSONObject(i);
				if (a.getIntValue("channel_id") == channelId) {
					all.add(item(a, c.getString("name")));
				}
			}
			if (all.isEmpty()) {
				return fail(1, "该栏目暂无资讯");
			}
			all.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
			int ps = Math.max(1, req.intParam("ps", 10));
			int from = Math.max(0, (req.intParam("pn", 1) - 1) * ps);
			return ok(from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + ps)));
		});

		// ChannelDetailsActivity after a list: user_id, orga_id, channel_id; clears that unread count.
		s.route("/shark/p/news/update/readset", req -> {
			read.add(req.param("user_id", "") + "/" + req.param("channel_id", ""));
			return ok(null);
		});

		// HealthLog screens: date (yyyy-MM-dd), user_id; the articles published by that day, newest first.
		s.route("/shark/p/news/index", req -> {
			String date = req.param("date");
			if (date == null || date.isEmpty()) {
				return fail(1, "参数不全");
			}
			List<JSONObject> out = new ArrayList<>();
			for (int i = 0; i < articles.size(); i++) {
				JSONObject a = articles.getJSONObject(i);
				if (a.getString("date").compareTo(date) <= 0) {
					out.add(item(a, channelName(channels, a.getIntValue("channel_id"))));
				}
			}
			out.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
			return ok(out);
		});

		// InfoDetailsActivity, TrendsDetailActivity, DisplayHealthZiXunActivity: newsid; data is an
		// ArticleDetailBean {title, subtitle, date, content, author, channel_name, goods, ...}.
		s.route("/shark/p/news/details", req -> {
			int id = req.intParam("newsid", -1);
			for (int i = 0; i < articles.size(); i++) {
				JSONObject a = articles.getJSONObject(i);
				if (a.getIntValue("id") == id) {
					JSONObject d = new JSONObject(true);
					d.putAll(a);
					d.put("channel_name", channelName(channels, a.getIntValue("channel_id")));
					return ok(d);
				}
			}
			return fail(1, "资讯不存在");
		});
	}

	private static JSONObject channel(JSONObject c, Set<String> read, String user) {
		JSONObject o = new JSONObject(true);
		o.put("id", c.getIntValue("id"));
		o.put("name", c.getString("name"));
		o.put("logo", c.getString("logo"));
		o.put("flag", c.getIntValue("flag"));
		o.put("not_reading", read.contains(user + "/" + c.getIntValue("id")) ? 0 : c.getIntValue("not_reading"));
		return o;
	}

	private static JSONObject item(JSONObject a, String channelName) {
		JSONObject o = new JSONObject(true);
		o.put("id", a.getIntValue("id"));
		o.put("title", a.getString("title"));
		o.put("logo", a.getString("logo"));
		o.put("channel_name", channelName);
		o.put("date", a.getString("date"));
		return o;
	}

	private static String channelName(JSONArray channels, int id) {
		for (int i = 0; i < channels.size(); i++) {
			if (channels.getJSONObject(i).getIntValue("id") == id) {
				return channels.getJSONObject(i).getString("name");
			}
		}
		return "";
	}
}
