// Stand-in backend part: the in-memory state and every endpoint the app calls (accounts, monitoring,
// friends, guardians, content), answering with the codes and fields that each caller reads.
package standin.backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

final class Backend {
    /** Seconds of sensor initialisation sent as initialTime (the app divides by 60; its own default is 59 min). */
    static final String INITIAL_TIME = "3540";
    /** The transmitter sends one data packet every 3 minutes, so packet n lies n*3 min after the start. */
    static final long PACKET_MS = 180_000L;
    static final long CODE_RESEND_MS = 60_000L, CODE_VALID_MS = 5 * 60_000L;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter EVENT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd  HH:mm:ss");
    private static final SecureRandom RND = new SecureRandom();
    private static final AtomicLong IDS = new AtomicLong(Instant.now().toEpochMilli() * 1000);

    interface Handler { Map<String, Object> handle(BackendServer.Req r, User me) throws Exception; }

    private record Route(boolean token, boolean messageAsResult, Handler h) {}

    static final class User {
        final String id, phone;
        String password, token, name, avatar, height, weight, age, sex, address, diabetesType;
        final Map<String, Object> settings = new LinkedHashMap<>(), limits = new LinkedHashMap<>();
        final List<Map<String, Object>> fingerBlood = new ArrayList<>(), resets = new ArrayList<>();
        final Map<String, Link> friends = new LinkedHashMap<>();
        final List<Guardian> guardians = new ArrayList<>();

        User(String phone) {
            this.id = newId();
            this.phone = phone;
            // a new account starts with the app's own defaults (its SystemInformation seeds)
            settings.put("monitorUserId", id);
            settings.put("yunUpload", "1");
            settings.put("sound", "1");
            settings.put("repeatRemind", "1");
            settings.put("remindTime", "30");
            settings.put("electricityAnomaly", "1");
            settings.put("electricLow", "1");
            limits.put("monitorUserId", id);
            limits.put("remind", "1");
            limits.put("upper", "11.1");
            limits.put("floor", "3.9");
        }
    }

    private static final class Code { String code; long time; }

    static final class Snapshot {
        final String id = newId();
        User user;
        String bleId, mac, qrCode, hospitalNo;
        long start;
        Long end;
        boolean monitor = true;
        final TreeMap<Integer, int[]> data = new TreeMap<>();   // bagIndex -> {current, battery, reserve, bg tenths}
        final List<Event> events = new ArrayList<>();
    }

    private static final class Event {
        int type, index;
        long time;
        String bgValue, amount, name, remark, image, referenceB, referenceK;
    }

    private static final class Apply {
        final String id = newId();
        User from, to;
        String permission, remark, type;
        int status;
        long time;
    }

    static final class Link { String remark, permission, type; long bindTime; }

    static final class Guardian { String id, nickname, avatar; int state; long time; }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Snapshot> snapshots = new LinkedHashMap<>();
    private final List<Apply> applies = new ArrayList<>();
    private final List<String[]> faq = new ArrayList<>();
    private final Map<String, String[]> versions = new HashMap<>();   // type -> {version, description, explanation}
    private final Map<String, Object> bloodConfig = new LinkedHashMap<>();
    private Path uploads;

    Backend() {
        faq.add(new String[]{"1", "传感器佩戴后多久可以看到血糖值？", "传感器开始工作后需要约1小时的初始化，初始化结束并输入一次指尖血参比后即可看到实时血糖值。"});
        faq.add(new String[]{"2", "为什么要输入指尖血参比值？", "参比值用于校准传感器读数。请在血糖平稳时（如空腹）测量指尖血并及时输入，可提高监测准确度。"});
        faq.add(new String[]{"3", "发射器连接不上怎么办？", "请确认手机蓝牙已打开、发射器电量充足，并让手机靠近发射器后重新搜索；仍无法连接时可重启手机蓝牙再试。"});
        faq.add(new String[]{"4", "一个传感器可以佩戴多久？", "每个传感器最长可佩戴15天，到期后请结束监测并更换新的传感器。"});
        faq.add(new String[]{"5", "亲友如何查看我的血糖？", "在“亲友”页面搜索对方手机号或扫描对方的二维码发送申请，对方同意后即可按所设权限互相查看血糖数据。"});
        versions.put("Android_EXTR", new String[]{"29", "<p>当前已是最新版本。</p>",
                "<p>1. 优化蓝牙连接的稳定性；</p><p>2. 新增亲友权限设置；</p><p>3. 修复已知问题。</p>"});
        bloodConfig.put("ifCalibration", "1");
        bloodConfig.put("fluctuate", "1");
        bloodConfig.put("startTime", "3:30");
        bloodConfig.put("endTime", "4:30");

        String u = "user/monitorUser/", d = "data/dataRecord/", f = "user/friendUser/", s = "snapshot/snapshot/";
        open(u + "getVerifyCode2023", this::verifyCode);
        open(u + "register", this::register);
        open(u + "loginWithPhoneAndPassword", this::loginPassword);
        open(u + "loginWithSmsCode", this::loginSms);
        open(u + "onekeyRegister", this::onekeyRegister);
        open(u + "onekeyLogin", this::onekeyLogin);
        open(u + "checkToken", this::checkToken);
        open("appversion/findByType", this::version);
        open("appversion_explain/findByType", this::versionExplain);
        auth(u + "logout", this::logout);
        open(u + "alterPassword", this::alterPassword);
        auth(u + "getMonitorUserByPhone", this::getProfile);
        auth(u + "editMonitorUserByPhone", this::editProfile);
        auth("sys/common/upload", this::upload);
        auth(u + "setting", this::setting);
        auth(u + "queryByUserId", this::querySetting);
        auth(u + "settingBloodSugar", this::settingBloodSugar);
        auth(u + "queryBloodSugarByUserId", this::queryBloodSugar);
        auth("emitterBluetooth/findByBleId", this::findByBleId);
        auth(u + "checkPhoneAndBleId", this::checkPhoneAndBleId);
        auth(u + "checkQrCodeNew", this::checkQrCode);
        auth("bloodConfig/find", (r, me) -> ok(bloodConfig, "查询成功"));
        auth(d + "start", this::start);
        auth(d + "report", this::report);
        auth(d + "event", this::event);
        auth(d + "updateEvent", this::updateEvent);
        auth(d + "delEvent", this::delEvent);
        auth("event/event/getEventBySnapshotId", this::events);
        auth(d + "end", this::end);
        auth(d + "goOn", this::goOn);
        auth("emitterReset/add", this::emitterReset);
        auth("fingerBlood/saveFingerBlood", this::saveFingerBlood);
        auth(s + "saveHospitalNo", (r, me) -> hospitalNo(r, me, false));
        auth(s + "updateHospitalNo", (r, me) -> hospitalNo(r, me, true));
        auth(s + "queryNewest", this::queryNewest);
        routes.put(s + "historyList", new Route(true, true, this::historyList));
        auth("databags/databags/viewAllAppSnapshotDetailCondense", this::snapshotData);
        auth(f + "find", this::findUser);
        auth(f + "addFriend", this::addFriend);
        routes.put(f + "applyFriendList", new Route(true, true, this::applyFriendList));
        routes.put(f + "applyList", new Route(true, true, this::applyList));
        auth(f + "reviewFriend", this::reviewFriend);
        routes.put(f + "friendList", new Route(true, true, this::friendList));
        auth(f + "remark", this::remark);
        auth(f + "remove", this::remove);
        auth(f + "permission", this::permission);
        auth(u + "guardUserList", this::guardUserList);
        auth(u + "addGuardUser", this::addGuardUser);
        auth(u + "relieveRelation", this::relieveRelation);
        routes.put("faq/list", new Route(true, true, this::faqList));
        auth("faq/queryById", this::faqItem);
    }

    private void open(String path, Handler h) { routes.put(path, new Route(false, false, h)); }

    private void auth(String path, Handler h) { routes.put(path, new Route(true, false, h)); }

    /** The answer to one request, or null for an unknown path. Requests that carry X-Access-Token need a live one. */
    synchronized Map<String, Object> call(String path, BackendServer.Req r) throws Exception {
        Route route = routes.get(path);
        if (route == null) return null;
        User me = null;
        if (route.token) {
            me = r.token == null ? null : tokens.get(r.token);
            if (me == null) {
                String msg = "Token失效，请重新登录!";
                return fail(401, msg, route.messageAsResult ? msg : null);
            }
        }
        Map<String, Object> answer = route.h.handle(r, me);
        if (route.messageAsResult && !Integer.valueOf(200).equals(answer.get("code"))) answer.put("result", answer.get("message"));
        return answer;
    }

    // ---------------------------------------------------------------- answers and helpers

    static Map<String, Object> ok(Object result, String message) {
        return answer(true, 200, message, result);
    }

    static Map<String, Object> fail(int code, String message) {
        return fail(code, message, null);
    }

    static Map<String, Object> fail(int code, String message, Object result) {
        return answer(false, code, message, result);
    }

    private static Map<String, Object> answer(boolean success, int code, String message, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("message", message);
        m.put("code", code);
        m.put("result", result);
        m.put("timestamp", now());
        return m;
    }

    // Instant rather than System.currentTimeMillis(): under Robolectric the latter follows its paused fake clock.
    static long now() {
        return Instant.now().toEpochMilli();
    }

    static String newId() {
        return Long.toString(IDS.incrementAndGet());
    }

    /** "+8613800000000" from ("+86", "13800000000"), "+86-13800000000", "+8613800000000" or "13800000000". */
    static String phone(String area, String number) {
        if (number == null) return null;
        String n = number.trim().replace("-", "").replace(" ", "");
        if (n.isEmpty() || n.startsWith("+")) return n;
        if (area == null || area.trim().isEmpty()) return n.length() == 13 && n.startsWith("86") ? "+" + n : "+86" + n;
        String a = area.trim();
        return (a.startsWith("+") ? a : "+" + a) + n;
    }

    private static String time(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(TIME);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    private static String orNull(String s) {
        return empty(s) ? null : s;
    }

    private static boolean isMe(BackendServer.Req r, String key, User me) {
        return me.phone.equals(phone(null, r.p(key)));
    }

    private static Map<String, Object> notYours() {
        return fail(500, "无权操作其他账户");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> page(List<?> all, String pageNo, String pageSize) {
        int size = empty(pageSize) ? Math.max(all.size(), 1) : Math.max(Integer.parseInt(pageSize), 1);
        int no = empty(pageNo) ? 1 : Math.max(Integer.parseInt(pageNo), 1);
        int from = Math.min((no - 1) * size, all.size());
        return map("records", all.subList(from, Math.min(from + size, all.size())), "total", all.size(),
                "size", size, "current", no, "pages", (all.size() + size - 1) / size);
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> verifyCode(BackendServer.Req r, User me) {
        String phone = phone(r.p("phoneArea"), r.p("phone")), mode = r.p("smsmode");
        if (empty(phone) || mode == null) return fail(500, "手机号不能为空");
        boolean known = users.containsKey(phone);
        if (mode.equals("1")) {
            if (known) return fail(500, "该手机号已注册，请直接登录");
        } else if (mode.equals("0") || mode.equals("2")) {
            if (!known) return fail(500, "该手机号未注册，请先注册");
        } else {
            return fail(500, "短信模式错误");
        }
        Code c = codes.get(phone + "#" + mode);
        if (c != null && now() - c.time < CODE_RESEND_MS) return fail(0, "验证码1分钟内有效");
        c = new Code();
        c.code = String.format("%06d", RND.nextInt(1_000_000));
        c.time = now();
        codes.put(phone + "#" + mode, c);
        BackendServer.codeSent(phone, c.code);
        return ok(null, "验证码已发送");
    }

    /** Uses up the code sent to this phone for this mode when it matches and is under 5 minutes old. */
    private boolean takeCode(String phone, String mode, String captcha) {
        Code c = codes.get(phone + "#" + mode);
        if (c == null || captcha == null || now() - c.time > CODE_VALID_MS || !c.code.equals(captcha.trim())) return false;
        codes.remove(phone + "#" + mode);
        return true;
    }

    private Map<String, Object> userInfo(User u) {
        return map("id", u.id, "phone", u.phone, "name", u.name, "avatar", u.avatar, "height", u.height,
                "weight", u.weight, "age", u.age, "sex", u.sex, "address", u.address,
                "diabetesType", u.diabetesType, "diabetesKind", u.diabetesType, "initialTime", INITIAL_TIME);
    }

    /** A new token for the account; the one it had before stops working (one live session per account). */
    private Map<String, Object> signIn(User u, String message) {
        if (u.token != null) tokens.remove(u.token);
        byte[] b = new byte[16];
        RND.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        u.token = t.toString();
        tokens.put(u.token, u);
        return ok(map("token", u.token, "userInfo", userInfo(u)), message);
    }

    private User newUser(String phone, String password, String avatar) {
        User u = new User(phone);
        u.password = password;
        u.avatar = orNull(avatar);
        users.put(phone, u);
        return u;
    }

    private Map<String, Object> register(BackendServer.Req r, User me) {
        String phone = phone(null, r.p("phone")), password = r.p("password");
        if (empty(phone) || empty(password)) return fail(0, "手机号和密码不能为空");
        if (users.containsKey(phone)) return fail(500, "该手机号已注册，请直接登录");
        if (!takeCode(phone, "1", r.p("captcha"))) return fail(0, "验证码错误或已过期");
        return signIn(newUser(phone, password, r.p("avatar")), "注册成功");
    }

    private Map<String, Object> loginPassword(BackendServer.Req r, User me) {
        User u = users.get(phone(null, r.p("phone")));
        if (u == null || u.password == null || !u.password.equals(r.p("password"))) return fail(500, "账户或密码错误");
        return signIn(u, "登录成功");
    }

    private Map<String, Object> loginSms(BackendServer.Req r, User me) {
        String phone = phone(null, r.p("phone"));
        User u = users.get(phone);
        if (u == null) return fail(500, "该手机号未注册，请先注册");
        if (!takeCode(phone, "0", r.p("captcha"))) return fail(500, "验证码错误或已过期");
        return signIn(u, "登录成功");
    }

    // one-key sign-in: the phone number was already proven by the carrier through JVerification
    private Map<String, Object> onekeyRegister(BackendServer.Req r, User me) {
        String phone = phone(null, r.p("phone"));
        if (empty(phone)) return fail(500, "手机号不能为空");
        if (users.containsKey(phone)) return fail(500, "该手机号已注册");
        return signIn(newUser(phone, r.p("password"), null), "注册成功");
    }

    private Map<String, Object> onekeyLogin(BackendServer.Req r, User me) {
        User u = users.get(phone(null, r.p("phone")));
        return u == null ? fail(500, "该手机号未注册") : signIn(u, "登录成功");
    }

    private Map<String, Object> checkToken(BackendServer.Req r, User me) {
        String t = r.p("token");
        return t != null && tokens.containsKey(t) ? ok(null, "Token有效") : fail(500, "Token失效，请重新登录!");
    }

    private Map<String, Object> logout(BackendServer.Req r, User me) {
        if (!isMe(r, "phone", me)) return notYours();
        tokens.remove(me.token);
        me.token = null;
        return ok(null, "退出登录成功");
    }

    // signed in (My_ChangePassword) the token names the account; signed out (Signin_Changepassword) the phone and its mode-2 code do
    private Map<String, Object> alterPassword(BackendServer.Req r, User me) {
        if (r.token != null && (me = tokens.get(r.token)) == null) return fail(401, "Token失效，请重新登录!");
        if (me == null && (me = users.get(phone(null, r.p("phone")))) == null) return fail(500, "该用户不存在");
        if (!isMe(r, "phone", me)) return notYours();
        if (empty(r.p("password"))) return fail(500, "密码不能为空");
        if (!takeCode(me.phone, "2", r.p("captcha"))) return fail(500, "验证码错误或已过期");
        me.password = r.p("password");
        return ok(null, "密码修改成功");
    }

    private Map<String, Object> getProfile(BackendServer.Req r, User me) {
        return isMe(r, "phone", me) ? ok(userInfo(me), "查询成功") : notYours();
    }

    private Map<String, Object> editProfile(BackendServer.Req r, User me) {
        if (!isMe(r, "phone", me)) return notYours();
        if (r.p("name") != null) me.name = orNull(r.p("name"));
        if (r.p("avatar") != null) me.avatar = orNull(r.p("avatar"));
        if (r.p("height") != null) me.height = orNull(r.p("height"));
        if (r.p("weight") != null) me.weight = orNull(r.p("weight"));
        if (r.p("age") != null) me.age = orNull(r.p("age"));
        if (r.p("sex") != null) me.sex = orNull(r.p("sex"));
        if (r.p("address") != null) me.address = orNull(r.p("address"));
        if (r.p("diabetesKind") != null) me.diabetesType = orNull(r.p("diabetesKind"));
        return ok(userInfo(me), "修改成功");
    }

    /** Success is code 0 with the stored file's address as the message (what the avatar and photo callers keep). */
    private Map<String, Object> upload(BackendServer.Req r, User me) throws IOException {
        if (r.file == null) return fail(500, "未收到文件");
        if (uploads == null) uploads = Files.createTempDirectory("standin-backend-uploads");
        String ext = "";
        int dot = r.fileName == null ? -1 : r.fileName.lastIndexOf('.');
        if (dot >= 0) ext = r.fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        String name = newId() + ext;
        Files.write(uploads.resolve(name), r.file);
        return answer(true, 0, "http://" + r.host + BackendServer.PREFIX + BackendServer.STATIC + name, null);
    }

    synchronized byte[] file(String name) throws IOException {
        if (uploads == null || !name.matches("[A-Za-z0-9._-]+")) return null;
        Path p = uploads.resolve(name);
        return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    private Map<String, Object> setting(BackendServer.Req r, User me) {
        if (!me.id.equals(r.p("monitorUserId"))) return notYours();
        for (String k : new String[]{"yunUpload", "sound", "repeatRemind", "remindTime", "electricityAnomaly", "electricLow"}) {
            if (r.p(k) != null) me.settings.put(k, r.p(k));
        }
        return ok(me.settings, "设置成功");
    }

    private Map<String, Object> querySetting(BackendServer.Req r, User me) {
        return me.id.equals(r.p("monitorUserId")) ? ok(me.settings, "查询成功") : notYours();
    }

    private Map<String, Object> settingBloodSugar(BackendServer.Req r, User me) {
        if (!me.id.equals(r.p("monitorUserId"))) return notYours();
        double upper, floor;
        try {
            upper = Double.parseDouble(r.p("upper"));
            floor = Double.parseDouble(r.p("floor"));
        } catch (RuntimeException e) {
            return fail(500, "血糖上下限格式错误");
        }
        if (floor <= 0 || floor >= upper) return fail(500, "血糖下限须小于上限");
        if (r.p("remind") != null) me.limits.put("remind", r.p("remind"));
        me.limits.put("upper", r.p("upper"));
        me.limits.put("floor", r.p("floor"));
        return ok(me.limits, "设置成功");
    }

    private Map<String, Object> queryBloodSugar(BackendServer.Req r, User me) {
        return me.id.equals(r.p("monitorUserId")) ? ok(me.limits, "查询成功") : notYours();
    }

    // ---------------------------------------------------------------- monitoring

    private Map<String, Object> findByBleId(BackendServer.Req r, User me) {
        Integer type = r.p("bleId") == null ? null : BackendServer.TRANSMITTERS.get(r.p("bleId"));
        if (type == null) return fail(500, "发射器不存在");
        return ok(map("bleId", r.p("bleId"), "type", type, "deviation", "0", "transmitter10", "0"), "查询成功");
    }

    private Snapshot runningWith(String bleId) {
        for (Snapshot s : snapshots.values()) if (s.monitor && s.bleId != null && s.bleId.equals(bleId)) return s;
        return null;
    }

    private Map<String, Object> checkPhoneAndBleId(BackendServer.Req r, User me) {
        if (!isMe(r, "phone", me)) return notYours();
        String bleId = r.p("bleId");
        if (bleId == null || !BackendServer.TRANSMITTERS.containsKey(bleId)) return fail(500, "发射器不存在，请确认识别号");
        Snapshot s = runningWith(bleId);
        if (s != null && s.user != me) return fail(500, "该发射器正在被其他用户使用");
        return ok(null, "校验通过");
    }

    private Map<String, Object> checkQrCode(BackendServer.Req r, User me) {
        String code = r.p("qrCode");
        String sensitivity = code == null ? null : BackendServer.SENSORS.get(code);
        if (sensitivity == null) return fail(500, "该传感器不存在");
        for (Snapshot s : snapshots.values()) if (code.equals(s.qrCode)) return fail(500, "该传感器已被使用");
        return ok(map("qrCode", code, "use", 0, "day", 15, "sensitivity", sensitivity.isEmpty() ? null : sensitivity), "该传感器可以使用");
    }

    private void endRunning(User u, Snapshot except) {
        for (Snapshot s : snapshots.values()) {
            if (s.user == u && s.monitor && s != except) {
                s.monitor = false;
                s.end = now();
            }
        }
    }

    private Map<String, Object> start(BackendServer.Req r, User me) {
        if (!isMe(r, "phone", me)) return notYours();
        String bleId = r.p("bleId");
        if (bleId == null || !BackendServer.TRANSMITTERS.containsKey(bleId)) return fail(500, "发射器不存在");
        long start;
        try {
            start = Long.parseLong(r.p("startDate"));
        } catch (RuntimeException e) {
            return fail(500, "开始时间格式错误");
        }
        Snapshot s = null;
        for (Snapshot x : snapshots.values()) if (x.user == me && x.start == start && bleId.equals(x.bleId)) s = x;  // a retried start
        if (s == null) {
            s = new Snapshot();
            s.user = me;
            s.bleId = bleId;
            s.start = start;
            snapshots.put(s.id, s);
        }
        s.mac = r.p("mac");
        s.qrCode = orNull(r.p("qrCode"));
        s.monitor = true;
        s.end = null;
        endRunning(me, s);
        long initSeconds = Long.parseLong(INITIAL_TIME);
        return ok(map("snapshotId", s.id, "initialTime", INITIAL_TIME, "initialEndDate", time(start + initSeconds * 1000)), "开始监测");
    }

    private Snapshot mine(String id, User me) {
        Snapshot s = id == null ? null : snapshots.get(id);
        return s != null && s.user == me ? s : null;
    }

    private static int le16(String s, int at) {
        return Integer.parseInt(s.substring(at + 2, at + 4) + s.substring(at, at + 2), 16);
    }

    /**
     * Keeps the records that BGD_UpData_Service builds: "40", packet number, raw current (each 4 hex
     * digits, low byte first), battery (2 hex digits), reserve and glucose in tenths (4 digits each,
     * low byte first), then one check digit.
     */
    private Map<String, Object> report(BackendServer.Req r, User me) {
        if (!(r.json instanceof Map)) return fail(500, "数据格式错误");
        Map<?, ?> body = (Map<?, ?>) r.json;
        Snapshot s = mine(String.valueOf(body.get("snapshopId")), me);
        if (s == null) return fail(500, "监测周期不存在");
        if (!(body.get("dataInfoList") instanceof List)) return fail(500, "数据格式错误");
        int kept = 0;
        for (Object o : (List<?>) body.get("dataInfoList")) {
            String d = o instanceof Map ? String.valueOf(((Map<?, ?>) o).get("calculateData")) : "";
            if (!d.startsWith("40") || d.length() < 20 || !d.matches("[0-9a-fA-F]+")) continue;
            int index = le16(d, 2);
            int[] rec = {le16(d, 6), Integer.parseInt(d.substring(10, 12), 16), le16(d, 12), le16(d, 16)};
            int[] old = s.data.get(index);
            if (old == null || rec[3] != 0 || old[3] == 0) s.data.put(index, rec);
            kept++;
        }
        return ok(null, "上传成功" + kept + "条");
    }

    private Event findEvent(Snapshot s, String type, String index) {
        for (Event e : s.events) if (String.valueOf(e.type).equals(type) && String.valueOf(e.index).equals(index)) return e;
        return null;
    }

    private Map<String, Object> event(BackendServer.Req r, User me) {
        Snapshot s = mine(r.p("snapshotId"), me);
        if (s == null) return fail(500, "监测周期不存在");
        Event e = new Event();
        try {
            e.type = Integer.parseInt(r.p("eventType"));
            e.index = Integer.parseInt(r.p("bagIndex"));
            e.time = Long.parseLong(r.p("bagTime"));
            if (e.type == 1) Double.parseDouble(r.p("bgValue"));
        } catch (RuntimeException x) {
            return fail(500, "事件参数错误");
        }
        if (e.type != 1 && e.type != 2 && e.type != 3 && e.type != 5) return fail(500, "事件类型错误");
        e.bgValue = r.p("bgValue");
        e.referenceB = r.p("referenceB");
        e.referenceK = r.p("referenceK");
        e.amount = r.p("amount");
        e.name = r.p("name");
        e.remark = r.p("remark");
        e.image = r.p("image");
        Event old = findEvent(s, r.p("eventType"), r.p("bagIndex"));
        if (old != null) s.events.remove(old);
        s.events.add(e);
        return ok(null, "上传成功");
    }

    private Map<String, Object> updateEvent(BackendServer.Req r, User me) {
        Snapshot s = mine(r.p("snapshotId"), me);
        if (s == null) return fail(500, "监测周期不存在");
        Event e = findEvent(s, r.p("eventType"), r.p("bagIndex"));
        if (e == null) return fail(500, "该记录不存在");
        try {
            if (!empty(r.p("changebagIndex"))) e.index = Integer.parseInt(r.p("changebagIndex"));
            if (!empty(r.p("changebagTime"))) e.time = Long.parseLong(r.p("changebagTime"));
        } catch (RuntimeException x) {
            return fail(500, "事件参数错误");
        }
        if (r.p("amount") != null) e.amount = r.p("amount");
        if (r.p("name") != null) e.name = r.p("name");
        if (r.p("remark") != null) e.remark = r.p("remark");
        if (r.p("image") != null) e.image = r.p("image");
        return ok(null, "修改成功");
    }

    private Map<String, Object> delEvent(BackendServer.Req r, User me) {
        Snapshot s = mine(r.p("snapshotId"), me);
        Event e = s == null ? null : findEvent(s, r.p("eventType"), r.p("bagIndex"));
        if (e == null) return fail(500, "该记录不存在");
        s.events.remove(e);
        return ok(null, "删除成功");
    }

    /** Glucose in mmol/L at a packet (one decimal), 0 when that packet has no value yet. */
    private static double glucoseAt(Snapshot s, int index) {
        int[] rec = s.data.get(index);
        return rec == null ? 0 : rec[3] / 10.0;
    }

    private Map<String, Object> events(BackendServer.Req r, User me) {
        Snapshot s = mine(r.p("snapshotId"), me);
        if (s == null) return fail(500, "监测周期不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        List<Event> sorted = new ArrayList<>(s.events);
        sorted.sort(Comparator.comparingLong(e -> e.time));
        for (Event e : sorted) {
            Object bg = e.type == 1 ? (Object) Double.valueOf(e.bgValue) : glucoseAt(s, e.index);
            list.add(map("bgValue", bg, "eventType", e.type,
                    "bagTime", LocalDateTime.ofInstant(Instant.ofEpochMilli(e.time), ZoneId.systemDefault()).format(EVENT_TIME),
                    "name", e.name == null ? "" : e.name, "amount", e.amount == null ? "" : e.amount,
                    "remark", e.remark == null ? "" : e.remark, "image", empty(e.image) ? "[]" : e.image,
                    "bagIndex", e.index, "referenceB", e.referenceB, "referenceK", e.referenceK));
        }
        return ok(list, "查询成功");
    }

    private Map<String, Object> end(BackendServer.Req r, User me) {
        Snapshot s = mine(r.p("snapshotId"), me);
        if (s == null) return fail(500, "监测周期不存在");
        if (s.monitor) {
            s.monitor = false;
            s.end = now();
        }
        return ok(null, "监测已结束");
    }

    private Map<String, Object> goOn(BackendServer.Req r, User me) {
        Snapshot s = mine(r.p("snapshotId"), me);
        if (s == null) return fail(500, "监测周期不存在");
        if (s.monitor) return fail(500, "该监测周期正在监测中");
        if (!empty(r.p("bleId"))) s.bleId = r.p("bleId");
        if (!empty(r.p("qrCode"))) s.qrCode = r.p("qrCode");
        s.monitor = true;
        s.end = null;
        endRunning(me, s);
        return ok(null, "继续监测成功");
    }

    private Map<String, Object> emitterReset(BackendServer.Req r, User me) {
        if (!isMe(r, "phone", me)) return notYours();
        me.resets.add(map("bleId", r.p("bleId"), "command", r.p("command"), "reason", r.p("reason"), "time", now()));
        return ok(null, "复位记录已保存");
    }

    private Map<String, Object> saveFingerBlood(BackendServer.Req r, User me) {
        if (!isMe(r, "phone", me)) return notYours();
        try {
            Double.parseDouble(r.p("blood"));
            Long.parseLong(r.p("date"));
        } catch (RuntimeException e) {
            return fail(500, "指尖血数据格式错误");
        }
        Map<String, Object> rec = map("id", newId(), "blood", r.p("blood"), "date", r.p("date"), "status", r.p("status"), "type", r.p("type"));
        me.fingerBlood.add(rec);
        return ok(rec, "保存成功");
    }

    synchronized List<Map<String, Object>> fingerBlood(String phone) {
        User u = users.get(phone);
        return u == null ? new ArrayList<>() : new ArrayList<>(u.fingerBlood);
    }

    private Map<String, Object> hospitalNo(BackendServer.Req r, User me, boolean update) {
        Snapshot s = mine(r.p("snapshotId"), me);
        if (s == null) return fail(500, "监测周期不存在");
        if (empty(r.p("hospitalNo"))) return fail(500, "住院号不能为空");
        if (!update && s.hospitalNo != null) return fail(500, "该监测周期已有住院号");
        s.hospitalNo = r.p("hospitalNo");
        return ok(null, update ? "修改成功" : "保存成功");
    }

    private static Event lastReference(Snapshot s) {
        Event last = null;
        for (Event e : s.events) if (e.type == 1 && (last == null || e.time >= last.time)) last = e;
        return last;
    }

    private Map<String, Object> queryNewest(BackendServer.Req r, User me) {
        if (!isMe(r, "phone", me)) return notYours();
        Snapshot newest = null;
        for (Snapshot s : snapshots.values()) if (s.user == me && (newest == null || s.start >= newest.start)) newest = s;
        if (newest == null) return fail(500, "找不到该用户的监测周期");
        Event ref = lastReference(newest);
        String sensitivity = newest.qrCode == null ? null : BackendServer.SENSORS.get(newest.qrCode);
        return ok(map("id", newest.id, "bleId", newest.bleId, "qrCode", newest.qrCode, "monitor", newest.monitor ? "1" : "0",
                "createTime", time(newest.start), "lastMachineBloodSugar", ref == null ? "0" : ref.bgValue,
                "calibrationTime", ref == null ? "0" : String.valueOf(ref.time),
                "sensitivity", empty(sensitivity) ? null : sensitivity, "transmitter10", "0"), "查询成功");
    }

    /** One cycle as the history list shows it: counts of readings below and above the user's limits. */
    private Map<String, Object> summary(Snapshot s) {
        double upper = Double.parseDouble(String.valueOf(s.user.limits.get("upper")));
        double floor = Double.parseDouble(String.valueOf(s.user.limits.get("floor")));
        int count = 0, low = 0, high = 0;
        long sum = 0;
        for (int[] rec : s.data.values()) {
            if (rec[3] <= 0) continue;
            count++;
            sum += rec[3];
            if (rec[3] < floor * 10) low++;
            if (rec[3] > upper * 10) high++;
        }
        long last = s.data.isEmpty() ? (s.end != null ? s.end : s.start) : s.start + s.data.lastKey() * PACKET_MS;
        return map("snapshotId", s.id, "startDate", time(s.start), "lastDataBagTime", time(last),
                "avgBloodSugar", count == 0 ? null : String.format(Locale.ROOT, "%.1f", sum / 10.0 / count),
                "countNum", count, "floorBloodSugar", low, "upperBloodSugar", high, "monitor", s.monitor ? "1" : "0",
                "hospitalNo", s.hospitalNo, "bleId", s.bleId, "qrCode", s.qrCode);
    }

    private List<Snapshot> snapshotsOf(User u) {
        List<Snapshot> list = new ArrayList<>();
        for (Snapshot s : snapshots.values()) if (s.user == u) list.add(s);
        list.sort((a, b) -> Long.compare(b.start, a.start));
        return list;
    }

    private Map<String, Object> historyList(BackendServer.Req r, User me) {
        if (!isMe(r, "phone", me)) return notYours();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Snapshot s : snapshotsOf(me)) all.add(summary(s));
        return ok(page(all, r.p("pageNo"), r.p("pageSize")), "查询成功");
    }

    /** A whole cycle for the history download: its summary, transmitter, times and every data record. */
    private Map<String, Object> snapshotData(BackendServer.Req r, User me) {
        Snapshot s = mine(r.p("snapshotId"), me);
        if (s == null) return fail(500, "监测周期不存在");
        Map<String, Object> m = summary(s);
        m.put("mac", s.mac);
        m.put("startTime", s.start);
        m.put("endTime", s.end);
        List<Map<String, Object>> records = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : s.data.entrySet()) {
            int[] rec = e.getValue();
            records.add(map("bagIndex", e.getKey(), "bagTime", s.start + e.getKey() * PACKET_MS, "originalCurrent", rec[0],
                    "battery", rec[1], "reviseCurrent", rec[2], "bloodGlucose", rec[3], "bgValue", rec[3] / 10.0));
        }
        m.put("records", records);
        return ok(m, "查询成功");
    }

    // ---------------------------------------------------------------- friends and guardians

    private User byPhoneOrQr(BackendServer.Req r) {
        String text = r.p("friendPhone");
        if (text == null) return null;
        // a QR text is the RSA ciphertext of the phone under the backend's key, which this stand-in
        // does not hold; only a QR that carries the number itself can be resolved
        return users.get(phone(null, text));
    }

    private Apply pending(User from, User to) {
        for (Apply a : applies) if (a.from == from && a.to == to && a.status == 0) return a;
        return null;
    }

    private Map<String, Object> findUser(BackendServer.Req r, User me) {
        if (!isMe(r, "userPhone", me)) return notYours();
        User u = byPhoneOrQr(r);
        if (u == null) return fail(500, "1".equals(r.p("type")) ? "无法识别该二维码" : "该用户不存在");
        if (u == me) return fail(500, "不能添加自己为亲友");
        int isFriend = me.friends.containsKey(u.phone) ? 1 : pending(me, u) != null ? 2 : 0;
        return ok(map("phone", u.phone, "name", u.name, "avatar", u.avatar, "isFriend", isFriend, "sex", u.sex, "age", u.age,
                "height", u.height, "weight", u.weight, "diabetesKind", u.diabetesType, "address", u.address), "查询成功");
    }

    private static boolean validPermission(String p) {
        return "1".equals(p) || "2".equals(p) || "3".equals(p);
    }

    private Map<String, Object> addFriend(BackendServer.Req r, User me) {
        if (!isMe(r, "userPhone", me)) return notYours();
        User u = users.get(phone(null, r.p("friendPhone")));
        if (u == null) return fail(500, "该用户不存在");
        if (u == me) return fail(500, "不能添加自己为亲友");
        if (me.friends.containsKey(u.phone)) return fail(500, "该用户已是您的亲友");
        if (pending(me, u) != null) return fail(500, "已发送过申请，请等待对方审核");
        if (!validPermission(r.p("permission"))) return fail(500, "权限参数错误");
        Apply a = new Apply();
        a.from = me;
        a.to = u;
        a.permission = r.p("permission");
        a.remark = r.p("remark");
        a.type = r.p("type");
        a.time = now();
        applies.add(a);
        return ok(null, "申请已发送");
    }

    private Map<String, Object> applyFriendList(BackendServer.Req r, User me) {
        if (!isMe(r, "userPhone", me)) return notYours();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Apply a : applies) {
            if (a.to != me || (!empty(r.p("status")) && !String.valueOf(a.status).equals(r.p("status")))) continue;
            list.add(map("friendId", a.id, "phone", a.from.phone, "name", a.from.name, "avatar", a.from.avatar,
                    "remark", a.remark, "type", a.type, "status", a.status, "createTime", time(a.time)));
        }
        return ok(page(list, r.p("pageNo"), r.p("pageSize")), "查询成功");
    }

    private Map<String, Object> applyList(BackendServer.Req r, User me) {
        if (!isMe(r, "userPhone", me)) return notYours();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Apply a : applies) {
            if (a.from != me) continue;
            list.add(map("friendId", a.id, "phone", a.to.phone, "name", a.to.name, "avatar", a.to.avatar,
                    "remark", a.remark, "status", a.status, "createTime", time(a.time)));
        }
        return ok(page(list, r.p("pageNo"), r.p("pageSize")), "查询成功");
    }

    private Map<String, Object> reviewFriend(BackendServer.Req r, User me) {
        if (!isMe(r, "userPhone", me)) return notYours();
        Apply a = null;
        for (Apply x : applies) if (x.id.equals(r.p("applyFriendId"))) a = x;
        if (a == null || a.to != me) return fail(500, "该申请不存在");
        if (a.status != 0) return fail(500, "该申请已处理");
        if ("2".equals(r.p("status"))) {
            a.status = 2;
            return ok(null, "已拒绝该申请");
        }
        if (!"1".equals(r.p("status"))) return fail(500, "审核状态错误");
        if (!validPermission(r.p("permission"))) return fail(500, "权限参数错误");
        a.status = 1;
        Link mine = new Link(), theirs = new Link();
        mine.remark = orNull(r.p("aliasName"));
        mine.permission = r.p("permission");
        theirs.permission = a.permission;
        mine.type = theirs.type = a.type;
        mine.bindTime = theirs.bindTime = now();
        me.friends.put(a.from.phone, mine);
        a.from.friends.put(me.phone, theirs);
        Apply back = pending(me, a.from);   // a request the other way is settled by this one
        if (back != null) back.status = 1;
        return ok(null, "已添加为亲友");
    }

    private Map<String, Object> friendList(BackendServer.Req r, User me) {
        if (!isMe(r, "userPhone", me)) return notYours();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Link> e : me.friends.entrySet()) {
            User f = users.get(e.getKey());
            Link l = e.getValue(), back = f.friends.get(me.phone);
            list.add(map("phone", f.phone, "name", f.name, "avatar", f.avatar, "remark", l.remark == null ? "" : l.remark, "type", l.type,
                    "bindTime", time(l.bindTime), "userPermission", l.permission, "friendPermission", back == null ? null : back.permission));
        }
        return ok(page(list, r.p("pageNo"), r.p("pageSize")), "查询成功");
    }

    private Link link(BackendServer.Req r, User me) {
        String p = phone(null, r.p("friendPhone"));
        return p == null ? null : me.friends.get(p);
    }

    private Map<String, Object> remark(BackendServer.Req r, User me) {
        if (!isMe(r, "userPhone", me)) return notYours();
        Link l = link(r, me);
        if (l == null) return fail(500, "该用户不是您的亲友");
        l.remark = orNull(r.p("remark"));
        return ok(null, "备注修改成功");
    }

    private Map<String, Object> remove(BackendServer.Req r, User me) {
        if (!isMe(r, "userPhone", me)) return notYours();
        String p = phone(null, r.p("friendPhone"));
        if (p == null || me.friends.remove(p) == null) return fail(500, "该用户不是您的亲友");
        users.get(p).friends.remove(me.phone);
        return ok(null, "已删除该亲友");
    }

    private Map<String, Object> permission(BackendServer.Req r, User me) {
        if (!isMe(r, "userPhone", me)) return notYours();
        Link l = link(r, me);
        if (l == null) return fail(500, "该用户不是您的亲友");
        if (!validPermission(r.p("permission"))) return fail(500, "权限参数错误");
        l.permission = r.p("permission");
        return ok(null, "权限修改成功");
    }

    synchronized String addGuardian(String phone, String nickname) {
        User u = users.get(phone);
        if (u == null) throw new IllegalArgumentException("no account " + phone);
        Guardian g = new Guardian();
        g.id = newId();
        g.nickname = nickname;
        g.time = now();
        u.guardians.add(g);
        return g.id;
    }

    private Guardian guardian(BackendServer.Req r, User me) {
        for (Guardian g : me.guardians) if (g.id.equals(r.p("guardUserId"))) return g;
        return null;
    }

    private Map<String, Object> guardUserList(BackendServer.Req r, User me) {
        if (!isMe(r, "phone", me)) return notYours();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Guardian g : me.guardians) {
            list.add(map("guardUserId", g.id, "nickname", g.nickname, "avatar", g.avatar, "state", g.state, "updateTime", time(g.time)));
        }
        return ok(list, "查询成功");
    }

    private Map<String, Object> addGuardUser(BackendServer.Req r, User me) {
        if (!isMe(r, "phone", me)) return notYours();
        Guardian g = guardian(r, me);
        if (g == null) return fail(500, "该监护申请不存在");
        if (!"1".equals(r.p("state")) && !"2".equals(r.p("state"))) return fail(500, "状态参数错误");
        g.state = Integer.parseInt(r.p("state"));
        g.time = now();
        return ok(null, g.state == 1 ? "已同意监护申请" : "已拒绝监护申请");
    }

    private Map<String, Object> relieveRelation(BackendServer.Req r, User me) {
        if (!isMe(r, "phone", me)) return notYours();
        for (Iterator<Guardian> it = me.guardians.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(r.p("guardUserId"))) {
                it.remove();
                return ok(null, "已解除监护关系");
            }
        }
        return fail(500, "该监护关系不存在");
    }

    // ---------------------------------------------------------------- content

    private Map<String, Object> faqList(BackendServer.Req r, User me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] q : faq) list.add(map("id", q[0], "question", q[1]));
        return ok(page(list, r.p("pageNo"), r.p("pageSize")), "查询成功");
    }

    private Map<String, Object> faqItem(BackendServer.Req r, User me) {
        for (String[] q : faq) if (q[0].equals(r.p("id"))) return ok(map("id", q[0], "question", q[1], "solution", q[2]), "查询成功");
        return fail(500, "该问题不存在");
    }

    private Map<String, Object> version(BackendServer.Req r, User me) {
        String[] v = r.p("type") == null ? null : versions.get(r.p("type"));
        return v == null ? fail(500, "未找到该类型的版本") : ok(map("type", r.p("type"), "version", v[0], "description", v[1]), "查询成功");
    }

    private Map<String, Object> versionExplain(BackendServer.Req r, User me) {
        String[] v = r.p("type") == null ? null : versions.get(r.p("type"));
        return v == null ? fail(500, "未找到该类型的版本说明") : ok(map("type", r.p("type"), "version", v[0], "description", v[2]), "查询成功");
    }
}
