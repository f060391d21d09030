// Stand-in: the identity-verification server's /faceRec/face/* paths (devices, seeds and keys, registered users, tokens) and the eID service's issued ID cards.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The server side of the SDK (UPSDKManager). The server has its own RSA key pair; its public key is
 * published as the system property {@code standin.sdk.publicKey} (a host sets it as
 * SdkConstants.RequestKeys.publicKeyText). Each request's seed is RSA-decrypted with it and the AES
 * key derived from the seed as the SDK derives it (every other character of the seed's MD5 hex,
 * from the second); the encrypted fields (AES/CBC, zero padding, IV "0123456789abcdef") are read
 * with that key. init keeps the device's public key, passwordReg the user's; signed requests
 * (BaseReq: sign = SHA256withRSA over msg) are checked with them. Tokens are the app's sign-in
 * tokens ({@link Accounts#byToken}). Faces are compared by their shape ({@link #faceHash}); the
 * {@link #similarity} must reach the request's threshold. Users are kept per appId and userId with
 * their mode, face shape, PIN hash (the SDK sends the PIN's SHA-256; kept salted), card reqId and
 * key. The eID service that the server asks knows the ID cards that were issued: an ID card
 * stand-in posts its identity file and photo to {@code /standin/idCard} when it is made, and the
 * service keeps the photo's face shape by the card's reqId, the SHA-256 of the hex of what the
 * card holds (identity, then photo), as the SDK's card reader computes it.
 */
public final class SdkRoutes {
    private static final String OK = "0000000";
    private static final String IV = "0123456789abcdef";
    private static KeyPair serverKey;

    /** A device that ran init. */
    static final class Device {
        String deviceId, appId, model, brhId, publicKey;
    }

    /** A user registered (faceReg) and, once passwordReg ran, with a key. */
    static final class User {
        String appId, userId, mode, faceHash, pinSalt, pinHash, reqId, cardInfo, publicKey, deviceId;
    }

    private SdkRoutes() {
    }

    static void install() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            serverKey = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("standin.sdk.publicKey", Base64.getEncoder().encodeToString(serverKey.getPublic().getEncoded()));
        StandInServer.route("/faceRec/face/tokenVerify", SdkRoutes::tokenVerify);
        StandInServer.route("/faceRec/face/init", SdkRoutes::init);
        StandInServer.route("/faceRec/face/getUser", SdkRoutes::getUser);
        StandInServer.route("/faceRec/face/faceReg", SdkRoutes::faceReg);
        StandInServer.route("/faceRec/face/passwordReg", SdkRoutes::passwordReg);
        StandInServer.route("/faceRec/face/passwordVerify", SdkRoutes::passwordVerify);
        StandInServer.route("/faceRec/face/faceVer", SdkRoutes::faceVer);
        StandInServer.route("/faceRec/face/update", SdkRoutes::update);
        StandInServer.route("/faceRec/face/deReg", SdkRoutes::deReg);
        StandInServer.route("/faceRec/face/humanCardCompare", SdkRoutes::humanCardCompare);
        StandInServer.route("/faceRec/face/getOcrInfo", SdkRoutes::getOcrInfo);
        StandInServer.route("/standin/idCard", SdkRoutes::issueIdCard);
    }

    private static Map<String, Object> devices() {
        return StandInServer.table("sdk_devices");
    }

    private static Map<String, Object> users() {
        return StandInServer.table("sdk_users");
    }

    private static Map<String, Object> cards() {
        return StandInServer.table("sdk_ocr_cards");
    }

    private static Map<String, Object> idCards() {
        return StandInServer.table("sdk_id_cards");
    }

    /** The eID service learns an issued card: {identity, photo} in Base64; the reply's msg is its reqId. */
    private static Object issueIdCard(StandInServer.Request r) throws Exception {
        String reqId = sha256(hex(Base64.getDecoder().decode(r.param("identity"))) + hex(Base64.getDecoder().decode(r.param("photo"))));
        String face = faceHash(r.param("photo"));
        if (face == null) return StandInServer.reply("0000003", "证件照片无人脸");
        idCards().put(reqId, face);
        return StandInServer.reply(OK, reqId);
    }

    private static Object tokenVerify(StandInServer.Request r) {
        Map<String, Object> answer = new LinkedHashMap<>();
        boolean ok = Accounts.byToken(r.param("token")) != null && !r.param("appId").isEmpty() && !r.param("deviceId").isEmpty();
        answer.put("respCode", ok ? "10000" : "10001");
        answer.put("respMsg", ok ? "success" : "token无效或已过期");
        return answer;
    }

    private static Object init(StandInServer.Request r) throws Exception {
        JSONObject msg = JSON.parseObject(r.param("msg"));
        String key = aesKey(msg.getString("seed"));
        String publicKey = decrypt(msg.getString("devicePubKey"), key);
        if (key == null || publicKey == null) return StandInServer.reply("0000003", "数据解密失败");
        if (!verify(r, publicKey)) return StandInServer.reply("0000002", "验签失败");
        Device device = new Device();
        device.deviceId = msg.getString("deviceId");
        device.appId = msg.getString("appId");
        device.model = msg.getString("deviceModel");
        device.brhId = msg.getString("brhId");
        device.publicKey = publicKey;
        devices().put(device.deviceId, device);
        return StandInServer.reply(OK, "设备初始化成功");
    }

    /** "-2": not registered; "-1": the key sent is not the registered one; else the registered mode. */
    private static Object getUser(StandInServer.Request r) throws Exception {
        if (device(r.param("deviceId")) == null) return StandInServer.reply("0000004", "sdk未初始化");
        String key = aesKey(r.param("seed"));
        String userId = decrypt(r.param("userId"), key);
        String publicKey = decrypt(r.param("userPubKey"), key);
        if (userId == null) return StandInServer.reply("0000003", "数据解密失败");
        User user = user(r.param("appId"), userId);
        if (user == null || user.publicKey == null) return StandInServer.reply(OK, "-2");
        return StandInServer.reply(OK, user.publicKey.equals(publicKey) ? user.mode : "-1");
    }

    private static Object faceReg(StandInServer.Request r) throws Exception {
        JSONObject msg = JSON.parseObject(r.param("msg"));
        Device device = device(msg.getString("deviceId"));
        if (device == null) return StandInServer.reply("0000004", "sdk未初始化");
        if (!verify(r, device.publicKey)) return StandInServer.reply("0000002", "验签失败");
        String key = aesKey(msg.getString("seed"));
        String userId = decrypt(msg.getString("userId"), key);
        if (userId == null) return StandInServer.reply("0000003", "数据解密失败");
        User known = user(msg.getString("appId"), userId);
        if (known != null && known.publicKey != null) return StandInServer.reply("0000009", "用户已经注册");
        String mode = msg.getString("mode");
        User user = new User();
        user.appId = msg.getString("appId");
        user.userId = userId;
        user.mode = mode;
        user.deviceId = device.deviceId;
        if (bit(mode, 0) || bit(mode, 5)) {
            user.faceHash = faceHash(decrypt(msg.getString("facePic"), key));
            if (user.faceHash == null) return StandInServer.reply("0000001", "活体检测失败");
        }
        if (bit(mode, 4)) user.reqId = msg.getString("reqId");
        if (bit(mode, 1)) user.cardInfo = msg.getString("cardInfo");
        users().put(user.appId + ":" + userId, user);
        return StandInServer.reply(OK, "人脸注册成功");
    }

    private static Object passwordReg(StandInServer.Request r) throws Exception {
        JSONObject msg = JSON.parseObject(r.param("msg"));
        Device device = device(msg.getString("deviceId"));
        if (device == null) return StandInServer.reply("0000004", "sdk未初始化");
        String key = aesKey(msg.getString("seed"));
        String userId = decrypt(msg.getString("userId"), key);
        String publicKey = decrypt(msg.getString("usrPubKey"), key);
        if (userId == null || publicKey == null) return StandInServer.reply("0000003", "数据解密失败");
        User user = user(msg.getString("appId"), userId);
        if (user == null) return StandInServer.reply("0000010", "用户尚未注册");
        if (!verify(publicKey, msg.getString("usrPubKeySign"), device.publicKey) || !verify(r, publicKey)) {
            return StandInServer.reply("0000002", "验签失败");
        }
        if (bit(user.mode, 2)) {
            String pin = decrypt(msg.getString("password"), key);
            if (pin == null) return StandInServer.reply("0000003", "数据解密失败");
            setPin(user, pin);
        }
        user.publicKey = publicKey;
        return StandInServer.reply(OK, "注册成功");
    }

    private static Object passwordVerify(StandInServer.Request r) throws Exception {
        if (device(r.param("deviceId")) == null) return StandInServer.reply("0000004", "sdk未初始化");
        String key = aesKey(r.param("seed"));
        User user = user(r.param("appId"), decrypt(r.param("userId"), key));
        if (user == null || user.publicKey == null) return StandInServer.reply("0000010", "用户尚未注册");
        return pinMatches(user, decrypt(r.param("password"), key)) ? StandInServer.reply(OK, "密码正确")
                : StandInServer.reply("0000006", "密码错误");
    }

    /** Checks what the mode asks against the registered user; the reply holds the face similarity. */
    private static Object faceVer(StandInServer.Request r) throws Exception {
        JSONObject msg = JSON.parseObject(r.param("msg"));
        String key = aesKey(msg.getString("seed"));
        User user = signedUser(r, msg, key);
        if (user == null) return StandInServer.reply("0000002", "验签失败或用户尚未注册");
        String mode = msg.getString("mode");
        String similarity = "";
        if (bit(mode, 0) || bit(mode, 5)) {
            double s = similarity(user.faceHash, faceHash(decrypt(msg.getString("facePic"), key)));
            if (s < threshold(msg)) return StandInServer.reply("0000005", "人脸比对失败");
            similarity = String.format(java.util.Locale.US, "%.2f", s);
        }
        if (bit(mode, 2) && !pinMatches(user, decrypt(msg.getString("password"), key))) {
            return StandInServer.reply("0000006", "密码错误");
        }
        if (bit(mode, 4) && (user.reqId == null || !user.reqId.equals(msg.getString("reqId")))) {
            return StandInServer.reply("0000008", "人证核验失败");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userId", user.userId);
        result.put("similarity", similarity);
        return StandInServer.reply(OK, JSON.toJSONString(result));
    }

    /** The registered user's data replaced by what the request carries; mode, key and card too. */
    private static Object update(StandInServer.Request r) throws Exception {
        JSONObject msg = JSON.parseObject(r.param("msg"));
        String key = aesKey(msg.getString("seed"));
        User user = signedUser(r, msg, key);
        if (user == null) return StandInServer.reply("0000002", "验签失败或用户尚未注册");
        Device device = device(msg.getString("deviceId"));
        String publicKey = decrypt(msg.getString("usrPubKey"), key);
        if (publicKey == null || !verify(publicKey, msg.getString("usrPubKeySign"), device.publicKey)) {
            return StandInServer.reply("0000002", "验签失败");
        }
        String mode = msg.getString("mode");
        if (bit(mode, 0) || bit(mode, 5)) {
            String hash = faceHash(decrypt(msg.getString("facePic"), key));
            if (hash == null) return StandInServer.reply("0000001", "活体检测失败");
            user.faceHash = hash;
        }
        if (bit(mode, 2)) {
            String pin = decrypt(msg.getString("password"), key);
            if (pin == null) return StandInServer.reply("0000003", "数据解密失败");
            setPin(user, pin);
        }
        if (bit(mode, 4)) user.reqId = msg.getString("reqId");
        if (!"1".equals(msg.getString("command")) && !"2".equals(msg.getString("command"))) {
            user.mode = String.valueOf(Integer.parseInt(user.mode) | Integer.parseInt(mode));
        }
        user.publicKey = publicKey;
        user.deviceId = device.deviceId;
        return StandInServer.reply(OK, "更新成功");
    }

    private static Object deReg(StandInServer.Request r) throws Exception {
        JSONObject msg = JSON.parseObject(r.param("msg"));
        String key = aesKey(msg.getString("seed"));
        User user = signedUser(r, msg, key);
        if (user == null) return StandInServer.reply("0000002", "验签失败或用户尚未注册");
        if (similarity(user.faceHash, faceHash(decrypt(msg.getString("facePic"), key))) < 0.7) {
            return StandInServer.reply("0000005", "人脸比对失败");
        }
        users().remove(user.appId + ":" + user.userId);
        return StandInServer.reply(OK, "解约成功");
    }

    /**
     * Without a threshold it is the face screen's liveness check: the reply's msg is AES-encrypted
     * with the request's key. Otherwise the face is compared with the card's photo: the OCR
     * portrait (OCR mode) or the photo the eID service knows for the card's reqId (NFC mode).
     */
    private static Object humanCardCompare(StandInServer.Request r) throws Exception {
        JSONObject msg = JSON.parseObject(r.param("msg"));
        Device device = device(msg.getString("deviceId"));
        if (device == null) return StandInServer.reply("0000004", "sdk未初始化");
        if (!verify(r, device.publicKey)) return StandInServer.reply("0000002", "验签失败");
        String key = aesKey(msg.getString("seed"));
        if (key == null) return StandInServer.reply("0000003", "数据解密失败");
        String face = faceHash(decrypt(msg.getString("facePic"), key));
        if (msg.getString("threshold") == null) {
            return face == null ? StandInServer.reply("0000001", encrypt("活体检测失败", key))
                    : StandInServer.reply(OK, encrypt("活体检测通过", key));
        }
        String mode = msg.getString("mode");
        if ((bit(mode, 0) || bit(mode, 5)) && face == null) return StandInServer.reply("0000001", "活体检测失败");
        Map<String, Object> result = new LinkedHashMap<>();
        if (bit(mode, 1) || bit(mode, 4)) {
            String card = bit(mode, 1) ? faceHash(decrypt(msg.getString("idFront"), key))
                    : (String) idCards().get(String.valueOf(msg.getString("reqId")));
            if (card == null && bit(mode, 4)) return StandInServer.reply("0000008", "身份证核验失败");
            double s = similarity(card, face);
            if (s < threshold(msg)) return StandInServer.reply("0000005", "人脸比对失败");
            result.put("similarity", String.format(java.util.Locale.US, "%.2f", s));
        }
        result.put("live", "pass");
        return StandInServer.reply(OK, JSON.toJSONString(result));
    }

    /** Keeps both sides of the card; the card info is a reference to them and the portrait's hash. */
    private static Object getOcrInfo(StandInServer.Request r) throws Exception {
        if (device(r.param("deviceId")) == null) return StandInServer.reply("0000004", "sdk未初始化");
        String key = aesKey(r.param("seed"));
        String front = decrypt(r.param("idFront"), key), back = decrypt(r.param("idBack"), key);
        String frontHash = faceHash(front), backHash = faceHash(back);
        if (frontHash == null || backHash == null) return StandInServer.reply("0000003", "身份证解密失败");
        String ref = sha256(front + back).substring(0, 16);
        cards().put(ref, frontHash);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cardRef", ref);
        info.put("portraitHash", frontHash);
        return StandInServer.reply(OK, JSON.toJSONString(info));
    }

    /** The user of a user-signed request (its userId decrypted), when the sign is theirs. */
    private static User signedUser(StandInServer.Request r, JSONObject msg, String key) throws Exception {
        User user = user(msg.getString("appId"), decrypt(msg.getString("userId"), key));
        if (user == null || user.publicKey == null || device(msg.getString("deviceId")) == null) return null;
        return verify(r, user.publicKey) ? user : null;
    }

    private static Device device(String deviceId) {
        return deviceId == null ? null : (Device) devices().get(deviceId);
    }

    private static User user(String appId, String userId) {
        return userId == null ? null : (User) users().get(appId + ":" + userId);
    }

    /** Bit i of the decimal mode, counted as the SDK does: face, OCR, password, fingerprint, NFC, video. */
    static boolean bit(String mode, int index) {
        try {
            return ((Integer.parseInt(mode) >> (5 - index)) & 1) == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static double threshold(JSONObject msg) {
        try {
            return Double.parseDouble(msg.getString("threshold"));
        } catch (RuntimeException e) {
            return 0.7;
        }
    }

    private static void setPin(User user, String pin) throws Exception {
        user.pinSalt = Long.toHexString(System.nanoTime());
        user.pinHash = sha256(user.pinSalt + pin);
    }

    private static boolean pinMatches(User user, String pin) throws Exception {
        return pin != null && user.pinHash != null && user.pinHash.equals(sha256(user.pinSalt + pin));
    }

    /** The AES key of a request: RSA-decrypt the seed, then every other char of its MD5 hex. */
    static String aesKey(String seed) {
        if (seed == null) return null;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, serverKey.getPrivate());
            String plain = new String(rsa.doFinal(Base64.getDecoder().decode(seed)), StandardCharsets.UTF_8);
            String md5 = hex(MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8)));
            StringBuilder key = new StringBuilder();
            for (int i = 1; i < md5.length(); i += 2) key.append(md5.charAt(i));
            return key.toString();
        } catch (Exception e) {
            return null;
        }
    }

    static String decrypt(String data, String key) {
        if (data == null || data.isEmpty() || key == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }

    static String encrypt(String text, String key) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(padded));
    }

    private static boolean verify(StandInServer.Request r, String publicKey) {
        return verify(r.param("msg"), r.param("sign"), publicKey);
    }

    static boolean verify(String data, String sign, String publicKey) {
        if (data == null || sign == null || publicKey == null) return false;
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The face in a Base64 picture, or null when there is none: the box of the bright (skin)
     * pixels, at least a tenth of the picture each way; its shape (width / height) is what the
     * stand-in compares.
     */
    static String faceHash(String base64Picture) {
        if (base64Picture == null) return null;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64Picture)));
            if (image == null) return null;
            int w = image.getWidth(), h = image.getHeight(), l = w, t = h, r = -1, b = -1;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int rgb = image.getRGB(x, y);
                    if (((rgb >> 16) & 0xff) * 0.299 + ((rgb >> 8) & 0xff) * 0.587 + (rgb & 0xff) * 0.114 > 128) {
                        l = Math.min(l, x);
                        r = Math.max(r, x);
                        t = Math.min(t, y);
                        b = Math.max(b, y);
                    }
                }
            }
            int fw = r - l + 1, fh = b - t + 1;
            if (fw < w / 10 || fh < h / 10) return null;
            return String.format(java.util.Locale.US, "%.4f", (double) fw / fh);
        } catch (Exception e) {
            return null;
        }
    }

    /** How alike two faces are: the smaller shape over the larger (1 for the same shape). */
    static double similarity(String faceA, String faceB) {
        if (faceA == null || faceB == null) return 0;
        double a = Double.parseDouble(faceA), b = Double.parseDouble(faceB);
        return Math.min(a, b) / Math.max(a, b);
    }

    private static String sha256(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
