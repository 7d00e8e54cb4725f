// Stand-in for the app's backend server, which can't be had: one local server (127.0.0.1, http 80
// and https 443) answers the app's /music/*.php calls for every host name the app uses. Seed data
// comes from data.json in the directory named by -Dbackend.dir; requests change it in memory only.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    /** Billing stand-in for /billing/pay.php: by default it always answers "unpaid". */
    public static Function<String, String> billing = username -> "unpaid";
    /** Only a test puts a reply here for /music/<name>.php (an empty body, an error page); reset() clears it. */
    public static final Map<String, String> replies = new java.util.concurrent.ConcurrentHashMap<>();

    private static final int PAGE = 10;
    private static BackendServer instance;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final File dir = new File(System.getProperty("backend.dir", "."));
    private Data data;
    private NanoHTTPD http, https;

    /** The tables of data.json; every value is a string (artist slider/dj read as "true"/"false"). */
    private static class Data {
        List<Map<String, String>> users, inviteUses, music, artists, follows, favourites, requests, tv, live;
        Map<String, Integer> shares;
    }

    public static synchronized BackendServer start() {
        if (instance != null) return instance;
        try {
            BackendServer b = new BackendServer();
            b.reset();
            b.http = b.server(80);
            b.http.start(5000, true);
            NanoHTTPD https = b.https = b.server(443);
            // With Conscrypt first in the provider list (Robolectric), the JDK's TLS takes its X25519
            // key generator, which refuses the JDK's parameters: offer only the NIST curves instead.
            if (System.getProperty("jdk.tls.namedGroups") == null) System.setProperty("jdk.tls.namedGroups", "secp256r1,secp384r1,secp521r1");
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(System.getProperty("tls.dir", "."), "server.p12"))) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE");
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            https.makeSecure(ctx.getServerSocketFactory(), null);
            https.start(5000, true);
            return instance = b;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /** Takes the server off the network (the app then finds it unreachable); start() brings it back. */
    public static synchronized void stop() {
        instance.http.stop();
        instance.https.stop();
        instance = null;
    }

    public synchronized void reset() {
        billing = username -> "unpaid";
        replies.clear();
        try (Reader r = Files.newBufferedReader(new File(dir, "data.json").toPath(), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read data.json", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    private NanoHTTPD server(int port) {
        return new NanoHTTPD("127.0.0.1", port) {
            @Override public Response serve(IHTTPSession s) { return handle(s); }
            @Override protected boolean useGzipWhenAccepted(Response r) { return false; }
        };
    }

    private Response handle(IHTTPSession s) {
        String uri = s.getUri();
        try {
            if (uri.equals("/help")) return text("<html><body><h1>Help</h1><p>Pick a track, tap play to listen or the arrow to save it."
                    + "</p><p>Lists, artists you follow and requests live under your profile.</p></body></html>");
            if (uri.startsWith("/media/")) return media(uri.substring(7));
            if (s.getMethod() == NanoHTTPD.Method.POST) {
                // multipart text parts carry no charset; read them as UTF-8 (NanoHTTPD's default is ASCII)
                String ct = s.getHeaders().get("content-type");
                if (ct != null && !ct.toLowerCase().contains("charset")) s.getHeaders().put("content-type", ct + "; charset=UTF-8");
                s.parseBody(new HashMap<>());
            }
            Map<String, String> p = new HashMap<>();
            s.getParameters().forEach((k, v) -> p.put(k, v.isEmpty() || v.get(0) == null ? "" : v.get(0)));
            if (uri.equals("/billing/pay.php")) return text(billing.apply(p.getOrDefault("Username", "")));
            if (!uri.startsWith("/music/") || !uri.endsWith(".php")) return notFound();
            String answer;
            String name = uri.substring(7, uri.length() - 4);
            synchronized (this) { answer = replies.containsKey(name) ? replies.get(name) : api(name, p); }
            return answer == null ? notFound() : text(answer);
        } catch (Exception e) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private static Response text(String body) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", body);
    }

    private static Response notFound() {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
    }

    private Response media(String name) throws Exception {
        File f = new File(dir, "media/" + name);
        if (name.contains("/") || name.startsWith(".") || !f.isFile()) return notFound();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String mime = Map.of("png", "image/png", "wav", "audio/wav", "mp4", "video/mp4", "zip", "application/zip")
                .getOrDefault(ext, "application/octet-stream");
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(f), f.length());
    }

    /** Answers one /music/<name>.php call; null for an unknown name. Called with this locked. */
    private String api(String name, Map<String, String> p) {
        Function<String, String> v = k -> p.getOrDefault(k, "");
        int page = Math.max(0, num(v.apply("Page")));
        String cate = v.apply("Cate");
        switch (name) {
            case "control_user": case "login": {
                Map<String, String> u = user(v.apply("Username"));
                if (u == null || !u.get("Password").equals(v.apply("Password"))) return "null";
                List<String> keys = new ArrayList<>(List.of("ID", "Username", "Password", "VIP"));
                if (name.equals("control_user")) keys.addAll(List.of("Ads", "InviteCode", "Request"));
                return json(List.of(pick(u, keys.toArray(new String[0]))));
            }
            case "register": {
                String un = v.apply("Username"), pw = v.apply("Password"), fg = v.apply("Forgot");
                if (un.isEmpty() || pw.isEmpty() || fg.isEmpty()) return "null";
                if (user(un) != null) return "old";
                String id = nextId(data.users);
                String code = "RL" + id + Integer.toString(Math.floorMod(un.hashCode(), 36 * 36 * 36), 36).toUpperCase();
                while (userBy("InviteCode", code) != null) code += "X";
                data.users.add(row("ID", id, "Username", un, "Password", pw, "VIP", "0", "Ads", "1",
                        "InviteCode", code, "Request", "3", "Forgot", fg));
                return "ok";
            }
            case "forgot": {
                Map<String, String> u = user(v.apply("Username"));
                String answer = v.apply("Forgot").trim();
                if (u == null || answer.isEmpty()) return "null";
                return u.get("Forgot").trim().equalsIgnoreCase(answer) ? "ok" : "no";
            }
            case "up_pass": {
                if (v.apply("Username").isEmpty() || v.apply("NewPass").isEmpty()) return "null";
                Map<String, String> u = user(v.apply("Username"));
                if (u == null) return "no";
                u.put("Password", v.apply("NewPass"));
                return "ok";
            }
            case "request_music2": {
                Map<String, String> u = user(v.apply("User"));
                String t = v.apply("Text").trim();
                if (u == null || num(u.get("Request")) <= 0) return "no";
                if (data.requests.stream().anyMatch(r -> r.get("User").equals(u.get("Username")) && r.get("Text").trim().equalsIgnoreCase(t)))
                    return "old";
                data.requests.add(row("User", u.get("Username"), "Text", t));
                return "ok";
            }
            case "Change_request": {
                Map<String, String> u = user(v.apply("Username"));
                if (u == null) return "no";
                u.put("Request", String.valueOf(Math.max(0, num(u.get("Request")) - 1)));
                return "ok";
            }
            case "upgrade_user_ac2": {
                if (v.apply("Username").isEmpty()) return "wrong";
                Map<String, String> u = user(v.apply("Username"));
                if (u == null) return "nup";
                if (u.get("VIP").equals("1")) return "ccd";
                u.put("VIP", "1");
                return "up";
            }
            case "invite_code_used": {
                String in = v.apply("UsernameIn"), code = v.apply("InviteCodeUsedR").trim();
                if (code.isEmpty() || userBy("InviteCode", code) == null) return "no";
                if (data.inviteUses.stream().anyMatch(r -> r.get("UsernameIn").equals(in) && r.get("Code").equals(code))) return "old";
                data.inviteUses.add(row("UsernameIn", in, "Code", code));
                return "ok";
            }
            case "analyzeCode": {
                String code = v.apply("InviteCode").trim();
                if (code.isEmpty() || userBy("InviteCode", code) == null) return "no";
                return data.inviteUses.stream().anyMatch(r -> r.get("Code").equals(code)) ? "old" : "ok";
            }
            case "countShare":
                data.shares.merge(v.apply("ID"), 1, Integer::sum);
                return "ok";
            case "get": {
                String t = v.apply("Text");
                Predicate<Map<String, String>> equal = m -> m.get("Artist").equals(t);
                Predicate<Map<String, String>> contains = m -> !t.isEmpty() && lower(m.get("Artist")).contains(lower(t));
                Comparator<Map<String, String>> newest = Comparator.<Map<String, String>, String>comparing(m -> m.get("Date"))
                        .thenComparing(m -> num(m.get("ID"))).reversed();
                Comparator<Map<String, String>> popular = Comparator.<Map<String, String>>comparingInt(m -> -num(m.get("View")))
                        .thenComparing(m -> num(m.get("ID")));
                Predicate<Map<String, String>> f;
                Comparator<Map<String, String>> order;
                switch (cate) {
                    case "new_artist_select_zero": f = equal; order = newest; break;
                    case "new_artist_select_one": f = contains; order = newest; break;
                    case "Popular_artist_select_zero": f = equal; order = popular; break;
                    case "Popular_artist_select_one": f = contains; order = popular; break;
                    case "collocations": f = m -> m.get("Model").equals("4"); order = newest; break;
                    default: return "[]";
                }
                String un = v.apply("Username");
                return json(paged(data.music.stream().filter(f).sorted(order), page).map(m -> musicRow(m, un)));
            }
            case "getArtist": {
                String t = lower(v.apply("Text"));
                Predicate<Map<String, String>> f;
                switch (cate) {
                    case "get_all_list": f = a -> true; break;
                    case "get_slider": f = a -> a.get("slider").equals("true"); break;
                    case "get_dj": f = a -> a.get("dj").equals("true"); break;
                    case "search_artist": f = a -> !t.isEmpty() && lower(a.get("ArtistUser")).contains(t); break;
                    default: return "[]";
                }
                String un = v.apply("Username");
                return json(paged(data.artists.stream().filter(f).sorted(Comparator.comparingInt(a -> num(a.get("ID")))), page)
                        .map(a -> artistRow(a, un)));
            }
            case "Follow": {
                Map<String, String> u = user(v.apply("Username"));
                Map<String, String> a = find(data.artists, "ID", v.apply("ArtistPageId"));
                String st = v.apply("StatusFollow");
                if (u == null || a == null || !(st.equals("l") || st.equals("d"))) return "no";
                boolean following = follows(u.get("Username"), a.get("ID"));
                if (st.equals("l") == following) return "no";
                if (st.equals("l")) data.follows.add(row("Username", u.get("Username"), "ArtistID", a.get("ID")));
                else data.follows.removeIf(r -> r.get("Username").equals(u.get("Username")) && r.get("ArtistID").equals(a.get("ID")));
                a.put("Follow", String.valueOf(Math.max(0, num(a.get("Follow")) + (st.equals("l") ? 1 : -1))));
                return "ok";
            }
            case "getUserPlayLists": {
                String un = v.apply("Username");
                Stream<Map<String, String>> rows = favs(un, Set.of("1", "2", "3"))
                        .map(f -> find(data.music, "ID", f.get("MusicFv"))).filter(Objects::nonNull);
                return json(short7(rows, cate, "play_list_vip", "play_list_7", page).map(m -> musicRow(m, un)));
            }
            case "getUserArtistFv": {
                String un = v.apply("Username");
                List<Map<String, String>> fl = new ArrayList<>(data.follows);
                Collections.reverse(fl);
                Stream<Map<String, String>> rows = fl.stream().filter(r -> r.get("Username").equals(un))
                        .map(r -> find(data.artists, "ID", r.get("ArtistID"))).filter(Objects::nonNull);
                return json(short7(rows, cate, "artist_list_vip", "artist_list_7", page).map(a -> artistRow(a, un)));
            }
            case "ShowFavList": {
                Set<String> st = Map.of("cate_fav", Set.of("1", "2", "3"), "cate_bestFv", Set.of("1"), "cate_khFv", Set.of("2"),
                        "cate_otherFv", Set.of("3"), "cate_remove", Set.of("10")).get(cate);
                if (st == null) return "[]";
                return json(paged(favs(v.apply("UsernameFv"), st), page).map(f -> {
                    Map<String, String> m = find(data.music, "ID", f.get("MusicFv"));
                    Map<String, String> r = pick(f, "ID", "UsernameFv", "MusicFv", "StatusVV");
                    for (String k : List.of("Name", "Artist", "Model", "Link", "Img", "View", "NamesAlbum", "Date", "MusicText"))
                        r.put(k + "Fv", m == null ? "" : m.get(k));
                    return r;
                }));
            }
            case "change_playlist": {
                String un = v.apply("UsernameFv"), mu = v.apply("MusicFv"), st = v.apply("NewPass");
                if (un.isEmpty() || mu.isEmpty() || st.isEmpty()) return "null";
                if (find(data.music, "ID", mu) == null || user(un) == null || !Set.of("1", "2", "3", "10").contains(st)) return "no";
                Map<String, String> f = data.favourites.stream()
                        .filter(r -> r.get("UsernameFv").equals(un) && r.get("MusicFv").equals(mu)).findFirst().orElse(null);
                if (f == null) data.favourites.add(row("ID", nextId(data.favourites), "UsernameFv", un, "MusicFv", mu, "StatusVV", st));
                else f.put("StatusVV", st);
                return "ok";
            }
            case "getTV":
                if (!cate.equals("vmTV_sl")) return "[]";
                return json(paged(data.tv.stream().sorted(Comparator.comparingInt(t -> -num(t.get("ID")))), page));
            case "getLiveTv":
                if (!cate.equals("get_tv_list")) return "[]";
                return json(paged(data.live.stream().sorted(Comparator.comparingInt(t -> num(t.get("ID")))), page));
            case "tv_view": {
                Map<String, String> t = find(data.tv, "ID", v.apply("ID"));
                if (t == null) return "no";
                t.put("View", String.valueOf(num(t.get("View")) + 1));
                return "ok";
            }
            default:
                return null;
        }
    }

    private Map<String, String> musicRow(Map<String, String> m, String username) {
        Map<String, String> r = pick(m, "ID", "Name", "Artist", "Model", "Link", "Img", "View", "NamesAlbum", "Likes", "Liked",
                "Faves", "Faved", "Date", "Category", "MusicType", "MusicText", "Best");
        r.put("Faved", favs(username, Set.of("1", "2", "3")).anyMatch(f -> f.get("MusicFv").equals(m.get("ID"))) ? "yes" : "no");
        return r;
    }

    private Map<String, String> artistRow(Map<String, String> a, String username) {
        Map<String, String> r = pick(a, "ID", "ArtistUser", "SearchWay", "Cover", "About", "Instagram", "Web", "Follow");
        r.put("Following", follows(username, a.get("ID")) ? "yes" : "no");
        return r;
    }

    /** The user's favourites with one of the given states, newest (highest ID) first. */
    private Stream<Map<String, String>> favs(String username, Set<String> states) {
        return data.favourites.stream().filter(f -> f.get("UsernameFv").equals(username) && states.contains(f.get("StatusVV")))
                .sorted(Comparator.comparingInt(f -> -num(f.get("ID"))));
    }

    /** The "_vip" cate pages by 10; the "_7" cate gives at most 7 rows on page 0 only. */
    private static <T> Stream<T> short7(Stream<T> rows, String cate, String vip, String seven, int page) {
        if (cate.equals(vip)) return paged(rows, page);
        if (cate.equals(seven) && page == 0) return rows.limit(7);
        return Stream.empty();
    }

    private boolean follows(String username, String artistId) {
        return data.follows.stream().anyMatch(r -> r.get("Username").equals(username) && r.get("ArtistID").equals(artistId));
    }

    private Map<String, String> user(String username) { return userBy("Username", username); }

    private Map<String, String> userBy(String key, String value) { return find(data.users, key, value); }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        return rows.stream().filter(r -> value != null && value.equals(r.get(key))).findFirst().orElse(null);
    }

    private static String nextId(List<Map<String, String>> rows) {
        return String.valueOf(rows.stream().mapToInt(r -> num(r.get("ID"))).max().orElse(0) + 1);
    }

    private static <T> Stream<T> paged(Stream<T> rows, int page) { return rows.skip((long) page * PAGE).limit(PAGE); }

    private static Map<String, String> pick(Map<String, String> m, String... keys) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, m.getOrDefault(k, ""));
        return r;
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    private static String json(Object rows) {
        return GSON.toJson(rows instanceof Stream ? ((Stream<?>) rows).collect(Collectors.toList()) : rows);
    }

    private static String lower(String s) { return s == null ? "" : s.toLowerCase(Locale.ROOT); }

    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; }
    }
}
