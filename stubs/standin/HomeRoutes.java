// Stand-in: the home, bills, mine and merchant-record paths (user info, merchant record, totals, bills, risk, update).
package standin;

import com.alibaba.fastjson.JSON;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The user's merchant record (state in {@code extra "TheState"}: 0 not onboarded, -1 pending, 1 passed, 2 refused;
 * details in {@code extra "merchant"}, added to /api/User by {@link #addMerchant}), the invite code that activates the
 * lower rate, the collection totals and month bills computed from the orders ({@code table("orders")}, shared with
 * the QR and card paths), the pending risk check, onboarding, and the download of the published release.
 * Seeded merchants (password "abc12345"): {@link #HOME_PHONE} onboarded
 * with card and QR collections this month and last month, a team and withdrawals; 13900138051 not onboarded;
 * 13900138052 pending; 13900138053 refused; 13900138054 with a risky order; 13900138055 with an unsigned order.
 */
final class HomeRoutes {
    static final String HOME_PHONE = "13900138050";
    /** The invite code that activates the lower rate. */
    static final String INVITE_CODE = "HK2020";
    /** The signature of the seeded signed card orders: a dark stroke on white. */
    private static final byte[] SIGNATURE = signature();

    private HomeRoutes() {
    }

    static void install() {
        StandInServer.table("inviteCodes").put(INVITE_CODE, "10001");
        Accounts.User home = merchant(HOME_PHONE, 1, "");
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 9);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        for (int i = 0; i < 12; i++) {
            Calendar time = (Calendar) month.clone();
            time.add(Calendar.MINUTE, i * 7);
            order(home, time.getTime(), 0, (100 + i) + ".50", 1, "");
        }
        order(home, month.getTime(), 1, "88.00", 0, "");
        order(home, new Date(), 1, "20.25", 1, "");
        order(home, month.getTime(), 2, "30.00", 1, "");
        order(home, month.getTime(), 3, "45.10", 1, "");
        Calendar last = (Calendar) month.clone();
        last.add(Calendar.MONTH, -1);
        order(home, last.getTime(), 0, "200.00", 1, "");
        order(home, last.getTime(), 4, "10.00", 1, "");
        for (int i = 0; i < 3; i++) {
            Accounts.User member = merchant("1390013806" + i, i == 2 ? 0 : 1, "");
            member.extra.put("fuserid", home.userid);
            member.extra.put("openPayCount", i);
        }
        List<Map<String, Object>> cash = new ArrayList<>();
        cash.add(cashRecord(3, 0, 1, "100.00", month.getTime(), "TX1"));
        cash.add(cashRecord(3, 1, 0, "20.00", month.getTime(), "TX2"));
        cash.add(cashRecord(1, 0, 1, "5.00", month.getTime(), "TX3"));
        home.extra.put("moneyList", cash);
        merchant("13900138051", 0, "");
        merchant("13900138052", -1, "");
        merchant("13900138053", 2, "身份证照片不清晰，请重新提交");
        Accounts.User risk = merchant("13900138054", 1, "");
        order(risk, new Date(), 0, "500.00", 1, "").put("risk", 1);
        Accounts.User unsigned = merchant("13900138055", 1, "");
        order(unsigned, new Date(), 1, "66.00", 1, "").put("SignNameImg", "");

        StandInServer.route("/api/User/bindCode", HomeRoutes::bindCode);
        StandInServer.route("/api/Collect/BagIndex", request -> totals(request, true));
        StandInServer.route("/api/Collect/scanBagIndex", request -> totals(request, false));
        StandInServer.route("/api/Collect/PayMonthListForUser", HomeRoutes::monthList);
        StandInServer.route("/api/Collect/queryRisk", HomeRoutes::queryRisk);
        StandInServer.route("/api/Collect/skipRisk", HomeRoutes::skipRisk);
        StandInServer.route("/download/haikepos.apk", HomeRoutes::apk);
        StandInServer.route("/api/sys/GetAgent", request -> {
            Accounts.User user = Accounts.signedUser(request);
            if (user == null) return Accounts.refused();
            Map<String, Object> answer = StandInServer.reply("1", "成功");
            answer.put("data", "<p>客服电话：400-800-8888</p><img src=\"/upload/agent.png\"/>");
            return answer;
        });
        StandInServer.route("/api/User/getSMSCodeForRealName", request -> {
            Accounts.User user = Accounts.signedUser(request);
            if (user == null) return Accounts.refused();
            String mobile = Accounts.decrypt(Accounts.requestKey(request), request.param("mobile"));
            if (mobile == null || !mobile.matches("1\\d{10}")) return StandInServer.reply("0", "请输入正确的手机号");
            Accounts.sendSms(mobile, "RealName");
            return StandInServer.reply("1", "验证码已发送");
        });
        StandInServer.route("/api/idCardCheck", HomeRoutes::idCardCheck);
        StandInServer.route("/api/User/UserGrouplist", HomeRoutes::team);
        StandInServer.route("/api/User/UserMoneyList", request -> {
            Accounts.User user = Accounts.signedUser(request);
            if (user == null) return StandInServer.reply("0", "无效的请求");
            Object list = user.extra.get("moneyList");
            List<Object> all = list == null ? new ArrayList<>() : new ArrayList<>((List<?>) list);
            Map<String, Object> answer = StandInServer.reply("1", "成功");
            answer.put("data", page(all, request.param("currentpage"), request.param("pagelimit")));
            return answer;
        });
    }

    /** The release's package: a zip holding its version. */
    private static Object apk(StandInServer.Request request) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionCode=" + request.param("v") + "\n").getBytes("UTF-8"));
            zip.closeEntry();
        }
        request.contentType = "application/vnd.android.package-archive";
        return bytes.toByteArray();
    }

    /** A user with a merchant record in the given state (a passed one with its shop, ID and settlement card). */
    private static Accounts.User merchant(String phone, int state, String reason) {
        Accounts.User user = Accounts.register(phone, "abc12345");
        Map<String, Object> record = new LinkedHashMap<>();
        user.extra.put("TheState", state);
        if (state != 0) {
            record.put("IsBusiness", false);
            record.put("ShopType", 3);
            record.put("ShopName", "海客便利店" + user.userid);
            record.put("ShortName", "海客便利" + user.userid);
            record.put("PlatformCode", "8" + String.format("%014d", Long.parseLong(user.userid)));
            record.put("ProvinceName", "广东省");
            record.put("CityName", "深圳市");
            record.put("AreaName", "南山区");
            record.put("Address", "科技园路1号");
            record.put("IndustryCategoryName1", "零售");
            record.put("IndustryCategoryName2", "便利店");
            record.put("Name", "张三丰");
            record.put("IdCard", "440305199001011234");
            record.put("IdCardDate", "2015.01.01-2035.01.01");
            record.put("BankNum", "6222021234567890123");
            record.put("BankName", "中国工商银行");
            record.put("Mobile", phone);
            record.put("IdCardImg", "/upload/idcard/" + user.userid + ".jpg");
            record.put("BankImg", "/upload/bank/" + user.userid + ".jpg");
            record.put("DoorImg", "/upload/door/" + user.userid + ".jpg");
            record.put("NotPassReason", reason);
        }
        user.extra.put("merchant", record);
        return user;
    }

    /** Adds a collection of the user: mode 0/1 card, 2 Alipay, 3 WeChat, 4 UnionPay QR; state 1 paid, 0 failed. */
    private static Map<String, Object> order(Accounts.User user, Date time, int mode, String money, int state, String priceId) {
        BigDecimal amount = new BigDecimal(money);
        BigDecimal fee = amount.multiply(BigDecimal.valueOf(mode < 2 ? 0.6 : 0.38)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        String orderId = "HK" + user.userid + String.format("%04d", StandInServer.table("orders").size());
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("OrderId", orderId);
        order.put("ShopCode", "8" + String.format("%014d", Long.parseLong(user.userid)));
        order.put("ShopName", user.nickname);
        order.put("CreaTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
        order.put("Money", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.put("Fee", fee.doubleValue());
        order.put("ArriveMoney", amount.subtract(fee).doubleValue());
        order.put("State", state);
        order.put("ArriveType", 0);
        order.put("RealArriveType", 0);
        order.put("TransactionMode", mode);
        order.put("payWay", mode < 2 ? 0 : mode);
        order.put("PayBankNum", mode < 2 ? "6258091234565678" : "");
        order.put("SignNameImg", "");
        if (mode < 2 && state == 1) {
            StandInServer.table("orderImages").put(orderId + "/sign", SIGNATURE);
            order.put("SignNameImg", "https://pay.example/api/OrderImage?OrderId=" + orderId + "&kind=sign");
        }
        order.put("PriceId", priceId);
        order.put("userid", user.userid);
        StandInServer.table("orders").put(orderId, order);
        return order;
    }

    private static byte[] signature() {
        BufferedImage image = new BufferedImage(240, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 100);
        g.setColor(Color.DARK_GRAY);
        g.setStroke(new BasicStroke(5));
        g.drawLine(30, 70, 210, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    private static Map<String, Object> cashRecord(int type, int outType, int outState, String money, Date time, String no) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("TheType", type);
        record.put("OutType", outType);
        record.put("OutState", outState);
        record.put("TheMoney", Double.parseDouble(money));
        record.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
        record.put("Tra_Out_No", no);
        return record;
    }

    /** The merchant's card rates in percent, below 1000 and from 1000: the lower ones once an invite code is bound. */
    static double[] cardRates(Accounts.User user) {
        return number(user.extra.get("BindCodeState")) == 1 ? new double[] {0.38, 0.55} : new double[] {0.6, 0.68};
    }

    /**
     * Adds to the answer of /api/User (AccountRoutes) the merchant record's details and the rates (the lower ones
     * once an invite code is bound), before the record is encrypted into "data".
     */
    static void addMerchant(Accounts.User user, Map<String, Object> merchant, Map<String, Object> answer) {
        Object details = user.extra.get("merchant");
        if (details != null) merchant.putAll(cast(details));
        boolean bound = number(user.extra.get("BindCodeState")) == 1;
        double[] rates = cardRates(user);
        answer.put("UserRate", rates[0]);
        answer.put("UserRate1", rates[1]);
        answer.put("UserQrcRate", 0.38);
        answer.put("UserPayFee", 3);
        answer.put("UserPayFee1", 2);
        answer.put("DebitCapping", 20);
        answer.put("TransactionDayQuotaMer", 50000);
        answer.put("MyMoney", QrRoutes.balance(user, "myMoney"));
        answer.put("MyShareMoney", QrRoutes.balance(user, "myShareMoney"));
        if (bound) {
            Map<String, Object> maFee = new LinkedHashMap<>();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.MONTH, 1);
            maFee.put("BeginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            maFee.put("EndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()));
            maFee.put("Money", 1);
            answer.put("MaFee", maFee);
        }
    }

    private static Object bindCode(StandInServer.Request request) {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return Accounts.refused();
        if (number(user.extra.get("BindCodeState")) == 1) return StandInServer.reply("0", "已绑定邀请码");
        String code = request.param("code").trim();
        if (!StandInServer.table("inviteCodes").containsKey(code)) return StandInServer.reply("0", "邀请码无效");
        user.extra.put("bindCode", code);
        user.extra.put("BindCodeState", 1);
        return StandInServer.reply("1", "绑定成功");
    }

    /** The user's paid orders summed: all, this month, today, last month (card ones, or QR ones). */
    private static Object totals(StandInServer.Request request, boolean card) {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return Accounts.refused();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date());
        String month = today.substring(0, 7);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String lastMonth = day.format(last.getTime()).substring(0, 7);
        BigDecimal all = BigDecimal.ZERO, thisMonth = BigDecimal.ZERO, date = BigDecimal.ZERO, previous = BigDecimal.ZERO;
        for (Map<String, Object> order : orders(user, card ? 1 : 2)) {
            if (!Integer.valueOf(1).equals(order.get("State"))) continue;
            BigDecimal money = new BigDecimal(String.valueOf(order.get("Money")));
            String time = String.valueOf(order.get("CreaTime"));
            all = all.add(money);
            if (time.startsWith(month)) thisMonth = thisMonth.add(money);
            if (time.startsWith(today)) date = date.add(money);
            if (time.startsWith(lastMonth)) previous = previous.add(money);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("AllMoney", all.doubleValue());
        data.put("Month", thisMonth.doubleValue());
        data.put("DateMoney", date.doubleValue());
        data.put("LastMonthMoney", previous.doubleValue());
        Map<String, Object> answer = StandInServer.reply("1", "成功");
        answer.put("data", data);
        return answer;
    }

    /** One page (newest first) of a month's collections of one kind, and the month's paid total. */
    private static Object monthList(StandInServer.Request request) {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return Accounts.refused();
        String month = request.param("DateMonth");
        if (!month.matches("\\d{4}-(0[1-9]|1[0-2])")) return StandInServer.reply("0", "月份格式有误：" + month);
        int payType = "2".equals(request.param("payType")) ? 2 : 1;
        String state = request.param("theState");
        BigDecimal total = BigDecimal.ZERO;
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> order : orders(user, payType)) {
            if (!String.valueOf(order.get("CreaTime")).startsWith(month)) continue;
            int theState = (Integer) order.get("State");
            if (theState == 0 || theState == 2) {
                Object expires = order.get("expires");
                if (theState == 0 && expires instanceof Long && (Long) expires > System.currentTimeMillis()) continue;
                theState = 0;
            }
            if (theState == 1) total = total.add(new BigDecimal(String.valueOf(order.get("Money"))));
            if (!state.isEmpty() && !state.equals(String.valueOf(theState))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Id", order.get("OrderId"));
            row.put("Ordertime", order.get("CreaTime"));
            row.put("Paymoney", order.get("Money"));
            row.put("Thestate", theState);
            row.put("Couponid", order.get("PriceId"));
            row.put("RiskTime", number(order.get("riskTime")));
            row.put("Arrivestate", number(order.get("arrivestate")));
            row.put("RealArriveType", number(order.get("RealArriveType")));
            row.put("Payway", number(order.get("TransactionMode")) < 2 ? 0 : number(order.get("TransactionMode")));
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Money", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        data.put("List", page(rows, request.param("pageNum"), request.param("pageSize")));
        Map<String, Object> answer = StandInServer.reply("1", "成功");
        answer.put("data", Accounts.encryptForUser(user, JSON.toJSONString(data)));
        return answer;
    }

    /** The newest paid card order still waiting for its risk check, else the newest one without a signature. */
    private static Object queryRisk(StandInServer.Request request) {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return Accounts.refused();
        Map<String, Object> risky = null, unsigned = null;
        for (Map<String, Object> order : orders(user, 1)) {
            if (!Integer.valueOf(1).equals(order.get("State"))) continue;
            if (risky == null && number(order.get("risk")) == 1) risky = order;
            if (unsigned == null && String.valueOf(order.get("SignNameImg")).isEmpty()) unsigned = order;
        }
        Map<String, Object> order = risky != null ? risky : unsigned;
        Map<String, Object> answer = StandInServer.reply("1", "成功");
        if (order != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("OrderId", order.get("OrderId"));
            data.put("IsRisk", order == risky);
            data.put("IsSignature", String.valueOf(order.get("SignNameImg")).isEmpty());
            data.put("PayBankNum", order.get("PayBankNum"));
            data.put("PayMoney", Double.parseDouble(String.valueOf(order.get("Money"))));
            data.put("Fee", order.get("Fee"));
            data.put("TransactionType", order.get("TransactionMode"));
            answer.put("data", data);
        }
        return answer;
    }

    /** Skipping the risk check settles the order T+1. */
    private static Object skipRisk(StandInServer.Request request) {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return Accounts.refused();
        Map<String, Object> order = cast(StandInServer.table("orders").get(request.param("orderId")));
        if (order == null || !user.userid.equals(order.get("userid")) || number(order.get("risk")) != 1) {
            return StandInServer.reply("0", "订单无需风控");
        }
        order.put("risk", 0);
        order.put("ArriveType", 2);
        order.put("RealArriveType", 2);
        StandInServer.log("risk skipped " + order.get("OrderId") + " by " + request.param("DeviceId"));
        return StandInServer.reply("1", "已跳过风控，T+1到账");
    }

    /**
     * Onboarding (or, for a passed merchant, a new settlement card): the name, the ID number (checksum), the card
     * (Luhn) and the mobile's SMS code are checked; the record is filled and TheState moves on to 1.
     */
    private static Object idCardCheck(StandInServer.Request request) {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return Accounts.refused();
        String key = Accounts.requestKey(request);
        String name = Accounts.decrypt(key, request.param("name"));
        String idCard = Accounts.decrypt(key, request.param("idCard"));
        String bankNum = Accounts.decrypt(key, request.param("bankNum"));
        String mobile = Accounts.decrypt(key, request.param("mobile"));
        if (name == null || name.trim().isEmpty()) return StandInServer.reply("0", "请输入姓名");
        if (idCard == null || !idNumber(idCard)) return StandInServer.reply("0", "身份证号有误");
        if (bankNum == null || !luhn(bankNum)) return StandInServer.reply("0", "银行卡号有误");
        if (mobile == null || !Accounts.checkSms(mobile, "RealName", request.param("code"))) {
            return StandInServer.reply("0", "验证码错误或已过期");
        }
        Map<String, Object> record = cast(user.extra.get("merchant"));
        if (record == null) record = new LinkedHashMap<>();
        boolean passed = number(user.extra.get("TheState")) == 1;
        if (passed && !name.equals(record.get("Name"))) return StandInServer.reply("0", "结算卡须为商户本人的银行卡");
        if (!passed) {
            record.put("IsBusiness", false);
            record.put("ShopType", 3);
            record.put("Name", name);
            record.put("IdCard", idCard.toUpperCase());
            record.put("ShopName", "个体商户" + name);
            record.put("ShortName", name);
            record.put("PlatformCode", "8" + String.format("%014d", Long.parseLong(user.userid)));
            record.put("NotPassReason", "");
        }
        record.put("BankNum", bankNum);
        record.put("BankName", bankNum.startsWith("6222") ? "中国工商银行" : "银联卡");
        record.put("Mobile", mobile);
        user.extra.put("merchant", record);
        user.extra.put("TheState", 1);
        StandInServer.log("merchant " + user.userid + (passed ? " changed its card" : " onboarded"));
        return StandInServer.reply("1", passed ? "结算卡修改成功" : "入网成功");
    }

    private static Object team(StandInServer.Request request) {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return StandInServer.reply("0", "无效的请求");
        List<Object> members = new ArrayList<>();
        for (Object value : StandInServer.table("users").values()) {
            Accounts.User member = (Accounts.User) value;
            if (!user.userid.equals(member.extra.get("fuserid"))) continue;
            Map<String, Object> record = cast(member.extra.get("merchant"));
            boolean real = record != null && number(member.extra.get("TheState")) == 1;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("HeadImg", member.headImg);
            row.put("RealName", real ? record.get("Name") : "");
            row.put("UserName", member.phone);
            row.put("CreateTime", "2020-01-01");
            row.put("IsRealName", real ? 1 : 0);
            row.put("LvId", number(member.extra.get("openPayCount")) > 0 ? 2 : 1);
            row.put("T1", "0.60");
            row.put("OpenPayCount", number(member.extra.get("openPayCount")));
            row.put("IsRealNameCount", 0);
            members.add(row);
        }
        Map<String, Object> answer = StandInServer.reply("1", "成功");
        answer.put("data", page(members, request.param("currentpage"), request.param("pagelimit")));
        return answer;
    }

    /** The user's orders of one kind (1 card, 2 QR), newest first. */
    private static List<Map<String, Object>> orders(Accounts.User user, int payType) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object value : StandInServer.table("orders").values()) {
            Map<String, Object> order = cast(value);
            boolean card = number(order.get("TransactionMode")) < 2;
            if (user.userid.equals(order.get("userid")) && card == (payType == 1)) list.add(order);
        }
        list.sort((a, b) -> {
            int byTime = String.valueOf(b.get("CreaTime")).compareTo(String.valueOf(a.get("CreaTime")));
            return byTime != 0 ? byTime : String.valueOf(b.get("OrderId")).compareTo(String.valueOf(a.get("OrderId")));
        });
        return list;
    }

    /** Page number (from 1) of the given size; an empty list past the end. */
    private static List<Object> page(List<Object> all, String number, String size) {
        int n, s;
        try {
            n = Math.max(1, Integer.parseInt(number));
            s = Math.max(1, Integer.parseInt(size));
        } catch (NumberFormatException e) {
            n = 1;
            s = 10;
        }
        int from = Math.min(all.size(), (n - 1) * s);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + s)));
    }

    /** An 18-character ID number with its ISO 7064 check character. */
    private static boolean idNumber(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static boolean luhn(String card) {
        if (!card.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = card.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = card.charAt(i) - '0';
            if (n % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object value) {
        return (Map<String, Object>) value;
    }
}
