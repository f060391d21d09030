// Stand-in: the QR-collection paths (config, fee mode, QR orders and their payer, balances, withdrawals, credit cards).
package standin;

import com.alibaba.fastjson.JSON;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Config ({@code table("config")}: keySetId -> {thevalue, remark}; {@link #config} sets one), the one-time fee
 * activity, QR orders ({@code table("orders")}: OrderId -> the order's fields, named as the app's
 * NfcrOrderBean.DataBean reads them, plus "userid"; card orders live there too; QueryOrderAccept also lifts an
 * order's "failMsg", "risk", "riskTime", "arrivestate" and State to the answer's top level), their payer (the order's
 * payurl: POST it to pay, as a wallet app does after scanning), the merchant's scan of a payer's code (MicroPay), balances ("myMoney"/"myShareMoney" in the user's
 * extra, see {@link #balance}), withdrawals and credit-card certification.
 * The stand-in's back office: POST /standin/config {keySetId, thevalue, remark} sets a key, {keySetId, remove=1}
 * removes it.
 */
final class QrRoutes {
    /** A business (licensed) QR merchant with balances to withdraw (password "abc12345"). */
    static final String QR_PHONE = "13800138016";
    /** A personal QR merchant that still owes the one-time fee of 9.9 (password "abc12345"). */
    static final String FEE_PHONE = "13800138017";
    private static final String[] TYPE_NAMES = {"", "", "支付宝", "微信", "云闪付"};
    private static final String[] VALID_KEYS = {"", "", "sys_AliCodeValidTime", "sys_WxCodeValidTime", "sys_UnionCodeValidTime"};
    private static final String[][] BANKS = {{"中国工商银行", "ICBC", "C4161C"}, {"中国农业银行", "ABC", "009C96"},
            {"中国银行", "BOC", "B81C22"}, {"中国建设银行", "CCB", "0066B3"}, {"交通银行", "BOCOM", "1D2088"},
            {"招商银行", "CMB", "D7000F"}, {"中国邮政储蓄银行", "PSBC", "007F3D"}};

    private QrRoutes() {
    }

    static void install() {
        config("Scancodeswitch", "1", "扫码收款暂未开放，敬请期待~");
        config("sys_IsOpenShop", "1", "");
        config("sys_AliCodeValidTime", "5", "支付宝收款码有效分钟");
        config("sys_WxCodeValidTime", "3", "微信收款码有效分钟");
        config("sys_UnionCodeValidTime", "2", "云闪付收款码有效分钟");
        config("sys_MinAmountCode", "1", "");
        config("sys_MaxAmountCode", "1000", "");
        config("sys_MinAmountAliCode", "2", "");
        config("sys_MaxAmountAliCode", "2000", "");
        config("sys_MaxAmountAliCodeBussi", "20000", "");
        config("sys_MinAmountWxCode", "3", "");
        config("sys_MaxAmountWxCode", "3000", "");
        config("sys_MaxAmountWxCodeBussi", "30000", "");
        config("sys_CustomerServiceTel", "400-800-8888", "客服电话");
        Accounts.User qr = merchant(QR_PHONE, true, "6217001234567890", "中国建设银行");
        qr.extra.put("myMoney", 500.0);
        qr.extra.put("myShareMoney", 20.0);
        Accounts.User fee = merchant(FEE_PHONE, false, "6222021234567890123", "中国工商银行");
        fee.extra.put("feeActivity", "MA" + fee.userid);
        fee.extra.put("feePrice", 9.9);

        StandInServer.route("/standin/config", request -> {
            String key = request.param("keySetId");
            if (key.isEmpty()) return StandInServer.reply("0", "keySetId?");
            if ("1".equals(request.param("remove"))) {
                StandInServer.table("config").remove(key);
            } else {
                Object old = StandInServer.table("config").get(key);
                config(key, request.param("thevalue"), request.params.containsKey("remark") || old == null
                        ? request.param("remark") : (String) cast(old).get("remark"));
            }
            return StandInServer.reply("1", "ok");
        });
        StandInServer.route("/api/Common/GetConfig", request -> {
            if (Accounts.signedUser(request) == null) return Accounts.refused();
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map.Entry<String, Object> entry : new java.util.TreeMap<>(StandInServer.table("config")).entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("KeySetId", entry.getKey());
                item.put("Thevalue", cast(entry.getValue()).get("thevalue"));
                item.put("Remark", cast(entry.getValue()).get("remark"));
                data.add(item);
            }
            Map<String, Object> answer = StandInServer.reply("1", "成功");
            answer.put("data", data);
            return answer;
        });
        StandInServer.route("/api/checkHasPay", request -> {
            Accounts.User user = Accounts.signedUser(request);
            if (user == null) return Accounts.refused();
            Map<String, Object> data = new LinkedHashMap<>();
            Object activity = user.extra.get("feeActivity");
            data.put("ActivityOpen", activity != null);
            data.put("IsOpenPay", Boolean.TRUE.equals(user.extra.get("feePaid")));
            data.put("MaId", activity == null ? "" : activity);
            data.put("Price", activity == null ? 0 : user.extra.get("feePrice"));
            data.put("fee", activity == null ? "0" : String.valueOf(user.extra.get("feePrice")));
            Map<String, Object> answer = StandInServer.reply("1", "成功");
            answer.put("data", data);
            answer.put("sign", Accounts.sign(JSON.toJSONString(data)));
            return answer;
        });
        StandInServer.route("/api/qrcPay", QrRoutes::qrcPay);
        StandInServer.route("/qr/pay", QrRoutes::payerPays);
        StandInServer.route("/api/Collect/MicroPay", QrRoutes::microPay);
        StandInServer.route("/api/QueryOrderAccept", request -> {
            Accounts.User user = Accounts.signedUser(request);
            if (user == null) return Accounts.refused();
            Map<String, Object> order = order(request.param("OrderId"));
            if (order == null || !user.userid.equals(order.get("userid"))) {
                return StandInServer.reply("0", "订单不存在");
            }
            expireIfDue(order);
            Map<String, Object> answer = StandInServer.reply("1", "成功");
            answer.put("data", Accounts.encryptForUser(user, JSON.toJSONString(view(order))));
            answer.put("theState", order.get("State"));
            answer.put("failMsg", order.get("failMsg") == null ? "" : order.get("failMsg"));
            for (String name : new String[]{"risk", "riskTime", "arrivestate"}) {
                answer.put(name, order.get(name) instanceof Number ? order.get(name) : 0);
            }
            return answer;
        });
        StandInServer.route("/api/Bank/GetBankInfo", request -> {
            for (String[] bank : BANKS) {
                if (bank[0].equals(request.param("BankName"))) {
                    Map<String, Object> answer = StandInServer.reply("1", "成功");
                    answer.put("bankImg", "https://api.example/api/Bank/Logo?code=" + bank[1]);
                    return answer;
                }
            }
            return StandInServer.reply("0", "未找到该银行");
        });
        StandInServer.route("/api/Bank/Logo", request -> {
            for (String[] bank : BANKS) {
                if (bank[1].equals(request.param("code"))) {
                    BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics g = image.getGraphics();
                    g.setColor(new Color(Integer.parseInt(bank[2], 16)));
                    g.fillRect(0, 0, 48, 48);
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", png);
                    request.contentType = "image/png";
                    return png.toByteArray();
                }
            }
            return StandInServer.reply("0", "未找到该银行");
        });
        StandInServer.route("/api/User/PayWithdrawMoney", QrRoutes::withdraw);
        StandInServer.route("/api/UserCreditCard/SendSms", request -> {
            Accounts.User user = Accounts.signedUser(request);
            if (user == null) return Accounts.refused();
            String key = Accounts.requestKey(request);
            String mobile = Accounts.decrypt(key, request.param("mobile"));
            String card = Accounts.decrypt(key, request.param("bankNum"));
            if (mobile == null || !mobile.matches("1\\d{10}")) return StandInServer.reply("0", "请正确输入银行预留手机");
            if (card == null || !luhn(card)) return StandInServer.reply("0", "贷记卡卡号有误");
            user.extra.put("creditCardPending", card + "|" + mobile);
            Accounts.sendSms(mobile, "creditcard");
            Map<String, Object> answer = StandInServer.reply("1", "验证码已发送");
            answer.put("data", "");
            return answer;
        });
        StandInServer.route("/api/UserCreditCard", request -> {
            Accounts.User user = Accounts.signedUser(request);
            if (user == null) return Accounts.refused();
            String key = Accounts.requestKey(request);
            String mobile = Accounts.decrypt(key, request.param("mobile"));
            String card = Accounts.decrypt(key, request.param("bankNum"));
            if (mobile == null || card == null) return StandInServer.reply("0", "请输入贷记卡卡号和预留手机");
            if (!(card + "|" + mobile).equals(user.extra.get("creditCardPending"))) {
                return StandInServer.reply("0", "请先获取该卡的验证码");
            }
            if (!Accounts.checkSms(mobile, "creditcard", request.param("smsCode"))) {
                return StandInServer.reply("0", "验证码错误");
            }
            user.extra.remove("creditCardPending");
            user.extra.put("creditCard", card);
            Map<String, Object> answer = StandInServer.reply("1", "认证成功");
            answer.put("data", card.substring(card.length() - 4));
            return answer;
        });
    }

    /** An onboarded merchant: its record ("merchant" in extra, as /api/User encrypts it into "data"). */
    private static Accounts.User merchant(String phone, boolean business, String bankNum, String bankName) {
        Accounts.User user = Accounts.register(phone, "abc12345");
        Map<String, Object> shop = new LinkedHashMap<>();
        shop.put("TheState", 1);
        shop.put("IsBusiness", business);
        shop.put("ShopName", (business ? "海客二维码商行" : "海客小店") + user.userid);
        shop.put("ShortName", business ? "" : "海客小店");
        shop.put("Name", business ? "李扫码" : "王小店");
        shop.put("IdCard", business ? "440305198802023456" : "440305199203034567");
        shop.put("BankNum", bankNum);
        shop.put("BankName", bankName);
        shop.put("Mobile", phone);
        user.extra.put("merchant", shop);
        return user;
    }

    /** Sets a config key as GetConfig lists it. */
    static void config(String key, String value, String remark) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("thevalue", value);
        item.put("remark", remark == null ? "" : remark);
        StandInServer.table("config").put(key, item);
    }

    /** A user's balance ("myMoney": from QR collection, "myShareMoney": voucher refunds); /api/User shows them. */
    static double balance(Accounts.User user, String name) {
        Object value = user.extra.get(name);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static Object qrcPay(StandInServer.Request request) {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return Accounts.refused();
        BigDecimal money = money(request);
        if (money == null) return StandInServer.reply("0", "金额有误");
        int type;
        try {
            type = Integer.parseInt(request.param("transactionType"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (type < 2 || type > 4) return StandInServer.reply("0", "不支持的支付方式");
        if (request.param("province").isEmpty()) return StandInServer.reply("0", "未获取到交易位置");
        String priceId = "";
        if (!request.param("activeId").isEmpty()) {
            if (!request.param("activeId").equals(user.extra.get("feeActivity")) || Boolean.TRUE.equals(user.extra.get("feePaid"))) {
                return StandInServer.reply("0", "活动不存在或已缴费");
            }
            if (money.compareTo(BigDecimal.valueOf((Double) user.extra.get("feePrice")).setScale(2, RoundingMode.HALF_UP)) != 0) {
                return StandInServer.reply("0", "认证费金额有误");
            }
            priceId = request.param("activeId");
        }
        Map<String, Object> order = newOrder(user, money, type, "/被扫", priceId);
        String code = UUID.randomUUID().toString().replace("-", "");
        order.put("payurl", "https://pay.example/qr/pay?code=" + code);
        order.put("code", code);
        order.put("address", request.param("province") + request.param("city") + request.param("area"));
        order.put("expires", System.currentTimeMillis() + validMinutes(type) * 60_000L);
        Map<String, Object> answer = StandInServer.reply("1", "下单成功");
        answer.put("data", Accounts.encryptForUser(user, JSON.toJSONString(view(order))));
        return answer;
    }

    /** The merchant scans a payer's code: the wallet that issued it pays the amount at once. */
    private static Object microPay(StandInServer.Request request) {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return Accounts.refused();
        BigDecimal money = money(request);
        if (money == null) return StandInServer.reply("0", "金额有误");
        int type = wallet(request.param("authCode"));
        if (type == 0) return StandInServer.reply("0", "付款码无效，请顾客刷新付款码后重试");
        Map<String, Object> order = newOrder(user, money, type, "/主扫", "");
        pay(order, "");
        Map<String, Object> answer = StandInServer.reply("1", "支付成功");
        answer.put("data", Accounts.encryptForUser(user, JSON.toJSONString(view(order))));
        return answer;
    }

    /** The request's "money", encrypted with the sign's key, to the cent; null when it is no positive amount. */
    private static BigDecimal money(StandInServer.Request request) {
        try {
            BigDecimal money = new BigDecimal(Accounts.decrypt(Accounts.requestKey(request), request.param("money")));
            return money.signum() > 0 ? money.setScale(2, RoundingMode.HALF_UP) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The wallet that issued a payer's code, by its leading digits: 2 Alipay, 3 WeChat, 4 UnionPay, 0 none. */
    private static int wallet(String code) {
        if (code.matches("(2[5-9]|30)\\d{14,22}")) return 2;
        if (code.matches("1[0-5]\\d{16}")) return 3;
        return code.matches("62\\d{17}") ? 4 : 0;
    }

    /** A new unpaid QR order of the merchant, kept in "orders"; how: "/被扫" (the payer scans) or "/主扫". */
    private static Map<String, Object> newOrder(Accounts.User user, BigDecimal money, int type, String how, String priceId) {
        Date now = new Date();
        String orderId = "QR" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(now) + (int) (Math.random() * 90 + 10);
        BigDecimal rate = BigDecimal.valueOf(priceId.isEmpty() ? 0.38 : 0);
        BigDecimal fee = money.multiply(rate).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("OrderId", orderId);
        order.put("ShopCode", "8" + String.format("%014d", Long.parseLong(user.userid)));
        order.put("ShopName", user.nickname);
        order.put("CreaTime", time(now));
        order.put("Money", money.toPlainString());
        order.put("Fee", fee.doubleValue());
        order.put("ArriveMoney", money.subtract(fee).doubleValue());
        order.put("State", 0);
        order.put("ArriveType", 0);
        order.put("TransactionMode", type);
        order.put("payWay", type);
        order.put("PayType", TYPE_NAMES[type] + how);
        order.put("PriceId", priceId);
        order.put("userid", user.userid);
        StandInServer.table("orders").put(orderId, order);
        return order;
    }

    /** Pays an unpaid order (card: a UnionPay payer's card) and credits the merchant's balance. */
    private static void pay(Map<String, Object> order, String card) {
        Accounts.User merchant = Accounts.byUserid((String) order.get("userid"));
        order.put("State", 1);
        order.put("PayTime", time(new Date()));
        order.put("PayBankNum", card);
        double arrive = (Double) order.get("ArriveMoney");
        merchant.extra.put("myMoney", BigDecimal.valueOf(balance(merchant, "myMoney") + arrive)
                .setScale(2, RoundingMode.HALF_UP).doubleValue());
        if (!((String) order.get("PriceId")).isEmpty()) merchant.extra.put("feePaid", true);
        StandInServer.log("QR order " + order.get("OrderId") + " paid " + order.get("Money"));
    }

    /** The payer: GET shows the order, POST pays it (optional "card" for a UnionPay payer's card). */
    private static Object payerPays(StandInServer.Request request) {
        Map<String, Object> order = null;
        for (Object value : StandInServer.table("orders").values()) {
            Map<String, Object> candidate = cast(value);
            if (request.param("code").equals(candidate.get("code"))) order = candidate;
        }
        if (order == null) return StandInServer.reply("0", "无效的收款码");
        Map<String, Object> answer;
        synchronized (order) {
            expireIfDue(order);
            int state = (Integer) order.get("State");
            if ("POST".equals(request.method) && state == 0) {
                pay(order, request.param("card"));
                answer = StandInServer.reply("1", "支付成功");
            } else if ("POST".equals(request.method)) {
                answer = StandInServer.reply("0", state == 1 ? "订单已支付" : "二维码已过期");
            } else {
                answer = StandInServer.reply("1", state == 0 ? "待支付" : state == 1 ? "已支付" : "二维码已过期");
            }
        }
        answer.put("OrderId", order.get("OrderId"));
        answer.put("Money", order.get("Money"));
        answer.put("ShopName", order.get("ShopName"));
        return answer;
    }

    private static Object withdraw(StandInServer.Request request) {
        Accounts.User user = Accounts.signedUser(request);
        if (user == null) return Accounts.refused();
        BigDecimal money;
        try {
            money = new BigDecimal(request.param("money")).setScale(2, RoundingMode.HALF_UP);
        } catch (Exception e) {
            return StandInServer.reply("0", "提现金额有误");
        }
        String from = "1".equals(request.param("outtype")) ? "myShareMoney" : "myMoney";
        if (money.compareTo(BigDecimal.TEN) < 0) return StandInServer.reply("0", "提现金额不能低于10元");
        synchronized (user) {
            BigDecimal balance = BigDecimal.valueOf(balance(user, from));
            if (money.compareTo(balance) > 0) return StandInServer.reply("0", "可提现余额不足");
            user.extra.put(from, balance.subtract(money).setScale(2, RoundingMode.HALF_UP).doubleValue());
        }
        StandInServer.log("withdraw " + user.userid + " " + from + " " + money.toPlainString());
        Map<String, Object> answer = StandInServer.reply("1", "提现申请已提交");
        answer.put("newkey", "");
        return answer;
    }

    private static Map<String, Object> order(String orderId) {
        Object order = StandInServer.table("orders").get(orderId == null ? "" : orderId);
        return order == null ? null : cast(order);
    }

    /** An unpaid QR order past its code's validity fails. */
    private static void expireIfDue(Map<String, Object> order) {
        Object expires = order.get("expires");
        if (Integer.valueOf(0).equals(order.get("State")) && expires instanceof Long
                && System.currentTimeMillis() > (Long) expires) {
            order.put("State", 2);
            order.put("failMsg", "二维码已过期，交易关闭");
        }
    }

    /** The order as the app reads it (without the server's own fields). */
    private static Map<String, Object> view(Map<String, Object> order) {
        Map<String, Object> view = new LinkedHashMap<>(order);
        view.remove("userid");
        view.remove("code");
        view.remove("expires");
        view.remove("failMsg");
        return view;
    }

    private static int validMinutes(int type) {
        Object item = StandInServer.table("config").get(VALID_KEYS[type]);
        try {
            return Math.max(1, Integer.parseInt(String.valueOf(cast(item).get("thevalue"))));
        } catch (Exception e) {
            return 1;
        }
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

    private static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object value) {
        return (Map<String, Object>) value;
    }
}
