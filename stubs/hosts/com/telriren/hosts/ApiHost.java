package com.telriren.hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static com.telriren.hosts.HttpHost.send;

/**
 * Stand-in for the sales-content service's HTTP API (the app's base URL, pref_key_base_url): a
 * small server on 127.0.0.1 that answers the client's endpoints in its XML envelope
 * (&lt;response&gt;&lt;errors/&gt;&lt;body&gt;...&lt;/body&gt;&lt;/response&gt;) from the data
 * file api-data.json beside this class. Login checks the password and issues tokens; every other
 * api/client/ call needs a token it issued and answers EXPIRED_TOKEN otherwise. It also serves the
 * web sign-in page (auth/login/mobile, which sets the JS global user_json), the password-reset
 * form, the visitor push registration and the slide images. The deck upload host is a second
 * server on https (the client names no other scheme for it), with the certificate of api-host.p12,
 * which the phone is made to trust. It also records the app's recommendations (invite).
 */
public class ApiHost {

	private static final String API = "api/client/";
	private static final int PAGE_SIZE = 10;

	private final JsonObject mData;
	private final Map<String, JsonObject> mTokens = new ConcurrentHashMap<String, JsonObject>();
	private final Map<String, JsonObject> mRefreshTokens = new ConcurrentHashMap<String, JsonObject>();
	private final AtomicInteger mIds = new AtomicInteger(100);
	/** The recommendations posted to "invite": the sender's address and name, and "list" (JSON). */
	private final List<Map<String, List<String>>> mInvites = new CopyOnWriteArrayList<Map<String, List<String>>>();
	private final HttpHost mServer = host("/", false);
	private final HttpHost mUploadServer = host("/upload/", true);
	// Uploads by the client's uploadID, and the sync batches not yet confirmed.
	private final Map<String, JsonObject> mUploads = new ConcurrentHashMap<String, JsonObject>();
	private final List<String> mBatches = new ArrayList<String>();
	// Live-control session: one presenter at a time.
	private final JsonObject mLive = new JsonObject();

	public ApiHost() {
		try {
			mData = JsonParser.parseString(LocalHosts.resource("api-data.json")).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A server of this host on path, whose failures answer 500. */
	private HttpHost host(String path, boolean https) {
		return new HttpHost(path, https) {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					ApiHost.this.handle(exchange);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		};
	}

	public void start() throws IOException {
		mServer.start();
		mUploadServer.start();
	}

	public void stop() {
		mUploadServer.stop();
		mServer.stop();
	}

	public List<Map<String, List<String>>> invites() {
		return mInvites;
	}

	/** The TLS of the https hosts (HttpHost), whose certificate the phone's https connections trust from now on. */
	static SSLContext tls() throws IOException {
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(ApiHost.class.getResourceAsStream("api-host.p12"), "apihost-pw".toCharArray());
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, "apihost-pw".toCharArray());
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Ends in "/". */
	public String baseUrl() {
		return mServer.getUrl();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		readParams(params, ex.getRequestURI().getRawQuery());
		String content = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/"))
			readParams(params, content);
		String token = ex.getRequestHeaders().getFirst("auth-token");
		if (token == null)
			token = first(params, "auth_token");

		if (path.equals("photo/by_id")) {
			send(ex, 200, "image/png", image(first(params, "code"), "thumb".equals(first(params, "type"))));
		} else if (path.equals("public/do_forgot_pass")) {
			String email = first(params, "email");
			html(ex, findBy("users", "email", email) != null ? "<p>A reset link has been mailed to " + esc(email) + ".</p>"
					: "<div class=error>No account is known for " + esc(email) + ".</div>");
		} else if (path.equals("auth/login/mobile")) {
			html(ex, (params.containsKey("login_error") ? "<p class=error>Wrong email or password.</p>" : "")
					+ "<form method=post action=\"" + baseUrl() + "auth/do_login\"><input name=email type=email><input name=password type=password>"
					+ "<input type=submit value=\"Sign in\"></form>");
		} else if (path.equals("auth/do_login")) {
			JsonObject login = login(first(params, "email"), first(params, "password"));
			if (login == null) {
				ex.getResponseHeaders().add("Location", baseUrl() + "auth/login/mobile?login_error=1");
				send(ex, 302, "text/plain", new byte[0]);
			} else {
				login.addProperty("email", first(params, "email"));
				html(ex, "<script>var user_json = " + login + ";</script><p>Signed in.</p>");
			}
		} else if (path.equals("invite")) {
			send(ex, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
			mInvites.add(params);
		} else if (path.startsWith("rest/api/v1/visitor/pushservice/register")) {
			send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
		} else if (path.equals(API + "token/refresh")) {
			JsonObject owner = mRefreshTokens.get(orDefault(first(params, "refresh_token"), ""));
			JsonObject login = owner == null ? null : login(owner.get("email").getAsString(), owner.get("password").getAsString());
			send(ex, 200, "application/json", (login != null ? login.toString()
					: "{\"errors\":[{\"code\":\"EXPIRED_TOKEN\",\"domain\":\"api\",\"message\":\"Unknown refresh token\"}]}")
					.getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("upload/")) {
			upload(ex, path, params, token, content);
		} else if (path.startsWith(API)) {
			api(ex, path.substring(API.length()), params, token);
		} else {
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void api(HttpExchange ex, String name, Map<String, List<String>> params, String token) throws IOException {
		JsonObject user = token == null ? null : mTokens.get(token);
		StringBuilder body = new StringBuilder();
		if (name.equals("login")) {
			JsonObject login = login(first(params, "email"), first(params, "password"));
			if (login == null) {
				xml(ex, "INVALID_USER", "Wrong email or password", "");
				return;
			}
			login.add("auth-token", login.remove("auth_token"));
			for (Map.Entry<String, JsonElement> field : login.entrySet())
				toXml(body, field.getKey(), field.getValue());
			xml(ex, null, null, body.toString());
			return;
		} else if (name.equals("signup")) {
			if (first(params, "email") == null) {
				xml(ex, "MISSING_EMAIL", "An email is needed", "");
				return;
			}
			xml(ex, null, null, "<result>" + esc("Thanks, " + first(params, "first_name") + "! We will be in touch.") + "</result>");
			return;
		} else if (user == null) {
			xml(ex, "EXPIRED_TOKEN", "The session has expired", "");
			return;
		}

		switch (name) {
			case "logout":
				mTokens.remove(token);
				break;
			case "ping":
			case "push/register":
				break;
			case "events":
				// A log of events, each with its time, maybe its place, and its log line.
				if (!orDefault(first(params, "event_data"), "").matches(
						"<events>(<event><time>\\d+</time>(<lat>[-.\\d]+</lat><long>[-.\\d]+</long>)?<log>[^<]+</log></event>)+</events>")) {
					xml(ex, "BAD_EVENTS", "event_data holds no well-formed events", "");
					return;
				}
				break;
			case "confirm":
				synchronized (mBatches) {
					if (!mBatches.remove(first(params, "batchID"))) {
						xml(ex, "NOT_FOUND", "No such sync batch", "");
						return;
					}
				}
				break;
			case "features":
				toXml(body, "features", user.get("features"));
				break;
			case "configuration":
				JsonObject config = new JsonObject();
				config.addProperty("upload_hosts", mUploadServer.getHostAndPort());
				config.add("supported_upload_types", mData.get("upload_types"));
				toXml(body, "configuration", config);
				break;
			case "sync": {
				String batch = String.valueOf(mIds.incrementAndGet());
				synchronized (mBatches) {
					mBatches.add(batch);
				}
				body.append("<sync><batchID>").append(batch).append("</batchID><total_size>0</total_size><downloads/><deletes/></sync>");
				break;
			}
			case "notifications/list": {
				int page = Math.max(1, Integer.parseInt(orDefault(first(params, "page"), "1")));
				JsonArray all = mData.getAsJsonArray("notifications");
				JsonArray list = new JsonArray();
				for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++)
					list.add(all.get(i));
				toXml(body, "notifications", list);
				break;
			}
			case "notifications/unread_count": {
				int unread = 0;
				for (JsonElement n : mData.getAsJsonArray("notifications"))
					unread += n.getAsJsonObject().get("@viewed").getAsInt() == 0 ? 1 : 0;
				body.append("<unread_count>").append(unread).append("</unread_count>");
				break;
			}
			case "email/presentation_list":
			case "livecontrol/deck_data": {
				String query = orDefault(first(params, "query"), "").toLowerCase();
				JsonArray sections = new JsonArray();
				for (JsonElement s : mData.getAsJsonArray("sections")) {
					JsonObject section = new JsonObject();
					section.addProperty("@name", s.getAsJsonObject().get("name").getAsString());
					section.add("section_name", s.getAsJsonObject().get("name"));
					JsonArray decks = new JsonArray();
					for (JsonElement vid : s.getAsJsonObject().getAsJsonArray("decks"))
						if (deck(vid.getAsString()).get("deck_name").getAsString().toLowerCase().contains(query))
							decks.add(vid);
					section.add("decks", decks);
					sections.add(section);
				}
				toXml(body, "sections", sections);
				break;
			}
			case "livecontrol/launch":
				// the client launches beside its first live call: an open session goes on
				if (!mLive.has("presenterVID") || mLive.get("closed").getAsInt() == 1)
					launch();
				toXml(body, "slide_status", mLive);
				break;
			case "livecontrol/status":
			case "livecontrol/change_slide":
			case "livecontrol/set_deck":
			case "livecontrol/set_access_code":
			case "livecontrol/close":
				// The client sends its first live call before its launch has answered.
				if (!mLive.has("presenterVID"))
					launch();
				int count = mLive.get("slide_count").getAsInt();
				String index = first(params, "index");
				if (index != null)
					mLive.addProperty("index", Math.max(1, Math.min(count, index.equals("next") ? mLive.get("index").getAsInt() + 1
							: index.equals("prev") ? mLive.get("index").getAsInt() - 1 : Integer.parseInt(index))));
				if (first(params, "deckVID") != null)
					setDeck(first(params, "deckVID"));
				if (first(params, "access_code") != null)
					mLive.addProperty("access_code", first(params, "access_code"));
				if (name.endsWith("close"))
					mLive.addProperty("closed", 1);
				if (!name.endsWith("status"))
					mLive.addProperty("version", mLive.get("version").getAsInt() + 1);
				setDeck(mLive.get("deckVID").getAsString());
				toXml(body, "slide_status", mLive);
				break;
			case "suggest/companies": {
				JsonArray list = new JsonArray();
				for (JsonElement c : mData.getAsJsonArray("companies"))
					if (startsWith(c, "company_name", first(params, "p")))
						list.add(c);
				toXml(body, "companies", list);
				break;
			}
			case "suggest/people": {
				JsonArray list = new JsonArray();
				for (JsonElement c : mData.getAsJsonArray("people"))
					if (startsWith(c, "contact_name", first(params, "p"))
							&& startsWith(c, "contact_company", first(params, "company_name"))
							&& startsWith(c, "contact_company_crm_id", first(params, "company_crm_id")))
						list.add(c);
				toXml(body, "contacts", list);
				break;
			}
			case "email/pitch_list":
			case "email/pitch_search":
				userXml(body, user, "pitches", matching(mData.getAsJsonArray("pitches"), "recipient", "company", first(params, "query")));
				break;
			case "email/pitch_info":
			case "email/pitch_settings":
			case "email/pitch_update":
			case "email/sessions_info":
			case "email/slide_info":
			case "email/viewer_info": {
				JsonObject pitch = findBy("pitches", "pitch_id", first(params, "pitch_id"));
				if (pitch == null) {
					xml(ex, "NOT_FOUND", "No such pitch", "");
					return;
				}
				pitchCall(body, name, pitch, params);
				break;
			}
			case "email/pitch_options": {
				JsonObject options = new JsonObject();
				options.add("leadform_options", mData.get("leadform_options"));
				userXml(body, user, "pitch_options", options);
				break;
			}
			case "email/template_list": {
				JsonArray owners = new JsonArray();
				for (JsonElement o : mData.getAsJsonArray("template_owners")) {
					JsonObject owner = o.getAsJsonObject().deepCopy();
					for (JsonElement t : owner.getAsJsonArray("templates")) {
						t.getAsJsonObject().remove("subject");
						t.getAsJsonObject().remove("message");
						t.getAsJsonObject().remove("decks");
					}
					owners.add(owner);
				}
				userXml(body, user, "template_owners", owners);
				break;
			}
			case "email/template": {
				JsonObject template = template(first(params, "templateVID"));
				if (template == null) {
					xml(ex, "NOT_FOUND", "No such template", "");
					return;
				}
				toXml(body, "template", template);
				break;
			}
			case "email/quicksend":
			case "email/customsend":
			case "email/transform": {
				JsonObject template = template(first(params, "templateVID"));
				if (name.equals("email/quicksend") && template == null) {
					xml(ex, "NOT_FOUND", "No such template", "");
					return;
				}
				List<String> deckVids = template != null ? new ArrayList<String>() : all(params, "deckVID");
				if (template != null)
					for (JsonElement d : template.getAsJsonArray("decks"))
						deckVids.add(d.getAsString());
				String recipient = orDefault(first(params, "name"), "there");
				String subject = template != null ? template.get("subject").getAsString() : orDefault(first(params, "subject"), first(params, "email_subject"));
				String message = template != null ? template.get("message").getAsString() : orDefault(first(params, "message"), first(params, "email_body"));
				message = orDefault(message, "").replace("{name}", recipient);
				// a template's own text, which the app may replace with the user's (element cs-message)
				if (name.equals("email/quicksend"))
					message = "<div id=\"cs-message\">" + message + "</div>";
				String layout = orDefault(first(params, "layout"), "original");
				String link = link("1".equals(first(params, "preview")) ? "preview" : "p" + mIds.incrementAndGet(), deckVids, params);
				for (String vid : deckVids) {
					if (!layout.equals("no_links"))
						message += "<p><a href=\"" + link + "\">" + deck(vid).get("deck_name").getAsString() + "</a></p>";
					if (!layout.equals("no_image") && !layout.equals("no_links"))
						message += "<p><img class=\"" + layout + " " + orDefault(first(params, "img_style"), orDefault(first(params, "image_style"), "single"))
								+ "\" src=\"" + baseUrl() + "photo/by_id?code=" + deck(vid).getAsJsonArray("slides").get(0).getAsString() + "&type=thumb\"></p>";
				}
				if (name.equals("email/transform")) {
					body.append("<body>").append(esc(message)).append("</body>");
				} else {
					JsonObject result = new JsonObject();
					result.addProperty("subject", orDefault(subject, "").replace("{name}", recipient));
					result.addProperty("message", message);
					toXml(body, "quicksend", result);
				}
				break;
			}
			case "email/preview_link":
			case "email/create_link": {
				String id = "p" + mIds.incrementAndGet();
				JsonObject result = new JsonObject();
				result.addProperty("link", link(id, all(params, "deckVID"), params));
				result.addProperty("pitch_id", id);
				toXml(body, "link", result);
				break;
			}
			case "leads/list":
			case "leads/insert":
			case "leads/update":
			case "leads/delete": {
				JsonArray leads = mData.getAsJsonArray("leads");
				JsonObject lead = findBy("leads", "leadVID", first(params, "leadVID"));
				if (name.endsWith("insert")) {
					lead = new JsonObject();
					lead.addProperty("leadVID", "l" + mIds.incrementAndGet());
					lead.addProperty("owner_name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
					lead.addProperty("created", System.currentTimeMillis());
					lead.addProperty("editable", 1);
					leads.add(lead);
				} else if (!name.endsWith("list") && lead == null) {
					xml(ex, "NOT_FOUND", "No such lead", "");
					return;
				}
				if (name.endsWith("delete")) {
					leads.remove(lead);
					break;
				}
				if (!name.endsWith("list")) {
					for (Map.Entry<String, List<String>> p : params.entrySet())
						if (p.getKey().startsWith("lead_") || Arrays.asList("company", "title", "industry", "num_employees", "direct_phone",
								"main_phone", "web_site", "city", "state", "zip", "country", "interested_in").contains(p.getKey()))
							lead.addProperty(p.getKey(), p.getValue().get(0));
					if (name.endsWith("update"))
						break;
				}
				String search = "search".equals(first(params, "type")) ? first(params, "searchtext") : null;
				userXml(body, user, "leads", matching(leads, "lead_name", "company", search));
				break;
			}
			default:
				xml(ex, "UNKNOWN_ENDPOINT", "No such endpoint: " + name, "");
				return;
		}
		xml(ex, null, null, body.toString());
	}

	/**
	 * The upload host: a deck file of a supported type is taken in, and its status, asked for by
	 * the client's uploadID, turns it into a deck of one slide in the "Uploads" section.
	 */
	private void upload(HttpExchange ex, String path, Map<String, List<String>> params, String token, String content) throws IOException {
		JsonObject upload = mUploads.get(orDefault(first(params, "uploadID"), ""));
		if (token == null || !mTokens.containsKey(token)) {
			xml(ex, "EXPIRED_TOKEN", "The session has expired", "");
			return;
		} else if (path.equals("upload/api/upload_deck")) {
			Matcher file = Pattern.compile("filename=\"([^\"]*)\\.(\\w+)\"").matcher(content);
			if (!file.find() || !mData.getAsJsonArray("upload_types").contains(new JsonPrimitive(file.group(2).toLowerCase()))) {
				xml(ex, "UNSUPPORTED_TYPE", "Only " + mData.get("upload_types") + " files can be uploaded", "");
				return;
			}
			upload = new JsonObject();
			upload.addProperty("uploadVID", "u" + mIds.incrementAndGet());
			upload.addProperty("deck_name", file.group(1));
			upload.addProperty("status", "processing");
			upload.addProperty("percent_float", "0.0");
			mUploads.put(orDefault(first(params, "uploadID"), ""), upload);
		} else if (upload == null) {
			xml(ex, "NOT_FOUND", "No such upload", "");
			return;
		} else if (!upload.has("deckVID")) {
			JsonObject deck = new JsonObject();
			deck.addProperty("vid", "d" + mIds.incrementAndGet());
			deck.addProperty("deck_name", upload.get("deck_name").getAsString());
			deck.addProperty("color", "#607D8B");
			deck.add("slides", new JsonArray());
			deck.getAsJsonArray("slides").add(deck.get("vid").getAsString() + "s1");
			mData.getAsJsonArray("decks").add(deck);
			JsonObject uploads = findBy("sections", "name", "Uploads");
			if (uploads == null) {
				uploads = new JsonObject();
				uploads.addProperty("name", "Uploads");
				uploads.add("decks", new JsonArray());
				mData.getAsJsonArray("sections").add(uploads);
			}
			uploads.getAsJsonArray("decks").add(deck.get("vid"));
			upload.add("deckVID", deck.get("vid"));
			upload.addProperty("status", "done");
			upload.addProperty("percent_float", "1.0");
		}
		upload.addProperty("error", "false");
		StringBuilder body = new StringBuilder();
		toXml(body, "upload", upload);
		xml(ex, null, null, body.toString());
	}

	/** The calls about one pitch, its sessions, slides and viewers. */
	private void pitchCall(StringBuilder body, String name, JsonObject pitch, Map<String, List<String>> params) {
		JsonArray viewers = pitch.getAsJsonArray("viewers");
		switch (name) {
			case "email/pitch_update":
				for (String key : Arrays.asList("disabled", "push_alerts", "view_alerts", "no_forwards", "get_feedback", "expire_days", "download"))
					if (first(params, key) != null)
						pitch.addProperty(key, first(params, key).equals("true") ? "1" : first(params, key).equals("false") ? "0" : first(params, key));
				if (first(params, "leadformVID") != null)
					pitch.addProperty("leadformID", first(params, "leadformVID"));
				break;
			case "email/sessions_info":
			case "email/slide_info": {
				List<String> ids = all(params, "sessionID");
				String slide = first(params, "slide_id");
				JsonArray sessions = new JsonArray();
				for (JsonElement v : viewers)
					for (JsonElement s : v.getAsJsonObject().getAsJsonArray("sessions"))
						if ((ids.isEmpty() || ids.contains(s.getAsJsonObject().get("session_id").getAsString()))
								&& (slide == null || s.toString().contains("\"" + slide + "\"")))
							sessions.add(s);
				if (slide == null) {
					toXml(body, "sessions", sessions);
				} else {
					JsonObject result = slide(slide);
					result.add("sessions", sessions);
					toXml(body, "slide", result);
				}
				break;
			}
			case "email/viewer_info":
				for (JsonElement v : viewers)
					if (v.getAsJsonObject().get("viewer_id").getAsString().equals(first(params, "viewer_id")))
						toXml(body, "viewer", v);
				break;
			default:
				toXml(body, "pitch", pitch);
		}
	}

	private JsonObject login(String email, String password) {
		JsonObject user = findBy("users", "email", email);
		if (user == null || !user.get("password").getAsString().equals(password))
			return null;
		String token = UUID.randomUUID().toString();
		String refresh = UUID.randomUUID().toString();
		mTokens.put(token, user);
		mRefreshTokens.put(refresh, user);
		JsonObject login = new JsonObject();
		for (String key : Arrays.asList("user_name", "first_name", "last_name", "phone", "team_name", "has_bookmarks", "features"))
			login.add(key, user.get(key));
		login.addProperty("live_link", baseUrl() + "live/" + user.get("user_name").getAsString());
		login.addProperty("auth_token", token);
		login.addProperty("refresh_token", refresh);
		return login;
	}

	private void launch() {
		mLive.addProperty("presenterVID", "pr" + mIds.incrementAndGet());
		mLive.addProperty("version", 1);
		mLive.addProperty("closed", 0);
		mLive.addProperty("index", 1);
		setDeck(mData.getAsJsonArray("decks").get(0).getAsJsonObject().get("vid").getAsString());
	}

	private void setDeck(String vid) {
		JsonObject deck = deck(vid);
		int count = deck.getAsJsonArray("slides").size();
		int index = Math.min(mLive.get("index").getAsInt(), count);
		String code = deck.getAsJsonArray("slides").get(index - 1).getAsString();
		mLive.addProperty("deckVID", vid);
		mLive.addProperty("deck_name", deck.get("deck_name").getAsString());
		mLive.addProperty("index", index);
		mLive.addProperty("slide_count", count);
		mLive.addProperty("slide_image_url", baseUrl() + "photo/by_id?code=" + code);
	}

	private String link(String id, List<String> deckVids, Map<String, List<String>> params) {
		return baseUrl() + "pitch/" + id + "?decks=" + String.join(",", deckVids)
				+ "&download=" + orDefault(first(params, "download"), "none")
				+ (first(params, "expire_days") != null ? "&expire_days=" + first(params, "expire_days") : "");
	}

	private JsonObject template(String vid) {
		for (JsonElement o : mData.getAsJsonArray("template_owners"))
			for (JsonElement t : o.getAsJsonObject().getAsJsonArray("templates"))
				if (t.getAsJsonObject().get("vid").getAsString().equals(vid))
					return t.getAsJsonObject();
		return null;
	}

	private JsonObject deck(String vid) {
		return findBy("decks", "vid", vid);
	}

	private JsonObject slide(String code) {
		JsonObject slide = new JsonObject();
		slide.addProperty("@code", code);
		slide.addProperty("@width", 1024);
		slide.addProperty("@height", 768);
		slide.addProperty("@full_width", 2048);
		slide.addProperty("@full_height", 1536);
		slide.addProperty("@imageUrl", baseUrl() + "photo/by_id?code=" + code);
		slide.addProperty("@thumbnailUrl", baseUrl() + "photo/by_id?code=" + code + "&type=thumb");
		return slide;
	}

	/** The user's email and one more field, as the element user. */
	private void userXml(StringBuilder body, JsonObject user, String key, JsonElement value) {
		JsonObject u = new JsonObject();
		u.add("email", user.get("email"));
		u.add(key, value);
		toXml(body, "user", u);
	}

	/** The items whose fields a and b hold the query, in any case; all items if it is null. */
	private static JsonArray matching(JsonArray items, String a, String b, String query) {
		String lower = orDefault(query, "").toLowerCase();
		JsonArray list = new JsonArray();
		for (JsonElement item : items)
			if ((item.getAsJsonObject().get(a) + " " + item.getAsJsonObject().get(b)).toLowerCase().contains(lower))
				list.add(item);
		return list;
	}

	private JsonObject findBy(String list, String key, String value) {
		for (JsonElement e : mData.getAsJsonArray(list))
			if (e.getAsJsonObject().get(key).getAsString().equals(value))
				return e.getAsJsonObject();
		return null;
	}

	/**
	 * Writes a JSON value as XML: "@" keys become attributes, "#text" the element's text, arrays
	 * a list of items named for the list (decks: deck), and deck vids and slide codes the whole
	 * deck or slide.
	 */
	private void toXml(StringBuilder sb, String tag, JsonElement value) {
		if (value == null || value.isJsonNull()) {
			sb.append('<').append(tag).append("/>");
		} else if (value.isJsonPrimitive()) {
			if (tag.equals("slide")) {
				toXml(sb, tag, slide(value.getAsString()));
			} else {
				sb.append('<').append(tag).append('>').append(esc(value.getAsString())).append("</").append(tag).append('>');
			}
		} else if (value.isJsonArray()) {
			String item = tag.endsWith("ies") ? tag.substring(0, tag.length() - 3) + "y" : tag.endsWith("s") ? tag.substring(0, tag.length() - 1) : "item";
			sb.append('<').append(tag).append('>');
			for (JsonElement e : value.getAsJsonArray()) {
				if (tag.equals("decks") && e.isJsonPrimitive()) {
					JsonObject deck = deck(e.getAsString()).deepCopy();
					deck.add("@vid", deck.remove("vid"));
					deck.addProperty("@numslides", deck.getAsJsonArray("slides").size());
					e = deck;
				}
				toXml(sb, item, e);
			}
			sb.append("</").append(tag).append('>');
		} else {
			sb.append('<').append(tag);
			StringBuilder inner = new StringBuilder();
			for (Map.Entry<String, JsonElement> field : value.getAsJsonObject().entrySet()) {
				if (field.getKey().startsWith("@"))
					sb.append(' ').append(field.getKey().substring(1)).append("=\"").append(esc(field.getValue().getAsString())).append('"');
				else if (field.getKey().equals("#text"))
					inner.append(esc(field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString()));
				else if (!field.getKey().equals("password"))
					toXml(inner, field.getKey(), field.getValue());
			}
			sb.append(inner.length() == 0 ? "/>" : ">" + inner + "</" + tag + ">");
		}
	}

	private void xml(HttpExchange ex, String errorCode, String message, String body) throws IOException {
		String errors = errorCode == null ? "<errors/>" : "<errors><error><code>" + errorCode + "</code><msg>" + esc(message)
				+ "</msg><domain>api</domain></error></errors>";
		String response = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + errors
				+ (body.isEmpty() ? "<body/>" : "<body>" + body + "</body>") + "</response>";
		send(ex, 200, "text/xml; charset=UTF-8", response.getBytes(StandardCharsets.UTF_8));
	}

	private void html(HttpExchange ex, String content) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Sign in</title></head><body>" + content + "</body></html>";
		send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** A solid placeholder picture whose colour follows the slide code; thumbnails are smaller. */
	private static byte[] image(String code, boolean thumb) throws IOException {
		BufferedImage image = new BufferedImage(thumb ? 64 : 256, thumb ? 48 : 192, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((String.valueOf(code).hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Query and form parameters; "key[]" is "key", and the literal "null" is left out. */
	private static void readParams(Map<String, List<String>> params, String encoded) {
		if (encoded == null || encoded.isEmpty())
			return;
		for (String pair : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8).replace("[]", "");
			String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
			if (!value.equals("null"))
				params.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
		}
	}

	private static String first(Map<String, List<String>> params, String key) {
		List<String> values = params.get(key);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	private static List<String> all(Map<String, List<String>> params, String key) {
		return params.containsKey(key) ? params.get(key) : new ArrayList<String>();
	}

	private static boolean startsWith(JsonElement item, String key, String prefix) {
		return prefix == null || item.getAsJsonObject().get(key).getAsString().toLowerCase().startsWith(prefix.toLowerCase());
	}

	private static String orDefault(String value, String fallback) {
		return value == null ? fallback : value;
	}

	private static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
