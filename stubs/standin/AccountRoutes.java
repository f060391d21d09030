// Stand-in: the server paths of the account and security screens (register, captcha, SMS codes, passwords,
// pay password, user info, head image, log out, cancellation, app release).
package standin;

import com.alibaba.fastjson.JSON;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static standin.StandInServer.reply;

/**
 * Account paths. One-time codes go through {@link Accounts#sendSms}; image captchas are kept by their id and
 * their answer is written to the log as {@code captcha <id>: <answer>} (what the user reads off the image).
 * Pay passwords are kept as a salted SHA-256 in the user's extra map. The app release the update check compares
 * with lives in the table "appReleases" by apptype; the back office publishes one with {@code /standin/publishApp}.
 */
final class AccountRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private AccountRoutes() {
    }

    static void install() {
        publish("0", "0", 0, "https://pos.example/download/haikepos.apk", "首个版本");
        Accounts.User first = Accounts.byPhone("13800138000");
        if (first != null) {
            first.extra.put("TheState", 1);
            first.extra.put("ShopName", "海科便利店");
        }

        StandInServer.route("/api/User/getSMSCode", r -> {
            String phone = r.param("phonenumber");
            if (!Accounts.signed(r, phone)) return Accounts.badSign();
            if (!phone.matches("1\\d{10}")) return reply("0", "手机号格式不正确");
            if (Accounts.byPhone(phone) != null) return reply("0", "该手机号已注册");
            Accounts.sendSms(phone, "reg");
            return reply("1", "发送成功");
        });
        StandInServer.route("/api/User/reg", r -> {
            String phone = r.param("phonenumber");
            if (!Accounts.signed(r, phone)) return Accounts.badSign();
            if (Accounts.byPhone(phone) != null) return reply("0", "该手机号已注册");
            if (!Accounts.checkSms(phone, "reg", r.param("phonecode"))) return reply("0", "短信验证码错误");
            String password = r.param("password");
            if (password.length() < 6 || password.length() > 20) return reply("0", "密码长度为6-20位");
            Accounts.User user = Accounts.register(phone, password);
            if (!r.param("RegCode").isEmpty()) user.extra.put("RegCode", r.param("RegCode"));
            return reply("1", "注册成功");
        });

        StandInServer.route("/api/captcha", r -> {
            if (!Accounts.signed(r, "")) return Accounts.badSign();
            String id = UUID.randomUUID().toString().replace("-", "");
            String answer = randomCode(4);
            StandInServer.table("captchas").put(id, answer);
            StandInServer.log("captcha " + id + ": " + answer);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("img", "data:image/png;base64," + Base64.getEncoder().encodeToString(image(answer)));
            data.put("orderId", id);
            Map<String, Object> answerMap = reply("1", "");
            answerMap.put("data", data);
            return answerMap;
        });
        StandInServer.route("/api/User/GetImg", r -> {
            r.contentType = "image/png";
            return image(r.param("checkCode"));
        });
        StandInServer.route("/api/User/getSMSCodeForResetPassword", r -> {
            String phone = r.param("phonenumber");
            if (!Accounts.signed(r, phone)) return Accounts.badSign();
            if (Accounts.byPhone(phone) == null) return reply("0", "该手机号未注册");
            Accounts.sendSms(phone, "resetPassword");
            return reply("1", "发送成功");
        });
        StandInServer.route("/api/User/reSetPassword", r -> {
            String phone = r.param("phonenumber");
            if (!Accounts.signed(r, phone)) return Accounts.badSign();
            Accounts.User user = Accounts.byPhone(phone);
            if (user == null) return reply("0", "该手机号未注册");
            Object answer = StandInServer.table("captchas").remove(r.param("imgCodeSeq"));
            if (answer == null || !answer.toString().equalsIgnoreCase(r.param("imgCode"))) {
                return reply("0", "图形验证码错误");
            }
            if (!Accounts.checkSms(phone, "resetPassword", r.param("phonecode"))) return reply("0", "短信验证码错误");
            String password = Accounts.decrypt(Accounts.requestKey(r), r.param("newpassword"));
            if (password == null || password.length() < 6 || password.length() > 20) return reply("0", "密码长度为6-20位");
            Accounts.setPassword(user, password);
            user.failures = 0;
            Accounts.dropToken(user);
            return reply("1", "修改成功");
        });
        StandInServer.route("/api/User/modifyPassword", r -> {
            Accounts.User user = Accounts.signedUser(r);
            if (user == null) return Accounts.refused();
            String key = Accounts.requestKey(r);
            if (!Accounts.checkPassword(user, Accounts.decrypt(key, r.param("oldpassword")))) {
                return reply("0", "原密码错误");
            }
            String password = Accounts.decrypt(key, r.param("newpassword"));
            if (password == null || password.length() < 6 || password.length() > 20) return reply("0", "密码长度为6-20位");
            Accounts.setPassword(user, password);
            return reply("1", "修改成功");
        });

        StandInServer.route("/api/User", r -> {
            Accounts.User user = Accounts.signedUser(r);
            if (user == null) return Accounts.refused();
            Map<String, Object> merchant = new LinkedHashMap<>();
            merchant.put("TheState", user.extra.getOrDefault("TheState", 0));
            merchant.put("ShopName", user.extra.getOrDefault("ShopName", ""));
            merchant.put("PlatformCode", "HK" + user.userid);
            Map<String, Object> answer = reply("1", "");
            answer.put("Username", user.phone);
            answer.put("HeadImg", user.headImg);
            answer.put("Nickname", user.nickname);
            answer.put("LoginUserName", user.extra.getOrDefault("LoginUserName", ""));
            answer.put("PayPass", user.extra.containsKey("payPwd") ? "1" : "");
            answer.put("BindCodeState", user.extra.getOrDefault("BindCodeState", 0));
            HomeRoutes.addMerchant(user, merchant, answer);
            answer.put("data", Accounts.encryptForUser(user, JSON.toJSONString(merchant)));
            return answer;
        });
        StandInServer.route("/api/User/PostHeadInfo", r -> {
            Accounts.User user = Accounts.signedUser(r);
            if (user == null) return Accounts.refused();
            if (!r.param("Nickname").isEmpty()) user.nickname = r.param("Nickname");
            if (!r.param("LoginUserName").isEmpty()) user.extra.put("LoginUserName", r.param("LoginUserName"));
            String head = r.param("HeadImg");
            if (!head.isEmpty()) {
                final byte[] bytes = Base64.getMimeDecoder().decode(head.substring(head.indexOf(',') + 1));
                String path = "/upload/head/" + user.userid + "-" + System.currentTimeMillis() + ".jpg";
                StandInServer.route(path, q -> {
                    q.contentType = "image/jpeg";
                    return bytes;
                });
                user.headImg = "https://" + r.host + path;
            }
            Map<String, Object> answer = reply("1", "修改成功");
            answer.put("data", user.headImg);
            return answer;
        });
        StandInServer.route("/api/User/loginOut", r -> {
            Accounts.User user = Accounts.signedUser(r);
            if (user == null) return Accounts.refused();
            Accounts.dropToken(user);
            return reply("1", "退出成功");
        });
        StandInServer.route("/api/User/cancleGetSms", r -> {
            Accounts.User user = Accounts.signedUser(r);
            if (user == null) return Accounts.refused();
            Accounts.sendSms(user.phone, "cancel");
            return reply("1", "发送成功");
        });
        StandInServer.route("/api/User/cancel", r -> {
            Accounts.User user = Accounts.signedUser(r);
            if (user == null) return Accounts.refused();
            if (!user.phone.equals(r.param("username"))) return reply("0", "手机号与账号不符");
            if (!Accounts.checkPassword(user, Accounts.decrypt(Accounts.requestKey(r), r.param("password")))) {
                return reply("0", "登录密码错误");
            }
            if (!Accounts.checkSms(user.phone, "cancel", r.param("code"))) return reply("0", "短信验证码错误");
            Accounts.dropToken(user);
            StandInServer.table("users").remove(user.userid);
            return reply("1", "注销成功");
        });

        StandInServer.route("/api/User/CheckPayPassword", r -> {
            Accounts.User user = Accounts.signedUser(r);
            if (user == null) return Accounts.refused();
            if (!user.extra.containsKey("payPwd")) return reply("0", "未设置支付密码");
            String pwd = Accounts.decrypt(Accounts.requestKey(r), r.param("paypassword"));
            if (!payHash(user, pwd).equals(user.extra.get("payPwd"))) return reply("0", "支付密码错误");
            // the next SetPayPassword may change it
            user.extra.put("payPwdChecked", Boolean.TRUE);
            return reply("1", "验证成功");
        });
        StandInServer.route("/api/User/SetPayPassword", r -> {
            Accounts.User user = Accounts.signedUser(r);
            if (user == null) return Accounts.refused();
            if (user.extra.containsKey("payPwd") && user.extra.remove("payPwdChecked") == null) {
                return reply("0", "请先验证原支付密码");
            }
            return storePayPwd(user, Accounts.decrypt(Accounts.requestKey(r), r.param("paypassword")));
        });
        StandInServer.route("/api/User/getSMSCodeForResetPayPassword", r -> {
            Accounts.User user = Accounts.signedUser(r);
            if (user == null) return Accounts.refused();
            if (!user.phone.equals(r.param("phonenumber"))) return reply("0", "手机号与账号不符");
            Accounts.sendSms(user.phone, "resetPayPassword");
            return reply("1", "发送成功");
        });
        StandInServer.route("/api/User/reSetPayPassword", r -> {
            Accounts.User user = Accounts.signedUser(r);
            if (user == null) return Accounts.refused();
            if (!user.phone.equals(r.param("phonenumber"))) return reply("0", "手机号与账号不符");
            if (!Accounts.checkSms(user.phone, "resetPayPassword", r.param("phonecode"))) {
                return reply("0", "短信验证码错误");
            }
            return storePayPwd(user, Accounts.decrypt(Accounts.requestKey(r), r.param("newpassword")));
        });

        StandInServer.route("/api/sys/userGetApp", r -> {
            if (!Accounts.signed(r, r.param("userid"))) return Accounts.badSign();
            Object release = StandInServer.table("appReleases").get(r.param("apptype"));
            if (release == null) return reply("0", "暂无版本");
            Map<String, Object> answer = reply("1", "");
            answer.put("data", Accounts.encryptDefault(JSON.toJSONString(release)));
            return answer;
        });
        StandInServer.route("/standin/publishApp", r -> {
            publish(r.param("apptype"), r.param("appversions"), Integer.parseInt(r.param("appstate")),
                    r.param("appurl"), r.param("appcontent"));
            return reply("1", "发布成功");
        });
    }

    private static void publish(String appType, String version, int state, String url, String content) {
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("appversions", version);
        release.put("appstate", state);
        release.put("appurl", url);
        release.put("appcontent", content);
        StandInServer.table("appReleases").put(appType, release);
    }

    private static Map<String, Object> storePayPwd(Accounts.User user, String pwd) throws Exception {
        if (pwd == null || !pwd.matches("\\d{6}")) return reply("0", "支付密码为6位数字");
        user.extra.put("payPwd", payHash(user, pwd));
        Map<String, Object> answer = reply("1", "设置成功");
        answer.put("newkey", Accounts.rotateUkey(user));
        return answer;
    }

    private static String payHash(Accounts.User user, String pwd) throws Exception {
        StringBuilder hex = new StringBuilder();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((user.userid + ":" + pwd).getBytes("UTF-8"));
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String randomCode(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        return code.toString();
    }

    /** The code drawn on a small PNG, with a few noise lines. */
    private static byte[] image(String code) throws Exception {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x999999));
        for (int i = 0; i < 4; i++) g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
        g.setColor(new Color(0x1E5BD8));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(code, 12, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
