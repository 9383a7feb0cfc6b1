// Stand-in for the theatre app's backend (every host name the app uses leads here through
// stubs/hosts): a small HTTP server on 127.0.0.1 port 80, and HTTPS on port 443 with the build's
// self-signed key, answering each API the app calls from the catalogue (catalogue.json) and the
// request. Paths are matched without the host. Users, SMS codes, favourites, comments, likes,
// votes and uploads are kept in memory. Each log line goes to System.out and target/backend.log;
// the SMS codes are written there in place of a phone. A theatre search page after the first
// that has no rows is answered with a non-zero code and no data, as the app reads the end.
package backend;

import backend.Catalogue.Episode;
import backend.Catalogue.Film;
import backend.Catalogue.Item;
import backend.Catalogue.Programme;
import backend.Catalogue.Vote;
import backend.Catalogue.Work;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TheatreBackend implements HttpHandler {
	private static final String DATA = "stubs/backend/catalogue.json";
	private static final String KEYSTORE = "target/stub-server.jks";
	private static final String LOG = "target/backend.log";
	/** Marks a started server for the whole JVM, whichever class loader loaded this class. */
	private static final String STARTED = "backend.TheatreBackend.started";
	private static final String VIDEO = "http://www.theatre-api.example/video/";
	private static final String[] DEFINITIONS = {"shouji", "bq", "cq", "gq"};

	private final Catalogue cat;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private final Map<Integer, Programme> theatre = new LinkedHashMap<>();
	private final Map<Integer, Film> make = new LinkedHashMap<>();
	private final Map<String, Episode> files = new HashMap<>();
	private final Map<String, User> usersByMobile = new HashMap<>();
	private final Map<String, User> usersById = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	/** Comments per "type:id", newest first. */
	private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final byte[] placeholder;
	private int nextUid = 10001;
	private int nextUpload = 1;

	private static class User {
		String uid;
		String mobile;
		String password;
		String nickName;
		String avatar;
		/** Favourites by "type:id", in the order they were added. */
		final Map<String, Item> favourites = new LinkedHashMap<>();
		final Set<String> liked = new HashSet<>();
		final Set<Integer> voted = new HashSet<>();
	}

	private static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/**
	 * Starts the server once per JVM (later calls do nothing), from the project root so that the
	 * data file and keystore paths resolve. Port 443 is skipped when the keystore is missing.
	 */
	public static void start() {
		synchronized (System.class) {
			if (System.getProperty(STARTED) != null) {
				return;
			}
			try {
				TheatreBackend backend = new TheatreBackend(Catalogue.read(DATA));
				ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				});
				InetAddress loopback = InetAddress.getByName("127.0.0.1");
				List<HttpServer> servers = new ArrayList<>();
				servers.add(HttpServer.create(new InetSocketAddress(loopback, 80), 0));
				if (new File(KEYSTORE).isFile()) {
					HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
					https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
					servers.add(https);
				}
				for (HttpServer server : servers) {
					server.createContext("/", backend);
					server.setExecutor(pool);
				}
				// A server's dispatcher thread takes the daemon state of the thread that starts it.
				Thread starter = new Thread(() -> servers.forEach(HttpServer::start));
				starter.setDaemon(true);
				starter.start();
				starter.join();
				System.setProperty(STARTED, "true");
				Files.deleteIfExists(Paths.get(LOG));
				log("backend listening on 127.0.0.1:80" + (servers.size() > 1 ? " and :443" : ""));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("JKS");
		try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		ssl.createSSLEngine(); // loads the JDK's TLS classes now, before a Robolectric sandbox puts its own provider first
		return ssl;
	}

	static synchronized void log(String line) {
		System.out.println(line);
		try {
			new File(LOG).getParentFile().mkdirs();
			Files.write(Paths.get(LOG), (line + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			System.out.println("backend log: " + e);
		}
	}

	private TheatreBackend(Catalogue cat) throws IOException {
		this.cat = cat;
		for (Programme p : cat.theatre) {
			theatre.put(p.id, p);
			p.episodes.forEach(e -> files.put(e.fileId, e));
		}
		for (Film f : cat.make) {
			make.put(f.id, f);
			f.episodes.forEach(e -> files.put(e.fileId, e));
		}
		for (Catalogue.SeedComment c : cat.comments) {
			addComment(c.type, c.id, cat.imageBase + "avatar/default.png", c.name, c.content, c.time);
		}
		BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xDDDDDD));
		g.fillRect(0, 0, 160, 90);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		placeholder = png.toByteArray();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		Reply reply;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> p = new HashMap<>();
			parseForm(query, p);
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path
					+ (query == null ? "" : "?" + query));
			synchronized (this) {
				reply = route(ex, path, p, contentType, body);
			}
		} catch (Exception e) {
			log("backend error: " + e);
			reply = json(500, answer(1, "服务器错误"));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private Reply route(HttpExchange ex, String path, Map<String, String> p, String contentType, byte[] body) {
		switch (path) {
		case "/api/theatre/filters":
			return theatreFilters();
		case "/api/theatre/home":
			return theatreHome();
		case "/api/theatre/search":
			return theatreSearch(p);
		case "/api/theatre/course":
			return details("theatre", p.get("cid"));
		case "/api/make/info":
			return details("make", p.get("mid"));
		case "/api/theatre/comments":
			return commentList("theatre", p.get("cid"));
		case "/api/make/comments":
			return commentList("make", p.get("mid"));
		case "/api/theatre/comments/add":
			return commentAdd("theatre", p.get("cid"), p);
		case "/api/make/comments/add":
			return commentAdd("make", p.get("mid"), p);
		case "/api/theatre/getQcloudVideoUrl":
			return video(p.get("fileId"));
		case "/api/make/filters":
			return makeFilters();
		case "/api/make/home":
			return makeHome();
		case "/api/make/search":
			return makeSearch(p);
		case "/api/search/hot":
			return hotWords();
		case "/api/search":
			return search(p.get("word"));
		case "/api/user/getMobileValidataCode":
			return smsCode(p.get("mobile"));
		case "/api/user/register":
			return register(p);
		case "/api/user/retrieve/pwd":
			return retrievePassword(p);
		case "/api/user/login":
			return login(p);
		case "/api/user/exit":
			return json(200, answer(0, "已退出登录"));
		case "/api/user/update/infos":
			return updateInfos(p);
		case "/api/user/fav/add":
			return favouriteAdd(p);
		case "/api/user/fav/list":
			return favouriteList(p);
		case "/api/user/fav/del":
			return favouriteDelete(p);
		case "/api/up":
			return like(p);
		case "/api/vote/courseInfo":
			return voteInfo(p);
		case "/api/vote/doVote":
			return doVote(p);
		case "/vote/index":
			return votePage(p.get("voteId"));
		case "/image/upload":
			return upload(ex, contentType, body);
		default:
			if (path.startsWith("/pic/")) {
				return new Reply(200, "image/png", placeholder);
			}
			if (path.startsWith("/image/")) {
				byte[] bytes = uploads.get(path.substring(path.lastIndexOf('/') + 1));
				if (bytes != null) {
					return new Reply(200, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
				}
			}
			return json(404, answer(404, "没有该接口"));
		}
	}

	// ---------------------------------------------------------------- answers

	private static Map<String, Object> answer(int code, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("message", message);
		return m;
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	private Reply json(int status, Object value) {
		return new Reply(status, "application/json; charset=UTF-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	private Reply ok(Object data) {
		Map<String, Object> m = answer(0, "");
		m.put("data", data);
		return json(200, m);
	}

	private Reply refuse(String message) {
		return json(200, answer(1, message));
	}

	private static int number(String value, int otherwise) {
		try {
			return value == null ? otherwise : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int pg = Math.max(1, number(p.get("pg"), 1));
		int pz = Math.max(1, number(p.get("pz"), 10));
		int from = Math.min(all.size(), (pg - 1) * pz);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pz)));
	}

	private Map<String, Object> paged(List<?> all, Map<String, String> p) {
		Map<String, Object> m = answer(0, "");
		m.put("pg", Math.max(1, number(p.get("pg"), 1)));
		m.put("pz", Math.max(1, number(p.get("pz"), 10)));
		m.put("total", all.size());
		m.put("data", page(all, p));
		return m;
	}

	private Item item(String type, String id) {
		int n = number(id, -1);
		return "make".equals(type) ? make.get(n) : "theatre".equals(type) ? theatre.get(n) : null;
	}

	private String img(Item item) {
		return cat.imageBase + (item instanceof Film ? "make/" : "theatre/") + item.id + ".jpg";
	}

	private int commentCount(String type, int id) {
		List<Map<String, Object>> list = comments.get(type + ":" + id);
		return list == null ? 0 : list.size();
	}

	private static int total(Programme p) {
		return p.plays[3];
	}

	private List<Programme> mostPlayed(int subject, int limit) {
		List<Programme> list = new ArrayList<>();
		for (Programme p : theatre.values()) {
			if (subject == 0 || p.subject == subject) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingInt(TheatreBackend::total).reversed());
		return list.subList(0, Math.min(limit, list.size()));
	}

	// ---------------------------------------------------------------- theatre

	private Reply theatreFilters() {
		List<Object> votes = new ArrayList<>();
		for (Vote v : cat.votes) {
			votes.add(obj("url", v.url));
		}
		return ok(obj("vote", votes));
	}

	private Reply theatreHome() {
		List<Object> slider = new ArrayList<>();
		for (Programme p : mostPlayed(0, 4)) {
			slider.add(obj("id", String.valueOf(p.id), "img", img(p), "jumpType", "theatre",
					"jumpParams", String.valueOf(p.id), "summary", p.name + " · " + p.producer));
		}
		Vote vote = cat.votes.get(0);
		slider.add(obj("id", "vote" + vote.voteId, "img", cat.imageBase + "vote/" + vote.voteId + ".jpg",
				"jumpType", "web", "url", vote.url, "summary", vote.name));

		List<Object> boxes = new ArrayList<>();
		for (int i = 0; i < cat.homeBoxes.size(); i++) {
			Catalogue.Box box = cat.homeBoxes.get(i);
			List<Object> items = new ArrayList<>();
			for (Programme p : mostPlayed(box.subject, 6)) {
				items.add(homeItem(p, 0));
			}
			boxes.add(obj("boxId", String.valueOf(i + 1), "boxType", "theatre", "headerTitle", box.title,
					"iphoneCount", items.size(), "jumpType", "subject", "jumpParams", String.valueOf(box.subject),
					"jumpTitle", "更多", "items", items));
		}
		List<Object> works = new ArrayList<>();
		for (Work w : vote.works) {
			works.add(homeItem(theatre.get(w.cid), vote.voteId));
		}
		boxes.add(obj("boxId", String.valueOf(boxes.size() + 1), "boxType", "vote", "headerTitle", vote.name,
				"iphoneCount", works.size(), "jumpType", "web", "jumpParams", vote.url, "jumpTitle", "更多",
				"items", works));
		return ok(obj("slider", slider, "viewBoxs", boxes));
	}

	private Map<String, Object> homeItem(Programme p, int voteId) {
		Map<String, Object> m = obj("img", img(p), "jumpParams", String.valueOf(p.id),
				"jumpType", voteId == 0 ? "theatre" : "vote", "marks", new ArrayList<>(),
				"playCount", String.valueOf(total(p)), "title", p.name, "username", p.producer);
		if (voteId != 0) {
			m.put("voteId", voteId);
		}
		return m;
	}

	private Reply theatreSearch(Map<String, String> p) {
		int subject = number(p.get("subject"), 0);
		int column = number(p.get("column"), 0);
		int year = number(p.get("year"), 0);
		int order = number(p.get("order"), 0);
		List<Programme> found = new ArrayList<>();
		for (Programme t : theatre.values()) {
			if ((subject == 0 || t.subject == subject) && (column == 0 || t.column == column)
					&& (year == 0 || t.year == year)) {
				found.add(t);
			}
		}
		int measure = order >= 1 && order <= 4 ? order - 1 : 3;
		if (order >= 1 && order <= 4) {
			found.sort(Comparator.comparingInt((Programme t) -> t.plays[measure]).reversed());
		}
		List<Object> rows = new ArrayList<>();
		for (Programme t : found) {
			rows.add(obj("vid", t.id, "title", t.name, "img", img(t), "jumpType", "theatre",
					"jumpParams", String.valueOf(t.id), "playCount", t.plays[measure],
					"commentCount", commentCount("theatre", t.id), "username", t.producer));
		}
		Map<String, Object> m = paged(rows, p);
		if ((int) m.get("pg") > 1 && ((List<?>) m.get("data")).isEmpty()) {
			return refuse("没有更多数据");
		}
		return json(200, m);
	}

	/** Details of a programme or film in the shape of the app's TheatreDeatilsBean. */
	private Reply details(String type, String id) {
		Item item = item(type, id);
		if (item == null) {
			return refuse("没有该节目");
		}
		Map<String, Object> info = obj("id", item.id, "praiseCount", item.praise, "name", item.name, "img", img(item));
		List<Object> recommend = new ArrayList<>();
		if (item instanceof Programme) {
			Programme t = (Programme) item;
			info.put("time", t.time);
			info.put("playCount", String.valueOf(total(t)));
			info.put("context", t.desc);
			info.put("producer", t.producer);
			for (int cid : t.rec) {
				recommend.add(obj("name", theatre.get(cid).name, "cid", cid));
			}
		} else {
			Film f = (Film) item;
			info.put("time", f.addTime);
			info.put("playCount", String.valueOf(f.plays));
			info.put("context", f.outline);
			info.put("producer", f.director);
			for (int mid : f.rec) {
				recommend.add(obj("name", make.get(mid).name, "cid", mid));
			}
		}
		List<Object> playList = new ArrayList<>();
		for (Episode e : item.episodes) {
			playList.add(obj("fileId", e.fileId, "name", e.name, "sort", e.sort));
		}
		return ok(obj("info", info, "recommend", recommend, "playList", playList));
	}

	private Reply video(String fileId) {
		if (fileId == null || !files.containsKey(fileId)) {
			return refuse("没有该视频");
		}
		Map<String, Object> urls = new LinkedHashMap<>();
		for (String d : DEFINITIONS) {
			urls.put(d, VIDEO + fileId + "/" + d + ".mp4");
		}
		return ok(urls);
	}

	// ---------------------------------------------------------------- comments, likes, votes

	private void addComment(String type, int id, String head, String name, String content, String time) {
		comments.computeIfAbsent(type + ":" + id, k -> new ArrayList<>()).add(0,
				obj("head", head, "name", name, "content", content, "time", time));
	}

	private Reply commentList(String type, String id) {
		Item item = item(type, id);
		if (item == null) {
			return refuse("没有该节目");
		}
		return ok(comments.getOrDefault(type + ":" + item.id, new ArrayList<>()));
	}

	private Reply commentAdd(String type, String id, Map<String, String> p) {
		User user = usersById.get(p.get("uid"));
		Item item = item(type, id);
		String content = p.get("content");
		if (user == null) {
			return refuse("请先登录");
		}
		if (item == null) {
			return refuse("没有该节目");
		}
		if (content == null || content.trim().isEmpty()) {
			return refuse("评论内容不能为空");
		}
		addComment(type, item.id, user.avatar, user.nickName, content.trim(),
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		Map<String, Object> m = answer(0, "评论成功");
		m.put("data", commentCount(type, item.id));
		return json(200, m);
	}

	private Reply like(Map<String, String> p) {
		User user = usersById.get(p.get("uid"));
		String type = p.get("type");
		Item item = item(type, p.get("id"));
		if (user == null) {
			return refuse("请先登录");
		}
		if (item == null) {
			return refuse("没有该节目");
		}
		if (!user.liked.add(type + ":" + item.id)) {
			return refuse("已点过赞");
		}
		item.praise++;
		return json(200, answer(0, "点赞成功"));
	}

	private Work work(Map<String, String> p) {
		int voteId = number(p.get("voteId"), -1);
		int cid = number(p.get("cid"), -1);
		for (Vote v : cat.votes) {
			if (v.voteId == voteId) {
				for (Work w : v.works) {
					if (w.cid == cid) {
						return w;
					}
				}
			}
		}
		return null;
	}

	private Reply voteInfo(Map<String, String> p) {
		Work w = work(p);
		if (w == null) {
			return refuse("没有该投票作品");
		}
		String name = null;
		for (Vote v : cat.votes) {
			if (v.works.contains(w)) {
				name = v.name;
			}
		}
		return ok(obj("info", obj("isVote", 1, "voteName", name, "voteNum", String.valueOf(w.count))));
	}

	private Reply doVote(Map<String, String> p) {
		User user = usersById.get(p.get("uid"));
		Work w = work(p);
		if (user == null) {
			return refuse("请先登录");
		}
		if (w == null) {
			return refuse("没有该投票作品");
		}
		if (!user.voted.add(number(p.get("voteId"), -1))) {
			return refuse("您已投过票");
		}
		w.count++;
		return json(200, answer(0, "投票成功"));
	}

	private Reply votePage(String voteId) {
		for (Vote v : cat.votes) {
			if (String.valueOf(v.voteId).equals(voteId)) {
				StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
						+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(v.name)
						+ "</title></head><body><h3>" + escape(v.name) + "</h3><ul>");
				for (Work w : v.works) {
					Programme t = theatre.get(w.cid);
					html.append("<li><img src=\"").append(img(t)).append("\" width=\"120\"><p>").append(escape(t.name))
							.append(" · ").append(escape(t.producer)).append("</p><p>票数 ").append(w.count)
							.append("</p><button onclick=\"window.demo.clickOnAndroid('").append(t.id).append("', ")
							.append(v.voteId).append(");return false;\">观看投票</button></li>");
				}
				html.append("</ul></body></html>");
				return new Reply(200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		return new Reply(404, "text/html; charset=UTF-8", "<html><body>没有该投票</body></html>".getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- make

	private Reply makeFilters() {
		return json(200, new LinkedHashMap<>());
	}

	private static String refresh(Film f) {
		return "更新至第" + f.updates + "集";
	}

	private Reply makeHome() {
		List<Film> byPlays = new ArrayList<>(make.values());
		byPlays.sort(Comparator.comparingInt((Film f) -> f.plays).reversed());
		List<Object> slider = new ArrayList<>();
		for (Film f : byPlays.subList(0, Math.min(5, byPlays.size()))) {
			slider.add(obj("id", f.id, "img", img(f), "summary", f.name + " · " + refresh(f), "jumpType", "make",
					"jumpParams", String.valueOf(f.id)));
		}
		List<Film> newest = new ArrayList<>(make.values());
		newest.sort(Comparator.comparing((Film f) -> f.addTime).reversed());
		List<Object> grid = new ArrayList<>();
		for (Film f : newest.subList(0, Math.min(9, newest.size()))) {
			grid.add(obj("id", f.id, "refreshNum", refresh(f), "name", f.name, "img", img(f), "grade", f.grade,
					"outline", f.outline));
		}
		Map<String, Object> m = answer(0, "");
		m.put("sliderList", slider);
		m.put("makeListPage", grid);
		return json(200, m);
	}

	private Reply makeSearch(Map<String, String> p) {
		int subject = number(p.get("subject"), 0);
		int condition = number(p.get("conditionsNum"), 0);
		List<Film> found = new ArrayList<>();
		for (Film f : make.values()) {
			if (subject == 0 || f.subject == subject) {
				found.add(f);
			}
		}
		if (condition == 1) {
			found.sort(Comparator.comparing((Film f) -> f.addTime).reversed());
		} else if (condition == 2) {
			found.sort(Comparator.comparingDouble((Film f) -> f.grade).reversed());
		} else if (condition == 3) {
			found.sort(Comparator.comparingInt((Film f) -> f.plays).reversed());
		}
		List<Object> rows = new ArrayList<>();
		for (Film f : found) {
			rows.add(obj("makeId", f.id, "img", img(f), "name", f.name, "addTime", f.addTime, "makeType", f.type,
					"director", f.director, "actor", f.actor, "outline", f.outline, "grade", f.grade));
		}
		return json(200, paged(rows, p));
	}

	// ---------------------------------------------------------------- search

	private static void mostPlayedFirst(List<Item> list) {
		ToIntFunction<Item> plays = i -> i instanceof Programme ? total((Programme) i) : ((Film) i).plays;
		list.sort(Comparator.comparingInt(plays).reversed());
	}

	private Reply hotWords() {
		List<Item> all = new ArrayList<>(theatre.values());
		all.addAll(make.values());
		mostPlayedFirst(all);
		List<String> words = new ArrayList<>();
		for (Item i : all.subList(0, Math.min(5, all.size()))) {
			words.add(i.name);
		}
		return ok(words);
	}

	private Reply search(String word) {
		String w = word == null ? "" : word.trim();
		List<Item> found = new ArrayList<>();
		for (Item i : theatre.values()) {
			if (i.name.contains(w)) {
				found.add(i);
			}
		}
		for (Item i : make.values()) {
			if (i.name.contains(w)) {
				found.add(i);
			}
		}
		mostPlayedFirst(found);
		List<Object> rows = new ArrayList<>();
		for (Item i : found) {
			if (i instanceof Programme) {
				Programme t = (Programme) i;
				rows.add(obj("id", t.id, "img", img(t), "name", t.name, "playCount", total(t), "productTime", t.time,
						"tag", "theatre", "productCompany", t.producer));
			} else {
				Film f = (Film) i;
				rows.add(obj("id", f.id, "img", img(f), "name", f.name, "playCount", f.plays, "productTime", f.addTime,
						"tag", "make", "director", f.director, "star", f.actor));
			}
		}
		Map<String, Object> m = answer(0, "");
		m.put("word", w);
		m.put("total", rows.size());
		m.put("data", rows);
		return json(200, m);
	}

	// ---------------------------------------------------------------- users

	private static boolean mobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** The app sends the password in standard Base64; a '+' in a query may arrive as a space. */
	private static String password(String base64) {
		if (base64 == null) {
			return null;
		}
		try {
			return new String(Base64.getDecoder().decode(base64.trim().replace(' ', '+')), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private Map<String, Object> userData(User u) {
		return obj("uid", u.uid, "nickName", u.nickName, "avatar", u.avatar);
	}

	private Reply smsCode(String mobile) {
		if (!mobile(mobile)) {
			return refuse("手机号码输入有误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		log("SMS code for " + mobile + ": " + code);
		return json(200, answer(0, "验证码已发送"));
	}

	private boolean codeMatches(Map<String, String> p) {
		String code = smsCodes.get(p.get("mobile"));
		return code != null && code.equals(p.get("randomCode"));
	}

	private Reply register(Map<String, String> p) {
		String mobile = p.get("mobile");
		String password = password(p.get("userPassword"));
		if (!mobile(mobile)) {
			return refuse("手机号码输入有误");
		}
		if (!codeMatches(p)) {
			return refuse("请输入正确的手机验证码");
		}
		if (usersByMobile.containsKey(mobile)) {
			return refuse("该手机号已注册");
		}
		if (password == null || password.isEmpty()) {
			return refuse("密码格式有误");
		}
		smsCodes.remove(mobile);
		User u = new User();
		u.uid = String.valueOf(nextUid++);
		u.mobile = mobile;
		u.password = password;
		u.nickName = "用户" + mobile.substring(7);
		u.avatar = cat.imageBase + "avatar/default.png";
		usersByMobile.put(mobile, u);
		usersById.put(u.uid, u);
		Map<String, Object> m = answer(0, "注册成功");
		m.put("data", userData(u));
		return json(200, m);
	}

	private Reply retrievePassword(Map<String, String> p) {
		String password = password(p.get("userPassword"));
		if (!codeMatches(p)) {
			return refuse("请输入正确的手机验证码");
		}
		User u = usersByMobile.get(p.get("mobile"));
		if (u == null) {
			return refuse("该手机号未注册");
		}
		if (password == null || password.isEmpty()) {
			return refuse("密码格式有误");
		}
		smsCodes.remove(u.mobile);
		u.password = password;
		Map<String, Object> m = answer(0, "密码已重置");
		m.put("data", userData(u));
		return json(200, m);
	}

	private Reply login(Map<String, String> p) {
		User u = usersByMobile.get(p.get("account"));
		if (u == null) {
			return refuse("该账号未注册");
		}
		if (!u.password.equals(password(p.get("userPassword")))) {
			return refuse("密码错误");
		}
		Map<String, Object> m = answer(0, "登录成功");
		m.put("data", userData(u));
		return json(200, m);
	}

	private Reply updateInfos(Map<String, String> p) {
		User u = usersById.get(p.get("uid"));
		String avatar = p.get("avatar");
		String nickName = p.get("nickName");
		Map<String, Object> m = new LinkedHashMap<>();
		if (u == null || (avatar == null && nickName == null)) {
			String message = u == null ? "用户不存在" : "没有要修改的资料";
			m.put("code", 1);
			m.put("nickNameMessage", message);
			m.put("avatarMessage", message);
			return json(200, m);
		}
		if (nickName != null && nickName.trim().isEmpty()) {
			m.put("code", 1);
			m.put("nickNameMessage", "昵称不能为空");
			return json(200, m);
		}
		m.put("code", 0);
		if (nickName != null) {
			u.nickName = nickName.trim();
			m.put("nickNameMessage", "昵称修改成功");
		}
		if (avatar != null) {
			u.avatar = avatar;
			m.put("avatarMessage", "头像修改成功");
		}
		return json(200, m);
	}

	// ---------------------------------------------------------------- favourites

	private Reply favouriteAdd(Map<String, String> p) {
		User u = usersById.get(p.get("uid"));
		String type = p.get("type");
		Item item = item(type, p.get("id"));
		if (u == null) {
			return refuse("请先登录");
		}
		if (item == null) {
			return refuse("没有该节目");
		}
		if (u.favourites.containsKey(type + ":" + item.id)) {
			return refuse("已收藏");
		}
		u.favourites.put(type + ":" + item.id, item);
		return json(200, answer(0, "收藏成功"));
	}

	private Reply favouriteList(Map<String, String> p) {
		User u = usersById.get(p.get("uid"));
		if (u == null) {
			Map<String, Object> m = answer(1, "请先登录");
			m.put("data", new ArrayList<>());
			return json(200, m);
		}
		List<Object> rows = new ArrayList<>();
		for (Item item : u.favourites.values()) {
			boolean film = item instanceof Film;
			rows.add(0, obj("title", item.name, "img", img(item),
					"subtitle", film ? ((Film) item).director : ((Programme) item).producer,
					"type", film ? "make" : "theatre", "cid", item.id));
		}
		return json(200, paged(rows, p));
	}

	private Reply favouriteDelete(Map<String, String> p) {
		User u = usersById.get(p.get("uid"));
		if (u == null) {
			return refuse("请先登录");
		}
		if (u.favourites.remove(p.get("type") + ":" + number(p.get("id"), -1)) == null) {
			return refuse("未收藏该节目");
		}
		return json(200, answer(0, "取消收藏成功"));
	}

	// ---------------------------------------------------------------- uploads

	/** Takes the multipart/form-data field "fileupload" and keeps its bytes. */
	private Reply upload(HttpExchange ex, String contentType, byte[] body) {
		Map<String, Object> m = new LinkedHashMap<>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		byte[] file = null;
		String fileName = null;
		if ("POST".equals(ex.getRequestMethod()) && b >= 0) {
			String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
			// ISO-8859-1 keeps one char per byte, so string offsets are byte offsets.
			String text = new String(body, StandardCharsets.ISO_8859_1);
			int at = text.indexOf(boundary);
			while (at >= 0) {
				int headEnd = text.indexOf("\r\n\r\n", at);
				int next = headEnd < 0 ? -1 : text.indexOf("\r\n" + boundary, headEnd);
				if (next < 0) {
					break;
				}
				String head = text.substring(at, headEnd);
				if (head.contains("name=\"fileupload\"")) {
					file = Arrays.copyOfRange(body, headEnd + 4, next);
					int f = head.indexOf("filename=\"");
					fileName = f < 0 ? "" : head.substring(f + 10, head.indexOf('"', f + 10));
					break;
				}
				at = next + 2;
			}
		}
		if (file == null || file.length == 0) {
			m.put("error", 1);
			m.put("message", "没有上传文件");
			return json(200, m);
		}
		String name = (nextUpload++) + (fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
		uploads.put(name, file);
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host == null ? "image.stage-app.example" : host) + "/image/";
		m.put("error", 0);
		m.put("url", base + name);
		m.put("downloadUrl", base + "download/" + name);
		return json(200, m);
	}
}
