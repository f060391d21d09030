// Stand-in: the server paths of the app's start and sign-in (images, articles, login, SMS code, city lookup).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The start's paths. Images and articles come from the data folder stubs/standin/start (cms.json, articles.json,
 * img/), the images served under /upload/cms/.
 */
final class StartRoutes {
    private static final String IMAGE_PATH = "/upload/cms/";

    private StartRoutes() {
    }

    static void install() {
        try {
            installRoutes();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void installRoutes() throws Exception {
        File data = new File(System.getProperty("basedir", "."), "stubs/standin/start");
        JSONArray cms = JSON.parseArray(read(new File(data, "cms.json")));
        JSONObject articles = JSON.parseObject(read(new File(data, "articles.json")));
        for (File image : new File(data, "img").listFiles()) {
            final byte[] bytes = Files.readAllBytes(image.toPath());
            StandInServer.route(IMAGE_PATH + image.getName(), request -> {
                request.contentType = "image/png";
                return bytes;
            });
        }

        StandInServer.route("/agent/Article/GetAppCms", request -> {
            if (!Accounts.signed(request, request.param("userid"))) return Accounts.badSign();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object item : cms) {
                JSONObject entry = (JSONObject) ((JSONObject) item).clone();
                entry.put("ImgUrl", "https://" + request.host + IMAGE_PATH + entry.remove("file"));
                list.add(entry);
            }
            Map<String, Object> answer = StandInServer.reply("1", "成功");
            answer.put("ArticleList", list);
            return answer;
        });

        StandInServer.route("/agent/Article/GetArticle", request -> {
            JSONObject article = articles.getJSONObject(request.param("ArticleId"));
            if (article == null) return StandInServer.reply("0", "文章不存在");
            Map<String, Object> answer = StandInServer.reply("1", "成功");
            answer.put("ArticleId", request.param("ArticleId"));
            answer.putAll(article);
            return answer;
        });

        StandInServer.route("/api/User/login", StartRoutes::login);

        StandInServer.route("/api/User/loginNoPwd", request -> {
            Accounts.User user = Accounts.byUserid(request.param("userid"));
            String token = request.param("token");
            if (user == null || user.token.isEmpty() || !user.token.equals(token)) {
                return StandInServer.reply("0", "登录已过期，请重新登录");
            }
            if (!Accounts.signed(request, token + user.userid)) return Accounts.badSign();
            return session(request, user, "自动登录成功");
        });

        StandInServer.route("/api/sms/getSMSCode", request -> {
            Accounts.User user = Accounts.byUserid(request.param("userid"));
            if (user == null) return StandInServer.reply("0", "用户不存在");
            if (!Accounts.signed(request, user.userid)) return Accounts.badSign();
            String phone = request.param("phonenumber");
            if (!phone.isEmpty() && !phone.equals(user.phone)) return StandInServer.reply("0", "手机号与账号不符");
            Accounts.sendSms(user.phone, request.param("flag"));
            return StandInServer.reply("1", "验证码已发送");
        });

        // the city of the caller's address, in the lookup's own form (a line of JavaScript)
        StandInServer.route("/cityjson", request -> {
            request.contentType = "application/javascript;charset=utf-8";
            // The address and city here are fixed values, the same for every caller, unlike the
            // public lookup this path imitates, which answers with the caller's own IP address and
            // its city.
            JSONObject city = new JSONObject(true);
            city.put("cip", "127.0.0.1");
            city.put("cid", "310000");
            city.put("cname", "上海市");
            return "var returnCitySN = " + city.toJSONString() + ";";
        });
    }

    /** Password login; an account bound to a device asks for the SMS code (flag UserLogin) on another one, and
     *  the code moves it to that device. */
    private static Object login(StandInServer.Request request) {
        String phone = request.param("username");
        if (!Accounts.signed(request, phone)) return Accounts.badSign();
        Accounts.User user = Accounts.byPhone(phone);
        if (user == null) return StandInServer.reply("0", "账号不存在");
        if (user.frozen) return StandInServer.reply("-1", "账号已冻结，请联系客服");
        String password = Accounts.decrypt(Accounts.requestKey(request), request.param("password"));
        if (!Accounts.checkPassword(user, password)) {
            user.failures++;
            if (user.failures >= Accounts.MAX_FAILURES) {
                user.frozen = true;
                return StandInServer.reply("-1", "密码错误次数过多，账号已冻结，请联系客服");
            }
            return StandInServer.reply("0", "密码错误，还可尝试" + (Accounts.MAX_FAILURES - user.failures) + "次");
        }
        user.failures = 0;
        String device = request.param("DeviceId");
        if (user.deviceId != null && !user.deviceId.equals(device)) {
            String code = request.param("Code");
            if (code.isEmpty()) {
                Map<String, Object> answer = StandInServer.reply("1", "新设备登录，请验证短信");
                answer.put("userid", user.userid);
                answer.put("data", loginData(request, user, true));
                return answer;
            }
            if (!Accounts.checkSms(user.phone, "UserLogin", code)) return StandInServer.reply("0", "验证码错误或已过期");
            user.deviceId = device;
        }
        Map<String, Object> answer = session(request, user, "登录成功");
        answer.put("data", loginData(request, user, false));
        return answer;
    }

    /** A new session: token, userid, and the user key encrypted with the request's key. */
    private static Map<String, Object> session(StandInServer.Request request, Accounts.User user, String msg) {
        Map<String, Object> answer = StandInServer.reply("1", msg);
        answer.put("token", Accounts.issueToken(user));
        answer.put("userid", user.userid);
        answer.put("ukey", Accounts.encrypt(Accounts.requestKey(request), user.ukey));
        user.extra.put("LoginLocal", request.param("LoginLocal"));
        return answer;
    }

    private static Map<String, Object> loginData(StandInServer.Request request, Accounts.User user, boolean sms) {
        Map<String, Object> data = new java.util.LinkedHashMap<>();
        data.put("IsSendSmS", sms);
        data.put("LoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.put("Device", request.param("DeviceId"));
        data.put("LoginIp", "127.0.0.1");
        data.put("LoginLocal", request.param("LoginLocal"));
        data.put("PwdIsOverTime", false);
        data.put("PayPwdIsOverTime", false);
        return data;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
