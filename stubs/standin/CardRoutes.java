// Stand-in: the card-collection paths (live shop codes, card orders, quickPay, the UnionPay add-on's back end, risk SMS, signed receipts).
package standin;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.nfc.ContactlessCard;

/**
 * Live shop codes ({@code table("liveShops")}: ShopCode -> holder userid, amount, PIN rule), card orders in the
 * shared {@code table("orders")} (fields named as NfcrOrderBean.DataBean reads them, plus "userid", "risk",
 * "riskTime"), the issuing bank's cards ({@link #CARDS}: PIN, holder, small-amount PIN-free or not; the card
 * stand-in's cryptogram is checked against them), UnionPay's add-on back end on mobilepos.95516.com, risk SMS
 * codes (logged as SMS) and the signature/voucher images of paid orders.
 * Rules: no PIN is asked under 1000 yuan when the card allows it; card orders of 1000 yuan or more need the
 * risk check (holder data + SMS code); a wrong risk check settles T+1 instead of D+0.
 */
final class CardRoutes {
    /** PAN -> {pin, holder, idCard, mobile, pinFree}: the cards the stand-in bank issued. */
    static final Map<String, String[]> CARDS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final BigDecimal NO_PIN_LIMIT = new BigDecimal(1000);
    private static final BigDecimal RISK_LIMIT = new BigDecimal(1000);

    static {
        CARDS.put("6228480000001237", new String[]{"123456", "张三", "110101199003071234", "13900139000", "1"});
        CARDS.put("6217000000009874", new String[]{"654321", "李四", "110101198505051235", "13900139001", "0"});
    }

    /** Card merchants (password "abc12345"): one without an invite code (add-on only), one with (the phone's own read too). */
    static final String POS_PHONE = "13800138070", NFC_PHONE = "13800138071";

    private CardRoutes() {
    }

    static void install() {
        merchant(POS_PHONE, 0);
        merchant(NFC_PHONE, 1);
        QrRoutes.config("sysIsOpenPos", "1", "银联控件收款");
        QrRoutes.config("sysIsSecurityCode", "1", "防伪码");
        QrRoutes.config("sys_MinAmount", "1", "");
        QrRoutes.config("sys_MaxAmount", "20000", "");
        QrRoutes.config("sys_IsAllowTran", "0", "定位失败时是否允许继续交易");

        StandInServer.route("/mobilepos/managementService/queryPos", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            int os;
            try {
                os = Integer.parseInt(request.param("osVersion"));
            } catch (NumberFormatException e) {
                answer.put("respCode", "99");
                answer.put("respMsg", "设备信息有误");
                return answer;
            }
            boolean supported = "01".equals(request.param("deviceType")) && "android".equals(request.param("deviceOs")) && os >= 21;
            answer.put("respCode", supported ? "00" : "01");
            answer.put("respMsg", supported ? "支持" : "该机型暂不支持银联控件");
            answer.put("url", supported ? "https://mobilepos.95516.com/mobilepos/download/upposaddon.apk" : "");
            return answer;
        });
        // Serves a ZIP archive holding only a plain-text AndroidManifest.xml. A real Android
        // package has a binary-encoded manifest, compiled code and a signature, so Android's
        // package installer cannot install what this route returns.
        StandInServer.route("/mobilepos/download/upposaddon.apk", request -> {
            request.contentType = "application/vnd.android.package-archive";
            java.io.ByteArrayOutputStream apk = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(apk)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.unionpay.pos.addon\"/>").getBytes("UTF-8"));
                zip.closeEntry();
            }
            return apk.toByteArray();
        });
        StandInServer.route("/mobilepos/transService/ownerBinding", request -> addon(request));
        StandInServer.route("/mobilepos/transService/deviceUnbind", request -> addon(request));
        StandInServer.route("/mobilepos/transService/consume", request -> addon(request));
        StandInServer.route("/mobilepos/transService/consumeCancel", request -> addon(request));

        StandInServer.route("/api/GetLiveShop", CardRoutes::getLiveShop);
        StandInServer.route("/api/liveShopRelease", request -> {
            Accounts.User user = Accounts.signedUser(request);
            if (user == null) return Accounts.refused();
            Map<String, Object> shop = cast(StandInServer.table("liveShops").get(request.param("ShopCode")));
            if (shop == null || !user.userid.equals(shop.get("userid"))) return StandInServer.reply("0", "商户不存在或已释放");
            StandInServer.table("liveShops").remove(request.param("ShopCode"));
            return StandInServer.reply("1", "已释放");
        });
        StandInServer.route("/api/SaveOrderAccept", request -> {
            Accounts.User user = Accounts.signedUser(request);
            if (user == null) return Accounts.refused();
            Map<String, Object> shop = liveShop(user, request.param("ShopCode"));
            if (shop == null) return StandInServer.reply("0", "商户已失效，请重新发起交易");
            BigDecimal money = amount(request.param("Money"));
            if (money == null) return StandInServer.reply("0", "金额有误");
            Map<String, Object> order = newOrder(user, shop, money, "1".equals(request.param("TransactionType")) ? 1 : 0,
                    request.param("activeId"));
            Map<String, Object> answer = StandInServer.reply("1", "下单成功");
            answer.put("data", Accounts.encryptForUser(user, JSON.toJSONString(view(order))));
            return answer;
        });
        StandInServer.route("/api/getAccById", request -> {
            Accounts.User user = Accounts.signedUser(request);
            if (user == null) return Accounts.refused();
            if (request.param("phone_flag").isEmpty()) return StandInServer.reply("0", "设备信息有误");
            String key = user.userid + "|" + request.param("phone_flag");
            Object code = StandInServer.table("safeCodes").computeIfAbsent(key, k -> hex(4));
            Map<String, Object> answer = StandInServer.reply("1", "成功");
            answer.put("data", code);
            return answer;
        });
        StandInServer.route("/api/quickPay", CardRoutes::quickPay);
        StandInServer.route("/api/Collect/postRiskSms", request -> {
            Accounts.User user = Accounts.signedUser(request);
            if (user == null) return Accounts.refused();
            if (!request.param("mobile").matches("1\\d{10}")) return StandInServer.reply("0", "请输入正确的手机号");
            Accounts.sendSms(request.param("mobile"), "Risk");
            StandInServer.table("riskSms").put(request.param("mobile"), System.currentTimeMillis());
            return StandInServer.reply("1", "验证码已发送");
        });
        StandInServer.route("/api/Collect/postRisk", CardRoutes::postRisk);
        StandInServer.route("/api/saveOrderAcceptName", request -> {
            Accounts.User user = Accounts.signedUser(request);
            if (user == null) return Accounts.refused();
            Map<String, Object> order = cast(StandInServer.table("orders").get(request.param("OrderId")));
            if (order == null || !user.userid.equals(order.get("userid"))) return StandInServer.reply("0", "订单不存在");
            byte[] sign = image(request.param("Name"));
            byte[] voucher = image(request.param("voucher"));
            StandInServer.table("orderImages").put(order.get("OrderId") + "/sign", sign);
            StandInServer.table("orderImages").put(order.get("OrderId") + "/voucher", voucher);
            order.put("SignNameImg", "https://pay.example/api/OrderImage?OrderId=" + order.get("OrderId") + "&kind=sign");
            StandInServer.log("receipt of " + order.get("OrderId") + " saved: sign " + sign.length + " bytes, voucher " + voucher.length + " bytes");
            return StandInServer.reply("1", "保存成功");
        });
        StandInServer.route("/api/OrderImage", request -> {
            Object image = StandInServer.table("orderImages").get(request.param("OrderId") + "/" + request.param("kind"));
            if (image == null) return StandInServer.reply("0", "图片不存在");
            byte[] bytes = (byte[]) image;
            request.contentType = bytes.length > 3 && bytes[1] == 'P' ? "image/png" : "image/jpeg";
            return bytes;
        });
    }

    /** A merchant whose onboarding has passed, with the invite-code state that decides the card paths open to it. */
    private static void merchant(String phone, int bindCodeState) {
        Accounts.User user = Accounts.register(phone, "abc12345");
        user.extra.put("TheState", 1);
        user.extra.put("BindCodeState", bindCodeState);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("IsBusiness", false);
        record.put("ShopName", "卡收便利店" + user.userid);
        record.put("ShortName", "卡收便利" + user.userid);
        record.put("ProvinceName", "广东省");
        record.put("CityName", "深圳市");
        record.put("AreaName", "南山区");
        record.put("Name", "王五");
        record.put("BankNum", "6222021234567890123");
        record.put("BankName", "中国工商银行");
        record.put("Mobile", phone);
        user.extra.put("merchant", record);
    }

    private static Object getLiveShop(StandInServer.Request request) {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return Accounts.refused();
        BigDecimal money = amount(request.param("Money"));
        if (money == null) return StandInServer.reply("0", "金额有误");
        if (request.param("province").isEmpty()) return StandInServer.reply("0", "未获取到交易位置");
        String card = request.param("PayBankNum");
        boolean pinFree = money.compareTo(NO_PIN_LIMIT) < 0 && (card.isEmpty() || CARDS.containsKey(card) && "1".equals(CARDS.get(card)[4]));
        boolean control = "10023".equals(request.param("PayCode")) && "1".equals(configValue("sysIsOpenPos"));
        Map<String, Object> shop = null;
        for (Map.Entry<String, Object> entry : StandInServer.table("liveShops").entrySet()) {
            if (user.userid.equals(cast(entry.getValue()).get("userid"))) shop = cast(entry.getValue());
        }
        if (shop == null) {
            shop = new LinkedHashMap<>();
            shop.put("ShopCode", "898" + String.format("%04d", Math.abs(request.param("province").hashCode()) % 10000) + digits(8));
            shop.put("ShopName", (request.param("city").isEmpty() ? request.param("province") : request.param("city")) + "便民商户");
            shop.put("userid", user.userid);
            StandInServer.table("liveShops").put((String) shop.get("ShopCode"), shop);
        }
        shop.put("NeedPassWord", !pinFree);
        shop.put("NeedControl", control);
        shop.put("AppName", "hk" + user.userid);
        Map<String, Object> data = new LinkedHashMap<>(shop);
        data.remove("userid");
        Map<String, Object> answer = StandInServer.reply("1", "成功");
        answer.put("data", Accounts.encryptForUser(user, JSON.toJSONString(data)));
        return answer;
    }

    /** The phone's own card read: the card data come AES-encrypted with the request key, signed by sign_data. */
    private static Object quickPay(StandInServer.Request request) throws Exception {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return Accounts.refused();
        Map<String, Object> shop = liveShop(user, request.param("ShopCode"));
        if (shop == null) return StandInServer.reply("0", "商户已失效，请重新发起交易");
        BigDecimal money = amount(request.param("Money"));
        if (money == null) return StandInServer.reply("0", "金额有误");
        String key = Accounts.requestKey(request);
        String card = Accounts.decrypt(key, request.param("accNo"));
        String ic = Accounts.decrypt(key, request.param("iCCardData"));
        String track2 = Accounts.decrypt(key, request.param("track2Data"));
        String seq = Accounts.decrypt(key, request.param("iCCardSeqNumber"));
        String pin = request.param("pwd").isEmpty() ? "" : Accounts.decrypt(key, request.param("pwd"));
        if (card == null || ic == null || track2 == null || seq == null || pin == null) return StandInServer.reply("0", "卡片数据解密失败");
        String digest = sha256(request.param("Money") + card + pin + ic + track2 + seq).toUpperCase();
        if (!digest.equals(request.param("sign_data"))) return StandInServer.reply("0", "数据校验失败");

        Map<String, Object> order = newOrder(user, shop, money, 0, request.param("activeId"));
        order.put("PayBankNum", card);
        String refusal = refusal(card, ic, track2, pin, money, Boolean.TRUE.equals(shop.get("NeedPassWord")));
        Map<String, Object> answer;
        if (refusal == null) {
            settle(order, card);
            answer = StandInServer.reply("1", "交易处理中");
        } else {
            order.put("State", 2);
            order.put("failMsg", refusal);
            answer = StandInServer.reply("0", refusal);
        }
        answer.put("data", order.get("OrderId"));
        return answer;
    }

    /** Why the bank refuses the card payment, or null. */
    private static String refusal(String card, String ic, String track2, String pin, BigDecimal money, boolean needPin) {
        String[] issued = CARDS.get(card);
        if (issued == null) return "非本行卡片，交易拒绝";
        if (!track2.toUpperCase().startsWith(card + "D")) return "磁道信息与卡号不符";
        Map<String, String> tags = tlv(ic);
        String fen = String.format("%012d", money.movePointRight(2).longValueExact());
        if (!fen.equals(tags.get("9f02"))) return "交易金额与卡片数据不符";
        String ac = ContactlessCard.cryptogram(card, tags.get("9f02"), tags.get("5f2a"), tags.get("9a"), tags.get("9c"),
                tags.get("9f37"), tags.get("9f36"));
        if (!ac.equals(tags.get("9f26"))) return "卡片密文校验失败";
        if (pin.isEmpty() && needPin) return "该交易需要输入密码";
        if (!pin.isEmpty() && !pin.equals(issued[0])) return "密码错误";
        return null;
    }

    /** UnionPay's add-on back end: answers respCode=..&respMsg=.. (form encoded). */
    private static Object addon(StandInServer.Request request) throws Exception {
        request.contentType = "application/x-www-form-urlencoded;charset=utf-8";
        String service = request.path.substring(request.path.lastIndexOf('/') + 1);
        String merId = request.param("merId");
        Map<String, Object> shop = cast(StandInServer.table("liveShops").get(merId));
        if (shop == null) return form("003004", "商户不存在");
        if ("ownerBinding".equals(service)) {
            if (!request.param("userId").equals(shop.get("AppName"))) return form("003006", "用户与商户不符");
            return form("00", "绑定成功");
        }
        if ("deviceUnbind".equals(service)) return form("00", "解绑成功");
        Map<String, Object> order = cast(StandInServer.table("orders").get(
                "consumeCancel".equals(service) ? request.param("origOrderId") : request.param("orderId")));
        if (order == null || !merId.equals(order.get("ShopCode"))) return form("CA0010", "订单不存在");
        String fen = String.format("%012d", new BigDecimal((String) order.get("Money")).movePointRight(2).longValueExact());
        if (!fen.equals(request.param("txnAmt"))) return form("CA0011", "交易金额不符");
        synchronized (order) {
            if ("consumeCancel".equals(service)) {
                if (!Integer.valueOf(1).equals(order.get("State"))) return form("CA0012", "原交易不可撤销");
                order.put("State", 3);
                return form("00", "撤销成功");
            }
            if (!Integer.valueOf(0).equals(order.get("State"))) return form("CA0013", "订单已处理");
            String card = request.param("accNo");
            String[] issued = CARDS.get(card);
            String refusal = issued == null ? "非本行卡片，交易拒绝"
                    : !request.param("pin").isEmpty() && !request.param("pin").equals(issued[0]) ? "密码错误" : null;
            order.put("PayBankNum", card);
            if (refusal != null) {
                order.put("State", 2);
                order.put("failMsg", refusal);
                return form("CA0055", refusal);
            }
            settle(order, card);
        }
        return form("00", "交易成功");
    }

    private static Object postRisk(StandInServer.Request request) {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return Accounts.refused();
        Map<String, Object> order = cast(StandInServer.table("orders").get(request.param("orderId")));
        if (order == null || !user.userid.equals(order.get("userid"))) return StandInServer.reply("0", "订单不存在");
        String key = Accounts.requestKey(request);
        String card = Accounts.decrypt(key, request.param("bankNum"));
        String name = Accounts.decrypt(key, request.param("name"));
        String idCard = Accounts.decrypt(key, request.param("idCard"));
        String mobile = Accounts.decrypt(key, request.param("mobile"));
        if (mobile == null) return StandInServer.reply("0", "手机号解密失败");
        Object sent = StandInServer.table("riskSms").get(mobile);
        if (sent == null || System.currentTimeMillis() - (Long) sent > 5 * 60_000L) return StandInServer.reply("0", "验证码已过期，请重新获取");
        if (!Accounts.checkSms(mobile, "Risk", request.param("smsCode"))) return StandInServer.reply("0", "验证码错误");
        StandInServer.table("riskSms").remove(mobile);
        String[] issued = CARDS.get(card == null ? "" : card);
        boolean passed = card != null && card.equals(order.get("PayBankNum")) && issued != null
                && issued[1].equals(name) && issued[2].equalsIgnoreCase(idCard == null ? "" : idCard) && issued[3].equals(mobile);
        synchronized (order) {
            order.put("riskTime", (Integer) order.get("riskTime") + 1);
            order.put("risk", 0);
            order.put("ArriveType", passed ? 0 : 2);
            order.put("RealArriveType", passed ? 0 : 2);
        }
        return StandInServer.reply(passed ? "1" : "0", passed ? "验证通过" : "持卡人信息不符");
    }

    private static Map<String, Object> newOrder(Accounts.User user, Map<String, Object> shop, BigDecimal money, int payWay, String activeId) {
        Date now = new Date();
        String orderId = "NC" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(now) + digits(2);
        double rate = HomeRoutes.cardRates(user)[money.compareTo(BigDecimal.valueOf(1000)) < 0 ? 0 : 1];
        BigDecimal fee = money.multiply(BigDecimal.valueOf(rate)).divide(BigDecimal.valueOf(100), 2, RoundingMode.UP);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("OrderId", orderId);
        order.put("ShopCode", shop.get("ShopCode"));
        order.put("ShopName", shop.get("ShopName"));
        order.put("ShopShortName", shop.get("ShopName"));
        order.put("TerminalNo", "T" + digits(7));
        order.put("CreaTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        order.put("Money", money.toPlainString());
        order.put("Fee", fee.doubleValue());
        order.put("ArriveMoney", money.subtract(fee).doubleValue());
        order.put("State", 0);
        order.put("ArriveType", 0);
        order.put("TransactionMode", payWay == 1 ? 1 : 0);
        order.put("PayType", payWay == 1 ? "银联控件/闪付" : "手机贴卡/闪付");
        order.put("payWay", payWay);
        order.put("PriceId", activeId == null ? "" : activeId);
        order.put("risk", 0);
        order.put("riskTime", 0);
        order.put("userid", user.userid);
        StandInServer.table("orders").put(orderId, order);
        return order;
    }

    /** The bank has approved: the order is paid; large amounts wait for the holder's risk check. */
    private static void settle(Map<String, Object> order, String card) {
        order.put("State", 1);
        order.put("PayTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("PayBankNum", card);
        order.put("PayBankName", card.startsWith("622848") ? "中国农业银行" : "中国建设银行");
        order.put("VoucherNo", digits(6));
        order.put("ReferenceNumber", digits(12));
        order.put("BatchNo", "000001");
        order.put("risk", new BigDecimal((String) order.get("Money")).compareTo(RISK_LIMIT) >= 0 ? 1 : 0);
        StandInServer.log("card order " + order.get("OrderId") + " paid " + order.get("Money") + " by " + card);
    }

    private static Map<String, Object> liveShop(Accounts.User user, String shopCode) {
        Map<String, Object> shop = cast(StandInServer.table("liveShops").get(shopCode));
        return shop != null && user.userid.equals(shop.get("userid")) ? shop : null;
    }

    private static Map<String, Object> view(Map<String, Object> order) {
        Map<String, Object> view = new LinkedHashMap<>(order);
        view.remove("userid");
        view.remove("failMsg");
        return view;
    }

    private static BigDecimal amount(String text) {
        try {
            BigDecimal money = new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
            return money.signum() > 0 ? money : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String configValue(String key) {
        Map<String, Object> item = cast(StandInServer.table("config").get(key));
        return item == null ? "" : String.valueOf(item.get("thevalue"));
    }

    /** Top-level and nested tags of field 55 data (one- and two-byte tags, short and long lengths). */
    private static Map<String, String> tlv(String hex) {
        Map<String, String> tags = new HashMap<>();
        int i = 0;
        while (i + 4 <= hex.length()) {
            int first = Integer.parseInt(hex.substring(i, i + 2), 16);
            int tagLen = (first & 0x1f) == 0x1f ? 4 : 2;
            String tag = hex.substring(i, i + tagLen).toLowerCase();
            i += tagLen;
            int len = Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            if (len > 0x80) {
                int n = len & 0x7f;
                len = Integer.parseInt(hex.substring(i, i + 2 * n), 16);
                i += 2 * n;
            }
            if (i + 2 * len > hex.length()) break;
            tags.putIfAbsent(tag, hex.substring(i, i + 2 * len).toLowerCase());
            i += 2 * len;
        }
        return tags;
    }

    private static byte[] image(String dataUrl) {
        int comma = dataUrl.indexOf(',');
        if (!dataUrl.startsWith("data:image/") || comma < 0) throw new IllegalArgumentException("not an image: " + dataUrl.length() + " chars");
        byte[] bytes = Base64.getMimeDecoder().decode(dataUrl.substring(comma + 1));
        boolean png = bytes.length > 8 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        if (!png && !jpeg) throw new IllegalArgumentException("not a PNG or JPEG image");
        return bytes;
    }

    private static String form(String code, String msg) throws Exception {
        return "respCode=" + code + "&respMsg=" + java.net.URLEncoder.encode(msg, "UTF-8");
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    private static String hex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object value) {
        return (Map<String, Object>) value;
    }
}
