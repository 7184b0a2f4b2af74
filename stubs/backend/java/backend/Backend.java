// Stands in for the app's backend server: every API path on 127.0.0.1, computed from data.json and in-memory state.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    static final String[] KEYS = {"YOUR_APP_KEY", "APP_KEY_PLACEHOLDER"};
    static final String STR = "vid,title,url,picture,general,standard,high,desc,label,author";
    static final String INT = "brand_id,awards_id,user_id,vocation_id,duration,years,create_at,update_at,playnum,collectnum,status";
    static final String ITEM = "id,vid,title,brand_id,awards_id,user_id,vocation_id,url,picture,general,standard,high,duration,desc,label,years,create_at,update_at,playnum,collectnum,status";
    // a bare mp4 header served as the playable file of video/playinfo
    static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    static final Gson GSON = new Gson();

    public static class User { public int user_id, sex; public String phone, pw, name, face = ""; }
    public static class Play { public int id, video_id, user_id, seconds; public String unique_str, client; }

    /** State, readable by tests: users by phone, user id -> (video id -> collect row id), play records, last code sent per phone. */
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<Integer, LinkedHashMap<Integer, Integer>> collects = new HashMap<>();
    public final List<Play> plays = new ArrayList<>();
    public final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonObject data;
    private final List<JsonObject> videos = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer server;
    private int collectRows;
    private volatile String heldPath;
    private volatile CompletableFuture<Boolean> held;

    Backend(Path file) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(file), UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            for (String k : STR.split(",")) if (!v.has(k)) v.addProperty(k, "");
            for (String k : INT.split(",")) if (!v.has(k)) v.addProperty(k, k.equals("status") ? 1 : 0);
            if (!v.has("labels")) v.add("labels", new JsonArray());
            StringJoiner label = new StringJoiner(",");
            for (JsonElement la : v.getAsJsonArray("labels")) label.add(str(find("labels", "la_id", la.getAsInt()), "name"));
            v.addProperty("label", label.toString());
            videos.add(v);
        }
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend(Path.of(System.getProperty("backend.data", "stubs/backend/data.json")));
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { server.stop(0); }

    /**
     * For tests: the next POST to path waits (at most 30 s) for release; release(false) answers it with HTTP 500.
     * Requests are answered one at a time, so while it waits the others wait behind it.
     */
    public void hold(String path) { held = new CompletableFuture<>(); heldPath = path; }

    public void release(boolean serve) { held.complete(serve); }

    private boolean served(String path) {
        if (!path.equals(heldPath)) return true;
        heldPath = null;
        try {
            return held.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            return true;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", ""), ctype = "application/json; charset=utf-8";
        byte[] body = ex.getRequestBody().readAllBytes(), out;
        int status = 200;
        if (ex.getRequestMethod().equals("GET")) {
            out = path.startsWith("files/") ? files.get(path.substring(6)) : path.startsWith("media/") ? MP4 : null;
            ctype = path.startsWith("files/") ? "image/jpeg" : "video/mp4";
            if (out == null) { status = 404; out = new byte[0]; }
            System.out.println("GET /" + path + " " + status);
        } else if (!served(path)) {
            status = 500;
            out = new byte[0];
            System.out.println("POST /" + path + " 500");
        } else {
            Map<String, String> p = new HashMap<>();
            JsonObject reply;
            try {
                params(ex, body, p);
                reply = answer(path, p);
            } catch (RuntimeException e) {
                reply = msg(0, "bad request: " + e);
            }
            out = reply.toString().getBytes(UTF_8);
            System.out.println(ex.getRequestMethod() + " /" + path + " type=" + p.get("type") + " code=" + reply.get("code"));
        }
        ex.getResponseHeaders().set("Content-Type", ctype);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    // Fills p from the query, a JSON body, a url-encoded form or multipart (a file part goes under ":file", as latin-1 bytes).
    private static void params(HttpExchange ex, byte[] body, Map<String, String> p) {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), text = new String(body, UTF_8);
        form(ex.getRequestURI().getRawQuery(), p);
        if (ct.contains("multipart")) {
            String raw = new String(body, ISO_8859_1);
            for (String part : raw.split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1")))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) continue;
                String val = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
                if (part.substring(0, h).contains("filename=")) p.put(":file", val);
                else p.put(m.group(1), new String(val.getBytes(ISO_8859_1), UTF_8));
            }
        } else if (text.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet())
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
        } else form(text, p);
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    static boolean signed(Map<String, String> p) {
        String t = p.get("token");
        for (String k : KEYS)
            if (t != null && t.equalsIgnoreCase(md5("app_key=" + k + "&time_stamp=" + p.get("time_stamp") + "&unique_str=" + p.getOrDefault("unique_str", ""))))
                return true;
        return false;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        if (!signed(p)) return msg(0, "签名错误");
        int id = i(p, "id"), page = i(p, "page");
        switch (path) {
            case "user/index": return user(p);
            case "user/collid": {
                JsonArray a = new JsonArray();
                collects.getOrDefault(i(p, "user_id"), new LinkedHashMap<>()).keySet().forEach(a::add);
                return o("code", 1, "data", a);
            }
            case "user/collect": {
                int uid = i(p, "user_id");
                List<JsonObject> l = new ArrayList<>();
                collects.getOrDefault(uid, new LinkedHashMap<>()).forEach((v, c) -> l.add(0, merge(o("c_id", c, "user_id", uid, "status", 1), pick(video(v), "id,title,vid,picture,general,label,desc,duration"))));
                return page(l, page, "list");
            }
            case "video/collect": {
                User u = userById(i(p, "user_id"));
                JsonObject v = video(i(p, "video_id"));
                if (u == null || v == null) return msg(0, "用户或视频不存在");
                Map<Integer, Integer> c = collects.computeIfAbsent(u.user_id, k -> new LinkedHashMap<>());
                boolean added = c.remove(v.get("id").getAsInt()) == null;
                if (added) c.put(v.get("id").getAsInt(), ++collectRows);
                v.addProperty("collectnum", v.get("collectnum").getAsInt() + (added ? 1 : -1));
                return msg(1, added ? "收藏成功" : "取消收藏成功");
            }
            case "video/info": {
                JsonObject v = video(i(p, "vid"));
                if (v == null) return msg(0, "视频不存在");
                JsonObject info = pick(v, ITEM + ",author");
                info.addProperty("brandname", str(find("brands", "id", v.get("brand_id").getAsInt()), "name"));
                info.addProperty("awardsname", str(find("awards", "id", v.get("awards_id").getAsInt()), "cn_name"));
                JsonArray labels = new JsonArray();
                for (JsonElement la : v.getAsJsonArray("labels"))
                    labels.add(o("id", v.get("id").getAsInt() * 100 + la.getAsInt(), "la_id", la, "name", str(find("labels", "la_id", la.getAsInt()), "name")));
                info.add("labels", labels);
                return o("code", 1, "info", info);
            }
            case "video/correlation": {
                JsonObject v = video(i(p, "vid"));
                if (v == null) return msg(0, "视频不存在");
                JsonArray a = new JsonArray();
                for (JsonObject w : videos)
                    if (w != v && a.size() < 6 && (same(v, w, "vocation_id") || same(v, w, "brand_id") || shareLabel(v, w)))
                        a.add(pick(w, "id,title,picture,general"));
                return o("code", 1, "list", a);
            }
            case "video/play": {
                JsonObject v = video(i(p, "video_id"));
                if (v == null) return msg(0, "视频不存在");
                Play pl = new Play();
                pl.id = plays.size() + 1;
                pl.video_id = v.get("id").getAsInt();
                pl.user_id = i(p, "user_id");
                pl.unique_str = p.get("unique_str");
                pl.client = p.get("client");
                plays.add(pl);
                v.addProperty("playnum", v.get("playnum").getAsInt() + 1);
                return o("code", 1, "msg", "ok", "id", pl.id);
            }
            case "video/runtime": {
                int pid = i(p, "play_id");
                if (pid < 1 || pid > plays.size()) return msg(0, "播放记录不存在");
                plays.get(pid - 1).seconds = i(p, "second");
                return msg(1, "ok");
            }
            case "video/playinfo": {
                String vid = p.getOrDefault("vid", "");
                if (vid.isEmpty() || filter(v -> v.get("vid").getAsString().equals(vid)).isEmpty()) return msg(0, "视频不存在");
                return o("code", 1, "data", o("LD", url() + "media/" + vid + ".mp4"));
            }
            case "video/guess": {
                List<JsonObject> l = new ArrayList<>(videos);
                l.sort((a, b) -> b.get("playnum").getAsInt() - a.get("playnum").getAsInt());
                JsonArray a = new JsonArray();
                l.stream().limit(6).forEach(v -> a.add(pick(v, ITEM)));
                return o("code", 1, "data", a);
            }
            case "gg/index": {
                JsonObject index = new JsonObject();
                for (int pos = 1; pos <= 2; pos++) {
                    JsonArray ads = new JsonArray();
                    for (JsonElement ad : data.getAsJsonArray("ads"))
                        if (ad.getAsJsonObject().get("position").getAsInt() == pos) ads.add(ad);
                    index.add("" + pos, o("adlist", ads));
                    index.add("_$" + pos, o("adlist", ads));
                }
                return o("code", 1, "data", o("index", index));
            }
            case "index/getmsg": return o("code", 1, "list", data.get("notices"));
            case "vocation/gethy": {
                JsonArray a = new JsonArray();
                for (JsonObject c : vocations()) a.add(pick(c, "id,icon,name,en_name,datanum,sort,show_index"));
                return o("code", 1, "cate", o("vocation", a));
            }
            case "video/getcate": {
                JsonArray a = new JsonArray();
                for (JsonObject c : vocations()) a.add(pick(c, "id,name,datanum,desc"));
                return o("code", 1, "cate", o("vocation", a, "brand", data.get("brands"), "awards", data.get("awards")));
            }
            case "vocation/index": return page(items(filter(v -> v.get("vocation_id").getAsInt() == id), ITEM), page, "list");
            case "brand/index": return page(items(filter(v -> v.get("brand_id").getAsInt() == id), ITEM), page, "list");
            case "video/index": {
                JsonObject r = page(items(videos, "id,title,url,picture,label,general,standard,high,duration"), page, "list");
                r.addProperty("datetime", System.currentTimeMillis() / 1000);
                return r;
            }
            case "video/labelv": {
                int la = i(p, "la_id");
                JsonObject label = o("la_id", la, "name", str(find("labels", "la_id", la), "name"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject v : filter(v -> v.getAsJsonArray("labels").contains(new JsonPrimitive(la))))
                    l.add(merge(label.deepCopy(), pick(v, "id,title,picture,general,duration,label")));
                return page(l, page, "list");
            }
            case "search": {
                String kw = p.getOrDefault("keyword", "").trim();
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject v : filter(v -> (v.get("title").getAsString() + "\n" + v.get("desc").getAsString() + "\n" + v.get("label").getAsString()).contains(kw))) {
                    String t = v.get("title").getAsString();
                    JsonArray hl = new JsonArray();
                    hl.add(kw.isEmpty() ? t : t.replace(kw, "<font color='#ff0000'>" + kw + "</font>"));
                    hits.add(o("_index", "video", "_type", "video", "_id", v.get("id").getAsString(), "_score", 1.0,
                            "_source", pick(v, "id,title,picture,general,desc,label,years"), "highlight", o("title", hl)));
                }
                JsonObject r = page(hits, page, "hits");
                r.addProperty("code", hits.isEmpty() ? 0 : 1);
                r.addProperty("max_score", hits.isEmpty() ? 0.0 : 1.0);
                return r;
            }
            case "awards/index2": {
                int years = i(p, "years");
                TreeMap<Integer, JsonArray> byYear = new TreeMap<>(Comparator.reverseOrder());
                for (JsonObject v : filter(v -> v.get("awards_id").getAsInt() == id && v.get("years").getAsInt() < years))
                    byYear.computeIfAbsent(v.get("years").getAsInt(), y -> new JsonArray()).add(pick(v, "id,years,title,picture,general"));
                if (byYear.isEmpty()) return msg(0, "没有更多数据");
                JsonObject list = new JsonObject();
                byYear.entrySet().stream().limit(2).forEach(e -> list.add("Y" + e.getKey(), e.getValue()));
                return o("code", 1, "list", list);
            }
            default: return msg(0, "unknown path " + path);
        }
    }

    private JsonObject user(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        User u = users.get(phone);
        switch (i(p, "type")) {
            case 1:
                if (phone.isEmpty() || u != null) return msg(0, phone.isEmpty() ? "手机号不能为空" : "该手机号已注册");
                if (codes.containsKey(phone) && !p.getOrDefault("code", "").equals(codes.get(phone))) return msg(0, "验证码错误");
                u = new User();
                u.user_id = users.size() + 1;
                u.phone = phone;
                u.pw = p.getOrDefault("password", "");
                u.name = p.getOrDefault("name", "");
                users.put(phone, u);
                return o("code", 1, "msg", "注册成功", "info", info(u));
            case 2:
                if (u == null || !u.pw.equals(p.get("pw"))) return msg(0, "手机号或密码错误");
                return o("code", 1, "msg", "登录成功", "info", info(u));
            case 3:
                u = userById(i(p, "user_id"));
                if (u == null) return msg(0, "用户不存在");
                if (p.containsKey(":file")) {
                    String name = "face" + u.user_id + "_" + files.size() + ".jpg";
                    files.put(name, p.get(":file").getBytes(ISO_8859_1));
                    u.face = url() + "files/" + name;
                    return o("code", 1, "msg", "上传成功", "path", u.face);
                }
                if (p.getOrDefault("name", "").isEmpty()) return msg(0, "昵称不能为空");
                u.name = p.get("name");
                return msg(1, "修改成功");
            case 4:
                if (i(p, "attr") == 1 && u != null) return msg(0, "该手机号已注册");
                if (i(p, "attr") == 2 && u == null) return msg(0, "该手机号未注册");
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + " (attr " + p.get("attr") + "): code " + code);
                return msg(1, "验证码已发送");
            case 5:
                if (u == null) return msg(0, "该手机号未注册");
                if (!p.getOrDefault("code", "").equals(codes.get(phone))) return msg(0, "验证码错误");
                if (u.pw.equals(p.get("password"))) return msg(0, "新密码与旧密码相同");
                u.pw = p.getOrDefault("password", "");
                codes.remove(phone);
                return msg(1, "密码修改成功");
            default: return msg(0, "unknown type");
        }
    }

    private static JsonObject info(User u) {
        return o("user_id", u.user_id, "name", u.name, "face", u.face, "sex", u.sex, "phone", u.phone, "oauth", "", "openid", "");
    }

    private User userById(int id) {
        for (User u : users.values()) if (u.user_id == id) return u;
        return null;
    }

    private JsonObject video(int id) {
        List<JsonObject> l = filter(v -> v.get("id").getAsInt() == id);
        return l.isEmpty() ? null : l.get(0);
    }

    private List<JsonObject> filter(Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : videos) if (f.test(v)) l.add(v);
        return l;
    }

    // Vocations by sort, each with its video count.
    private List<JsonObject> vocations() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("vocations")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("datanum", filter(v -> v.get("vocation_id").getAsInt() == c.get("id").getAsInt()).size());
            l.add(c);
        }
        l.sort(Comparator.comparingInt(c -> c.get("sort").getAsInt()));
        return l;
    }

    private JsonObject find(String list, String key, int id) {
        for (JsonElement e : data.getAsJsonArray(list)) if (e.getAsJsonObject().get(key).getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) { return o == null ? "" : o.get(key).getAsString(); }

    private static boolean same(JsonObject a, JsonObject b, String key) { return a.get(key).getAsInt() != 0 && a.get(key).equals(b.get(key)); }

    private static boolean shareLabel(JsonObject a, JsonObject b) {
        for (JsonElement la : a.getAsJsonArray("labels")) if (b.getAsJsonArray("labels").contains(la)) return true;
        return false;
    }

    private static List<JsonObject> items(List<JsonObject> vs, String keys) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : vs) l.add(pick(v, keys));
        return l;
    }

    private static JsonObject page(List<JsonObject> all, int page, String key) {
        int n = all.size(), from = (Math.max(page, 1) - 1) * 10;
        JsonArray a = new JsonArray();
        for (int k = from; k < Math.min(n, from + 10); k++) a.add(all.get(k));
        return o("code", 1, "total", n, "pageSize", 10, "totalPage", (n + 9) / 10, key, a);
    }

    private static JsonObject pick(JsonObject v, String keys) {
        JsonObject r = new JsonObject();
        for (String k : keys.split(",")) r.add(k, v.get(k));
        return r;
    }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        b.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        return a;
    }

    private static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) r.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        return r;
    }

    private static JsonObject msg(int code, String msg) { return o("code", code, "msg", msg); }

    private static int i(Map<String, String> p, String k) {
        try { return Integer.parseInt(p.getOrDefault(k, "0").trim()); } catch (NumberFormatException e) { return 0; }
    }
}
