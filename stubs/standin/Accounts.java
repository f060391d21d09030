// Stand-in: the accounts of the app's servers (users, signs, tokens, SMS codes, the app's AES format).
package standin;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server side of the accounts every area uses. Users live in {@code StandInServer.table("users")} by userid.
 * Signed requests carry random, timestr and sign = {@link #sign(String)} of the fields the app joins (mirror of
 * AppConfig.getSign); a signed-in user's requests join timestr + token + userid + random, so checking the sign
 * checks the token. Encrypted fields use the app's AESOperator format (AES-128/CBC, key = MD5 of the key text,
 * IV first, Base64). SMS codes are printed to the log as {@code SMS to <phone> (<flag>): <code>}.
 * Seeded users (password "abc12345" each): 13800138000 (userid 10001), 13800138001 (10002, bound to another
 * device, so its login asks for an SMS code), 13800138002 (10003, frozen).
 */
public final class Accounts {
    /** The secret the app signs with (AppConfig). */
    private static final String SIGN_KEY = "HaikePos@Calrivo#2020";
    /** The app's built-in key (AESOperator's one-argument defaultDecrypt). */
    private static final String APP_KEY = "calrivo-haikepos";
    /** Wrong passwords after which an account is frozen. */
    public static final int MAX_FAILURES = 5;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String[]> SMS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(10001);

    /** One account; areas may keep their own per-user state in {@link #extra}. */
    public static final class User {
        public final String userid;
        public String phone, passwordHash, salt, token = "", ukey, deviceId, nickname = "", headImg = "";
        public int failures;
        public boolean frozen;
        public final Map<String, Object> extra = new ConcurrentHashMap<>();

        User(String userid) {
            this.userid = userid;
        }
    }

    static {
        register("13800138000", "abc12345");
        register("13800138001", "abc12345").deviceId = "another-phone";
        register("13800138002", "abc12345").frozen = true;
    }

    private Accounts() {
    }

    private static Map<String, Object> users() {
        return StandInServer.table("users");
    }

    /** Adds a user with the next userid (10001, 10002, ...; never reused) and the given password; returns it. */
    public static User register(String phone, String password) {
        User user = new User(String.valueOf(NEXT_ID.getAndIncrement()));
        user.phone = phone;
        user.nickname = phone;
        setPassword(user, password);
        user.ukey = randomHex(16);
        users().put(user.userid, user);
        return user;
    }

    /** The user with this userid, or null. */
    public static User byUserid(String userid) {
        return (User) users().get(userid == null ? "" : userid);
    }

    /** The user with this phone number (the login name), or null. */
    public static User byPhone(String phone) {
        for (Object user : users().values()) {
            if (((User) user).phone.equals(phone)) return (User) user;
        }
        return null;
    }

    /** The user holding this token, or null (never for an empty token). */
    public static User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Object user : users().values()) {
            if (((User) user).token.equals(token)) return (User) user;
        }
        return null;
    }

    /** Sets a new password (kept as a salted SHA-256 hash). */
    public static void setPassword(User user, String password) {
        user.salt = randomHex(8);
        user.passwordHash = sha256(user.salt + password);
    }

    /** Whether the password is the user's. */
    public static boolean checkPassword(User user, String password) {
        return password != null && sha256(user.salt + password).equals(user.passwordHash);
    }

    /** Gives the user a new token (the old one stops working) and returns it. */
    public static String issueToken(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user.token;
    }

    /** Ends the user's session: the token stops working. */
    public static void dropToken(User user) {
        user.token = "";
    }

    /** The sign of these joined fields, as AppConfig.getSign(String) makes it. */
    public static String sign(String text) {
        return md5(text + SIGN_KEY);
    }

    /** The sign of a parameter map, as AppConfig.getSign(Map) makes it. */
    public static String sign(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return md5(text.append("key=").append(SIGN_KEY).toString());
    }

    /** Whether the request's sign is that of timestr + middle + random (middle: what the caller joins). */
    public static boolean signed(StandInServer.Request request, String middle) {
        return !request.param("sign").isEmpty()
                && request.param("sign").equals(sign(request.param("timestr") + middle + request.param("random")));
    }

    /** The signed-in user of a request signed over timestr + token + userid + random, or null (unknown
     *  user, no session, or a wrong sign or token). */
    public static User signedUser(StandInServer.Request request) {
        User user = byUserid(request.param("userid"));
        if (user == null || user.token.isEmpty()) return null;
        return signed(request, user.token + user.userid) ? user : null;
    }

    /** The request's own key: the last six characters of its sign (what the app encrypts fields with). */
    public static String requestKey(StandInServer.Request request) {
        String sign = request.param("sign");
        return sign.length() < 6 ? sign : sign.substring(sign.length() - 6);
    }

    /** The reply to a wrong sign; the app's ArrayRequest turns it into a re-login. */
    public static Map<String, Object> badSign() {
        return StandInServer.reply("0", "E1001:签名错误");
    }

    /** The reply to a missing or stale token; the app's ArrayRequest turns it into a re-login. */
    public static Map<String, Object> refused() {
        return StandInServer.reply("0", "F104:登录已过期，请重新登录");
    }

    /** Encrypts as AESOperator.encrypt/defaultEcrypt(key, plain) does. */
    public static String encrypt(String key, String plain) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5Bytes(key), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] all = new byte[16 + body.length];
            System.arraycopy(iv, 0, all, 0, 16);
            System.arraycopy(body, 0, all, 16, body.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts what the app encrypted with this key; null when it is not in the app's format or key. */
    public static String decrypt(String key, String cipherText) {
        try {
            byte[] all = Base64.getDecoder().decode(cipherText);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5Bytes(key), "AES"), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** Encrypts a user's "data" (and "newkey") with the user's key: the app reads it with decryptUserData/decrypt. */
    public static String encryptForUser(User user, String plain) {
        return encrypt(user.ukey, plain);
    }

    /** Gives the user a new key and returns it encrypted with the old one (the "newkey" the app decrypts). */
    public static String rotateUkey(User user) {
        String newKey = randomHex(16);
        String sealed = encrypt(user.ukey, newKey);
        user.ukey = newKey;
        return sealed;
    }

    /** Encrypts with the app's built-in key: the app reads it with the one-argument defaultDecrypt. */
    public static String encryptDefault(String plain) {
        return encrypt(APP_KEY, plain);
    }

    /** Makes a six-digit one-time code for this phone and purpose (flag), logs it as the SMS, returns it. */
    public static String sendSms(String phone, String flag) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(phone + "|" + flag, new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60_000)});
        StandInServer.log("SMS to " + phone + " (" + flag + "): " + code);
        return code;
    }

    /** Whether the code is the one last sent for this phone and flag and still fresh; a right code is used up. */
    public static boolean checkSms(String phone, String flag, String code) {
        String[] sent = SMS.get(phone + "|" + flag);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            return false;
        }
        SMS.remove(phone + "|" + flag);
        return true;
    }

    private static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : md5Bytes(text)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5Bytes(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    }
}
