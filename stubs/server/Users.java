/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * The shared user store. Other areas reach it with server.users(), e.g.
 *   Users.User u = s.users().byUserId(req.any("user_id", "userid"));
 *   String orgaId = u.orgaId;
 * Lookups and mutations of the map are synchronized on this object; endpoints that change a
 * user's fields in several steps should hold the same lock: synchronized (s.users()) { ... }.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Users {

	/** One registered user. Plain mutable fields; later areas may add their own. */
	public static final class User {
		public int id;                 // numeric id (Account.id)
		public String userId;          // string id (Account.user_id), the key other endpoints use
		public String phone;           // telephone_number, the login name
		public String password;
		public String orgaId;
		public String userName;
		public String userStatus = "1";
		public int sex;                // unknown (0) until the questionnaire sets it
		public int age;
		public double height;
		public double weight;
		public int deviceId = 1;
		public String imUsername;
		public String imPassword;
		public String userPhoto = "";
		public String medicalExmnum = "";
		public String identity;        // push device token sent at login
		public int loginCount;         // successful logins so far
		public boolean questionnaireDone;
		// password reset by SMS code
		public String resetCode;
		public boolean resetValidated;
		public String examCode;        // the SMS code last issued for fetching a physical exam
	}

	private final Map<String, User> byPhone = new LinkedHashMap<>();
	/** The registration code last issued for a phone not yet registered. */
	public final Map<String, String> registerCodes = new ConcurrentHashMap<>();
	private int nextId = 10001;

	/** Creates a user; null when the phone is already registered. */
	public synchronized User register(String phone, String password, String orgaId) {
		if (byPhone.containsKey(phone)) {
			return null;
		}
		User u = new User();
		u.id = nextId++;
		u.userId = String.valueOf(u.id);
		u.phone = phone;
		u.password = password;
		u.orgaId = orgaId;
		u.userName = phone;
		u.imUsername = "hcc" + u.userId;
		u.imPassword = "im" + u.userId;
		byPhone.put(phone, u);
		return u;
	}

	public synchronized User byPhone(String phone) {
		return phone == null ? null : byPhone.get(phone);
	}

	/** By Account.user_id (also accepts the numeric id written as text). */
	public synchronized User byUserId(String userId) {
		if (userId == null) {
			return null;
		}
		for (User u : byPhone.values()) {
			if (userId.equals(u.userId) || userId.equals(String.valueOf(u.id))) {
				return u;
			}
		}
		return null;
	}

	public synchronized User byId(int id) {
		for (User u : byPhone.values()) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public synchronized List<User> all() {
		return new ArrayList<>(byPhone.values());
	}
}
