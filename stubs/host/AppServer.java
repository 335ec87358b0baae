// Server stand-in: the app's backend (all its hosts), in memory on 127.0.0.1. See the class comment.
package host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * @Description Stand-in for the app's backend (app.example, api.example, server.example,
 * app.vipserver.example and app.gamehost.example are all this one server): an in-memory HTTP
 * server on 127.0.0.1 that answers every form POST the app sends (routed by its "action" field,
 * or by the file name for LoginOut.ashx and createOrder.ashx) and serves the pages and PNG images
 * the app opens. Made-up content only; nobody is ever VIP and no order is ever paid.
 */
public class AppServer {

    interface Action {
        Object run(Map<String, String> f, String u) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Action> ACTIONS = new HashMap<>();
    private static final Map<String, Map<String, Object>> USERS = new HashMap<>();     // userid -> user
    private static final Map<String, String> LOGINS = new HashMap<>();                 // wx code / qr ticket -> userid
    private static final Map<String, List<Map<String, Object>>> DAYS = new HashMap<>(); // yyyy-MM-dd -> daily results
    private static final Map<String, String> ORDERS = new HashMap<>();                 // orderid -> waresid, all unpaid
    private static final List<String> FEEDBACK = new ArrayList<>();
    private static String origin;
    private static int nextId = 10001;

    // 每日挑战：按日期从 MrtzActivity 能承载的九种玩法中轮换（不含 sh），成绩都是用时
    private static final String[] MODES = {"fzkg", "jxck", "fslx", "fxjt", "fsfp", "nxhrd", "ztfs", "hnt", "hbnb"};
    private static final String[] HARD_TYPES = {"normal", "normal", "normal", "normal", "normal", "lv4", "normal", "lv4", "lv5"};
    private static final int CJTYPE = 2;    // 1 为分数，其他为时间

    // waresid, waresname, nprice, oprice, day_price, tag
    private static final String[][] WARES = {
            {"vip_month", "月度会员", "12", "30", "0.4", ""},
            {"vip_quarter", "季度会员", "30", "90", "0.33", ""},
            {"vip_year", "年度会员", "98", "360", "0.27", "推荐"}};

    private static final String[][] STORIES = {
            {"一个孩子掉进了盛满水的大缸，小伙伴们够不着缸口。怎样才能最快救出他？",
                    "想办法把人从缸里拉出来，可缸太高，怎么也够不着。",
                    "不让人离开水，而让水离开人：搬起石头砸破水缸，水流光了，孩子就得救了。"},
            {"没有那么大的秤，怎样称出一头大象有多重？",
                    "造一杆足够大的秤，或者把大象分开来称。",
                    "把大象赶上船，记下吃水的位置；再往船上装石头到同一位置，称出石头的重量加起来就是。"},
            {"晴天里雨伞总是卖不动，店主很发愁。",
                    "等下雨天多进货、多促销。",
                    "把雨伞当遮阳伞卖：推出防晒伞，晴天反而成了旺季。"},
            {"孩子们天天在老人门前踢罐子吵闹，老人想让他们离开。",
                    "出门呵斥，让孩子们别再来。",
                    "先付钱请孩子们来踢，再一天天减少报酬，孩子们觉得不划算，自己就不来了。"}};

    static {
        ACTIONS.put("getUserInfo", (f, u) -> {
            Map<String, Object> user = USERS.get(u);
            return user == null ? fail("请先登录") : ok("headurl", enc(user.get("headurl")), "nickname", enc(user.get("nickname")));
        });
        ACTIONS.put("LoginOut.ashx", (f, u) -> ok());
        ACTIONS.put("versionCheck", (f, u) -> ok("versionname", "1.0.0", "forceupdate", "0", "note", "",
                "url", origin + "/download.html", "dloadtype", "1"));
        ACTIONS.put("addFeedback", (f, u) -> {
            // content 在表单里已 URL 编码过一次，这里再解一次
            String content = URLDecoder.decode(f.get("content"), "UTF-8");
            if (content.trim().isEmpty()) return fail("意见和建议不能为空");
            FEEDBACK.add(content);
            return ok("msg", enc("提交成功，感谢您的反馈"));
        });
        ACTIONS.put("getUserVipInfo", (f, u) -> ok("isvip", "0", "expire_date", ""));
        ACTIONS.put("getVipWares", (f, u) -> {
            List<Object> items = new ArrayList<>();
            for (String[] w : WARES) {
                items.add(map("waresid", w[0], "waresname", enc(w[1]), "nprice", enc(w[2]), "oprice", enc(w[3]),
                        "day_price", enc(w[4]), "tag", enc(w[5]), "canbuy", "1", "buymsg", ""));
            }
            return ok("items", items);
        });
        ACTIONS.put("createOrder.ashx", (f, u) -> {
            if (ware(f.get("waresid")) == null) return fail("商品不存在");
            String orderid = newOrder(f.get("waresid"));
            return ok("orderData", map("appid", "wx0000000000000000", "partnerid", "1900000000",
                    "prepayid", enc("wx" + orderid), "packagevalue", enc("Sign=WXPay"),
                    "noncestr", Long.toHexString(new Random().nextLong()), "timestamp", "" + System.currentTimeMillis() / 1000,
                    "sign", enc(Integer.toHexString(orderid.hashCode()).toUpperCase()), "orderid", orderid));
        });
        ACTIONS.put("createPayOrder", (f, u) -> {
            String[] w = ware(f.get("waresid"));
            if (w == null) return fail("商品不存在");
            String orderid = newOrder(w[0]);
            return ok("orderid", orderid, "qrurl", origin + "/qr/pay_" + f.get("paytype") + "_" + orderid + ".png", "price", w[2]);
        });
        // 这里从不收款，订单永远是未支付
        ACTIONS.put("queryPayOrder", (f, u) -> ok("paystatus", "0"));
        ACTIONS.put("wxLogin", (f, u) -> login(f.get("code")));
        ACTIONS.put("getLoginQr", (f, u) -> {
            String ticket = "qr" + Long.toHexString(new Random().nextLong() & Long.MAX_VALUE);
            LOGINS.put(ticket, null);
            return ok("ticket", ticket, "qrurl", origin + "/qr/login_" + ticket + ".png");
        });
        // 第一次查询即视为已扫码，为它建一个新用户
        ACTIONS.put("checkQrLogin", (f, u) -> {
            if (!LOGINS.containsKey(f.get("ticket"))) return fail("二维码已失效");
            Map<String, Object> r = login(f.get("ticket"));
            r.put("scanned", 1);
            return r;
        });
        ACTIONS.put("zhuxiao", (f, u) -> {
            USERS.remove(u);
            LOGINS.values().removeAll(Collections.singleton(u));
            for (List<Map<String, Object>> day : DAYS.values()) day.removeIf(e -> u.equals(e.get("userid")));
            return ok();
        });
        ACTIONS.put("getAppConfig", (f, u) -> ok("shareinfo", enc("每天一道逆向思维挑战，换个方向想问题，一起来练练吧！"),
                "show_pay_confirm", "1", "appname", enc("逆向思维训练"), "appcompany", enc("示例科技有限公司")));
        ACTIONS.put("queryMrtzToday", (f, u) -> {
            String[] m = daily(today());
            Map<String, Object> mine = mine(u);
            String best = (String) rank().get(0).get("cj");
            return ok("mtype", m[0], "hardtype", m[1], "cjtype", CJTYPE, "tz_success", mine == null ? 0 : 1,
                    "today_cj", mine == null ? "" : mine.get("cj"), "qwzj_cj", best);
        });
        ACTIONS.put("updateMrtzSuccess", (f, u) -> {
            Map<String, Object> user = USERS.get(u);
            List<Map<String, Object>> day = day(today());
            day.removeIf(e -> u.equals(e.get("userid")));
            day.add(map("userid", u, "nickname", user == null ? "游客" : user.get("nickname"),
                    "headurl", user == null ? origin + "/head/guest.png" : user.get("headurl"), "dtime", today(),
                    "mtype", f.get("mtype"), "hardtype", f.get("hardtype"), "cjtype", Integer.parseInt(f.get("cjtype")),
                    "cj", norm(f.get("mtype"), f.get("cj"))));
            return ok();
        });
        ACTIONS.put("queryMrtzRanking", (f, u) -> {
            List<Object> items = new ArrayList<>();
            Map<String, Object> myinfo = null;
            List<Map<String, Object>> list = rank();
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> e = list.get(i);
                items.add(map("rank", "" + (i + 1), "headurl", enc(e.get("headurl")), "nickname", enc(e.get("nickname")),
                        "cjtype", e.get("cjtype"), "cj", e.get("cj"), "mtype", e.get("mtype")));
                if (u.equals(e.get("userid"))) {
                    myinfo = map("user_rank", "" + (i + 1), "user_cj", e.get("cj"), "headurl", enc(e.get("headurl")),
                            "cjtype", e.get("cjtype"), "mtype", e.get("mtype"));
                }
            }
            return ok("items", items, "myinfo", myinfo);
        });
        ACTIONS.put("queryUserReport", (f, u) -> {
            List<Object> items = new ArrayList<>();
            int days = 0;
            for (List<Map<String, Object>> day : DAYS.values()) {
                for (Map<String, Object> e : day) {
                    if (!u.equals(e.get("userid"))) continue;
                    items.add(map("dtime", e.get("dtime"), "cj", e.get("cj"), "cjtype", e.get("cjtype"), "mtype", e.get("mtype")));
                    if (((String) e.get("dtime")).startsWith(today().substring(0, 7))) days++;
                }
            }
            return ok("dk_items", items, "total_dk_days", days);
        });
        ACTIONS.put("queryStoryList", (f, u) -> {
            List<Object> items = new ArrayList<>();
            for (String[] s : STORIES) items.add(map("story", s[0], "zxsw", s[1], "nxsw", s[2]));
            return ok("items", items);
        });
        ACTIONS.put("queryLevelConfig", (f, u) -> "jingdian".equals(f.get("mtype")) || "fengwo".equals(f.get("mtype"))
                ? ok("levelData", shLevel(f.get("mtype"), Integer.parseInt(f.get("level")))) : fail("关卡不存在"));
    }

    /**
     * Starts the one server of this JVM on a free port (once) and returns its origin,
     * e.g. "http://127.0.0.1:PORT".
     */
    public static synchronized String start() throws IOException {
        if (origin == null) {
            System.setProperty("java.awt.headless", "true");
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                synchronized (AppServer.class) {
                    handle(ex);
                }
            });
            server.start();
            origin = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return origin;
    }

    /**
     * The feedback texts received so far.
     */
    public static synchronized List<String> feedback() {
        return new ArrayList<>(FEEDBACK);
    }

    /**
     * The orders created so far (orderid -> waresid); none is ever paid.
     */
    public static synchronized Map<String, String> orders() {
        return new HashMap<>(ORDERS);
    }

    /**
     * Today's daily-challenge results received so far (the made-up players' and the app's).
     */
    public static synchronized List<Map<String, Object>> mrtzResults() {
        return new ArrayList<>(day(today()));
    }

    private static void handle(HttpExchange ex) throws IOException {
        // The app's paths start with "//", which URI would read as an authority: use the raw text.
        String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                Map<String, String> f = form(read(ex.getRequestBody()));
                String a = f.containsKey("action") ? f.get("action") : path.substring(path.lastIndexOf('/') + 1);
                Action action = ACTIONS.get(a);
                Object r = action == null ? fail("未知请求 " + a) : action.run(f, f.containsKey("userid") ? f.get("userid") : "0");
                body = GSON.toJson(r).getBytes("UTF-8");
            } else if (path.endsWith(".png")) {
                body = png(path);
                type = "image/png";
            } else {
                body = html(path).getBytes("UTF-8");
                type = "text/html; charset=utf-8";
            }
        } catch (Exception e) {
            body = GSON.toJson(fail(e.toString())).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

//------------------------------------------------------------------------------------helpers

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("status", 0);
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return map("status", 1, "msg", enc(msg));
    }

    private static String enc(Object s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return f;
    }

    // A wx code or qr ticket logs in the same user every time, a new one makes a new user.
    private static Map<String, Object> login(String key) {
        String id = LOGINS.get(key);
        if (id == null || !USERS.containsKey(id)) {
            id = "" + nextId++;
            USERS.put(id, map("userid", id, "nickname", "微信用户" + id, "headurl", origin + "/head/" + id + ".png"));
            LOGINS.put(key, id);
        }
        Map<String, Object> r = ok();
        r.putAll(USERS.get(id));
        return r;
    }

    private static String[] ware(String waresid) {
        for (String[] w : WARES) if (w[0].equals(waresid)) return w;
        return null;
    }

    private static String newOrder(String waresid) {
        String orderid = "NO" + System.currentTimeMillis() + ORDERS.size();
        ORDERS.put(orderid, waresid);
        return orderid;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String[] daily(String date) {
        int i = (int) (LocalDate.parse(date).toEpochDay() % MODES.length);
        return new String[]{MODES[i], HARD_TYPES[i]};
    }

    // Millisecond types (ztfs) keep decimal seconds, others become whole seconds: "12.0" -> "12".
    private static String norm(String mtype, String cj) {
        return "ztfs".equals(mtype) ? new BigDecimal(cj).stripTrailingZeros().toPlainString() : "" + Math.round(Double.parseDouble(cj));
    }

    // A day's results; a new day starts with a few made-up players on the ranking.
    private static List<Map<String, Object>> day(String date) {
        List<Map<String, Object>> day = DAYS.get(date);
        if (day == null) {
            day = new ArrayList<>();
            String[] m = daily(date);
            String[] names = {"逆行的风", "思维体操", "反着想想", "小鹿同学"};
            for (int i = 0; i < names.length; i++) {
                double sec = ("ztfs".equals(m[0]) ? 6.5 + i * 2.345 : 25 + i * 13) + Math.floorMod(date.hashCode(), 7);
                day.add(map("userid", "s" + i, "nickname", names[i], "headurl", origin + "/head/s" + i + ".png", "dtime", date,
                        "mtype", m[0], "hardtype", m[1], "cjtype", CJTYPE, "cj", norm(m[0], "" + Math.round(sec * 1000) / 1000.0)));
            }
            DAYS.put(date, day);
        }
        return day;
    }

    // Today's results, best (shortest time) first.
    private static List<Map<String, Object>> rank() {
        List<Map<String, Object>> list = new ArrayList<>(day(today()));
        list.sort((a, b) -> new BigDecimal((String) a.get("cj")).compareTo(new BigDecimal((String) b.get("cj"))));
        return list;
    }

    private static Map<String, Object> mine(String u) {
        for (Map<String, Object> e : day(today())) if (u.equals(e.get("userid"))) return e;
        return null;
    }

    private static String html(String path) {
        String title = path.contains("vip_fwxy") ? "会员服务协议" : "页面";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>这是本地测试服务器提供的示例页面，内容仅作占位。</p></body></html>";
    }

    // A stand-in picture: an avatar for /head/ paths, else a QR-like pattern drawn from the path.
    private static byte[] png(String path) throws IOException {
        Random r = new Random(path.hashCode());
        int n = 21, m = 6;
        BufferedImage img = new BufferedImage((n + 2) * m, (n + 2) * m, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(path.contains("/head/") ? new Color(r.nextInt(0xffffff)) : Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        if (path.contains("/head/")) {
            g.setColor(Color.WHITE);
            g.fillOval(img.getWidth() / 3, img.getHeight() / 5, img.getWidth() / 3, img.getHeight() / 3);
            g.fillOval(img.getWidth() / 5, img.getHeight() * 3 / 5, img.getWidth() * 3 / 5, img.getHeight() * 2 / 3);
        } else {
            g.setColor(Color.BLACK);
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    // Three finder squares in the corners, random modules elsewhere.
                    int fx = x < 7 ? x : x >= n - 7 ? x - n + 7 : -1, fy = y < 7 ? y : y >= n - 7 ? y - n + 7 : -1;
                    boolean finder = fx >= 0 && fy >= 0 && !(x >= 7 && y >= 7);
                    if (finder ? Math.max(Math.abs(fx - 3), Math.abs(fy - 3)) != 2 : r.nextBoolean()) {
                        g.fillRect((x + 1) * m, (y + 1) * m, m, m);
                    }
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

//------------------------------------------------------------------------------------数回关卡

    /**
     * A 数回 level in ShGameView's schema. "jingdian": a square of 5 or 6 points a side.
     * "fengwo": 6 rows of 6 hexagons (ShGameView splits the width into 13 steps), 7 zigzag point
     * rows: row 0 has columns 0-12, rows 1-5 columns 0-13, the last row columns 1-13. The answer
     * (c == 1) is the border of a random region of cells grown so that it stays one closed loop,
     * and each grid's n counts its answer lines.
     */
    private static Map<String, Object> shLevel(String mtype, int level) {
        boolean hex = "fengwo".equals(mtype);
        Random rnd = new Random(level * 7919L + (hex ? 1 : 0));
        int rows = hex ? 7 : (level % 3 == 0 ? 6 : 5);
        Map<String, Integer> pid = new HashMap<>();     // "row,col" -> pid
        Map<String, Integer> lid = new HashMap<>();     // "p1,p2" -> lid
        List<int[]> ends = new ArrayList<>();           // lid - 1 -> {p1, p2}
        List<List<Integer>> pRows = new ArrayList<>(), hRows = new ArrayList<>(), vRows = new ArrayList<>(), cells = new ArrayList<>();
        for (int k = 0; k < rows; k++) {
            List<Integer> row = new ArrayList<>();
            int to = hex ? (k == 0 ? 12 : 13) : rows - 1;
            for (int col = hex && k == rows - 1 ? 1 : 0; col <= to; col++) {
                pid.put(k + "," + col, pid.size() + 1);
                row.add(pid.size());
            }
            pRows.add(row);
            List<Integer> h = new ArrayList<>();
            for (int i = 0; i + 1 < row.size(); i++) h.add(line(lid, ends, row.get(i), row.get(i + 1)));
            hRows.add(h);
        }
        for (int k = 0; k + 1 < rows; k++) {
            List<Integer> v = new ArrayList<>();
            for (int col = hex ? k % 2 : 0; col < (hex ? 14 : rows); col += hex ? 2 : 1) {
                v.add(line(lid, ends, pid.get(k + "," + col), pid.get((k + 1) + "," + col)));
            }
            vRows.add(v);
        }
        int gRows = rows - 1, gCols = hex ? 6 : rows - 1;
        for (int k = 0; k < gRows; k++) {
            for (int c = 0; c < gCols; c++) {
                int s = hex ? 2 * c + k % 2 : c;
                int[][] e = hex
                        ? new int[][]{{k, s, k, s + 1}, {k, s + 1, k, s + 2}, {k, s, k + 1, s}, {k, s + 2, k + 1, s + 2}, {k + 1, s, k + 1, s + 1}, {k + 1, s + 1, k + 1, s + 2}}
                        : new int[][]{{k, s, k, s + 1}, {k + 1, s, k + 1, s + 1}, {k, s, k + 1, s}, {k, s + 1, k + 1, s + 1}};
                List<Integer> cell = new ArrayList<>();
                for (int[] a : e) cell.add(lid.get(pid.get(a[0] + "," + a[1]) + "," + pid.get(a[2] + "," + a[3])));
                cells.add(cell);
            }
        }
        // Grow the region one neighbouring cell at a time, keeping only steps that leave one loop.
        boolean[] in = new boolean[cells.size()];
        in[rnd.nextInt(cells.size())] = true;
        for (int t = 0, size = 1; t < 500 && size < cells.size() / 2; t++) {
            int c = rnd.nextInt(cells.size());
            boolean next = false;
            for (int d = 0; d < cells.size(); d++) next |= in[d] && !Collections.disjoint(cells.get(c), cells.get(d));
            if (in[c] || !next) continue;
            in[c] = true;
            if (loop(cells, ends, in) == null) in[c] = false;
            else size++;
        }
        boolean[] ans = loop(cells, ends, in);
        List<Object> points = new ArrayList<>(), linesH = new ArrayList<>(), linesV = new ArrayList<>(), grids = new ArrayList<>();
        for (List<Integer> row : pRows) {
            List<Object> r = new ArrayList<>();
            for (int p : row) r.add(map("pid", p));
            points.add(r);
        }
        for (List<Integer> row : hRows) linesH.add(lines(row, ends, ans));
        for (List<Integer> row : vRows) linesV.add(lines(row, ends, ans));
        for (int k = 0; k < gRows; k++) {
            List<Object> r = new ArrayList<>();
            for (int c = 0; c < gCols; c++) {
                int g = k * gCols + c, n = 0;
                for (int l : cells.get(g)) n += ans[l] ? 1 : 0;
                // A few numbers stay hidden (s == 0); c marks the cells inside the loop.
                r.add(map("gid", g + 1, "n", n, "c", in[g] ? 1 : 0, "s", rnd.nextInt(5) == 0 ? 0 : 1, "lines", cells.get(g)));
            }
            grids.add(r);
        }
        return map("mtype", mtype, "points", points, "lines_h", linesH, "lines_v", linesV, "grids", grids);
    }

    private static int line(Map<String, Integer> lid, List<int[]> ends, int p1, int p2) {
        ends.add(new int[]{p1, p2});
        lid.put(p1 + "," + p2, ends.size());
        return ends.size();
    }

    private static List<Object> lines(List<Integer> row, List<int[]> ends, boolean[] ans) {
        List<Object> r = new ArrayList<>();
        for (int l : row) r.add(map("lid", l, "p1", ends.get(l - 1)[0], "p2", ends.get(l - 1)[1], "c", ans[l] ? 1 : 0));
        return r;
    }

    /**
     * The region's border (lines of exactly one region cell) indexed by lid, or null unless it is
     * one closed loop: every point on it has two border lines and one walk covers them all.
     */
    private static boolean[] loop(List<List<Integer>> cells, List<int[]> ends, boolean[] in) {
        int[] cnt = new int[ends.size() + 1];
        for (int c = 0; c < cells.size(); c++) if (in[c]) for (int l : cells.get(c)) cnt[l]++;
        Map<Integer, List<Integer>> at = new HashMap<>();
        int total = 0;
        for (int l = 1; l <= ends.size(); l++) {
            if (cnt[l] != 1) continue;
            total++;
            for (int p : ends.get(l - 1)) at.computeIfAbsent(p, k -> new ArrayList<>()).add(l);
        }
        for (List<Integer> ls : at.values()) if (ls.size() != 2) return null;
        int start = at.keySet().iterator().next(), p = start, prev = -1, walked = 0;
        do {
            List<Integer> ls = at.get(p);
            int l = ls.get(0) == prev ? ls.get(1) : ls.get(0);
            p = ends.get(l - 1)[0] == p ? ends.get(l - 1)[1] : ends.get(l - 1)[0];
            prev = l;
            walked++;
        } while (p != start);
        if (walked != total) return null;
        boolean[] ans = new boolean[ends.size() + 1];
        for (int l = 1; l <= ends.size(); l++) ans[l] = cnt[l] == 1;
        return ans;
    }
}
