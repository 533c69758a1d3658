// Stand-in for the club's web service (katclubws/*.ashx) and the GCM push host: an in-memory HTTP server seeded from stubs/data/club.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
	static final int PAGE = 10, LIST_ARTICLES = 5;
	static final String[] KINDS = {null, "HeaderData", "EventData", "GalleryItem", "PhotoData", "QuoteItem", "LinkData",
			"MapData", "ContactData", "AdItem", "Article", "ArticleList"};
	static final String[] STATUS = {"Pending", "Approved", "Rejected"};

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private final File dir;
	private final String url;
	private final JSONObject seed;
	private final List<JSONObject> members = new ArrayList<JSONObject>(), articles = new ArrayList<JSONObject>(),
			feed = new ArrayList<JSONObject>(), events = new ArrayList<JSONObject>();
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final Map<String, String> gcmIds = new LinkedHashMap<String, String>();
	private final Map<String, JSONArray> pushQueues = new HashMap<String, JSONArray>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** What the app sent, kept for tests to look at: feedback forms, ad enquiries, password mails, device tokens by DeviceId. */
	public final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>(),
			enquiries = new ArrayList<Map<String, String>>(), passwordMails = new ArrayList<Map<String, String>>();
	/** Every service call as "name {sorted form}", e.g. "getfeed {AppId=8, ..., FeedId=0, ...}". */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public final Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>();
	private int nextArticleId, nextFeedId, nextMemberId, nextPushId = 1;

	public static StubServer start(int port) throws IOException {
		return new StubServer(port, new File(System.getProperty("club.stubs", "stubs")));
	}

	/** Arguments: [port (8080)] [stubs dir (./stubs)]. */
	public static void main(String[] args) throws Exception {
		if (args.length > 1) System.setProperty("club.stubs", args[1]);
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub server at " + server.url());
		Thread.currentThread().join();
	}

	private StubServer(int port, File dir) throws IOException {
		this.dir = dir;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		url = "http://127.0.0.1:" + http.getAddress().getPort();
		try {
			String text = new String(Request.readAll(new FileInputStream(new File(dir, "data/club.json"))), "UTF-8");
			seed = new JSONObject(text.replace("\"/images/", "\"" + url + "/images/"));
			addAll(members, "members");
			addAll(articles, "articles");
			addAll(feed, "feed");
			addAll(events, "events");
			for (JSONObject e : events) eventDate(e);
			for (JSONObject f : feed) eventDate(f.getJSONObject("data"));
			nextArticleId = maxId(articles) + 1;
			nextFeedId = maxId(feed) + 1;
			nextMemberId = maxId(members) + 1;
		} catch (JSONException e) {
			throw new IOException(e);
		}
		http.createContext("/", this::handle);
		http.setExecutor(executor);
		http.start();
	}

	public String url() {
		return url;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** Queues a push for every registered device; returns how many got it. */
	public synchronized int push(String title, String message, String type) throws JSONException {
		for (String id : gcmIds.values()) queue(id, title, message, type);
		return gcmIds.size();
	}

	public synchronized void setArticleStatus(int id, int status) {
		JSONObject a = byId(articles, id);
		if (a != null) put(a, "status", status);
	}

	public synchronized void clearFeed() {
		feed.clear();
	}

	public synchronized void clearContents() throws JSONException {
		seed.put("contents", new JSONArray());
	}

	/** Adds an event: id, title, description, location, eventDate (yyyy-MM-dd), time. */
	public synchronized void addEvent(JSONObject event) {
		events.add(event);
	}

	/** Adds a feed item on top of the feed; data holds the payload fields without "kind". Returns its id. */
	public synchronized int addFeedItem(int type, JSONObject data) throws JSONException {
		feed.add(obj("id", nextFeedId, "type", type, "date", now(), "data", data));
		return nextFeedId++;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/images/")) {
				String name = path.substring(8);
				byte[] bytes;
				synchronized (this) {
					bytes = uploads.get(name);
				}
				File file = new File(dir, "images/" + name);
				if (bytes == null && !name.contains("/") && !name.contains("..") && file.isFile()) {
					bytes = Request.readAll(new FileInputStream(file));
				}
				String type = name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
				send(ex, bytes == null ? 404 : 200, type, bytes == null ? new byte[0] : bytes);
				return;
			}
			Request req = new Request(ex);
			JSONObject reply;
			synchronized (this) {
				reply = dispatch(path.replaceFirst("(?i)^/katclubws/(.*)\\.ashx$", "$1").toLowerCase(), req);
			}
			send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
					(reply == null ? fail("Unknown service " + path) : reply).toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", ("" + e).getBytes("UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject dispatch(String name, Request r) throws Exception {
		calls.add(name + " " + new java.util.TreeMap<String, String>(r.params));
		switch (name) {
			case "getfeed": return feed(r);
			case "getarticlefeed": return articleFeed(r);
			case "getuserarticle": return userArticles(r);
			case "updatearticle": return updateArticle(r);
			case "userlogin": return login(r);
			case "registeruser": return register(r);
			case "forgotpassword": return forgotPassword(r);
			case "resetpassword": return resetPassword(r);
			case "getuser": return getUser(r);
			case "updateuser": return updateUser(r);
			case "userarticle_checkpermission": return checkPermission(r);
			case "getcontentlist": return ok("", kinds(seed.getJSONArray("contents"), "ContentItem"));
			case "getcontent": return byIdReply(seed.getJSONArray("contents"), r.intParam("ContentId"), "ContentItem", "Content not found.");
			case "getfacilitylist": return ok("", kinds(seed.getJSONArray("facilities"), "Facility"));
			case "getfacilitywithmultiimage": return byIdReply(seed.getJSONArray("facilities"), r.intParam("FacilityId"), "Facility", "Facility not found.");
			case "getevents": return events(r);
			case "appfeedback": return feedback(r);
			case "adenquiry": return adEnquiry(r);
			case "checkversion": return checkVersion(r);
			case "registerdevice": return registerDevice(r);
			case "/gcm/register": return gcmRegister(r);
			case "/gcm/send": return gcmSend(r);
			case "/gcm/poll": return gcmPoll(r);
			default: return null;
		}
	}

	// ---- feed and articles

	private JSONObject feed(Request r) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject f : feed) {
			JSONObject item = feedItem(f);
			if (item != null) items.add(item);
		}
		JSONObject reply = paged(items, r.intParam("FeedId"), r.param("Direction"));
		return reply.getBoolean("success") ? ok("", postBounded(reply.getJSONArray("data"), r.param("Direction"))) : reply;
	}

	/** The app's anchors are posts (types 1-3): a page starts at one (not a load-more) and ends at one (not a refresh); without one only a first load shows it. */
	private static JSONArray postBounded(JSONArray page, String direction) throws JSONException {
		int from = -1, to = -1;
		for (int i = 0; i < page.length(); i++) {
			if (page.getJSONObject(i).getInt("type") <= 3) {
				if (from < 0) from = i;
				to = i;
			}
		}
		JSONArray out = new JSONArray();
		if (from < 0) return direction.equals("0") ? page : out;
		if (direction.equals("2")) from = 0;
		if (direction.equals("1")) to = page.length() - 1;
		for (int i = from; i <= to; i++) out.put(page.get(i));
		return out;
	}

	private JSONObject feedItem(JSONObject f) throws JSONException {
		int type = f.getInt("type");
		JSONObject d = new JSONObject(f.getJSONObject("data").toString());
		if (type == 10) {
			JSONObject a = byId(articles, d.optInt("articleId"));
			if (a == null || a.optInt("status") != 1) return null;
			d = article(a);
		}
		d.put("kind", KINDS[type]);
		if (type == 4) d.put("images", media(d.optJSONArray("images")));
		if (type == 11) d.put("articles", pageArray(approved(d.getInt("categoryId")), 0, 0, LIST_ARTICLES));
		return item(type, f.getInt("id"), f.getString("date"), d);
	}

	private static JSONObject item(int type, int id, String date, JSONObject data) throws JSONException {
		return obj("kind", "FeedItem", "type", type, "id", id, "sortKey", "" + id, "date", date, "data", data);
	}

	private JSONObject articleFeed(Request r) throws JSONException {
		int category = r.intParam("CategoryId");
		JSONObject list = category(category);
		if (list == null) return fail("Unknown category.");
		JSONObject reply = paged(approved(category), r.intParam("ArticleId"), r.param("Direction"));
		if (!reply.getBoolean("success")) return reply;
		JSONObject data = obj("kind", "ArticleList", "categoryId", category, "title", list.getJSONObject("data").optString("title"),
				"articles", reply.get("data"));
		return ok("", new JSONArray().put(item(11, list.getInt("id"), list.getString("date"), data)));
	}

	private JSONObject userArticles(Request r) throws JSONException {
		JSONObject m = member(r);
		if (m == null) return fail("Please login to see your posts.");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject a : articles) {
			if (a.optInt("memberId") == m.getInt("id")) items.add(item(10, a.getInt("id"), a.optString("date"), article(a)));
		}
		return paged(items, r.intParam("ArticleId"), r.param("Direction"));
	}

	private JSONObject updateArticle(Request r) throws JSONException {
		JSONObject m = member(r);
		if (m == null) return fail("Please login to post.");
		int action = r.intParam("Action");
		JSONObject a = byId(articles, r.intParam("Id"));
		if (action != 1 && (a == null || a.optInt("memberId") != m.getInt("id"))) return fail("Post not found.");
		if (action == 3) {
			articles.remove(a);
			return ok("Delete Successfully.", null);
		}
		if (action != 1 && action != 2) return fail("Unknown action.");
		if (m.optInt("status") == 0) return fail("Your membership is awaiting approval.");
		if (r.param("Title").isEmpty() || r.param("Description").isEmpty()) return fail("Please enter a title and a description.");
		if (category(r.intParam("CategoryId")) == null) return fail("Unknown category.");
		if (!r.param("IsAgreed").equals("1")) return fail("Please accept the terms and conditions.");
		if (action == 1) {
			a = obj("id", nextArticleId++, "memberId", m.getInt("id"), "imageUrl", "");
			articles.add(a);
		}
		byte[] file = r.files.get("file");
		if (file != null) {
			String ext = r.fileNames.get("file").replaceFirst("^.*?(\\.[A-Za-z]+)?$", "$1");
			String name = "upload" + a.getInt("id") + "-" + uploads.size() + (ext.isEmpty() ? ".jpg" : ext.toLowerCase());
			uploads.put(name, file);
			a.put("imageUrl", url + "/images/" + name);
		}
		a.put("categoryId", r.intParam("CategoryId")).put("title", r.param("Title")).put("description", r.param("Description"))
				.put("status", 0).put("date", now());
		return ok("Thank you! Your post will be shown after the club has reviewed it.", article(a));
	}

	private JSONObject article(JSONObject a) throws JSONException {
		int status = a.optInt("status");
		JSONObject author = byId(members, a.optInt("memberId"));
		return obj("kind", "Article", "id", a.getInt("id"), "categoryId", a.optInt("categoryId"), "title", a.optString("title"),
				"description", a.optString("description"), "imageUrl", a.optString("imageUrl"), "status", status,
				"statusText", STATUS[status], "author", author == null ? "" : author.optString("fullName"),
				"date", a.optString("date"), "sortKey", "" + a.getInt("id"));
	}

	private List<JSONObject> approved(int category) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : articles) {
			if (a.optInt("categoryId") == category && a.optInt("status") == 1) list.add(article(a));
		}
		return list;
	}

	private JSONObject category(int id) throws JSONException {
		for (JSONObject f : feed) {
			if (f.getInt("type") == 11 && f.getJSONObject("data").optInt("categoryId") == id) return f;
		}
		return null;
	}

	/** Direction 0: the first page; 1: all items newer than the anchor id; 2: the page older than it. Newest first. */
	private static JSONObject paged(List<JSONObject> items, int anchor, String direction) throws JSONException {
		if (!direction.matches("[012]")) return fail("Invalid Direction.");
		return ok("", pageArray(items, anchor, Integer.parseInt(direction), PAGE));
	}

	private static JSONArray pageArray(List<JSONObject> items, int anchor, int direction, int size) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(items);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("id") - a.optInt("id");
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject o : sorted) {
			int id = o.optInt("id");
			if (direction == 1 ? id > anchor : direction == 0 || id < anchor) {
				if (direction != 1 && out.length() == size) break;
				out.put(o);
			}
		}
		return out;
	}

	// ---- members

	private JSONObject member(Request r) {
		Integer id = sessions.get(r.param("Token"));
		return id == null ? null : byId(members, id);
	}

	private JSONObject memberByEmail(String email) {
		for (JSONObject m : members) {
			if (m.optString("email").equalsIgnoreCase(email)) return m;
		}
		return null;
	}

	private JSONObject session(JSONObject m, String message) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, m.getInt("id"));
		return ok(message, obj("token", token, "userId", m.getInt("id"), "userStatus", m.optInt("status"), "fullName", m.optString("fullName")));
	}

	private JSONObject login(Request r) throws JSONException {
		JSONObject m = memberByEmail(r.param("Email"));
		if (m == null || !m.optString("password").equals(r.param("Password"))) return fail("Invalid e-mail or password.");
		return session(m, "Login successful.");
	}

	private JSONObject register(Request r) throws JSONException {
		if (r.param("FullName").isEmpty() || !r.param("Email").contains("@") || r.param("Password").length() < 6) {
			return fail("Please enter your name, a valid e-mail and a password of at least 6 characters.");
		}
		if (memberByEmail(r.param("Email")) != null) return fail("This e-mail is already registered.");
		JSONObject m = obj("id", nextMemberId++, "email", r.param("Email"), "password", r.param("Password"),
				"status", seed.optInt("newMemberStatus", 1));
		profile(m, r);
		members.add(m);
		return session(m, "Registration successful.");
	}

	private static void profile(JSONObject m, Request r) throws JSONException {
		m.put("fullName", r.param("FullName")).put("gender", r.intParam("Gender") == 2 ? 2 : 1).put("phoneNo", r.param("PhoneNo"))
				.put("memberId", r.param("MemberId")).put("birthDate", r.param("BirthDate"));
	}

	private JSONObject forgotPassword(Request r) throws JSONException {
		JSONObject m = memberByEmail(r.param("Email"));
		if (m == null) return fail("This e-mail is not registered.");
		passwordMails.add(map("Email", m.optString("email")));
		return ok("Your password has been sent to " + m.optString("email") + ".", null);
	}

	private JSONObject resetPassword(Request r) throws JSONException {
		JSONObject m = memberByEmail(r.param("Email"));
		if (m == null || !m.optString("password").equals(r.param("CurrentPassword"))) return fail("The current password is wrong.");
		if (r.param("NewPassword").length() < 6) return fail("The new password needs at least 6 characters.");
		m.put("password", r.param("NewPassword"));
		return ok("Your password has been changed.", null);
	}

	private JSONObject profileOf(Request r) {
		JSONObject m = member(r);
		return m != null && (r.param("Email").isEmpty() || m.optString("email").equalsIgnoreCase(r.param("Email"))) ? m : null;
	}

	private JSONObject getUser(Request r) throws JSONException {
		JSONObject m = profileOf(r);
		return m == null ? fail("Please login again.") : ok("", userProfile(m));
	}

	private JSONObject updateUser(Request r) throws JSONException {
		JSONObject m = profileOf(r);
		if (m == null) return fail("Please login again.");
		if (m.optInt("status") == 0) return fail("Your membership is awaiting approval.");
		if (r.param("FullName").isEmpty()) return fail("Please enter your name.");
		profile(m, r);
		return ok("Your profile has been updated.", userProfile(m));
	}

	private static JSONObject userProfile(JSONObject m) throws JSONException {
		return obj("kind", "UserProfile", "fullName", m.optString("fullName"), "email", m.optString("email"), "gender", m.optInt("gender", 1),
				"phoneNo", m.optString("phoneNo"), "memberId", m.optString("memberId"), "birthDate", m.optString("birthDate"));
	}

	private JSONObject checkPermission(Request r) throws JSONException {
		JSONObject m = member(r);
		if (m == null) return fail("Please login to post.");
		if (m.optInt("status") == 0) return fail("Your membership is awaiting approval. You can post once the club has approved it.");
		return ok("Permission granted.", null);
	}

	// ---- content, facilities, events, forms

	private JSONArray kinds(JSONArray list, String kind) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) out.put(kind(list.getJSONObject(i), kind));
		return out;
	}

	private JSONObject kind(JSONObject o, String kind) throws JSONException {
		JSONObject copy = new JSONObject(o.toString()).put("kind", kind);
		if (copy.has("images")) copy.put("images", media(copy.getJSONArray("images")));
		return copy;
	}

	private JSONObject byIdReply(JSONArray list, int id, String kind, String missing) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).optInt("id") == id) return ok("", kind(list.getJSONObject(i), kind));
		}
		return fail(missing);
	}

	private static JSONArray media(JSONArray urls) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; urls != null && i < urls.length(); i++) out.put(obj("kind", "MediaModel", "url", urls.getString(i), "type", 1));
		return out;
	}

	private JSONObject events(Request r) throws JSONException {
		String start = r.param("StartDate"), end = r.param("EndDate");
		if (!start.matches("\\d{4}-\\d\\d-\\d\\d") || !end.matches("\\d{4}-\\d\\d-\\d\\d")) return fail("Please give StartDate and EndDate as yyyy-MM-dd.");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject e : events) {
			String date = e.getString("eventDate");
			if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) found.add(e);
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = a.optString("eventDate").compareTo(b.optString("eventDate"));
				return c != 0 ? c : a.optInt("id") - b.optInt("id");
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject e : found) {
			JSONObject d = new JSONObject(e.toString()).put("kind", "EventData");
			d.remove("id");
			out.put(item(2, e.getInt("id"), e.getString("eventDate") + "T00:00:00", d));
		}
		return ok("", out);
	}

	private JSONObject feedback(Request r) throws JSONException {
		if (r.param("FullName").isEmpty() || r.param("Email").isEmpty() || r.param("Feedback").isEmpty()) {
			return fail("Please enter your name, e-mail and feedback.");
		}
		feedbacks.add(new HashMap<String, String>(r.params));
		return ok("Thank you for your feedback.", null);
	}

	private JSONObject adEnquiry(Request r) throws JSONException {
		JSONObject ad = null;
		for (JSONObject f : feed) {
			if (f.getInt("type") == 9 && f.getJSONObject("data").optInt("id") == r.intParam("AdId")) ad = f.getJSONObject("data");
		}
		if (ad == null) return fail("This offer is no longer available.");
		if (r.param("FullName").isEmpty() || r.param("Email").isEmpty() || r.param("MobileNo").isEmpty()) {
			return fail("Please enter your name, e-mail and mobile number.");
		}
		enquiries.add(new HashMap<String, String>(r.params));
		return ok("Thank you " + r.param("FullName") + ", we have received your enquiry about \"" + ad.optString("title") + "\".", null);
	}

	private JSONObject checkVersion(Request r) throws JSONException {
		String version = seed.optString("version");
		String message = newer(version, r.param("AppVersion")) ? seed.optString("versionMessage") : "You have the latest version.";
		return ok(message, obj("version", version, "message", message));
	}

	private static boolean newer(String offered, String installed) {
		String[] offeredParts = offered.split("\\."), installedParts = installed.split("\\.");
		for (int i = 0; i < Math.max(offeredParts.length, installedParts.length); i++) {
			int offeredPart = i < offeredParts.length ? num(offeredParts[i]) : 0;
			int installedPart = i < installedParts.length ? num(installedParts[i]) : 0;
			if (offeredPart != installedPart) return offeredPart > installedPart;
		}
		return false;
	}

	private static int num(String s) {
		return s.matches("\\d+") ? Integer.parseInt(s) : 0;
	}

	private JSONObject registerDevice(Request r) throws JSONException {
		if (r.param("DeviceId").isEmpty() || r.param("RegistrationId").isEmpty()) return fail("DeviceId and RegistrationId are required.");
		devices.put(r.param("DeviceId"), new HashMap<String, String>(r.params));
		return ok("Device registered.", null);
	}

	// ---- GCM stand-in

	private JSONObject gcmRegister(Request r) throws JSONException {
		if (r.param("DeviceId").isEmpty()) return fail("DeviceId is required.");
		String id = gcmIds.get(r.param("DeviceId"));
		if (id == null) {
			id = "gcm-" + UUID.randomUUID().toString().replace("-", "");
			gcmIds.put(r.param("DeviceId"), id);
			pushQueues.put(id, new JSONArray());
		}
		return ok("", obj("registrationId", id));
	}

	private JSONObject gcmSend(Request r) throws JSONException {
		if (r.param("Title").isEmpty() || r.param("Message").isEmpty()) return fail("Title and Message are required.");
		if (r.param("RegistrationId").isEmpty()) {
			int n = push(r.param("Title"), r.param("Message"), r.param("Type"));
			return ok("Sent to " + n + " device(s).", null);
		}
		if (!pushQueues.containsKey(r.param("RegistrationId"))) return fail("Unknown RegistrationId.");
		queue(r.param("RegistrationId"), r.param("Title"), r.param("Message"), r.param("Type"));
		return ok("Sent to 1 device(s).", null);
	}

	private void queue(String registrationId, String title, String message, String type) throws JSONException {
		pushQueues.get(registrationId).put(obj("id", nextPushId++, "title", title, "message", message, "type", type == null ? "" : type, "date", now()));
	}

	private JSONObject gcmPoll(Request r) throws JSONException {
		JSONArray queued = pushQueues.get(r.param("RegistrationId"));
		if (queued == null) return fail("Unknown RegistrationId.");
		pushQueues.put(r.param("RegistrationId"), new JSONArray());
		return ok("", queued);
	}

	// ---- helpers

	static JSONObject ok(String message, Object data) throws JSONException {
		return obj("success", true, "message", message, "data", data);
	}

	static JSONObject fail(String message) {
		try {
			return obj("success", false, "message", message, "data", null);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		return o;
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> map(String key, String value) {
		Map<String, String> m = new HashMap<String, String>();
		m.put(key, value);
		return m;
	}

	private static JSONObject byId(List<JSONObject> list, int id) {
		for (JSONObject o : list) {
			if (o.optInt("id") == id) return o;
		}
		return null;
	}

	private static int maxId(List<JSONObject> list) {
		int max = 0;
		for (JSONObject o : list) max = Math.max(max, o.optInt("id"));
		return max;
	}

	private void addAll(List<JSONObject> list, String key) throws JSONException {
		JSONArray a = seed.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
	}

	/** Turns a "dayOffset" (days from today) into "eventDate" yyyy-MM-dd. */
	private static void eventDate(JSONObject o) throws JSONException {
		if (!o.has("dayOffset")) return;
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, o.getInt("dayOffset"));
		o.put("eventDate", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
		o.remove("dayOffset");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
}
