// Stand-in for the remote book service the app calls (JSON over HTTP at downloadbook.php,
// downloadchapterlist.php, downloadchapter.php, bookapi.php, login.php, register_orig.php,
// feedback.php; SOAP 1.1 at app.asmx; the Baidu OAuth token URL; the cover images), which can't be
// had here. One small server on loopback answers every host from its own data set (BookData):
// plain requests, proxy-form requests (absolute URI) and CONNECT, tunnelled to its own TLS
// listener. Java's proxy settings point the app at it (startAndUseAsProxy).
package com.privatra.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BookService implements HttpHandler {
	static final String NEED_LOGIN = "Need Login!";
	static final String NOT_FREE = "Chapter is Not Free!";
	static final String NO_BALANCE = "Insufficient balance!";
	private static final String SOAP_NS = "http://tempuri.org/";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Map<Integer, StubBook> books = new LinkedHashMap<Integer, StubBook>();
	private final List<StubUser> users = new ArrayList<StubUser>();
	private final Set<String> baiduRefreshTokens = new HashSet<String>();
	private final Set<String> baiduAccessTokens = new HashSet<String>();
	private final Set<String> baiduCodes = new HashSet<String>();
	private final List<String> feedback = new ArrayList<String>();
	private int nextShelfId = 1;
	private int latestVersion = 1;
	private int oldestSupportedVersion = 1;

	private ServerSocket front;
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService pool;
	private boolean usedAsProxy;

	public BookService() {
		for (StubBook b : BookData.books()) {
			books.put(b.id, b);
		}
		users.addAll(BookData.users());
		for (StubUser u : users) {
			if (u.baiduRefreshToken != null) {
				baiduRefreshTokens.add(u.baiduRefreshToken);
			}
		}
	}

	/** Runs the service alone: `java ... com.privatra.stub.BookService [port]` (default 8080). */
	public static void main(String[] args) throws Exception {
		BookService service = new BookService();
		int port = service.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Book service stand-in on 127.0.0.1:" + port
				+ " (use it as the http and https proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
		Thread.currentThread().join();
	}

	/** Starts on 127.0.0.1 (port 0: any free one) and returns the port. */
	public synchronized int start(int port) throws IOException {
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "book-service");
				t.setDaemon(true);
				return t;
			}
		});
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		http.createContext("/", this);
		http.setExecutor(pool);
		http.start();
		https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(StandInCert.serverContext()));
		https.createContext("/", this);
		https.setExecutor(pool);
		https.start();
		front = new ServerSocket(port, 50, loopback);
		pool.execute(new Runnable() {
			public void run() {
				acceptLoop();
			}
		});
		return front.getLocalPort();
	}

	/** Stops the service; if it was made the proxy, the proxy settings are cleared. */
	public synchronized void stop() {
		if (usedAsProxy) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		try {
			if (front != null) {
				front.close();
			}
		} catch (IOException e) {
			// already closed
		}
		if (http != null) {
			http.stop(0);
			https.stop(0);
			pool.shutdownNow();
		}
	}

	public int getPort() {
		return front.getLocalPort();
	}

	/**
	 * Starts a service on a free loopback port and makes it this JVM's http and https proxy, with a
	 * trust store for its certificate: the app's URLs then reach it as written.
	 */
	public static BookService startAndUseAsProxy() throws IOException {
		BookService service = new BookService();
		String port = Integer.toString(service.start(0));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		StandInCert.trustIt();
		service.usedAsProxy = true;
		return service;
	}

	/** For tests only: records that the account bought a paid chapter. */
	public synchronized void recordPurchase(String loginName, int bookId, int chapterId) {
		user(loginName).purchases.add(bookId + "/" + chapterId);
	}

	/** For tests: the newest app version, and the oldest one still allowed (older must update). */
	public synchronized void setVersions(int latest, int oldestSupported) {
		latestVersion = latest;
		oldestSupportedVersion = oldestSupported;
	}

	/** The book's answer of downloadbook.php, as the app's bundled book keeps it too. */
	public synchronized String bookJson(int bookId) {
		return gson.toJson(book(books.get(bookId)));
	}

	/** The book's answer of downloadchapterlist.php. */
	public synchronized String chapterListJson(int bookId) {
		StubBook b = books.get(bookId);
		List<Object> list = new ArrayList<Object>();
		for (StubChapter c : b.chapters) {
			list.add(chapter(b, c, false));
		}
		return gson.toJson(list);
	}

	/** The bytes of a chapter's .sht file: UTF-8 text XORed with "<bookId><chapterId>". */
	public static byte[] sht(int bookId, int chapterId, String text) {
		String key = bookId + "" + chapterId;
		byte[] bytes = utf8(text);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (bytes[i] ^ key.charAt(i % key.length()));
		}
		return bytes;
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(utf8(s))) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- the proxy front: plain and proxy-form requests go to the HTTP listener, CONNECT to TLS

	private void acceptLoop() {
		while (!front.isClosed()) {
			try {
				final Socket client = front.accept();
				pool.execute(new Runnable() {
					public void run() {
						relay(client);
					}
				});
			} catch (Exception e) {
				// closed by stop(), or the pool is gone
			}
		}
	}

	private void relay(final Socket client) {
		try {
			InputStream in = client.getInputStream();
			String line = readLine(in);
			InetAddress loopback = InetAddress.getLoopbackAddress();
			final Socket inner;
			if (line.startsWith("CONNECT ")) {
				while (readLine(in).trim().length() > 0) {
					// skip the CONNECT headers
				}
				inner = new Socket(loopback, https.getAddress().getPort());
				client.getOutputStream().write(utf8("HTTP/1.1 200 Connection established\r\n\r\n"));
			} else {
				inner = new Socket(loopback, http.getAddress().getPort());
				inner.getOutputStream().write(line.getBytes("ISO-8859-1"));
			}
			pool.execute(new Runnable() {
				public void run() {
					try {
						pipe(client.getInputStream(), inner.getOutputStream());
						inner.shutdownOutput();
					} catch (IOException e) {
						// the other side closed
					}
				}
			});
			pipe(inner.getInputStream(), client.getOutputStream());
			inner.close();
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			b.write(c);
			if (c == '\n') {
				break;
			}
		}
		return b.toString("ISO-8859-1");
	}

	private static void pipe(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			out.flush();
		}
	}

	// ---- the service

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()) && !path.endsWith(".asmx")) {
				q.putAll(form(new String(readAll(ex.getRequestBody()), "UTF-8")));
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (name.equals("downloadbook.php")) {
				answerBook(ex, q);
			} else if (name.equals("bookapi.php")) {
				if ("getchaptercount".equals(q.get("action"))) {
					answerBook(ex, q);
				} else if ("getversion".equals(q.get("action"))) {
					sendJson(ex, version(number(q.get("versioncode"))));
				} else {
					send(ex, 400, "text/plain", "Unknown action");
				}
			} else if (name.equals("downloadchapterlist.php")) {
				StubBook b = books.get(number(q.get("bid")));
				if (b == null) {
					send(ex, 404, "text/plain", "Book not found");
				} else {
					sendJson(ex, chapterListJson(b.id));
				}
			} else if (name.equals("downloadchapter.php")) {
				answerChapter(ex, q);
			} else if (name.equals("login.php")) {
				sendJson(ex, login(q));
			} else if (name.equals("register_orig.php")) {
				sendJson(ex, register(q));
			} else if (name.equals("feedback.php")) {
				sendJson(ex, feedback(q));
			} else if (name.equals("app.asmx")) {
				answerSoap(ex);
			} else if (path.equals("/oauth/2.0/authorize")) {
				// the stand-in Baidu user agrees at once
				ex.getResponseHeaders().set("Location", q.get("redirect_uri") + "?code=" + baiduCode());
				send(ex, 302, "text/plain", "");
			} else if (path.equals("/oauth/2.0/token")) {
				answerToken(ex, q);
			} else if (path.equals("/rest/2.0/passport/users/getLoggedInUser")) {
				answerBaiduUser(ex, q);
			} else if (path.startsWith("/cover/") && name.endsWith(".png")
					&& books.containsKey(number(name.substring(0, name.length() - 4)))) {
				int id = number(name.substring(0, name.length() - 4));
				ex.getResponseHeaders().set("Content-Type", "image/png");
				byte[] png = PlainPng.make(60, 80, 0x204060 + (id % 8) * 0x181008);
				ex.sendResponseHeaders(200, png.length);
				ex.getResponseBody().write(png);
			} else {
				send(ex, 404, "text/plain", "Not Found");
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", "Server error: " + e);
		} finally {
			ex.close();
		}
	}

	private void answerBook(HttpExchange ex, Map<String, String> q) throws IOException {
		StubBook b = books.get(number(q.get("bid")));
		if (b == null) {
			send(ex, 404, "text/plain", "Book not found");
		} else {
			sendJson(ex, bookJson(b.id));
		}
	}

	private synchronized void answerChapter(HttpExchange ex, Map<String, String> q) throws IOException {
		StubBook b = books.get(number(q.get("bid")));
		StubChapter c = b == null ? null : b.chapter(number(q.get("chpid")));
		// chapter 0 is the book's first: the reader asks for it when it has none stored
		if (b != null && number(q.get("chpid")) == 0) {
			c = b.chapters.get(0);
		}
		if (c == null) {
			send(ex, 404, "text/plain", "Chapter not found");
			return;
		}
		if (c.vip) {
			StubUser u = signedIn(q.get("username"), q.get("sign"));
			if (u == null) {
				send(ex, 403, "text/plain", NEED_LOGIN);
				return;
			}
			if (!u.purchases.contains(b.id + "/" + c.id)) {
				send(ex, 403, "text/plain", u.money < BookData.VIP_PRICE ? NO_BALANCE : NOT_FREE);
				return;
			}
		}
		sendJson(ex, gson.toJson(chapter(b, c, true)));
	}

	private synchronized String login(Map<String, String> q) {
		StubUser u = user(q.get("username"));
		if (!"login".equals(q.get("action")) || u == null || !u.passwordMd5.equals(md5("" + q.get("password")))) {
			return refusal("用户名或密码错误");
		}
		return gson.toJson(user(u));
	}

	private synchronized String register(Map<String, String> q) {
		String name = q.containsKey("username") ? q.get("username").trim() : "";
		String password = q.containsKey("password") ? q.get("password") : "";
		if (!"save".equals(q.get("action")) || name.length() == 0 || password.length() == 0) {
			return refusal("用户名和密码不能为空");
		}
		if (password.length() < 6) {
			return refusal("密码至少6位");
		}
		if (user(name) != null) {
			return refusal("用户名已被注册");
		}
		StubUser u = newUser(name, md5(password));
		u.email = q.get("email");
		return gson.toJson(user(u));
	}

	private synchronized String feedback(Map<String, String> q) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		String content = q.get("content");
		if (!"save".equals(q.get("action")) || content == null || content.trim().length() == 0) {
			m.put("status", 0);
			m.put("message", "反馈内容不能为空");
			m.put("feedbackId", 0);
		} else {
			feedback.add(content + "\n" + q.get("contactway"));
			m.put("status", 1);
			m.put("message", "反馈已提交，谢谢！");
			m.put("feedbackId", feedback.size());
		}
		return gson.toJson(m);
	}

	private synchronized String version(int clientVersion) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("VersionCode", latestVersion);
		m.put("IsMandatory", clientVersion < oldestSupportedVersion ? 1 : 0);
		return gson.toJson(m);
	}

	private synchronized String baiduCode() {
		String code = token();
		baiduCodes.add(code);
		return code;
	}

	/** Baidu's user of an access token: always the one stand-in Baidu user. */
	private synchronized void answerBaiduUser(HttpExchange ex, Map<String, String> q) throws IOException {
		if (!baiduAccessTokens.contains(q.get("access_token"))) {
			send(ex, 401, "application/json", "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}");
			return;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uid", "2103456789");
		m.put("uname", "百度书友");
		m.put("portrait", "standin01");
		sendJson(ex, gson.toJson(m));
	}

	/** Trades an authorization code or a refresh token (used once) for new tokens. */
	private synchronized void answerToken(HttpExchange ex, Map<String, String> q) throws IOException {
		String grant = q.get("grant_type");
		String old = "refresh_token".equals(grant) ? q.get("refresh_token") : q.get("code");
		// A grant_type other than these two is checked against an empty set, so it ends in
		// invalid_grant below, unlike OAuth 2.0, which answers such a request with the error
		// unsupported_grant_type.
		Set<String> valid = "refresh_token".equals(grant) ? baiduRefreshTokens
				: "authorization_code".equals(grant) ? baiduCodes : new HashSet<String>();
		if (old == null || !valid.remove(old)) {
			send(ex, 400, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"the code or refresh token is invalid\"}");
			return;
		}
		String fresh = "rt-" + token();
		baiduRefreshTokens.add(fresh);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		String access = "at-" + token();
		baiduAccessTokens.add(access);
		m.put("access_token", access);
		m.put("refresh_token", fresh);
		m.put("expires_in", 2592000);
		m.put("scope", "basic netdisk");
		sendJson(ex, gson.toJson(m));
	}

	// ---- SOAP 1.1 (app.asmx): the result is a JSON text

	private void answerSoap(HttpExchange ex) throws IOException {
		String method;
		Map<String, String> args = new HashMap<String, String>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element env = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			Element call = child(child(env, "Body"), null);
			method = call.getLocalName();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					args.put(n.getLocalName(), n.getTextContent());
				}
			}
		} catch (Exception e) {
			soapFault(ex, "soap:Client", "Bad request: " + e.getMessage());
			return;
		}
		String action = ex.getRequestHeaders().getFirst("SOAPAction");
		if (action == null || !action.replace("\"", "").equals(SOAP_NS + method)) {
			soapFault(ex, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action);
			return;
		}
		String json = soap(method, args);
		if (json == null) {
			soapFault(ex, "soap:Client", "Unknown method or arguments: " + method);
			return;
		}
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + method
				+ "Response xmlns=\"" + SOAP_NS + "\"><" + method + "Result>" + xml(json) + "</" + method
				+ "Result></" + method + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", body);
	}

	private synchronized String soap(String method, Map<String, String> a) {
		if (method.equals("GetRank") || method.equals("GetHot")) {
			return gson.toJson(page(ranked(number(a.get("type")), method.equals("GetRank")),
					number(a.get("pagesize")), number(a.get("pageindex"))));
		} else if (method.equals("GetSearch")) {
			String word = a.containsKey("keyword") ? a.get("keyword").trim().toLowerCase() : "";
			List<StubBook> found = new ArrayList<StubBook>();
			for (StubBook b : byHits()) {
				if (word.length() > 0 && (b.name.toLowerCase().contains(word) || b.author.toLowerCase().contains(word))) {
					found.add(b);
				}
			}
			return gson.toJson(rows(found));
		} else if (method.equals("GetCategory")) {
			List<StubBook> found = new ArrayList<StubBook>();
			for (StubBook b : byHits()) {
				if (b.category == number(a.get("categoryid"))) {
					found.add(b);
				}
			}
			return gson.toJson(page(found, number(a.get("pagesize")), number(a.get("pageindex"))));
		} else if (method.equals("GetUserShelf")) {
			StubUser u = user(number(a.get("userid")));
			return gson.toJson(u == null ? new ArrayList<Object>() : u.shelf);
		} else if (method.equals("SetUserShelf")) {
			StubUser u = user(number(a.get("userid")));
			return u == null ? null : setShelf(u, a.get("json"));
		} else if (method.equals("DeleteUserShelf")) {
			StubUser u = user(number(a.get("userid")));
			return u == null ? null : deleteShelf(u, number(a.get("bookid")), a.get("bookName"), number(a.get("parentid")));
		} else if (method.equals("GetUserToken")) {
			StubUser u = user(number(a.get("uid")));
			return u == null ? refusal("用户不存在") : gson.toJson(user(u));
		} else if (method.equals("UpdateUserBaiduAccessToken")) {
			StubUser u = signedIn(a.get("username"), a.get("password"));
			if (u == null) {
				return refusal("用户名或密码错误");
			}
			u.baiduRefreshToken = a.get("baiduAccessToken");
			return gson.toJson(user(u));
		} else if (method.equals("AddBindUser")) {
			return bind(a);
		} else if (method.equals("GetUserByQQID")) {
			String id = a.get("qqopenid");
			for (StubUser u : users) {
				if (id != null && id.equals(u.qqId)) {
					return gson.toJson(user(u));
				}
			}
			return refusal("该QQ号未绑定账号");
		}
		return null;
	}

	/** Rank: 0 newest updates, 1 finished, 2 for women readers, else all; Hot: the same by hits. */
	private List<StubBook> ranked(int type, boolean rank) {
		List<StubBook> list = new ArrayList<StubBook>();
		for (StubBook b : byHits()) {
			if (type == 0 || type > 2 || (type == 1 && b.finished) || (type == 2 && b.female)) {
				list.add(b);
			}
		}
		if (rank && type == 0) {
			Collections.sort(list, new Comparator<StubBook>() {
				public int compare(StubBook x, StubBook y) {
					return y.updated - x.updated;
				}
			});
		}
		return list;
	}

	private List<StubBook> byHits() {
		List<StubBook> list = new ArrayList<StubBook>(books.values());
		Collections.sort(list, new Comparator<StubBook>() {
			public int compare(StubBook x, StubBook y) {
				return y.hits - x.hits;
			}
		});
		return list;
	}

	/** Page pageIndex (from 1) of pageSize rows. */
	private List<Object> page(List<StubBook> list, int pageSize, int pageIndex) {
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		int to = Math.min(list.size(), from + pageSize);
		return rows(from < to ? list.subList(from, to) : new ArrayList<StubBook>());
	}

	private List<Object> rows(List<StubBook> list) {
		List<Object> rows = new ArrayList<Object>();
		for (StubBook b : list) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("bookid", b.id);
			m.put("name", b.name);
			m.put("author", b.author);
			m.put("category_id", b.category);
			m.put("information", "更新至：" + b.chapters.get(b.chapters.size() - 1).name);
			m.put("intro", b.info);
			m.put("imgurl", b.imgUrl());
			rows.add(m);
		}
		return rows;
	}

	/**
	 * Stores the uploaded rows: a book by its id, a folder by name and parent, a file by name. A
	 * folder (filetype 1) is kept as bookid -1 and stored first; a parentid that is the local id of a
	 * folder in the same upload becomes that folder's server id.
	 */
	private String setShelf(StubUser u, String json) {
		JsonArray rows = JsonParser.parseString(json).getAsJsonArray();
		Map<Integer, Integer> folderIds = new HashMap<Integer, Integer>();
		Map<String, Object> last = null;
		for (boolean folders : new boolean[] { true, false }) {
			for (JsonElement e : rows) {
				JsonObject r = e.getAsJsonObject();
				if ((integer(r, "filetype") == 1) != folders) {
					continue;
				}
				if (folders) {
					r.addProperty("bookid", -1);
				}
				if (folderIds.containsKey(integer(r, "parentid"))) {
					r.addProperty("parentid", folderIds.get(integer(r, "parentid")));
				}
				last = storeShelf(u, r);
				if (folders && integer(r, "id") > 0) {
					folderIds.put(integer(r, "id"), (Integer) last.get("chapterid"));
				}
			}
		}
		return gson.toJson(last == null ? new LinkedHashMap<String, Object>() : last);
	}

	private Map<String, Object> storeShelf(StubUser u, JsonObject r) {
		int bookId = integer(r, "bookid");
		String name = text(r, "name");
		Map<String, Object> row = findShelf(u, bookId, name, integer(r, "parentid"));
		if (row == null) {
			row = new LinkedHashMap<String, Object>();
			row.put("id", nextShelfId++);
			row.put("bookid", bookId);
			row.put("name", name);
			row.put("localbookname", bookId > 0 ? "" : name);
			StubBook b = books.get(bookId);
			row.put("imgurl", b == null ? "" : b.imgUrl());
			// a folder's server id travels in chapterid
			row.put("chapterid", bookId == -1 && integer(r, "chapterid") <= 0 ? row.get("id") : integer(r, "chapterid"));
			u.shelf.add(row);
		} else if (bookId != -1) {
			row.put("chapterid", integer(r, "chapterid"));
		}
		row.put("chaptername", text(r, "chaptername"));
		row.put("pos", integer(r, "pos"));
		row.put("filetype", integer(r, "filetype"));
		row.put("parentid", integer(r, "parentid"));
		return row;
	}

	private String deleteShelf(StubUser u, int bookId, String name, int parentId) {
		Map<String, Object> row = findShelf(u, bookId, name, parentId);
		if (row != null) {
			u.shelf.remove(row);
		}
		return gson.toJson(row == null ? new LinkedHashMap<String, Object>() : row);
	}

	private Map<String, Object> findShelf(StubUser u, int bookId, String name, int parentId) {
		for (Map<String, Object> row : u.shelf) {
			int id = (Integer) row.get("bookid");
			if (id != bookId) {
				continue;
			}
			if (bookId > 0 || (String.valueOf(row.get("name")).equals(name)
					&& (bookId == 0 || row.get("parentid").equals(parentId)))) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Binds a QQ (bindtype 2) or Baidu (1) identity to an account, making the account if new; an
	 * empty password asks for a new account, refused when the name is taken.
	 */
	private String bind(Map<String, String> a) {
		String name = a.containsKey("username") ? a.get("username").trim() : "";
		String password = a.containsKey("password") ? a.get("password") : "";
		if (name.length() == 0) {
			return refusal("用户名不能为空");
		}
		StubUser u = user(name);
		if (u == null) {
			u = newUser(name, password.toUpperCase());
		} else if (password.length() == 0) {
			return refusal("用户名已被注册");
		} else if (!u.passwordMd5.equalsIgnoreCase(password)) {
			return refusal("用户名或密码错误");
		}
		if ("1".equals(a.get("bindtype"))) {
			u.baiduId = a.get("bindid");
			u.baiduRefreshToken = a.get("refreshToken");
		} else {
			u.qqId = a.get("bindid");
		}
		if (u.nickname == null) {
			u.nickname = a.get("bindusername");
		}
		u.avatarUrl = a.get("userimage");
		return gson.toJson(user(u));
	}

	// ---- data as JSON (keys are the app's entity field names)

	private Map<String, Object> book(StubBook b) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ID", b.id);
		m.put("SiteBookID", b.id);
		m.put("Name", b.name);
		m.put("Author", b.author);
		m.put("CategoryName", b.categoryName);
		m.put("ChapterCount", b.chapters.size());
		m.put("IsFinished", b.finished ? "1" : "0");
		m.put("ImgUrl", b.imgUrl());
		m.put("Info", b.info);
		return m;
	}

	private Map<String, Object> chapter(StubBook b, StubChapter c, boolean withContent) {
		int i = b.chapters.indexOf(c);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Chapter_ID", Integer.toString(c.id));
		m.put("BookID", b.id);
		m.put("ChapterName", c.name);
		m.put("IsVipChapter", c.vip ? 1 : 0);
		m.put("PreviousChapterId", i == 0 ? "firstpage" : Integer.toString(b.chapters.get(i - 1).id));
		m.put("NextChapterId", i == b.chapters.size() - 1 ? "lastpage" : Integer.toString(b.chapters.get(i + 1).id));
		if (withContent) {
			m.put("Content", Base64.getEncoder().encodeToString(sht(b.id, c.id, c.text)));
		}
		return m;
	}

	private Map<String, Object> user(StubUser u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ID", u.id);
		m.put("Name", u.loginName);
		m.put("LoginName", u.loginName);
		m.put("nickname", u.nickname);
		m.put("Email", u.email);
		m.put("Money", u.money);
		m.put("QQID", u.qqId);
		m.put("BaiduID", u.baiduId);
		m.put("BaiduRefreshToken", u.baiduRefreshToken);
		m.put("AvatarUrl", u.avatarUrl);
		m.put("usercode", u.usercode);
		m.put("status", 1);
		m.put("message", "");
		return m;
	}

	private String refusal(String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ID", 0);
		m.put("status", 0);
		m.put("message", message);
		return gson.toJson(m);
	}

	// ---- accounts

	private StubUser user(String loginName) {
		for (StubUser u : users) {
			if (u.loginName.equals(loginName)) {
				return u;
			}
		}
		return null;
	}

	private StubUser user(int id) {
		for (StubUser u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	/** The account whose login code (handed out at login) matches, else null. */
	private StubUser signedIn(String loginName, String usercode) {
		StubUser u = user(loginName);
		return u != null && u.usercode.equals(usercode) ? u : null;
	}

	private StubUser newUser(String name, String passwordMd5) {
		StubUser u = new StubUser(users.size() + 1, name, passwordMd5, null, token());
		users.add(u);
		return u;
	}

	private String token() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	// ---- helpers

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element " + localName);
	}

	private static int integer(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null || raw.length() == 0) {
			return m;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		pipe(in, b);
		return b.toByteArray();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void soapFault(HttpExchange ex, String code, String message) throws IOException {
		send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>"
				+ code + "</faultcode><faultstring>" + xml(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
	}

	private void sendJson(HttpExchange ex, String json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", json);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] b = utf8(body);
		ex.getResponseHeaders().set("Content-Type", type.contains("charset") ? type : type + "; charset=utf-8");
		ex.sendResponseHeaders(status, b.length > 0 ? b.length : -1);
		ex.getResponseBody().write(b);
	}
}
