// Stand-in for the app's server (not part of the project): answers every action generically from JSON
// tables loaded from a data file; no action names and no answers live in this code.
// Run: java stubs/backend/Backend.java [PORT [DATA.json]] (defaults 8080, stubs/backend/demo.json; the app
// reaches it through the system property massage.server = 127.0.0.1:PORT). Tests: new Backend(json).start(0), stop().
// Request: POST (form or multipart) or GET to /<action>; uploaded files are stored in a temp dir and the
// field keeps the file's name. Answer: {"success": true|false, "data": [...], ...}.
// Data file: {"<table>": [records] (a list) | {"<label>": record, ...} (keyed records, looked up one at a time)}.
// Actions: the first part (cut at '-') that is add/save/edit/update/del/delete (digits may follow) is the verb;
// the table is the parts before it (or after it when it comes first): "shoppingCart-item-add" → table
// "shoppingCart-item", id key "shoppingCartItemId" (camelCase, a leading "my-" dropped: "my-contact" → "contactId").
// add/save insert the request's fields with a new id; edit/update merge them into the record with that id
// (without an id: into the records matching the request, as below);
// del/delete remove the ids given (comma lists, under the id key or its plural "...Ids"), or without an id the
// records matching the request.
// Every other action reads the longest prefix of the action (cut at '-') that names a table ("expert-list-new",
// else "expert-list", else "expert"): the records whose fields equal each request field they also hold (in a
// list, an empty request value matches any) → {"success": true, "data": [matches], ...fields of the first
// match}; a keyed table with no match answers success false. "page" (from 1, "pageSize" rows, default 10)
// slices "data" and gives "totalPage" (at least 1).
// Rules the data file may add (the real server's joins and defaults):
// - a record field {"rows": T, "match": [F...] or {F of T: F of the record or request}, G: v...} is answered
//   as T's records whose F equals the record's F (else the request's; not given: any) and whose G equals v;
//   with "pages": n, as the number of pages of n such records (n = 1: their count); with "exists": [A, B], as A
//   when there is such a record, else B (a match field with no value then matches nothing); "or": {F: F...} is a
//   second match that a record may meet instead (used only when all its fields have a value); with "sum": G, as
//   the total of their G plus "plus" (a number, or a rule answered so, default 0). A field G or F
//   that T's stored record lacks is read from the record as answered (its "@fields" computed). "after": F keeps
//   only the records whose F is a time ("yyyy-MM-dd HH:mm") later than now; "field": F answers the F of the
//   last such record ("" when none).
// - a table path "T.f" (or "T.f.g" ...), wherever a table is named, stands for the records nested in field f of
//   T's records (an object, or lists of them at any depth, or JSON text holding them; a rule sees each with the
//   fields of the record around it that it lacks); "@fields" under "T.f" apply to those nested records.
// - "@fields": {T: {F: rule}}: every record of T answered (by a read, a write or a rule) gets these fields as
//   well; besides the "rows" rule, {"record": T2, F2: F3...} under F adds the F3 of T2's record whose F equals
//   this one's as F2, where the record lacks F2 ("on": G compares T2's field G instead of F); {"field": G} under
//   F: the record's G as F; a plain value under F is F's default, where the record lacks F.
// - a record of a table that is itself a "rows" rule stands for the records that rule answers (matched against
//   the request with "@fields" computed), e.g. a user's orders read from the orders the app wrote.
// - "@actions": {action: {"table": T, "id": K or [K...], "values": {F: value or rule or "@now"}, "update":
//   {"table": T2, "id": K2, "from": F, "set": {F2: F3}, "minus": {F2: F3}}}}: the action writes into T under K
//   (a new id under every K; edit/del use the first K the request holds) and the values are set on a new
//   record after it is stored ("@now": the time; {"@now": F, "days": {v: n...}}: the time n days on, n chosen
//   by the record's F, and no value when F's value is not listed).
//   "update" changes T2's record whose K2 equals the request's F
//   (default K2): F2 lowered by the request's F3 (a number; absent or 0 lowers nothing), failing the action
//   (before its write, after its read) when F3 is not a number >= 0, no record is there or F2 would drop
//   below 0; F2 set to the request's F3.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
	private final Map<String, Object> tables, fields, actions;
	private long lastId = 100000;
	private HttpServer server;
	private Path files;

	@SuppressWarnings("unchecked")
	public Backend(String json) {
		tables = (Map<String, Object>) new Reader(json).value();
		fields = map(tables.remove("@fields"));
		actions = map(tables.remove("@actions"));
	}

	public Backend(Path dataFile) throws IOException {
		this(Files.readString(dataFile));
	}

	public static void main(String[] a) throws IOException {
		int port = new Backend(Path.of(a.length > 1 ? a[1] : "stubs/backend/demo.json")).start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
		System.out.println("backend on 127.0.0.1:" + port);
	}

	/** Starts serving on the loopback address; port 0 picks a free one. Returns the port. */
	public int start(int port) throws IOException {
		files = Files.createTempDirectory("backend-files");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> req = new LinkedHashMap<>();
		if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), req);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), req);
		else form(new String(body, UTF_8), req);
		byte[] out = write(answer(ex.getRequestURI().getPath().substring(1), req)).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static void form(String s, Map<String, String> req) {
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty()) req.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
		}
	}

	private void multipart(byte[] b, String boundary, Map<String, String> req) throws IOException {
		byte[] sep = ("\r\n--" + boundary).getBytes(ISO_8859_1);
		int at = find(b, Arrays.copyOfRange(sep, 2, sep.length), 0);
		for (int next; at >= 0 && (next = find(b, sep, at + sep.length - 2)) >= 0; at = next + 2) {
			int from = find(b, "\r\n\r\n".getBytes(ISO_8859_1), at) + 4;
			String head = new String(b, at, from - at, UTF_8);
			String name = attribute(head, "name"), file = attribute(head, "filename");
			if (name == null) continue;
			if (file == null) {
				req.put(name, new String(b, from, next - from, UTF_8));
			} else {
				file = Path.of(file.replace('\\', '/')).getFileName().toString();
				Files.write(Files.createTempDirectory(files, "f").resolve(file), Arrays.copyOfRange(b, from, next));
				req.put(name, file);
			}
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int find(byte[] b, byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	synchronized Map<String, Object> answer(String action, Map<String, String> req) {
		Map<String, Object> rule = map(actions.get(action));
		String[] parts = action.split("-");
		int v = 0;
		while (v < parts.length && !parts[v].matches("(add|save|edit|update|del|delete)\\d*")) v++;
		if (v == parts.length) {
			Map<String, Object> res = read(action, req);
			return Boolean.TRUE.equals(res.get("success")) && !update(map(rule.get("update")), req) ? failure() : res;
		}
		if (!update(map(rule.get("update")), req)) return failure();
		String verb = parts[v].replaceAll("\\d", "");
		String table = rule.containsKey("table") ? (String) rule.get("table") : String.join("-", v > 0 ? Arrays.copyOfRange(parts, 0, v) : Arrays.copyOfRange(parts, 1, parts.length));
		List<Object> keys = rule.get("id") instanceof List ? (List<Object>) rule.get("id") : List.of(rule.getOrDefault("id", idKey(table)));
		String key = (String) keys.stream().filter(k -> req.containsKey(k) || req.containsKey(k + "s")).findFirst().orElse(keys.get(0));
		List<Map<String, Object>> hit = new ArrayList<>();
		if (verb.equals("add") || verb.equals("save")) {
			Map<String, Object> rec = new LinkedHashMap<>(req);
			String id = String.valueOf(++lastId);
			for (Object k : keys) rec.put((String) k, id);
			Object t = tables.computeIfAbsent(table, x -> new ArrayList<>());
			if (t instanceof Map) ((Map<String, Object>) t).put(id, rec);
			else ((List<Object>) t).add(rec);
			map(rule.get("values")).forEach((k, x) -> Optional.ofNullable(value(x, rec, req)).ifPresent(y -> rec.put(k, y)));
			hit.add(rec);
		} else if (verb.equals("edit") || verb.equals("update")) {
			for (Map<String, Object> r : rows(tables.get(table))) {
				if (req.containsKey(key) ? req.get(key).equals(text(r.get(key))) : matches(r, req, false)) {
					r.putAll(req);
					hit.add(r);
				}
			}
		} else {
			String idList = req.containsKey(key) ? req.get(key) : req.get(key + "s");
			Set<String> ids = idList != null ? new HashSet<>(Arrays.asList(idList.trim().split("\\s*,\\s*"))) : null;
			Predicate<Map<String, Object>> gone = ids != null ? r -> ids.contains(text(r.get(key))) : r -> !req.isEmpty() && matches(r, req, false);
			rows(tables.get(table)).removeIf(r -> gone.test(r) && hit.add(r));
		}
		hit.replaceAll(r -> answered(table, r, req));
		return hit.isEmpty() ? failure() : success(hit, hit.get(0));
	}

	private Map<String, Object> read(String action, Map<String, String> req) {
		Object t = null;
		String name = action;
		while (!name.isEmpty() && (t = tables.get(name)) == null) name = name.contains("-") ? name.substring(0, name.lastIndexOf('-')) : "";
		boolean list = t instanceof List;
		List<Map<String, Object>> hit = new ArrayList<>();
		for (Map<String, Object> r : rows(t)) {
			if (!(r.get("rows") instanceof String)) {
				if (matches(r, req, list)) hit.add(answered(name, r, req));
			} else for (Object o : (List<?>) value(r, Map.of(), req)) { // a record that is a rows rule: the records it answers
				Map<String, Object> a = answered(name, map(o), req);
				if (matches(a, req, list)) hit.add(a);
			}
		}
		if (hit.isEmpty() && !list) return failure();
		Map<String, Object> res = success(hit, hit.isEmpty() ? Map.of() : hit.get(0));
		if (req.containsKey("page") && res.get("data") instanceof List) {
			List<?> data = (List<?>) res.get("data");
			int size = number(req.get("pageSize"), 10), page = Math.max(1, number(req.get("page"), 1));
			res.put("totalPage", Math.max(1, (data.size() + size - 1) / size));
			res.put("data", data.subList(Math.min((page - 1) * size, data.size()), Math.min(page * size, data.size())));
		}
		return res;
	}

	/** A record as answered: its fields, with its table's "@fields" added and the rules among them computed. */
	private Map<String, Object> answered(String table, Map<String, Object> row, Map<String, String> req) {
		Map<String, Object> out = new LinkedHashMap<>(row), all = new LinkedHashMap<>(row);
		all.putAll(map(fields.get(table)));
		all.forEach((f, x) -> {
			Map<String, Object> rule = map(x);
			if (rule.containsKey("rows")) out.put(f, value(rule, row, req));
			if (rule.containsKey("field") && row.get(rule.get("field")) != null) out.putIfAbsent(f, row.get(rule.get("field")));
			for (Map<String, Object> r : row.get(f) == null ? List.<Map<String, Object>>of() : rowsOf((String) rule.get("record")))
				if (text(row.get(f)).equals(text(r.get(rule.getOrDefault("on", f))))) rule.forEach((to, from) -> {
					if (!to.equals("record") && !to.equals("on") && r.get(from) != null) out.putIfAbsent(to, r.get(from));
				});
		});
		map(fields.get(table)).forEach((f, x) -> { if (!(x instanceof Map)) out.putIfAbsent(f, x); });
		out.replaceAll((f, x) -> fields.keySet().stream().anyMatch(k -> (k + ".").startsWith(table + "." + f + ".")) ? nested(table + "." + f, x, req) : x);
		return out;
	}

	/** Records nested in a field, answered as records of the table path ("T.f"). */
	private Object nested(String path, Object x, Map<String, String> req) {
		if (x instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object o : (List<?>) x) l.add(nested(path, o, req));
			return l;
		}
		return x instanceof Map ? answered(path, map(x), req) : x;
	}

	/** A table's records; "T.f" (and "T.f.g" ...): the records nested in field f of T's records, in lists at any depth (or in
	 *  JSON text), each with the fields of the record holding it that it lacks. */
	private List<Map<String, Object>> rowsOf(String path) {
		if (path == null) return new ArrayList<>();
		if (tables.containsKey(path) || !path.contains(".")) return new ArrayList<>(rows(tables.get(path)));
		List<Map<String, Object>> out = new ArrayList<>();
		String f = path.substring(path.lastIndexOf('.') + 1);
		for (Map<String, Object> r : rowsOf(path.substring(0, path.lastIndexOf('.')))) flatten(r.get(f), out, r, f);
		return out;
	}

	private static void flatten(Object x, List<Map<String, Object>> out, Map<String, Object> holder, String f) {
		if (x instanceof String && ((String) x).matches("(?s)\\s*[\\[{].*")) x = new Reader((String) x).value();
		if (x instanceof Map) {
			Map<String, Object> r = new LinkedHashMap<>(holder);
			r.remove(f);
			r.putAll(map(x));
			out.add(r);
		}
		if (x instanceof List) for (Object o : (List<?>) x) flatten(o, out, holder, f);
	}

	/** A value of the data file's rules as answered for a record and request: a "rows" rule computed, "@now" the time. */
	@SuppressWarnings("unchecked")
	private Object value(Object x, Map<String, Object> row, Map<String, String> req) {
		Map<String, Object> rule = map(x);
		if (rule.containsKey("@now")) return Optional.ofNullable(map(rule.get("days")).get(text(row.get(rule.get("@now"))))).map(d -> now(number(text(d), 0))).orElse(null);
		if (!rule.containsKey("rows")) return "@now".equals(x) ? now(0) : x;
		List<Object> exists = rule.get("exists") instanceof List ? (List<Object>) rule.get("exists") : null;
		List<Map<String, String>> wants = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			Object match = rule.get(i == 0 ? "match" : "or");
			Map<String, String> want = new HashMap<>();
			boolean all = true;
			for (Object f : match instanceof List ? (List<?>) match : map(match).keySet()) {
				Object from = match instanceof List ? f : map(match).get(f), own = row.get(from);
				String w = own != null && !(own instanceof Map) ? text(own) : req.get(from);
				if (w != null && !w.isEmpty()) want.put((String) f, w);
				else all = false;
			}
			rule.forEach((f, v) -> { if (!List.of("rows", "match", "or", "pages", "exists", "after", "field", "sum", "plus").contains(f)) want.put(f, text(v)); });
			if (i == 0 ? exists == null || all : match != null && all) wants.add(want);
		}
		List<Map<String, Object>> hit = new ArrayList<>();
		for (Map<String, Object> r : rowsOf((String) rule.get("rows"))) {
			Map<String, Object>[] seen = new Map[] { r };
			// fields the stored record lacks are read from it as answered (computed "@fields")
			if (wants.stream().anyMatch(want -> want.entrySet().stream().allMatch(e -> e.getValue().equals(text(
					(r.get(e.getKey()) != null ? r : seen[0] != r ? seen[0] : (seen[0] = answered((String) rule.get("rows"), r, req))).get(e.getKey()))))))
				hit.add(r);
		}
		if (rule.containsKey("after")) hit.removeIf(r -> r.get(rule.get("after")) == null || text(r.get(rule.get("after"))).compareTo(now(0)) <= 0);
		if (rule.containsKey("field")) return hit.isEmpty() ? "" : text(hit.get(hit.size() - 1).get(rule.get("field")));
		if (exists != null) return exists.get(hit.isEmpty() ? 1 : 0);
		if (rule.containsKey("sum")) {
			BigDecimal sum = decimal(text(value(rule.getOrDefault("plus", "0"), row, req)));
			for (Map<String, Object> r : hit) {
				Object g = r.get(rule.get("sum")) != null ? r.get(rule.get("sum")) : answered((String) rule.get("rows"), r, req).get(rule.get("sum"));
				sum = sum.add(Optional.ofNullable(decimal(text(g))).orElse(BigDecimal.ZERO));
			}
			return sum.toPlainString();
		}
		int pages = number(text(rule.get("pages")), 0);
		if (pages > 0) return String.valueOf((hit.size() + pages - 1) / pages);
		hit.replaceAll(r -> answered((String) rule.get("rows"), r, req));
		return hit;
	}

	/** An action's "update" rule (see top); false when a field would drop below 0. */
	private boolean update(Map<String, Object> u, Map<String, String> req) {
		if (u.isEmpty()) return true;
		String want = req.get((String) u.getOrDefault("from", u.get("id")));
		Map<String, Object> target = null;
		for (Map<String, Object> r : rows(tables.get(u.get("table")))) if (want != null && want.equals(text(r.get(u.get("id"))))) target = r;
		Map<String, BigDecimal> left = new HashMap<>();
		for (Map.Entry<String, Object> e : map(u.get("minus")).entrySet()) {
			BigDecimal amount = req.containsKey(e.getValue()) ? decimal(req.get(e.getValue())) : BigDecimal.ZERO;
			BigDecimal have = target == null ? null : decimal(text(target.get(e.getKey())));
			if (amount == null || amount.signum() < 0) return false;
			if (amount.signum() == 0) continue;
			if (have == null || have.compareTo(amount) < 0) return false;
			left.put(e.getKey(), have.subtract(amount));
		}
		if (target != null) {
			for (Map.Entry<String, BigDecimal> e : left.entrySet()) target.put(e.getKey(), e.getValue().toPlainString());
			for (Map.Entry<String, Object> e : map(u.get("set")).entrySet()) if (req.containsKey(e.getValue())) target.put(e.getKey(), req.get(e.getValue()));
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	private static BigDecimal decimal(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static boolean matches(Map<String, Object> r, Map<String, String> req, boolean emptyMatchesAny) {
		for (Map.Entry<String, String> e : req.entrySet()) {
			String k = e.getKey();
			if (k.equals("page") || k.equals("pageSize") || !r.containsKey(k) || emptyMatchesAny && e.getValue().isEmpty()) continue;
			if (!e.getValue().equals(text(r.get(k)))) return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private static Collection<Map<String, Object>> rows(Object table) {
		return table instanceof List ? (List<Map<String, Object>>) table : table instanceof Map ? ((Map<String, Map<String, Object>>) table).values() : new ArrayList<>();
	}

	private static String idKey(String table) {
		String[] w = table.replaceFirst("^my-", "").split("-");
		StringBuilder k = new StringBuilder(w[0]);
		for (int i = 1; i < w.length; i++) if (!w[i].isEmpty()) k.append(Character.toUpperCase(w[i].charAt(0))).append(w[i].substring(1));
		return k.append("Id").toString();
	}

	private static Map<String, Object> success(List<?> data, Map<String, Object> first) {
		Map<String, Object> res = new LinkedHashMap<>();
		res.put("success", true);
		res.put("data", data);
		res.putAll(first);
		return res;
	}

	private static Map<String, Object> failure() {
		return new LinkedHashMap<>(Map.of("success", false));
	}

	private static String now(int days) {
		return LocalDateTime.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static int number(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String text(Object o) {
		return o instanceof String ? (String) o : write(o);
	}

	static String write(Object o) {
		StringJoiner j;
		if (o instanceof Map) {
			j = new StringJoiner(",", "{", "}");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(write(e.getKey()) + ":" + write(e.getValue()));
		} else if (o instanceof Collection) {
			j = new StringJoiner(",", "[", "]");
			for (Object v : (Collection<?>) o) j.add(write(v));
		} else if (o instanceof String) {
			StringBuilder b = new StringBuilder("\"");
			for (char c : ((String) o).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			return b.append('"').toString();
		} else {
			return o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : String.valueOf(o);
		}
		return j.toString();
	}

	/** A minimal JSON reader: objects → LinkedHashMap, arrays → ArrayList, numbers → BigDecimal. */
	private static class Reader {
		private final String s;
		private int i;

		Reader(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i++);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				if (!closes('}')) do {
					String k = (String) value();
					skip();
					i++;
					m.put(k, value());
				} while (more());
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				if (!closes(']')) do l.add(value()); while (more());
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (char d; (d = s.charAt(i++)) != '"'; b.append(d)) {
					if (d != '\\') continue;
					d = s.charAt(i++);
					if (d == 'u') {
						d = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else {
						d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
					}
				}
				return b.toString();
			}
			int start = i - 1;
			while (i < s.length() && "+-.eE0123456789truefalsn".indexOf(s.charAt(i)) >= 0) i++;
			String w = s.substring(start, i);
			return w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE : w.equals("null") ? null : new BigDecimal(w);
		}

		private boolean closes(char c) {
			skip();
			if (s.charAt(i) != c) return false;
			i++;
			return true;
		}

		/** Consumes a ',' (true) or the closing bracket (false). */
		private boolean more() {
			skip();
			return s.charAt(i++) == ',';
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}
	}
}
