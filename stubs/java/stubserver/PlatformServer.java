// Stand-in for the game platform's own server (accounts, SMS codes, real-name, sub-accounts, notices, coins, vouchers, orders, lists, web pages); plain Java + Gson, listens on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * POST /sdkapi/NAME with a JSON body answers the request NAME in the JSON shape the SDK reads; a GET of
 * any other path answers a small HTML page (a PNG for *.png). State lives in memory; tests read and
 * change it through the public fields and methods.
 * Run alone: java -cp CLASSES:gson.jar stubserver.PlatformServer [port]   (default 18777)
 */
public class PlatformServer {

    public static final String KEY = "stub-server-key";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final long DAY = 24 * 3600 * 1000L;
    public Object[] channels = {   // the pay channels getChannelMsg answers: id, name, ...
            3, "支付宝支付", 12, "微信支付", 1, "平台币", 2, "代金券币", 11, "JZ支付宝", 22, "微信H5支付"};

    public static class User {
        public String name, password, phone, realName, idCard, device, openid;
        public boolean visitor;
        public double ttb, djq;          // platform coins, voucher coins
        public long loginAt;             // ms of the last login
        public String serverId = "";
        public final List<Sub> subs = new ArrayList<>();

        public boolean realNamed() { return idCard != null; }
        public boolean minor() { return realNamed() && age(idCard) < 18; }
    }

    public static class Sub { public String username, nickname, status = "1"; public int no; }

    public static class Game {
        public String name = "示例游戏";
        public int forcePupdate = 0;
        public boolean realNameAsked, realNameForced, identifyOnLogin, adOn;
        public int adDelay = 5;          // seconds before the ad shows (huodong_time)
        public double discount = 1.0;
        public String notice = "欢迎来到示例游戏，祝您游戏愉快！";   // null = no notice; the SDK gets a page URL showing it
        public int noticeId = 1;
        public int minorMinutes = 90;    // a minor's play time per login before anti-addiction asks
    }

    public static class Voucher {
        public String id, user, gid, name, type = "1";
        public double money, leastMoney;
        public long start, end;
        public boolean used;
    }

    public static class Order {
        public String id, user, type, gameid, roleid, serverid, product, attach, cid;
        public double money;
        public boolean paid;
    }

    public static class Message { public String user, title; public long time; }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Game> games = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();     // phone + ":" + type -> code
    public final Map<String, String> authCodes = new HashMap<>();    // box-app auth code -> username
    public final List<Voucher> vouchers = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<String> logouts = new ArrayList<>();            // usernames, in loginOut order
    public final Map<String, String> exitTimes = new HashMap<>();     // username -> exit time sent with a login
    public final List<Map<String, Object>> roles = new ArrayList<>();
    public final Set<String> seenNotices = new HashSet<>();           // username + ":" + notice id
    public final List<Message> messages = new ArrayList<>();
    public final List<Map<String, Object>> events = new ArrayList<>();
    public final Map<String, List<Map<String, Object>>> strategies = new HashMap<>();
    public String tel = "400-800-1234", qq = "800012345";
    private final Random random = new Random();
    private HttpServer http;
    private int seq = 1000;

    public PlatformServer() {
        strategies.put("6", new ArrayList<>());
        for (int i = 1; i <= 8; i++) {
            events.add(map("id", "" + i, "title", "专属活动" + i, "pic", "/img/event" + i + ".png",
                    "url", "/appview/huodong/" + i, "time", LocalDate.now().toString()));
            strategies.get("6").add(map("id", "" + i, "title", "游戏攻略" + i, "pic", "/img/gonglue" + i + ".png",
                    "url", "/appview/gonglue/" + i, "time", LocalDate.now().toString()));
        }
        addMessage("", "欢迎来到示例游戏");
    }

    public static PlatformServer start(int port) throws IOException {
        PlatformServer s = new PlatformServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    public static void main(String[] args) throws IOException {
        PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18777);
        System.out.println("platform server stand-in on http://127.0.0.1:" + s.port());
    }

    // ---- seeding and inspection for tests ----

    public synchronized User addUser(String name, String password) {
        User u = new User();
        u.name = name;
        u.password = password;
        users.put(name, u);
        return u;
    }

    public synchronized Game game(String gameid) {
        return games.computeIfAbsent(gameid == null ? "" : gameid, k -> new Game());
    }

    public synchronized String smsCode(String phone, String type) { return smsCodes.get(phone + ":" + type); }

    /** The box app grants a one-time auth code for a user. */
    public synchronized String authCode(String username) {
        String code = "A" + (++seq);
        authCodes.put(code, username);
        return code;
    }

    public synchronized Voucher addVoucher(String username, String gameid, double money, double leastMoney, int days) {
        Voucher v = new Voucher();
        v.id = "" + (++seq);
        v.user = username;
        v.gid = gameid == null ? "" : gameid;
        v.money = money;
        v.leastMoney = leastMoney;
        v.name = "满" + num(leastMoney) + "减" + num(money);
        v.start = System.currentTimeMillis() - DAY;
        v.end = System.currentTimeMillis() + days * DAY;
        vouchers.add(v);
        return v;
    }

    public synchronized void addMessage(String username, String title) {
        Message m = new Message();
        m.user = username;
        m.title = title;
        m.time = System.currentTimeMillis();
        messages.add(m);
    }

    /** Only a test marks a third-party order paid; the payment stand-in never does. */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return false;
        o.paid = true;
        List<Voucher> chosen = chosenVouchers(o.cid, o.user);
        if (chosen != null) for (Voucher v : chosen) v.used = true;
        return true;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "text/html; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if (path.startsWith("/sdkapi/")) {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject in = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                Object answer;
                synchronized (this) {
                    answer = api(path.substring(8), in, base);
                }
                if (answer == null) status = 404;
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (path.endsWith(".png")) {
                out = png(path);
                type = "image/png";
            } else {
                out = page(path, ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object api(String name, JsonObject in, String base) {
        User u;
        switch (name) {
            case "getTelAndQQ":
                return map("code", 1, "data", map("tel", tel, "qq", qq));
            case "getNavigationBarIcon":
                return map("code", 1, "data", map("force_pupdate", game(s(in, "c")).forcePupdate, "login_pic", "",
                        "app_url", base + "/appview/box/download", "game_url", base + "/appview/game/download?gameid=" + s(in, "c")));
            case "getGameInfo":
                return map("code", 1, "data", map("gamename", game(s(in, "c")).name, "pic1", base + "/img/game.png"));
            case "getIdentifyCode":
                return sendCode(s(in, "b"), s(in, "c"));
            case "login":
                if (!s(in, "t").isEmpty()) exitTimes.put(s(in, "t"), s(in, "u"));
                u = users.containsKey(s(in, "z")) ? users.get(s(in, "z")) : byPhone(s(in, "z"));
                if (u == null) return map("z", -1, "e", "", "x", "用户名不存在");
                if (!u.password.equals(s(in, "b"))) return map("z", -2, "e", "", "x", "密码错误");
                return loginAnswer(u, s(in, "d"), base);
            case "visitorLogin": {
                String imei = s(in, "h");
                if (imei.isEmpty()) return map("z", 0, "e", "", "x", "设备信息获取失败");
                u = users.values().stream().filter(x -> x.visitor && imei.equals(x.device)).findFirst().orElse(null);
                if (u == null) {
                    u = addUser(newName("yk"), randomPwd());
                    u.visitor = true;
                    u.device = imei;
                }
                return loginAnswer(u, s(in, "d"), base);
            }
            case "visitorLoginBinding": {
                String phone = s(in, "h");
                u = users.get(s(in, "u"));
                if (u == null || !u.visitor || u.phone != null) return map("z", 0, "d", "该账号不能绑定手机号");
                if (taken(phone)) return map("z", -7, "d", "此手机号已经绑定过");
                if (s(in, "j").isEmpty()) return map("z", 0, "d", "请输入密码");
                if (!checkCode(phone, "4", s(in, "i"))) return map("z", -4, "d", "验证码错误");
                u.phone = phone;
                u.password = s(in, "j");
                return map("z", 1, "b", u.name, "c", u.password, "d", "绑定成功");
            }
            case "auth_login":
                // no code yet: a new one, for the box app to grant (authCodes.put(code, user)) before the SDK asks again
                if (s(in, "auth_code").isEmpty()) return map("z", 100, "a", "A" + (++seq), "d", "请在盒子中授权登录");
                u = users.get(authCodes.remove(s(in, "auth_code")));
                if (u == null) return map("z", 0, "a", "", "d", "授权码无效");
                return map("z", 101, "a", "", "b", u.name, "c", u.password, "d", "授权登录成功");
            case "WeixinLogin": {
                String openid = s(in, "g");
                if (openid.isEmpty()) return map("z", 0, "e", "", "f", "授权失败");
                u = users.values().stream().filter(x -> openid.equals(x.openid)).findFirst().orElse(null);
                if (u == null) {
                    u = addUser(newName("wx"), randomPwd());
                    u.openid = openid;
                }
                Map<String, Object> answer = loginAnswer(u, s(in, "d"), base);
                answer.put("f", "登录成功");
                return answer;
            }
            case "register":
                if (s(in, "z").isEmpty() || s(in, "b").isEmpty()) return reg(-1, null, "账号和密码不能为空");
                if (users.containsKey(s(in, "z"))) return reg(-6, null, "该用户名已被注册");
                return reg(1, addUser(s(in, "z"), s(in, "b")), "注册成功");
            case "mobileRegister": {
                String phone = s(in, "z");
                if (s(in, "b").isEmpty()) return reg(-1, null, "请输入密码");
                if (taken(phone)) return reg(-7, null, "此手机号已经注册过");
                if (!checkCode(phone, "4", s(in, "i"))) return reg(-4, null, "验证码错误");
                u = addUser(phone, s(in, "b"));
                u.phone = phone;
                return reg(1, u, "注册成功");
            }
            case "YzmRegister": {
                String phone = s(in, "z");
                if (!checkCode(phone, "8", s(in, "i"))) return reg(-4, null, "验证码错误");
                u = byPhone(phone);
                if (u == null && users.containsKey(phone)) return reg(-7, null, "此手机号已被其他账号使用");
                if (u == null) {
                    u = addUser(phone, randomPwd());
                    u.phone = phone;
                }
                return reg(1, u, "登录成功");
            }
            case "suijiRegister":
            case "UserOneKeyRegister":
                return map("z", 1, "b", newName("sy"), "c", "请设置密码完成注册");
            case "changePwd": {
                String phone = s(in, "z");
                u = byPhone(phone);
                if (u == null) return map("z", 0, "d", "该手机号未注册");
                if (s(in, "b").isEmpty() || !s(in, "b").equals(s(in, "c"))) return map("z", 0, "d", "两次输入的密码不一致");
                if (!checkCode(phone, "5", s(in, "i"))) return map("z", -4, "d", "验证码错误");
                u.password = s(in, "b");
                return map("z", 1, "b", u.name, "c", u.password, "d", "密码修改成功");
            }
            case "loginOut":
                if (!users.containsKey(s(in, "z"))) return map("z", 0, "b", "用户不存在");
                logouts.add(s(in, "z"));
                return map("z", 1, "b", "退出成功");
            case "checkOpenBind": {
                u = users.get(s(in, "z"));
                Game g = game(s(in, "c"));
                return verified(u != null && g.realNameAsked && !u.realNamed(), g.realNameForced, u);
            }
            case "bindVerified": {
                String error = bind(in);
                return error == null ? map("code", "1", "msg", "实名认证成功") : map("code", "0", "msg", error);
            }
            case "identify": {
                String error = bind(in);
                return error == null ? map("z", 1, "b", "实名认证成功") : map("z", 0, "b", error);
            }
            case "getAntiAddiction": {
                u = users.get(s(in, "z"));
                Game g = game(s(in, "c"));
                if (u == null) return verified(false, false, null);
                if (!u.realNamed()) return verified(g.realNameAsked, g.realNameForced, u);
                boolean tired = u.loginAt > 0 && System.currentTimeMillis() - u.loginAt > g.minorMinutes * 60000L;
                return verified(u.minor() && tired, u.minor(), u);
            }
            case "getNoticeBoard": {
                Game g = game(s(in, "c"));
                return map("code", 1, "msg", "", "data", map("new_sdk_gonggao", g.notice == null ? null : base + "/appview/notice?gameid=" + s(in, "c"), "id", "" + g.noticeId,
                        "tuichupic", base + "/img/tuichu.png", "tuichupicurl", base + "/appview/gonglue",
                        "paysucpic", base + "/img/paysuc.png", "paysucpicurl", base + "/appview/huodong"));
            }
            case "getNoticeBoardMsgChange":
                seenNotices.add(s(in, "z") + ":" + s(in, "tt"));
                return map("code", 1, "msg", "");
            case "gettrumpet":
            case "addtrumpet": {
                u = users.get(s(in, "z"));
                if (u == null) return map("code", "0", "msg", "用户不存在", "data", new ArrayList<>());
                if (name.equals("addtrumpet")) {
                    if (s(in, "x").trim().isEmpty()) return map("code", "0", "msg", "请输入小号名称", "data", new ArrayList<>());
                    if (u.subs.size() >= 10) return map("code", "0", "msg", "小号数量已达上限", "data", new ArrayList<>());
                    addSub(u, s(in, "x").trim());
                } else if (u.subs.isEmpty()) {
                    addSub(u, u.name);
                }
                long t = System.currentTimeMillis() / 1000;
                List<Object> rows = new ArrayList<>();
                for (Sub sub : u.subs) {
                    rows.add(map("username", sub.username, "nickname", sub.nickname, "nickname1", "小号" + sub.no,
                            "nickname2", sub.nickname, "sign", md5(sub.username + t + KEY), "login_time", "" + t, "status", sub.status));
                }
                return map("code", "1", "msg", name.equals("addtrumpet") ? "添加成功" : "", "data", rows);
            }
            case "setRoleDate":
                u = users.get(s(in, "z"));
                if (u == null) return map("code", 0, "msg", "请先登录");
                u.serverId = s(in, "sid");
                roles.add(map("username", u.name, "gameid", s(in, "c"), "roleid", s(in, "i"), "rolename", s(in, "j"),
                        "rolelevel", s(in, "k"), "serverid", s(in, "sid"), "servername", s(in, "m")));
                return map("code", 1, "msg", "角色信息已保存");
            case "getOpenWindow":
                if (!game(s(in, "c")).adOn) return map("code", 0, "msg", "暂无活动", "data", null);
                return map("code", 1, "msg", "", "data", map("ac_img", base + "/img/ad.png", "ac_url", base + "/appview/huodong"));
            case "payDiscount": {
                u = users.get(s(in, "z"));
                double discount = game(s(in, "c")).discount;
                if (u == null) return map("code", 0, "data", null, "msg", "请先登录");
                if (!u.realNamed()) return map("code", -51, "data", discount, "msg", "支付前请实名认证");
                if (u.minor()) return map("code", -52, "data", discount, "msg", "未成年人不可支付");
                return map("code", 1, "data", discount, "msg", "");
            }
            case "getChannelMsg": {
                List<Object> rows = new ArrayList<>();
                for (int i = 0; i < channels.length; i += 2) rows.add(map("channelId", channels[i], "channelDes", channels[i + 1]));
                return map("code", 1, "data", rows);
            }
            case "refreshTTB":
            case "refreshDJQ":
                u = users.get(s(in, "b"));
                if (u == null) return map("z", -2, "b", "0", "c", "用户不存在");
                return map("z", 1, "b", num(name.equals("refreshTTB") ? u.ttb : u.djq), "c", "刷新成功");
            case "checkDeduction":
            case "getCouponsNum": {
                u = users.get(s(in, "z"));
                double money = dbl(s(in, "mm"));
                List<Object> rows = new ArrayList<>();
                int usable = 0;
                for (Voucher v : vouchers) {
                    if (u == null || !v.user.equals(u.name) || !(v.gid.isEmpty() || v.gid.equals(s(in, "e")))) continue;
                    boolean av = usable(v) && v.leastMoney <= money;
                    if (av) usable++;
                    rows.add(voucherRow(v, av, s(in, "f")));
                }
                if (name.equals("getCouponsNum")) return map("code", 1, "data", map("all_count", "" + usable));
                return map("code", 1, "msg", "", "data", rows);
            }
            case "chargeTTB":
            case "createOrder": {
                u = users.get(s(in, "z"));
                if (u == null) return map("z", 0, "b", "", "c", "请先登录");
                double money = dbl(s(in, "m"));
                List<Voucher> chosen = chosenVouchers(s(in, "cid"), u.name);
                if (chosen == null) return map("z", 0, "b", "", "c", "代金券不可用");
                if (money < 0) return map("z", 0, "b", "", "c", "金额错误");
                Order o = new Order();
                o.user = u.name;
                o.type = s(in, "t");
                o.money = money;
                o.gameid = s(in, "c");
                o.roleid = s(in, "r");
                o.serverid = s(in, "sid");
                o.product = s(in, "n");
                o.attach = s(in, "h");
                o.cid = s(in, "cid");
                if (name.equals("createOrder")) {
                    if (!Arrays.asList("3", "11", "12", "22").contains(o.type)) return map("z", 0, "b", "", "c", "不支持的支付方式");
                    o.id = "" + (++seq);
                    orders.put(o.id, o);
                    return map("z", 1, "b", base + "/pay/page?orderid=" + o.id, "c", "下单成功", "d", o.id);
                }
                boolean ptb = "ptb".equals(o.type);
                if (money > (ptb ? u.ttb : u.djq)) return map("z", -1, "b", "", "c", ptb ? "平台币余额不足" : "代金券币余额不足");
                if (ptb) u.ttb -= money; else u.djq -= money;
                for (Voucher v : chosen) v.used = true;
                o.paid = true;
                o.id = "" + (++seq);
                orders.put(o.id, o);
                return map("z", 1, "b", o.id, "c", "支付成功");
            }
            case "GetPayWay": {
                Order o = orders.get(s(in, "d"));
                Object pics = map("paysucpic", base + "/img/paysuc.png", "paysucpicurl", base + "/appview/huodong");
                if (o == null) return map("z", 0, "b", pics, "c", "订单不存在");
                return map("z", o.paid ? 1 : 0, "b", pics, "c", o.paid ? "支付成功" : "未支付");
            }
            case "getPlatformSpecificActivities":
                return listPage(events, s(in, "n"), s(in, "p"), base);
            case "GetGonglueDatas":
                return listPage(strategies.getOrDefault(s(in, "t"), new ArrayList<>()), "6", s(in, "p"), base);
            case "getMessageNum": {
                long since = (long) dbl(s(in, "t"));
                int n = 0;
                for (Message m : messages) {
                    if ((m.user.isEmpty() || m.user.equals(s(in, "z"))) && m.time > since) n++;
                }
                return map("z", 1, "b", "" + n, "c", "");
            }
            default:
                return null;
        }
    }

    // ---- rules ----

    private Map<String, Object> loginAnswer(User u, String gameid, String base) {
        long t = System.currentTimeMillis() / 1000;
        u.loginAt = t * 1000;
        Game g = game(gameid);
        Map<String, Object> urls = new LinkedHashMap<>();
        for (String k : new String[]{"home_url", "new_sdk_home", "daijinquan_url", "pingtaibi_url", "user_center_url", "faxian_url",
                "new_sdk_faxian", "message_url", "piaofu_url", "vip_url", "zhanghaojiaoyi_url", "fuli_url", "new_sdk_huodong"}) {
            urls.put(k, base + "/appview/" + k.replace("_url", "") + "?username=" + u.name);
        }
        for (String k : new String[]{"server_url", "new_sdk_kefu", "kefu_url"}) {
            urls.put(k, base + "/appview/kefu/myservice?username=" + u.name);
        }
        urls.put("huodong_status", g.adOn ? "1" : "0");
        urls.put("huodong_time", g.adDelay);
        urls.put("fangchenmi_time", 300);
        return map("z", 1, "b", u.name, "c", u.password, "d", md5(u.name + t + KEY), "e", t,
                "h", u.visitor && u.phone == null ? "1" : "0", "rz", g.identifyOnLogin && !u.realNamed() ? "1" : "0",
                "sid", u.serverId, "x", "登录成功", "sdk_url", urls);
    }

    private static Map<String, Object> reg(int z, User u, String msg) {
        return map("z", z, "b", u == null ? "" : u.name, "c", u == null ? "" : u.password, "d", msg,
                "e", z == 1 ? System.currentTimeMillis() / 1000 : "");
    }

    private static Map<String, Object> verified(boolean need, boolean force, User u) {
        return map("is_need", need ? "1" : "0", "is_force", force ? "1" : "0", "is_had_id_card", u != null && u.minor() ? "1" : "0");
    }

    private Map<String, Object> sendCode(String phone, String type) {
        if (!phone.matches("1\\d{10}")) return map("z", 0, "b", "手机号码格式错误");
        if ("4".equals(type) && taken(phone)) return map("z", -7, "b", "此手机号已经注册过");
        if ("5".equals(type) && byPhone(phone) == null) return map("z", 0, "b", "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + ":" + type, code);
        System.out.println("[SMS] to " + phone + " (type " + type + "): 验证码 " + code);
        return map("z", 1, "b", "验证码已发送");
    }

    /** A code is good once, for the phone and type it was sent for. */
    private boolean checkCode(String phone, String type, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone + ":" + type))) return false;
        smsCodes.remove(phone + ":" + type);
        return true;
    }

    /** Real-name binding shared by bindVerified and identify; null when done, else the message. */
    private String bind(JsonObject in) {
        User u = users.get(s(in, "i"));
        String name = s(in, "r").trim(), id = s(in, "id").trim().toUpperCase();
        if (u == null) return "用户不存在";
        if (name.length() < 2) return "请填写真实姓名";
        if (age(id) < 0) return "身份证号码格式错误";
        u.realName = name;
        u.idCard = id;
        return null;
    }

    /** Age from the birth date in an 18-character ID number; -1 when it is not a valid one. */
    public static int age(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) return -1;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private void addSub(User u, String nickname) {
        Sub sub = new Sub();
        sub.no = u.subs.size() + 1;
        sub.username = u.name + "_" + sub.no;
        sub.nickname = nickname;
        u.subs.add(sub);
    }

    private User byPhone(String phone) {
        return users.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
    }

    private boolean taken(String phone) { return byPhone(phone) != null || users.containsKey(phone); }

    private String newName(String prefix) {
        String name;
        do {
            name = prefix + (100000 + random.nextInt(900000));
        } while (users.containsKey(name));
        return name;
    }

    private String randomPwd() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static boolean usable(Voucher v) {
        long now = System.currentTimeMillis();
        return !v.used && v.start <= now && now <= v.end;
    }

    /** The vouchers named in cid ("id1,id2"; "0" = none, the pay screen's default), or null when one is not the user's or not usable. */
    private List<Voucher> chosenVouchers(String cid, String user) {
        List<Voucher> chosen = new ArrayList<>();
        for (String id : (cid == null ? "" : cid).split(",")) {
            if (id.trim().isEmpty() || id.trim().equals("0")) continue;
            Voucher v = vouchers.stream().filter(x -> x.id.equals(id.trim()) && x.user.equals(user)).findFirst().orElse(null);
            if (v == null || !usable(v)) return null;
            chosen.add(v);
        }
        return chosen;
    }

    private Map<String, Object> voucherRow(Voucher v, boolean av, String agent) {
        String start = day(v.start), end = day(v.end);
        long rest = Math.max(0, (v.end - System.currentTimeMillis() + DAY - 1) / DAY);
        return map("agent", agent, "coupon_money", num(v.money), "coupon_name", v.name, "end_time", "" + v.end / 1000,
                "gamename", game(v.gid).name, "gid", v.gid, "id", v.id, "pay_money", num(v.leastMoney),
                "start_time", "" + v.start / 1000, "status", v.used ? "1" : "0", "av_time", start + "至" + end,
                "av", av ? "1" : "0", "type", v.type, "amount", num(v.money), "rest_time", "" + rest,
                "least_money", num(v.leastMoney), "dead_line", end);
    }

    private static Map<String, Object> listPage(List<Map<String, Object>> all, String size, String page, String base) {
        int n = Math.max(1, (int) dbl(size)), p = Math.max(1, (int) dbl(page));
        List<Object> rows = new ArrayList<>();
        for (int i = (p - 1) * n; i < Math.min(all.size(), p * n); i++) {
            Map<String, Object> row = new LinkedHashMap<>(all.get(i));
            row.put("url", base + row.get("url"));
            row.put("pic", base + row.get("pic"));
            rows.add(row);
        }
        return map("code", 1, "msg", "", "lists", rows);
    }

    private String page(String path, String query) {
        String title = path.startsWith("/appview/agreement/user") ? "用户协议" : path.startsWith("/appview/agreement/privacy") ? "隐私政策"
                : path.startsWith("/appview/kefu") ? "客服中心" : path.startsWith("/pay/") ? "支付" : path.startsWith("/appview/user") ? "用户中心" : "页面";
        String text = path;
        if (path.startsWith("/appview/notice")) {
            title = "公告";
            synchronized (this) {
                text = String.valueOf(game(query == null ? "" : query.replace("gameid=", "")).notice);
            }
        }
        if (path.startsWith("/pay/")) {
            Order o;
            synchronized (this) {
                o = orders.get(query == null ? "" : query.replace("orderid=", ""));
            }
            text = o == null ? "订单不存在" : "订单 " + o.id + "，金额 " + num(o.money) + " 元，" + (o.paid ? "已支付" : "未支付");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text.replace("<", "&lt;") + "</p></body></html>";
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x2060c0 ^ (path.hashCode() & 0x5f5f5f);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 160; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String num(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String day(long ms) { return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate().toString(); }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
