package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sign-in, VIP, billing and ad endpoints of the stand-in server (part of the service stand-in).
 *
 * <ul>
 * <li>Sign-in answers a login reply only for an account that a test set up with
 * {@link #addAccount} or {@link #addMobileAccount}, and refuses any other. A session it hands out
 * stays valid until logout.</li>
 * <li>VIP: no account is VIP unless a test's own call to {@link #setVip} makes it one.</li>
 * <li>Billing always answers unpaid: a song the catalogue marks "pay" is granted only through VIP,
 * nothing is ever bought, and no temporary pay account is handed out (a test adds one with
 * {@link #addVirtualAccount}; binding it moves its VIP, if a test granted one, to the account).</li>
 * <li>Ads answer the catalogue's "ads", with placeholder pictures.</li>
 * </ul>
 */
public final class AccountEndpoints {

    /** name -> password, uid */
    private static final Map<String, String[]> accounts = new HashMap<>();
    /** mobile -> SMS code, uid */
    private static final Map<String, String[]> mobileAccounts = new HashMap<>();
    /** sid -> uid */
    private static final Map<String, Integer> sessions = new HashMap<>();
    private static final Set<Integer> vipUids = new HashSet<>();
    private static final AtomicInteger nextSession = new AtomicInteger(1);
    private static final java.util.List<String> received = new java.util.ArrayList<>();
    private static boolean signInDown;
    /** virtual (temporary pay) uid -> its sid */
    private static final Map<Integer, String> virtualAccounts = new HashMap<>();

    private AccountEndpoints() {
    }

    /**
     * Lets the account sign in with this name and password.
     */
    public static synchronized void addAccount(String name, String password, int uid) {
        accounts.put(name, new String[]{password, String.valueOf(uid)});
    }

    /**
     * Lets the account sign in with this phone number and SMS code.
     */
    public static synchronized void addMobileAccount(String mobile, String smsCode, int uid) {
        mobileAccounts.put(mobile, new String[]{smsCode, String.valueOf(uid)});
    }

    /**
     * A session the account got at an earlier run (it stays valid until logout).
     */
    public static synchronized void addSession(int uid, String sid) {
        sessions.put(sid, uid);
    }

    /**
     * Makes the account a car VIP (or not).
     */
    public static synchronized void setVip(int uid, boolean vip) {
        if (vip) {
            vipUids.add(uid);
        } else {
            vipUids.remove(uid);
        }
    }

    /**
     * Knows a temporary pay account (what the pay page gets before login); it is VIP only through
     * {@link #setVip}.
     */
    public static synchronized void addVirtualAccount(int vuid, String vsid) {
        virtualAccounts.put(vuid, vsid);
    }

    /**
     * While down, the sign-in service answers every request with HTTP 503.
     */
    public static synchronized void setSignInDown(boolean down) {
        signInDown = down;
    }

    /**
     * Forgets all accounts, sessions and VIP grants.
     */
    public static synchronized void reset() {
        signInDown = false;
        virtualAccounts.clear();
        accounts.clear();
        mobileAccounts.clear();
        sessions.clear();
        vipUids.clear();
        received.clear();
    }

    public static void register(ServiceStandIn s) {
        Catalogue c = s.catalogue();
        s.add("/US_NEW/kuwo/login_kw", r -> login(loginParams(r)));
        s.add("/US_NEW/kuwo/login/auto_login", r -> autoLogin(loginParams(r)));
        // The SMS code is "sent" only to a number a test set up (the test knows its code).
        s.add("/US_NEW/kuwo/send_sms", r -> {
            synchronized (AccountEndpoints.class) {
                return mobileAccounts.containsKey(loginParams(r).get("mobile"))
                        ? ServiceStandIn.Reply.json("{\"result\":\"succ\"}") : ServiceStandIn.Reply.notFound("mobile");
            }
        });
        s.add("/US_NEW/kuwo/login/logout", r -> {
            Map<String, String> p = loginParams(r);
            synchronized (AccountEndpoints.class) {
                sessions.remove(p.get("sid"));
            }
            return ServiceStandIn.Reply.text("result=ok");
        });
        s.add("/US_NEW/kuwo/vuser", r -> ServiceStandIn.Reply.text(""));
        s.add("/vehicle/vipinfo", r -> vipInfo(r));
        s.add("/vehicle/merge", r -> merge(r));
        s.add("/music.pay", r -> pay(c, r));
        // The service's pay switches (the catalogue's first "paySwitches" entry): pay features,
        // the free mode and its tips bubble.
        s.add("/openapi/v1/car/lazy/pay/switch", r -> MusicEndpoints.cgi(s,
                c.all("paySwitches").isEmpty() ? new JSONObject() : c.all("paySwitches").get(0)));
        s.add("/openapi/v1/car/lazy/pay/switch/try", r -> {
            // Without a vinyl id: the trial settings and products (the catalogue's "playSuper").
            if (r.param("vinylId", null) == null) {
                return MusicEndpoints.cgi(s, c.all("playSuper").isEmpty() ? new JSONObject() : c.all("playSuper").get(0));
            }
            // Whether a song of the catalogue with this vinyl id must be paid for (ifPay 1).
            boolean pay = false;
            for (JSONObject song : c.all("songs")) {
                if (song.optLong("vinylId", -1) == r.longParam("vinylId", 0) && song.optInt("pay") != 0) {
                    pay = true;
                }
            }
            return MusicEndpoints.cgi(s, new JSONObject().put("ifPay", pay ? 1 : 0));
        });
        // The free mode (a trial: it gives no time and this stand-in issues no tokens): no end
        // time, the catalogue's free uses ("freeMax") all left, and no token known (status 0).
        s.add("/openapi/v1/car/freemode/surplusTime", r -> ServiceStandIn.Reply.json(new JSONObject().put("code", 200)
                .put("data", new JSONObject().put("endTime", 0).put("status", 0)).toString()));
        s.add("/openapi/v1/car/freemode/lastCount", r -> ServiceStandIn.Reply.json(new JSONObject().put("code", 200)
                .put("data", new JSONObject().put("num", c.all("paySwitches").isEmpty() ? 0
                        : c.all("paySwitches").get(0).optInt("freeMax"))).toString()));
        s.add("/openapi/v1/car/freemode/tokenStatus", r -> ServiceStandIn.Reply.json(new JSONObject().put("code", 200)
                .put("data", new JSONObject().put("status", 0)).toString()));
        s.add("/access", r -> ads(c));
        s.add("/res/ad.png", r -> ServiceStandIn.Reply.bytes("image/png", placeholderPng()));
        s.add("/track", r -> received(r));
        s.add("/openapi/v1/car/ad/hide", r -> shield(c));
        s.add("/music.yl", r -> serviceLog(r));
        s.add("/openapi/v1/car/ad/pendant", r -> pendants(c));
        s.add("/g.real", r -> received(r));
    }

    /** The login services send their values as one URL-encoded query in "q". */
    private static Map<String, String> loginParams(ServiceStandIn.Request r) {
        return ServiceStandIn.parseQuery(r.param("q", ""));
    }

    private static synchronized ServiceStandIn.Reply login(Map<String, String> p) throws Exception {
        if (signInDown) {
            return new ServiceStandIn.Reply(503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
        }
        String[] account = null;
        String name = p.get("username");
        if (name != null) {
            String[] known = accounts.get(name);
            // The app sends the password Base64-encoded.
            String password = new String(java.util.Base64.getDecoder().decode(String.valueOf(p.get("password"))),
                    StandardCharsets.UTF_8);
            if (known != null && known[0].equals(password)) {
                account = known;
            }
        } else if (p.get("mobile") != null) {
            String[] known = mobileAccounts.get(p.get("mobile"));
            if (known != null && known[0].equals(p.get("tm_code"))) {
                account = known;
                name = p.get("mobile");
            }
        }
        if (account == null) {
            return ServiceStandIn.Reply.json(new JSONObject().put("result", "fail").put("msg", "账号或密码错误")
                    .toString());
        }
        return signedIn(Integer.parseInt(account[1]), name);
    }

    private static synchronized ServiceStandIn.Reply autoLogin(Map<String, String> p) throws Exception {
        Integer uid = sessions.get(p.get("sid"));
        if (uid == null || !String.valueOf(uid).equals(p.get("uid"))) {
            return ServiceStandIn.Reply.json(new JSONObject().put("result", "fail").put("msg", "登录已失效")
                    .toString());
        }
        sessions.remove(p.get("sid"));
        return signedIn(uid, nameOf(uid));
    }

    private static ServiceStandIn.Reply signedIn(int uid, String name) throws Exception {
        String sid = "s" + uid + "x" + nextSession.getAndIncrement();
        sessions.put(sid, uid);
        JSONObject reply = new JSONObject().put("result", "succ").put("uid", String.valueOf(uid))
                .put("sid", sid).put("uname", name).put("nick", name).put("head", "").put("lev", "1")
                .put("vip_lev", vipUids.contains(uid) ? "1" : "0").put("vip_type", vipUids.contains(uid) ? "1" : "0")
                .put("userInfo", new JSONObject().put("uid", String.valueOf(uid)).put("name", name).put("nickName", name));
        return ServiceStandIn.Reply.json(reply.toString());
    }

    /** The account's name: its user name, or for an SMS account its number. */
    private static String nameOf(int uid) {
        for (Map<String, String[]> known : java.util.Arrays.asList(accounts, mobileAccounts)) {
            for (Map.Entry<String, String[]> e : known.entrySet()) {
                if (e.getValue()[1].equals(String.valueOf(uid))) {
                    return e.getKey();
                }
            }
        }
        return "user" + uid;
    }

    /**
     * The uid of a signed-in session, or -1. The request names the account by its uid or, as the
     * chapter charge does, by its name.
     */
    static synchronized int sessionUid(String uid, String sid) {
        Integer known = sessions.get(sid);
        return known != null && (String.valueOf(known).equals(uid) || nameOf(known).equals(uid)) ? known : -1;
    }

    /**
     * The uid of a known temporary pay account, or -1.
     */
    private static synchronized int virtualUid(String vuid, String vsid) {
        for (Map.Entry<Integer, String> e : virtualAccounts.entrySet()) {
            if (String.valueOf(e.getKey()).equals(vuid) && e.getValue().equals(vsid)) {
                return e.getKey();
            }
        }
        return -1;
    }

    /**
     * Binds a temporary pay account to the signed-in account: the VIP on the temporary account
     * moves to the account, and the temporary account is gone.
     */
    private static synchronized ServiceStandIn.Reply merge(ServiceStandIn.Request r) throws Exception {
        int uid = sessionUid(r.param("uid", ""), r.param("sid", ""));
        int vuid = virtualUid(r.param("vuid", ""), r.param("vsid", ""));
        if (uid < 0 || vuid < 0) {
            return ServiceStandIn.Reply.json(new JSONObject().put("code", 500)
                    .put("desc", uid < 0 ? "not signed in" : "no such temporary pay account").toString());
        }
        if (vipUids.remove(vuid)) {
            vipUids.add(uid);
        }
        virtualAccounts.remove(vuid);
        return ServiceStandIn.Reply.json(new JSONObject().put("code", 200).put("desc", "ok").toString());
    }

    static synchronized boolean isVip(int uid) {
        return uid > 0 && vipUids.contains(uid);
    }

    /**
     * The car VIP state; expiry times are in seconds, 0 for none.
     */
    private static ServiceStandIn.Reply vipInfo(ServiceStandIn.Request r) throws Exception {
        int uid = sessionUid(r.param("uid", ""), r.param("sid", ""));
        if (uid < 0) {
            uid = virtualUid(r.param("vuid", ""), r.param("vsid", ""));
        }
        if (uid < 0) {
            return ServiceStandIn.Reply.json(new JSONObject().put("code", 401).put("desc", "not signed in").toString());
        }
        long now = System.currentTimeMillis() / 1000;
        long vipEnd = isVip(uid) ? now + 30L * 24 * 3600 : 0;
        JSONObject data = new JSONObject().put("time", now).put("isNewUser", 0).put("vipmExpire", vipEnd)
                .put("vipVehicleExpire", vipEnd).put("vipLuxuryExpire", 0).put("svipExpire", 0);
        return ServiceStandIn.Reply.json(new JSONObject().put("code", 200).put("data", data).toString());
    }

    /**
     * The charge service. op=query answers the rights of each song in ids, in each format of its
     * catalogue entry: a song the catalogue marks "pay" has only VIP rights (st 0 when the account
     * is VIP, else 1: not paid); a song of an album with a price is sold with its album (policy
     * "album", st 1: nothing has ever been bought); other songs are free.
     */
    private static ServiceStandIn.Reply pay(Catalogue c, ServiceStandIn.Request r) throws Exception {
        Map<String, String> p = new HashMap<>(r.params);
        p.putAll(ServiceStandIn.parseQuery(new String(r.body, StandardCharsets.UTF_8)));
        String op = p.get("op");
        if (!"query".equals(op)) {
            return ServiceStandIn.Reply.json(new JSONObject().put("result", "ok").toString());
        }
        boolean vip = isVip(sessionUid(p.get("uid"), p.get("sid")));
        JSONArray songs = new JSONArray();
        for (String id : String.valueOf(p.get("ids")).split(",")) {
            JSONObject song = c.byId("songs", id.trim());
            if (song == null) {
                continue;
            }
            String policy = song.optInt("pay") != 0 ? "vip" : MusicEndpoints.pay(c, song) != 0 ? "album" : "";
            JSONArray audio = new JSONArray();
            for (String[] q : MusicEndpoints.formats(song)) {
                audio.put(new JSONObject().put("br", Integer.parseInt(q[0])).put("fmt", q[1]).put("quality", q[2])
                        .put("policy", policy).put("st", "album".equals(policy) || "vip".equals(policy) && !vip ? 1 : 0)
                        .put("price", 0).put("cost", 0).put("pid", ""));
            }
            songs.put(new JSONObject().put("id", song.optLong("id")).put("pay", MusicEndpoints.pay(c, song))
                    .put("policy", policy).put("fpay", 0).put("tpay", 0)
                    .put("token", "t" + song.optLong("id")).put("audio", audio));
        }
        return ServiceStandIn.Reply.json(new JSONObject().put("result", "ok")
                .put("timestamp", System.currentTimeMillis() / 1000).put("songs", songs)
                .put("user", new JSONArray()).toString());
    }

    /**
     * The splash ads of the catalogue's "ads": each shows from its "from" to its "to" time
     * (seconds; 0 and 0 mean from an hour ago for a day), with the placeholder picture.
     */
    private static ServiceStandIn.Reply ads(Catalogue c) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String picture = "http://ads.example/res/ad.png";
        JSONArray list = new JSONArray();
        for (JSONObject ad : c.all("ads")) {
            long from = ad.optLong("from", 0) > 0 ? ad.optLong("from") : now - 3600;
            long to = ad.optLong("to", 0) > 0 ? ad.optLong("to") : now + 24 * 3600;
            JSONObject clicks = new JSONObject().put("ClickThrough", ad.optString("link"))
                    .put("ClickTracking", "http://ads.example/track?ad=" + ad.optString("id") + "&e=click");
            JSONObject splash = new JSONObject().put("AdSlotID", "splash").put("StaticResource", picture)
                    .put("Duration", ad.optInt("duration", 3)).put("Skipoffset", ad.optInt("skip", 1))
                    .put("TrackingEvents", "http://ads.example/track?ad=" + ad.optString("id") + "&e=show")
                    .put("Clicks", clicks);
            JSONObject creative = new JSONObject().put("Duration", ad.optInt("duration", 3))
                    .put("Skipoffset", ad.optInt("skip", 1))
                    .put("MediaFiles", new JSONArray().put(new JSONObject().put("StaticResource", picture)))
                    .put("Clicks", clicks);
            JSONObject inLine = new JSONObject().put("AdTitle", ad.optString("title"))
                    .put("Advertiser", ad.optString("advertiser")).put("Effective", from).put("Expires", to)
                    .put("Error", "ad" + ad.optString("id")).put("Creatives", new JSONArray().put(creative));
            list.put(new JSONObject().put("Id", ad.optInt("id")).put("InLine", inLine)
                    .put("CompanionAds", new JSONObject().put("Required", "all")
                            .put("Companion", new JSONArray().put(splash))));
        }
        return ServiceStandIn.Reply.json(new JSONObject().put("Error", "").put("CurrentTime", now)
                .put("FrequencyControlPeriod", 0).put("Ad", list).toString());
    }

    /**
     * The pendant ads: one per catalogue "ads" entry, with the placeholder picture and the ad's link.
     */
    private static ServiceStandIn.Reply pendants(Catalogue c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject ad : c.all("ads")) {
            list.put(new JSONObject().put("adid", ad.optString("id")).put("pic", "http://ads.example/res/ad.png")
                    .put("skipUrl", ad.optString("link")));
        }
        return ServiceStandIn.Reply.json(new JSONObject().put("code", 200).put("msg", "").put("data", list).toString());
    }

    /**
     * The ad switches of the catalogue's "adSwitches" (name -> showAd), as the shield XML.
     */
    private static ServiceStandIn.Reply shield(Catalogue c) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
        for (JSONObject switches : c.all("adSwitches")) {
            for (java.util.Iterator<String> it = switches.keys(); it.hasNext(); ) {
                String name = it.next();
                xml.append('<').append(name).append(" showAd=\"").append(switches.optInt(name)).append("\"/>");
            }
        }
        xml.append("</root>");
        return ServiceStandIn.Reply.bytes("text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keeps a log or tracking request (path, query and body) so a test can see what was sent.
     */
    private static ServiceStandIn.Reply received(ServiceStandIn.Request r) {
        synchronized (AccountEndpoints.class) {
            received.add(r.path + "?" + r.params + " " + new String(r.body, StandardCharsets.UTF_8));
        }
        return ServiceStandIn.Reply.text("ok");
    }

    /**
     * Keeps a service log post: its body is Base64 text (URL-encoded when a saved log file is
     * streamed), kept decoded.
     */
    private static ServiceStandIn.Reply serviceLog(ServiceStandIn.Request r) {
        String body = new String(r.body, StandardCharsets.UTF_8);
        try {
            String raw = body.replaceAll("</?log>", "");
            if (raw.contains("%")) {
                raw = java.net.URLDecoder.decode(raw, "UTF-8");
            }
            body = new String(java.util.Base64.getDecoder().decode(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // not Base64: kept as it came
        }
        synchronized (AccountEndpoints.class) {
            received.add(r.path + "?" + r.params + " " + body);
        }
        return ServiceStandIn.Reply.text("ok");
    }

    /**
     * The log and ad tracking requests received so far, oldest first.
     */
    public static synchronized java.util.List<String> receivedLogs() {
        return new java.util.ArrayList<>(received);
    }

    /**
     * A 16x16 PNG in one solid colour.
     */
    static byte[] placeholderPng() throws Exception {
        return placeholderPng(0x3a6ea5);
    }

    /** A 16x16 PNG in the given colour (0xRRGGBB). */
    static byte[] placeholderPng(int rgb) throws Exception {
        int w = 16;
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, (byte) 0xff});
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(w);
        header.put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", header.array());
        java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(zipped)) {
            z.write(raw.toByteArray());
        }
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
