/*
 * Stand-in for the cloud server the app talks to, for the tests and the start. The real server
 * relays the app's requests to aquarium controllers and cannot be had here, so this one keeps each
 * controller's objects in memory, seeded from stubs/seed.json, and computes every answer from
 * them: the captcha image, the login, the controller list page, /remote_json/ (GET and SET of the
 * wire objects, and the command objects) and the update files.
 *
 * Alone:      java -cp <classes>:<android-all jar> com.dorririx.stub.CloudStandIn [port] [seed file]
 * In-process: CloudStandIn.start(0, seedFile) listens on a free 127.0.0.1 port; getPort(), stop().
 */
package com.dorririx.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudStandIn {
    private static final String UPDATE_PATH = "/static/app/android/MySmartStar/";
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /** Identity keys: an int >= 0 in a request picks the objects holding that value. */
    private static final List<String> KEYS = Arrays.asList("num", "ssid", "slot");
    /** Keys whose "" is a text value; on any other key "" means "no value" (0 inside nested objects). */
    private static final List<String> TEXT_KEYS = Arrays.asList("name", "pname", "times", "email", "pwd", "speed",
            "romid", "openmask", "msg", "run_time", "mac_addr", "ip_mode", "ip_addr", "subnet_mask", "gateway",
            "preferred_dns", "alternate_dns", "dhcp_server", "is_remote_ctrl_enabled");

    private static class Session {
        String captcha;
        String user;
    }

    /** One controller: its objects by obj_id (Device 2, MasterDevice 3 and ModuleDevice 4 share list 4). */
    private static class Controller {
        String sn;
        Map<Integer, List<JSONObject>> objects;
        String saved;
        long bootMillis;
        long clockOffsetMillis;
        Map<Integer, Long> pauseEnds = new HashMap<>();
    }

    private final SecureRandom random = new SecureRandom();
    private final JSONObject seed;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Controller> controllers = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    private CloudStandIn(File seedFile) throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        for (Iterator<String> it = seed.getJSONObject("controllers").keys(); it.hasNext(); ) {
            Controller c = new Controller();
            c.sn = it.next();
            reset(c, System.currentTimeMillis());
            controllers.put(c.sn, c);
        }
    }

    public static CloudStandIn start(int port, File seedFile) throws Exception {
        System.setProperty("java.awt.headless", "true");
        CloudStandIn s = new CloudStandIn(seedFile);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For the tests: every request so far, as its path (with the body for /remote_json/). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** For the tests: copies of one controller's stored objects of an obj_id. */
    public synchronized List<JSONObject> objects(String sn, int objId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : controllers.get(sn).objects.getOrDefault(table(objId), new ArrayList<>()))
            out.add(new JSONObject(o.toString()));
        return out;
    }

    /** For the tests: copies of one controller's last saved objects of an obj_id. */
    public synchronized List<JSONObject> saved(String sn, int objId) throws Exception {
        return load(new JSONObject(controllers.get(sn).saved)).getOrDefault(table(objId), new ArrayList<>());
    }

    /** For the tests: sets one field of the stored objects of an obj_id with that num (-1: all of them). */
    public synchronized void put(String sn, int objId, int num, String key, Object value) throws Exception {
        for (JSONObject o : find(controllers.get(sn).objects, new JSONObject().put("obj_id", objId).put("num", num)))
            o.put(key, value);
    }

    /** For the tests: every controller back to its seed, every session and request forgotten. */
    public synchronized void reset() throws Exception {
        for (Controller c : controllers.values()) {
            reset(c, System.currentTimeMillis());
            c.clockOffsetMillis = 0;
        }
        sessions.clear();
        requests.clear();
    }

    public static void main(String[] args) throws Exception {
        CloudStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/seed.json"));
        System.out.println("Cloud stand-in listening on http://127.0.0.1:" + s.getPort());
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            requests.add(path);
            String token = cookie(x);
            Session session = sessions.get(token);
            String user = session == null ? null : session.user;
            if (path.equals("/ssl/captcha/"))
                captcha(x, session);
            else if (path.equals("/ssl/login/"))
                login(x, token, session);
            else if (path.equals("/devices/"))
                devices(x, user);
            else if (path.equals("/remote_json/"))
                remoteJson(x, user, query(x, "sn"));
            else if (path.startsWith(UPDATE_PATH))
                update(x, path.substring(UPDATE_PATH.length()));
            else
                send(x, 404, null, new byte[0]);
        } catch (JSONException e) {
            send(x, 400, null, new byte[0]);
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, null, new byte[0]);
        } finally {
            x.close();
        }
    }

    // ---- web layer ----

    private void captcha(HttpExchange x, Session session) throws Exception {
        if (session == null) {
            session = new Session();
            String token = newToken();
            sessions.put(token, session);
            x.getResponseHeaders().add("Set-Cookie", "sessionid=" + token + "; Path=/");
        }
        String text = seed.optString("captcha", "");
        while (text.length() < 4)
            text += CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length()));
        session.captcha = text;
        BufferedImage img = new BufferedImage(110, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF2F6));
        g.fillRect(0, 0, 110, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0x1000000)));
            g.drawLine(random.nextInt(110), random.nextInt(40), random.nextInt(110), random.nextInt(40));
        }
        g.setColor(new Color(0x1E2A5A));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(text, 10, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(x, 200, "image/png", png.toByteArray());
    }

    /** The password comes RSA-encrypted under a key whose private half is not here: it is not checked. */
    private void login(HttpExchange x, String token, Session session) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String kv : body(x).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String user = form.get("username"), captcha = form.get("captcha"), error = null;
        if (session == null || session.captcha == null)
            error = "The captcha has expired, please load a new one";
        else if (captcha == null || !captcha.trim().equalsIgnoreCase(session.captcha))
            error = "Wrong captcha";
        else if (account(user) == null)
            error = "Unknown user name";
        if (session != null)
            session.captcha = null;
        JSONObject reply = new JSONObject();
        if (error != null) {
            reply.put("status", 0).put("login_error", error);
        } else {
            sessions.remove(token);
            Session fresh = new Session();
            fresh.user = user;
            String freshToken = newToken();
            sessions.put(freshToken, fresh);
            x.getResponseHeaders().add("Set-Cookie", "sessionid=" + freshToken + "; Path=/");
            reply.put("status", 1).put("redirect_url", "/devices/");
        }
        send(x, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The account's controllers: the app takes the name two lines above each /remote_ctrl/?sn= link. */
    private void devices(HttpExchange x, String user) throws Exception {
        if (account(user) == null) {
            send(x, 403, null, new byte[0]);
            return;
        }
        StringBuilder html = new StringBuilder("<html>\n<body>\n<table>\n");
        JSONArray sns = account(user).getJSONArray("sn");
        for (int i = 0; i < sns.length(); i++) {
            String sn = sns.getString(i);
            html.append("<tr>\n<td align=\"left\">").append(seed.getJSONObject("controllers").getJSONObject(sn).getString("name"))
                    .append("</td>\n<td>").append(sn).append("</td>\n<td><a href=\"/remote_ctrl/?sn=").append(sn)
                    .append("\">open</a></td>\n</tr>\n");
        }
        html.append("</table>\n</body>\n</html>\n");
        send(x, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Only for a logged-in session whose account owns the sn; else 403. */
    private void remoteJson(HttpExchange x, String user, String sn) throws Exception {
        Controller c = controllers.get(sn);
        JSONObject account = account(user);
        if (c == null || account == null || !contains(account.getJSONArray("sn"), null, sn)) {
            send(x, 403, null, new byte[0]);
            return;
        }
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<Integer, Long>> it = c.pauseEnds.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Long> e = it.next();
            if (now >= e.getValue()) {
                for (JSONObject p : find(c.objects, new JSONObject().put("obj_id", 48).put("num", e.getKey())))
                    p.put("state", 0);
                it.remove();
            }
        }
        String body = body(x).trim();
        requests.set(requests.size() - 1, "/remote_json/ " + body);
        Object reply;
        if (body.startsWith("[")) {
            JSONArray ops = new JSONArray(body), out = new JSONArray();
            for (int i = 0; i < ops.length(); i++)
                out.put(operate(c, ops.getJSONObject(i), now));
            reply = out;
        } else {
            reply = operate(c, new JSONObject(body), now);
        }
        send(x, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void update(HttpExchange x, String file) throws Exception {
        JSONObject u = seed.getJSONObject("update");
        if (file.equals("ver.json")) {
            send(x, 200, "application/json", new JSONArray().put(u).toString().getBytes(StandardCharsets.UTF_8));
        } else if (file.equals(u.getString("apkname"))) {
            byte[] apk = new byte[u.getInt("apksize")];
            for (int i = 0; i < apk.length; i++)
                apk[i] = (byte) (i * 31 + 7);
            send(x, 200, "application/vnd.android.package-archive", apk);
        } else {
            send(x, 404, null, new byte[0]);
        }
    }

    // ---- /remote_json/: one Operate {obj_id:0, op_type, op_param, all_data} ----

    private JSONObject operate(Controller c, JSONObject op, long now) throws Exception {
        int type = op.optInt("op_type", -1);
        boolean all = op.optBoolean("all_data");
        Object param = op.opt("op_param"), out = null;
        if (type == 1 && param instanceof JSONObject) {
            out = set(c, (JSONObject) param, now);
        } else if (type == 0 && param instanceof JSONObject) {
            List<JSONObject> found = get(c, (JSONObject) param, now);
            out = all ? new JSONArray(found) : found.isEmpty() ? null : found.get(0);
        } else if (type == 0 && param instanceof JSONArray) {
            JSONArray templates = (JSONArray) param, a = new JSONArray();
            for (int i = 0; i < templates.length(); i++) {
                List<JSONObject> found = get(c, templates.getJSONObject(i), now);
                if (all)
                    a.put(new JSONArray(found));
                else if (!found.isEmpty())
                    a.put(found.get(0));
            }
            out = a;
        }
        return new JSONObject().put("obj_id", 0).put("op_type", type).put("all_data", all)
                .put("op_param", out == null ? JSONObject.NULL : out);
    }

    private static int table(int objId) {
        return objId == 2 || objId == 3 ? 4 : objId;
    }

    private static List<JSONObject> find(Map<Integer, List<JSONObject>> objects, JSONObject template) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> list = objects.get(table(template.optInt("obj_id", -1)));
        for (int i = 0; list != null && i < list.size(); i++) {
            boolean match = true;
            for (String k : KEYS) {
                Object v = template.opt(k);
                if (v instanceof Number && ((Number) v).intValue() >= 0 && list.get(i).optInt(k, -1) != ((Number) v).intValue())
                    match = false;
            }
            if (match)
                out.add(list.get(i));
        }
        return out;
    }

    /** Full copies of the matching objects, with obj_id as asked and the computed fields filled in. */
    private List<JSONObject> get(Controller c, JSONObject template, long now) throws Exception {
        int id = template.optInt("obj_id", -1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : find(c.objects, template)) {
            JSONObject v = new JSONObject(o.toString()).put("obj_id", id);
            JSONObject device = table(id) == 4 || o.optInt("ssid", -1) < 1 ? null
                    : first(find(c.objects, new JSONObject().put("obj_id", 4).put("ssid", o.getInt("ssid"))));
            if (device != null) {
                JSONObject owner = new JSONObject().put("obj_id", 2);
                for (String k : new String[] {"num", "name", "ssid", "type", "state", "soft_ver", "hard_ver"})
                    owner.put(k, device.opt(k));
                v.put("owner", owner);
            }
            if (o.has("run_time"))
                v.put("run_time", "" + (now - c.bootMillis) / 1000);
            if (id == 49) {
                LocalDateTime t = clock(c, now);
                v.put("years", t.getYear()).put("months", t.getMonthValue()).put("days", t.getDayOfMonth())
                        .put("week", t.getDayOfWeek().getValue()).put("hours", t.getHour())
                        .put("minute", t.getMinute()).put("second", t.getSecond());
            }
            JSONObject link = o.optJSONObject("tempadjust");
            if (id == 9 && link != null && link.optInt("ssid", -1) >= 1) {
                JSONObject temp = first(find(c.objects, new JSONObject().put("obj_id", 7)
                        .put("ssid", link.optInt("ssid")).put("slot", link.optInt("slot", -1))));
                if (temp != null)
                    v.put("ict", temp.opt("value"));
            }
            out.add(v);
        }
        return out;
    }

    /** Writes every field given into the matching objects (no key: all of that obj_id) and acts on the commands. */
    private JSONObject set(Controller c, JSONObject t, long now) throws Exception {
        int id = t.optInt("obj_id", -1);
        JSONArray msgs = new JSONArray();
        JSONObject reply = new JSONObject().put("obj_id", 5).put("msgs", msgs);
        List<JSONObject> hits = find(c.objects, t);
        if (id == 24) {                                     // Save
            c.saved = snapshot(c.objects);
        } else if (id == 56) {                              // Default: back to the seed, restarted
            reset(c, now);
        } else if (id == 57) {                              // Reboot: back to the last save, restarted
            c.objects = load(new JSONObject(c.saved));
            c.bootMillis = now;
        } else if (id == 47) {                              // PauseCMD: toggles PauseCtrl num
            for (JSONObject p : find(c.objects, new JSONObject().put("obj_id", 48).put("num", t.opt("num")))) {
                p.put("state", p.optInt("state") == 1 ? 0 : 1);
                if (p.getInt("state") == 1)
                    c.pauseEnds.put(p.optInt("num"), now + p.optInt("pause") * 60000L);
                else
                    c.pauseEnds.remove(p.optInt("num"));
                msgs.put(msg("state", 0, ""));
            }
        } else if (id == 28) {                              // DosingCMD type 1: adds value mL to the pump
            List<JSONObject> pumps = find(c.objects, new JSONObject(t.toString()).put("obj_id", 26));
            for (JSONObject p : pumps)
                if (t.optInt("type") == 1)
                    p.put("count", p.optInt("count") + t.optInt("value"));
            for (String k : new String[] {"type", "value"})
                if (t.has(k))
                    msgs.put(msg(k, pumps.isEmpty() || t.optInt("type") != 1 ? 3 : 0, ""));
        } else if (id == 49) {                              // Clock: kept as an offset to the host clock
            LocalDateTime cur = clock(c, now);
            int state = 0;
            try {
                LocalDateTime to = LocalDateTime.of(t.optInt("years", cur.getYear()), t.optInt("months", cur.getMonthValue()),
                        t.optInt("days", cur.getDayOfMonth()), t.optInt("hours", cur.getHour()),
                        t.optInt("minute", cur.getMinute()), t.optInt("second", cur.getSecond()));
                c.clockOffsetMillis += Duration.between(cur, to).toMillis();
            } catch (DateTimeException e) {
                state = 3;
            }
            for (Iterator<String> it = t.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("obj_id") && !k.equals("all_field"))
                    msgs.put(msg(k, state, state == 0 ? "" : "invalid date"));
            }
        } else {
            for (Iterator<String> it = t.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = t.get(k);
                if (k.equals("obj_id") || k.equals("all_field") || k.equals("owner") || KEYS.contains(k)
                        || ("".equals(v) && !TEXT_KEYS.contains(k)))
                    continue;
                JSONObject m = msg(k, hits.isEmpty() ? 3 : 0, hits.isEmpty() ? "no such object" : "");
                msgs.put(m);
                if (v instanceof JSONArray)
                    m.put(k, elementMsgs((JSONArray) v));
                for (JSONObject o : hits) {
                    if (id == 20 && k.equals("cle")) {           // clear the error bit
                        o.put("state", o.optInt("state") & ~0x80);
                    } else if (id == 53 && k.equals("test")) {   // test mail: checked, not sent
                        JSONArray to = o.optJSONArray("recvaddr");
                        boolean addressed = false;
                        for (int i = 0; to != null && i < to.length(); i++)
                            addressed |= !to.getJSONObject(i).optString("email").isEmpty();
                        JSONObject from = o.optJSONObject("sendaddr");
                        String error = o.optInt("admin") != 1 ? "E-mail alerts are disabled"
                                : from == null || from.optString("email").isEmpty() || !addressed ? "No sender or receiver address" : null;
                        m.put("state", error == null ? 0 : 3).put("msg", error == null ? "Test mail accepted" : error);
                    } else if (id == 9 && k.equals("adjust") && contains((JSONArray) v, "num", "4")) { // 4: factory calibration
                        JSONObject factory = first(find(load(seedObjects(c.sn)), new JSONObject().put("obj_id", 9).put("num", o.optInt("num"))));
                        if (factory != null && factory.has("factory"))     // a calibrated seed probe keeps its factory values apart
                            factory = factory.getJSONObject("factory");
                        for (String f : new String[] {"zero", "adc", "mv", "adjust"})
                            if (factory != null && factory.has(f))
                                o.put(f, factory.get(f));
                    } else {
                        if (id == 14 && k.equals("admin")) {     // 0 auto, 1 off, 2 on; count the switches
                            int old = o.optInt("value") & 1, admin = t.optInt(k), on = admin == 2 ? 1 : admin == 1 ? 0 : old;
                            o.put("value", (o.optInt("value") & ~1) | on);
                            if (on != old)
                                o.put("count", o.optInt("count") + 1);
                        }
                        o.put(k, normalize(k, v));
                    }
                }
            }
        }
        return reply;
    }

    private static JSONObject msg(String field, int state, String text) throws Exception {
        return new JSONObject().put("field", field).put("state", state).put("msg", text);
    }

    /** Per-element messages for an array of objects written as a field. */
    private static JSONArray elementMsgs(JSONArray elements) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < elements.length(); i++) {
            JSONObject e = elements.optJSONObject(i);
            if (e == null)
                continue;
            JSONArray msgs = new JSONArray();
            for (Iterator<String> it = e.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("obj_id") && !k.equals("all_field") && !k.equals("num"))
                    msgs.put(msg(k, 0, ""));
            }
            out.put(new JSONObject().put("obj_id", e.opt("obj_id")).put("num", e.opt("num")).put("msgs", msgs));
        }
        return out;
    }

    /** A stored copy of a written value: all_field dropped, "" on a number key becomes 0. */
    private static Object normalize(String key, Object v) throws Exception {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v, n = new JSONObject();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("all_field"))
                    n.put(k, normalize(k, o.get(k)));
            }
            return n;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v, n = new JSONArray();
            for (int i = 0; i < a.length(); i++)
                n.put(normalize(key, a.get(i)));
            return n;
        }
        return "".equals(v) && !TEXT_KEYS.contains(key) ? (Object) 0 : v;
    }

    // ---- state ----

    private JSONObject seedObjects(String sn) throws Exception {
        return seed.getJSONObject("controllers").getJSONObject(sn).getJSONObject("objects");
    }

    private void reset(Controller c, long now) throws Exception {
        c.objects = load(seedObjects(c.sn));
        c.saved = snapshot(c.objects);
        c.bootMillis = now;
        c.pauseEnds.clear();
    }

    private static Map<Integer, List<JSONObject>> load(JSONObject objects) throws Exception {
        Map<Integer, List<JSONObject>> map = new TreeMap<>();
        for (Iterator<String> it = objects.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONArray list = objects.getJSONArray(id);
            List<JSONObject> l = map.computeIfAbsent(table(Integer.parseInt(id)), k -> new ArrayList<>());
            for (int i = 0; i < list.length(); i++)
                l.add(new JSONObject(list.getJSONObject(i).toString()));
        }
        return map;
    }

    private static String snapshot(Map<Integer, List<JSONObject>> objects) throws Exception {
        JSONObject o = new JSONObject();
        for (Map.Entry<Integer, List<JSONObject>> e : objects.entrySet())
            o.put("" + e.getKey(), new JSONArray(e.getValue()));
        return o.toString();
    }

    private static LocalDateTime clock(Controller c, long now) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(now + c.clockOffsetMillis), ZoneId.systemDefault());
    }

    // ---- helpers ----

    private JSONObject account(String user) throws Exception {
        JSONArray accounts = seed.getJSONArray("accounts");
        for (int i = 0; user != null && i < accounts.length(); i++)
            if (accounts.getJSONObject(i).getString("username").equals(user))
                return accounts.getJSONObject(i);
        return null;
    }

    /** Whether some element (or its key, when key is given) reads as the text wanted. */
    private static boolean contains(JSONArray a, String key, String wanted) {
        for (int i = 0; i < a.length(); i++)
            if (wanted.equals(key == null ? a.optString(i) : a.optJSONObject(i) == null ? null : a.optJSONObject(i).optString(key)))
                return true;
        return false;
    }

    private static JSONObject first(List<JSONObject> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private String newToken() {
        return String.format("%032x", new java.math.BigInteger(128, random));
    }

    private static String cookie(HttpExchange x) {
        String header = x.getRequestHeaders().getFirst("Cookie");
        for (String c : header == null ? new String[0] : header.split(";"))
            if (c.trim().startsWith("sessionid="))
                return c.trim().substring("sessionid=".length());
        return null;
    }

    private static String query(HttpExchange x, String name) {
        String q = x.getRequestURI().getRawQuery();
        for (String kv : q == null ? new String[0] : q.split("&"))
            if (kv.startsWith(name + "="))
                return kv.substring(name.length() + 1);
        return null;
    }

    private static String body(HttpExchange x) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        InputStream in = x.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        if (type != null)
            x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
