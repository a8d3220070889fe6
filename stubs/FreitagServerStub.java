/*
 * Stand-in for the game's online server (the real one cannot be had), for runs and tests on this
 * machine only. Plain JDK, in memory, listens on 127.0.0.1:
 *   java stubs/FreitagServerStub.java [port] [--tournament before|running] [--emailcode CODE]   (port default 8765;
 *   --emailcode: every e-mail code is CODE, so a scripted run can type it)
 * One path, dispatched on get=: login/register (session cookie),
 * emailcode, configget/configupdate, appgameplayed, apphighscorelists, koi, appkoilists, addpush.
 * Test hooks: get=stubcontrol&tournament=before|running[&level=n] (running: the registered players
 * join the tournament's one round, paired in order; running -> before archives it; answers state,
 * level and seed) and
 * get=stubcontrol&emailcode=<email> (tells the pending e-mail code).
 * A login with an unknown name and no register flag adopts that name with its login code.
 */
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

@SuppressWarnings("unchecked")
public class FreitagServerStub {
	static final long DAY = 24 * 3600 * 1000L, WEEK = 7 * DAY;
	static final Map<String, Map<String, Object>> users = new HashMap<>(); // name -> code, email, config, push
	static final Map<String, String> sessions = new HashMap<>(); // sid -> name
	static final Map<String, Object[]> codes = new HashMap<>(); // email -> {code, valid, name}
	static final List<Map<String, Object>> games = new ArrayList<>();
	static final List<Map<String, Object>> archive = new ArrayList<>(); // past tournaments, newest first
	static final Random rnd = new Random();
	// tournament: players in registration order -> {gameState, score}
	static boolean running;
	static int level, tid = 1;
	static long t0 = System.currentTimeMillis(), seed;
	static LinkedHashMap<String, int[]> players = new LinkedHashMap<>();
	static Set<String> nextPlayers = new LinkedHashSet<>();
	static String fixedCode;

	public static void main(String[] a) throws Exception {
		int port = a.length > 0 && !a[0].startsWith("--") ? Integer.parseInt(a[0]) : 8765;
		for (int i = 0; i + 1 < a.length; i++) if (a[i].equals("--tournament")) setTournament(a[i + 1]);
		for (int i = 0; i + 1 < a.length; i++) if (a[i].equals("--emailcode")) fixedCode = a[i + 1];
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", FreitagServerStub::handle);
		s.start();
		System.out.println("FreitagServerStub on 127.0.0.1:" + port + (running ? " (tournament running)" : ""));
	}

	static synchronized void handle(HttpExchange x) throws IOException {
		Map<String, Object> r = new LinkedHashMap<>();
		try {
			Map<String, String> q = new HashMap<>();
			String qs = x.getRequestURI().getRawQuery();
			if (qs != null) for (String p : qs.split("&")) {
				int i = p.indexOf('=');
				q.put(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
			}
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, Object> post = body.isBlank() ? new HashMap<>() : (Map<String, Object>) new Json(body).val();
			String sess = null;
			for (String c : x.getRequestHeaders().getOrDefault("Cookie", List.of())) for (String kv : c.split(";"))
				if (kv.trim().startsWith("FSID=")) sess = sessions.get(kv.trim().substring(5));
			String name = q.get("name");
			Map<String, Object> u = name == null ? null : users.get(name);
			boolean coded = u != null && u.get("code").equals(q.get("loginCode"));
			switch (q.getOrDefault("get", "")) {
			case "login":
				if (name.contains("@") && q.containsKey("register")) { // login on a new device by e-mail
					String owner = ownerOf(name);
					if (owner == null) r.put("registerStatus", 301);
					else sendCode(r, name, owner);
				} else if (q.containsKey("register") && u != null) r.put("registerStatus", 300);
				else if (u == null || coded) {
					if (u == null) users.put(name, map("code", q.get("loginCode"), "config", new LinkedHashMap<>()));
					r.put("login", "done");
					if (q.containsKey("register")) r.put("registerStatus", 200);
					session(x, name);
				} else r.put("login", "failed");
				break;
			case "emailcode": {
				String email = q.get("email"), code = q.get("validateCode");
				if (code == null) { // link an e-mail to the account: send a code
					String owner = ownerOf(email);
					if (!coded) r.put("status", 401);
					else if (owner != null && !owner.equals(name)) r.put("status", 905);
					else sendCode(r, email, name);
					break;
				}
				Object[] c = codes.get(email);
				if (c == null || (Long) c[1] < System.currentTimeMillis() || !c[0].equals(code)) r.put("status", 902); // no valid code: ask again
				else if (coded) { // logged in: the e-mail now belongs to this account
					users.get(name).put("email", email);
					codes.remove(email);
					r.putAll(map("status", 200, "email", email));
				} else { // new device: hand over the account that owns the e-mail
					String owner = (String) c[2];
					codes.remove(email);
					r.putAll(map("status", 904, "nickname", owner, "code", users.get(owner).get("code"), "email", email, "login", "done", "registerStatus", 200));
					session(x, owner);
				}
				break;
			}
			case "configget":
			case "configupdate": {
				if (sess == null) { r.put("status", 401); break; }
				Map<String, Object> su = users.get(sess);
				if (post.get("config") instanceof Map) {
					Map<String, Object> cfg = (Map<String, Object>) post.get("config");
					cfg.put("lastOnlineUpdate", System.currentTimeMillis());
					su.put("config", cfg);
				}
				r.put("status", 200);
				r.put("config", su.get("config"));
				break;
			}
			case "appgameplayed": {
				if (sess == null) { r.put("status", "ERROR"); r.put("message", "Not logged in"); break; }
				Map<String, Object> g = new HashMap<>(post);
				g.put("name", sess);
				g.putIfAbsent("time", System.currentTimeMillis());
				long from = periodStart(num(g.get("time")));
				int best = best(sess, (int) num(g.get("level")), from, from + WEEK);
				games.add(g);
				r.put("status", "OK");
				r.put("newHighscore", num(g.get("score")) > best);
				int[] p = players.get(sess);
				if (Boolean.TRUE.equals(g.get("isKoi")) && running && p != null && p[0] != 2) { p[0] = 2; p[1] = (int) num(g.get("score")); }
				break;
			}
			case "apphighscorelists": {
				long from = periodStart(System.currentTimeMillis()) - (q.containsKey("archiv") ? WEEK : 0);
				r.put("status", "OK");
				r.put("info", map("from", from, "to", from + WEEK));
				for (int l = 0; l < 5; l++) {
					Map<String, Map<String, Object>> bestOf = new HashMap<>();
					for (Map<String, Object> g : games) {
						long t = num(g.get("time"));
						if (num(g.get("level")) != l || t < from || t >= from + WEEK) continue;
						Map<String, Object> b = bestOf.get(g.get("name"));
						if (b == null || num(g.get("score")) > num(b.get("score"))) bestOf.put((String) g.get("name"), g);
					}
					List<Map<String, Object>> rank = new ArrayList<>(bestOf.values());
					rank.sort((g1, g2) -> Long.compare(num(g2.get("score")), num(g1.get("score"))));
					List<Object> rows = new ArrayList<>();
					if (name != null) rows.add(map("p", "-1", "n", name, "s", "", "koi", false));
					for (int i = 0; i < rank.size(); i++) {
						Map<String, Object> g = rank.get(i);
						Map<String, Object> row = map("p", "" + (i + 1), "n", g.get("name"), "s", "" + num(g.get("score")), "koi", Boolean.TRUE.equals(g.get("isKoi")));
						if (g.get("name").equals(name)) rows.set(0, row);
						if (i < 50) rows.add(row);
					}
					r.put("score" + l, rows);
				}
				break;
			}
			case "koi": {
				Object action = post.get("action");
				r.put("requested", map("action", action));
				if (!coded) { r.put("status", "ERROR"); r.put("message", "Not logged in"); break; }
				r.put("status", "OK");
				int[] p = players.get(name);
				if ("register".equals(action)) {
					if (p == null) nextPlayers.add(name);
				} else if ("start".equals(action)) {
					r.put("started", running && p != null && p[0] == 0);
					if (running && p != null && p[0] == 0) p[0] = 1;
					r.put("seed", seed);
					r.put("level", level);
				}
				status(r, name);
				break;
			}
			case "appkoilists": {
				r.put("status", "OK");
				Map<String, Object> last = archive.isEmpty() ? null : archive.get(0);
				r.put("startDatum", last == null ? 0 : last.get("start"));
				r.put("turnierId", last == null ? 0 : last.get("id"));
				for (int l = 0; l < 5; l++) r.put("score" + l, new ArrayList<>());
				for (Map<String, Object> t : archive) {
					List<String> rk = (List<String>) t.get("ranking");
					Map<String, int[]> pl = (Map<String, int[]>) t.get("players");
					String win = rk.isEmpty() ? "" : rk.get(0);
					List<Object> rows = (List<Object>) r.get("score0"); // the app shows list 0 only; rows carry their level
					if (q.containsKey("archiv")) { // top 32 of the last tournament, own row first
						if (t != last) continue;
						if (name != null && !rk.contains(name)) rows.add(map("rank", "-1", "name", name, "bestScore", "", "lost", "", "ergebnis", ""));
						for (int i = 0; i < rk.size(); i++) {
							String n = rk.get(i), opp = opponent(new ArrayList<>(pl.keySet()), n);
							int s = pl.get(n)[1], os = opp.isEmpty() ? -999 : pl.get(opp)[1];
							String lost = i == 0 ? "" : os > s ? opp : win;
							Map<String, Object> row = map("rank", "" + (i + 1), "name", n, "bestScore", "" + s, "lost", lost, "ergebnis", lost.isEmpty() ? "" + s : s + ":" + pl.get(lost)[1]);
							if (n.equals(name)) rows.add(0, row);
							if (i < 32) rows.add(row);
						}
					} else {
						int mine = rk.indexOf(name);
						rows.add(map("level", t.get("level"), "bestPlayer", win, "bestScore", rk.isEmpty() ? "" : "" + pl.get(win)[1], "sieger", win,
								"myRank", "" + (mine < 0 ? -1 : mine + 1), "myBestScore", mine < 0 ? "" : "" + pl.get(name)[1], "turnier", t.get("id"), "startDatum", t.get("start")));
					}
				}
				break;
			}
			case "addpush":
				if (sess == null) { r.put("status", "ERROR"); r.put("message", "Not logged in"); break; }
				users.get(sess).put("push", q.get("pushId"));
				r.put("status", "OK");
				break;
			case "stubcontrol":
				if (q.containsKey("tournament")) setTournament(q.get("tournament"));
				if (q.containsKey("level")) level = Integer.parseInt(q.get("level"));
				if (q.containsKey("emailcode")) { Object[] c = codes.get(q.get("emailcode")); r.put("code", c == null ? null : c[0]); }
				r.put("status", "OK");
				r.put("tournament", running ? "running" : "before");
				r.put("level", level);
				r.put("seed", seed);
				break;
			default:
				r.put("status", "ERROR");
				r.put("message", "unknown request");
			}
		} catch (Exception e) {
			r.put("status", "ERROR");
			r.put("message", String.valueOf(e));
		}
		byte[] out = json(r).getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		x.sendResponseHeaders(200, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	static void status(Map<String, Object> r, String name) {
		long now = System.currentTimeMillis(), ends = t0 + DAY;
		while (ends < now + 60000) ends += DAY; // times stay in the future
		r.putAll(map("level", level, "upcomminglevel", level, "nextIsRegistered", nextPlayers.contains(name), "start", ends, "nextStart", ends));
		int[] p = players.get(name);
		if (!running) r.put("tournamentStatus", nextPlayers.contains(name) ? 2 : 1);
		else if (p == null) r.put("tournamentStatus", nextPlayers.contains(name) ? 6 : 5);
		else {
			String opp = opponent(new ArrayList<>(players.keySet()), name);
			r.putAll(map("tournamentStatus", 4, "roundStarted", t0, "roundEnds", ends, "roundSize", (players.size() + 1) / 2, "gameState", p[0], "score", p[1],
					"oppName", opp, "oppScore", opp.isEmpty() ? -999 : players.get(opp)[1], "oppGameState", opp.isEmpty() ? 0 : players.get(opp)[0]));
		}
	}

	/** before: registration open; running: one round with the registered players (pairs in order). */
	static void setTournament(String mode) {
		if (mode.equals("before") && running && !players.isEmpty()) {
			List<String> rk = new ArrayList<>(players.keySet());
			rk.removeIf(n -> players.get(n)[0] != 2);
			rk.sort((a, b) -> players.get(b)[1] - players.get(a)[1]);
			archive.add(0, map("id", tid++, "start", t0, "level", level, "ranking", rk, "players", players));
			players = new LinkedHashMap<>();
		}
		if (mode.equals("running")) { // registered players join; a new tournament gets a new seed
			if (!running) seed = rnd.nextLong();
			for (String n : nextPlayers) players.putIfAbsent(n, new int[] {0, -999});
			nextPlayers.clear();
		}
		if (running != mode.equals("running")) t0 = System.currentTimeMillis();
		running = mode.equals("running");
	}

	static String opponent(List<String> order, String n) {
		int i = order.indexOf(n), o = i ^ 1;
		return i < 0 || o >= order.size() ? "" : order.get(o);
	}

	static int best(String name, int level, long from, long to) {
		int b = Integer.MIN_VALUE;
		for (Map<String, Object> g : games) {
			long t = num(g.get("time"));
			if (g.get("name").equals(name) && num(g.get("level")) == level && t >= from && t < to) b = Math.max(b, (int) num(g.get("score")));
		}
		return b;
	}

	static long periodStart(long t) { // weeks from Monday 00:00 UTC
		return (t - 4 * DAY) / WEEK * WEEK + 4 * DAY;
	}

	static String ownerOf(String email) {
		for (Map.Entry<String, Map<String, Object>> e : users.entrySet()) if (email.equals(e.getValue().get("email"))) return e.getKey();
		return null;
	}

	static void sendCode(Map<String, Object> r, String email, String owner) {
		long valid = System.currentTimeMillis() + 3600000;
		String code = fixedCode != null ? fixedCode : String.format("%05d", rnd.nextInt(100000));
		codes.put(email, new Object[] {code, valid, owner});
		System.out.println("e-mail code for " + email + ": " + code);
		r.putAll(map("status", 202, "name", owner, "email", email, "valid", valid));
	}

	static void session(HttpExchange x, String name) {
		String sid = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
		sessions.put(sid, name);
		x.getResponseHeaders().add("Set-Cookie", "FSID=" + sid + "; Path=/");
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static long num(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : Long.parseLong(o.toString());
	}

	static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static String json(Object o) {
		if (o == null) return "null";
		if (o instanceof Number || o instanceof Boolean) return o.toString();
		if (o instanceof Map) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(json(e.getKey().toString()) + ":" + json(e.getValue()));
			return j.toString();
		}
		if (o instanceof Collection) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			for (Object v : (Collection<?>) o) j.add(json(v));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 32) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	/** Minimal JSON reader: objects, arrays, strings, numbers, true/false/null. */
	static class Json {
		final String s;
		int i;

		Json(String s) { this.s = s; }

		char next() {
			while (Character.isWhitespace(s.charAt(i))) i++;
			return s.charAt(i);
		}

		Object val() {
			char c = next();
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				if (next() == '}') { i++; return m; }
				do { next(); String k = (String) val(); next(); i++; m.put(k, val()); } while (s.charAt(sep()) == ','); // k ':' v
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				if (next() == ']') { i++; return l; }
				do l.add(val()); while (s.charAt(sep()) == ',');
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char d = s.charAt(i);
					if (d == '\\') {
						d = s.charAt(++i);
						if (d == 'u') { d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; }
						else d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
					}
					b.append(d);
				}
				i++;
				return b.toString();
			}
			int st = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			String t = s.substring(st, i);
			if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
			if (t.equals("null")) return null;
			return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
		}

		int sep() { // position of the ',' or closing bracket after a value; steps past it
			next();
			return i++;
		}
	}
}
