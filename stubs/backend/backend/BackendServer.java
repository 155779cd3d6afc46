/*
 * Serves every path through handle, which merges query-string and body parameters into one map (a
 * body value overwrites a query value of the same name), calls route under the object's lock, and
 * writes a null reply as 404, a byte array as a PNG and anything else as JSON, with a
 * RuntimeException turned into 500. A request without a PHPSESSID cookie gets a fresh random
 * session id, which is set back as a cookie. That id keys the captcha issued by the image paths,
 * which sendToken checks before it stores an SMS code. The code that sendToken stores is what
 * register and forgetPassword later compare.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * A small working replacement for the app's backend, which cannot be had. It keeps users, sessions,
 * balances, products, coupons and records in memory, seeded from stubs/backend/seed.json (read
 * relative to the working directory), and computes every reply from the request and that state.
 * Only the path of a request matters, whatever host the app names.
 * The SMS gateway is not rebuilt: each code it "sends" is printed as "SMS to <mobile>: <code>".
 * The payment never completes here, so a recharge order does not credit the balance.
 */
public class BackendServer {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final String SEED = "stubs/backend/seed.json";
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111",
            "111001001001001", "111101111101111", "111101111001111"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final int port;
    private final Data data = Data.load(SEED);
    private final Map<String, String> captchas = new HashMap<>();
    private String lastCaptcha;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> sentSms = new HashMap<>();
    private final List<String[]> feedback = new ArrayList<>();
    private HttpServer server;
    private int serial;

    public BackendServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        backend.start();
        System.out.println("Backend listening on http://127.0.0.1:" + backend.getPort() + "/");
        Thread.currentThread().join();
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server == null ? port : server.getAddress().getPort();
    }

    public synchronized String lastSms(String mobile) {
        return sentSms.get(mobile);
    }

    /** The code of the captcha image served last, as a person reads it off the picture. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        String sid = cookie(ex.getRequestHeaders().getFirst("Cookie"));
        boolean newSession = sid == null;
        if (newSession) sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            Object reply;
            synchronized (this) {
                reply = route(ex.getRequestURI().getPath(), p, sid);
            }
            if (reply == null) {
                code = 404;
                body = gson.toJson(no("接口不存在")).getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof byte[]) {
                type = "image/png";
                body = (byte[]) reply;
            } else {
                body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = gson.toJson(no("服务器错误")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (newSession) ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object route(String path, Map<String, String> p, String sid) {
        switch (path) {
            case "/home/core/waptu.php":
            case "/home/core/pctu.php":
                String captcha = String.format("%04d", random.nextInt(10000));
                captchas.put(sid, captcha);
                lastCaptcha = captcha;
                return png(captcha);
            case "/home/api/sendToken2.php":
                return sendToken(p, sid);
            case "/home/api/register.php":
                return register(p);
            case "/home/api/forgetPassword.php":
                return forgetPassword(p);
            case "/home/api/login.php":
                return login(p);
            case "/home/api/homelabel.php":
                return listed(obj("xinshou", featured("4"), "diyadai", featured("1")));
            case "/home/api/productlist.php":
                List<Data.Product> ofType = new ArrayList<>();
                for (Data.Product pr : data.products) {
                    if (pr.type.equals(p.get("type"))) ofType.add(pr);
                }
                return listed(ofType);
            case "/home/api/biaotext.php":
                JsonObject detail = data.details.get(p.get("project_id"));
                return detail == null ? Collections.emptyList() : Collections.singletonList(detail);
            case "/home/api/biaoinvest.php":
                List<Data.Rec> invests = data.invests.get(p.get("projectid"));
                return invests == null ? Collections.emptyList() : invests;
            case "/home/api/noticelist.php":
                return data.notices;
        }
        Data.User u = data.user(p.get("user_id"));
        switch (path) {
            case "/home/api/information.php":
            case "/touch4.0/project/investapp.php":
            case "/home/api/bidrecord.php":
            case "/home/api/chongzhijilu.php":
            case "/home/api/tixianjilu.php":
            case "/home/api/purchaserecords.php":
            case "/home/api/recharge.php":
            case "/home/api/transfer2.php":
            case "/home/api/zhi_mipan.php":
            case "/home/api/zhi_mi.php":
            case "/home/api/project_password.php":
            case "/home/api/project_oldpassword.php":
            case "/home/api/password.php":
            case "/home/api/realname.php":
            case "/home/api/bangka2.php":
            case "/home/api/bk.php":
            case "/touch4.0/user/feedbackapp.php":
            case "/touch4.0/user/she_ktiapp.php":
            case "/touch4.0/user/she_kbenapp.php":
            case "/touch4.0/user/she_khongapp.php":
            case "/touch4.0/user/she_kjiaapp.php":
            case "/touch4.0/user/she_xianapp.php":
            case "/home/api/she_index.php":
                if (u == null) return obj("status", 0, "error", "用户不存在", "content", "");
                return userRoute(path, p, u);
            default:
                return null;
        }
    }

    private Object userRoute(String path, Map<String, String> p, Data.User u) {
        switch (path) {
            case "/home/api/information.php":
                return listed(myInfo(u));
            case "/touch4.0/project/investapp.php":
                return invest(p, u);
            case "/home/api/bidrecord.php":
                return listed(u.bids);
            case "/home/api/chongzhijilu.php":
                return u.recharges;
            case "/home/api/tixianjilu.php":
                return u.extracts;
            case "/home/api/purchaserecords.php":
                return listed(u.purchases);
            case "/home/api/recharge.php":
                return recharge(p, u);
            case "/home/api/transfer2.php":
                BigDecimal money = num(p.get("money"));
                if (money == null || money.signum() <= 0) return no("请输入正确的金额");
                if (money.compareTo(num(u.balance)) > 0) return no("提现金额超过可用余额");
                u.pending = fmt(money);
                return ok("提现申请已提交");
            case "/home/api/zhi_mipan.php":
                return u.pay_password.isEmpty() ? no("未设置交易密码") : ok("已设置交易密码");
            case "/home/api/zhi_mi.php":
                return payOut(p, u);
            case "/home/api/project_password.php":
                if (!u.pay_password.isEmpty()) return no("交易密码已设置");
                return setPassword(u, p, true, "请输入交易密码", "设置成功");
            case "/home/api/project_oldpassword.php":
                if (u.pay_password.isEmpty() || !u.pay_password.equals(p.get("oldpassword"))) return no("原交易密码错误");
                return setPassword(u, p, true, "请输入新交易密码", "修改成功");
            case "/home/api/password.php":
                if (!u.password.equals(p.get("oldpassword"))) return no("原密码错误");
                return setPassword(u, p, false, "请输入新密码", "修改成功");
            case "/home/api/realname.php":
                return realName(p, u);
            case "/home/api/bangka2.php":
                return listed(obj("bank_name", u.bank_name, "card", u.card,
                        "row", obj("province", u.province, "city", u.city, "addr", u.addr)));
            case "/home/api/bk.php":
                if (empty(p, "lz_sf") || empty(p, "lz_sx") || empty(p, "addr")) return no("请选择省份、城市并填写详细地址");
                if (u.card.isEmpty()) return no("未绑定银行卡");
                u.province = p.get("lz_sf");
                u.city = p.get("lz_sx");
                u.addr = p.get("addr").trim();
                return ok("设置成功");
            case "/touch4.0/user/feedbackapp.php":
                if (empty(p, "content")) return no("反馈内容不能为空");
                feedback.add(new String[] {u.mobile, p.get("content").trim(), now("yyyy-MM-dd HH:mm:ss")});
                return ok("提交成功");
            case "/touch4.0/user/she_ktiapp.php":
                return obj("practice", coupons(u, "4"));
            case "/touch4.0/user/she_kbenapp.php":
                return obj("ben", coupons(u, "1"));
            case "/touch4.0/user/she_khongapp.php":
                return obj("hong", coupons(u, "3"));
            case "/touch4.0/user/she_kjiaapp.php":
                return obj("xi", coupons(u, "2"));
            case "/touch4.0/user/she_xianapp.php":
                return obj("account", coupons(u, "5"));
            default:
                return coupons(u, "1", "2", "3", "4");
        }
    }

    private Object sendToken(Map<String, String> p, String sid) {
        String captcha = captchas.get(sid);
        if (captcha == null || !captcha.equals(p.get("mobileTokens"))) return no("图形验证码错误");
        String mobile = p.containsKey("mobile") ? p.get("mobile").trim() : "";
        if (!mobile.matches("1\\d{10}")) return no("请输入正确的手机号");
        Data.User u = data.byMobile(mobile);
        if ("register".equals(p.get("action")) && u != null) return no("该手机号已注册");
        if ("forgetPassword".equals(p.get("action")) && u == null) return no("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        sentSms.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    private Object register(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || !smsMatches(mobile, p.get("mobileToken"))) return no("短信验证码错误");
        if (data.byMobile(mobile) != null) return no("该手机号已注册");
        if (empty(p, "password")) return no("请输入密码");
        smsCodes.remove(mobile);
        Data.User u = new Data.User();
        u.id = data.nextUserId();
        u.mobile = mobile;
        u.password = p.get("password");
        u.registered = now("yyyyMMddHHmmss");
        u.referrer = p.containsKey("code") ? p.get("code") : "";
        data.users.add(u);
        return ok("注册成功");
    }

    private Object forgetPassword(Map<String, String> p) {
        String mobile = p.get("checkmobile");
        Data.User u = data.byMobile(mobile);
        if (mobile == null || !smsMatches(mobile, p.get("mobileToken"))) return no("短信验证码错误");
        if (u == null) return no("该手机号未注册");
        if (empty(p, "password")) return no("请输入新密码");
        smsCodes.remove(mobile);
        u.password = p.get("password");
        return ok("密码重置成功");
    }

    private Object login(Map<String, String> p) {
        Data.User u = data.byMobile(p.containsKey("username") ? p.get("username").trim() : "");
        if (u == null || !u.password.equals(p.get("password"))) {
            return obj("status", 0, "content", "用户名或密码错误", "data", "");
        }
        return obj("status", 1, "content", "登录成功", "data", userInfo(u));
    }

    private Object myInfo(Data.User u) {
        BigDecimal total = num(u.balance);
        for (Data.Rec bid : u.bids) total = total.add(num(bid.money));
        return obj("user", userInfo(u),
                "account", obj("cash", u.balance, "interest", u.interest_yesterday),
                "interest", u.interest_total,
                "zong", fmt(total),
                "jiaoyi", u.pay_password.isEmpty() ? "未设置" : "已设置",
                "card", u.card.isEmpty() ? "未绑定银行卡" : u.card,
                "idcard", u.verified ? "已认证" : "未实名",
                "name", u.name,
                "idcardm", u.idcardm);
    }

    private Object invest(Map<String, String> p, Data.User u) {
        Data.Product pr = data.product(p.get("id"));
        if (pr == null) return no("产品不存在");
        BigDecimal left = num(pr.amount_left);
        if (left.signum() <= 0 || pr.process >= 100) return no("该产品已满标");
        BigDecimal amount = num(p.get("investAmount"));
        BigDecimal balance = num(u.balance);
        if (amount == null || amount.signum() <= 0 || amount.compareTo(num(pr.per_amount)) < 0) return no("投资金额不能低于起投金额");
        if (amount.compareTo(left) > 0) return no("投资金额超过可投金额");
        if (amount.compareTo(balance) > 0) return no("账户余额不足");
        String qid = p.get("qid");
        Data.Quan coupon = null;
        if (qid != null && !qid.isEmpty() && !qid.equals("null")) {
            for (Data.Quan q : u.coupons) {
                if (q.id.equals(qid)) coupon = q;
            }
            if (coupon == null) return no("优惠券不可用");
            if (coupon.end_time != null && !coupon.end_time.equals("0000-00-00") && coupon.end_time.compareTo(now("yyyy-MM-dd")) < 0) return no("该红包已过期");
            u.coupons.remove(coupon);
        }
        u.balance = fmt(balance.subtract(amount));
        left = left.subtract(amount);
        pr.amount_left = fmt(left);
        BigDecimal total = num(pr.amount);
        pr.process = (int) Math.round(100 * total.subtract(left).doubleValue() / total.doubleValue());
        String time = now("yyyy-MM-dd HH:mm:ss");
        Data.Rec purchase = rec(null, fmt(amount), time);
        purchase.type = "投资";
        u.purchases.add(0, purchase);
        Data.Rec bid = rec(null, fmt(amount), time);
        bid.name = pr.name;
        u.bids.add(0, bid);
        Data.Rec record = rec(null, fmt(amount), time);
        record.username = u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
        if (!data.invests.containsKey(pr.id)) data.invests.put(pr.id, new ArrayList<Data.Rec>());
        data.invests.get(pr.id).add(0, record);
        return ok("投资成功");
    }

    private Object recharge(Map<String, String> p, Data.User u) {
        BigDecimal money = num(p.get("OrderMoney"));
        if (money == null || money.signum() <= 0) return no("请输入正确的充值金额");
        if (u.card.isEmpty()) {
            if (empty(p, "name") || empty(p, "idcard") || empty(p, "bank_card")) return no("请填写姓名、身份证号和银行卡号");
            u.card = p.get("bank_card").trim();
            if (!u.verified) {
                u.name = p.get("name").trim();
                u.idcardm = p.get("idcard").trim();
            }
        }
        String name = u.name.isEmpty() ? p.get("name") : u.name;
        String idcard = u.idcardm.isEmpty() ? p.get("idcard") : u.idcardm;
        Map<String, Object> risk = obj("frms_ware_category", "2009",
                "user_info_mercht_userno", String.valueOf(u.id),
                "user_info_mercht_userlogin", u.mobile,
                "user_info_mail", "",
                "user_info_bind_phone", u.mobile,
                "user_info_mercht_usertype", "1",
                "user_info_dt_register", u.registered,
                "user_info_register_ip", "",
                "user_info_full_name", name,
                "user_info_id_type", "0",
                "user_info_id_no", idcard,
                "user_info_identify_state", u.verified ? "1" : "0");
        return listed(obj("order_id", "CZ" + now("yyyyMMddHHmmss") + String.format("%04d", ++serial),
                "notify_url", "http://127.0.0.1:" + getPort() + "/home/api/notify.php",
                "idcard", idcard, "name", name, "risk_item", risk));
    }

    private Object payOut(Map<String, String> p, Data.User u) {
        if (u.pending.isEmpty()) return no("请先提交提现申请");
        if (u.pay_password.isEmpty() || !u.pay_password.equals(p.get("ladingPassword"))) return no("交易密码错误");
        BigDecimal money = num(u.pending);
        BigDecimal balance = num(u.balance);
        u.pending = "";
        if (money.compareTo(balance) > 0) return no("提现金额超过可用余额");
        u.balance = fmt(balance.subtract(money));
        u.extracts.add(0, rec("TX" + now("yyyyMMddHHmmss") + String.format("%04d", ++serial), fmt(money), now("yyyy-MM-dd HH:mm:ss")));
        return ok("提现成功");
    }

    private Object setPassword(Data.User u, Map<String, String> p, boolean pay, String emptyText, String done) {
        if (empty(p, "password")) return no(emptyText);
        if (!p.get("password").equals(p.get("repassword"))) return no("两次密码不一致");
        if (pay) u.pay_password = p.get("password");
        else u.password = p.get("password");
        return ok(done);
    }

    private Object realName(Map<String, String> p, Data.User u) {
        if (empty(p, "name") || empty(p, "idCard")) return no("真实姓名和身份证号不能为空");
        if (u.verified) return no("已实名认证");
        String id = p.get("idCard").trim().toUpperCase();
        if (!id.matches("\\d{17}[\\dX]")) return no("身份证号格式不正确");
        u.name = p.get("name").trim();
        u.idcardm = id;
        u.verified = true;
        return ok("认证成功");
    }

    private Object featured(String type) {
        Data.Product first = null;
        for (Data.Product pr : data.products) {
            if (!pr.type.equals(type)) continue;
            if (pr.process < 100) return pr;
            if (first == null) first = pr;
        }
        return first == null ? obj() : first;
    }

    private List<Data.Quan> coupons(Data.User u, String... roles) {
        List<Data.Quan> list = new ArrayList<>();
        for (Data.Quan q : u.coupons) {
            for (String role : roles) {
                if (role.equals(q.role)) list.add(q);
            }
        }
        return list;
    }

    private boolean smsMatches(String mobile, String code) {
        return smsCodes.containsKey(mobile) && smsCodes.get(mobile).equals(code);
    }

    private static Map<String, Object> userInfo(Data.User u) {
        return obj("id", u.id, "mobile", u.mobile, "answer", u.balance);
    }

    private static Data.Rec rec(String id, String money, String created) {
        Data.Rec r = new Data.Rec();
        r.id = id;
        r.money = money;
        r.created = created;
        return r;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(String text) {
        return obj("status", 1, "error", text);
    }

    private static Map<String, Object> no(String text) {
        return obj("status", 0, "error", text);
    }

    private static Map<String, Object> listed(Object list) {
        return obj("status", 1, "error", "", "content", obj("list", list));
    }

    private static boolean empty(Map<String, String> p, String key) {
        return !p.containsKey(key) || p.get(key).trim().isEmpty();
    }

    private static BigDecimal num(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String fmt(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String cookie(String header) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("PHPSESSID") && !kv[1].isEmpty()) return kv[1];
        }
        return null;
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        try {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** 104x40 picture; digit k is a 3x5 grid of 6-pixel squares whose corner is (8 + 24k, 5). */
    private static byte[] png(String code) {
        BufferedImage image = new BufferedImage(104, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 104; x++) {
            for (int y = 0; y < 40; y++) image.setRGB(x, y, 0xF0F0F0);
        }
        for (int k = 0; k < code.length(); k++) {
            String glyph = DIGITS[code.charAt(k) - '0'];
            for (int cell = 0; cell < 15; cell++) {
                if (glyph.charAt(cell) != '1') continue;
                int left = 8 + 24 * k + 6 * (cell % 3), top = 5 + 6 * (cell / 3);
                for (int x = left; x < left + 6; x++) {
                    for (int y = top; y < top + 6; y++) image.setRGB(x, y, 0x1E3C78);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
