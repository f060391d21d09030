/*
 * Moves key, password and biometric operations between the app's Bundle data and the TA through
 * KycApi. Most flows follow one path: put bundle fields into a map, serialize it with
 * StringUtils.mapToKeyString, call KycApi.teeCommand (or signOp, userOp or deviceOp), parse the
 * reply with StringUtils.parseToMap, and check that "result" equals "success". On success, reply
 * fields are copied back into the caller's Bundle. The outcome is returned as a string code: "0"
 * for success, "-1" for an empty reply, "-2" for a failed result, "-3" for key or encryption
 * failure, plus "-4" and "-5" in single places. The static taSupported flag chooses between TA
 * signing and software RSA signing through DeviceKeyManager, and it also gates initTa and
 * copyTaFile. packageName is shared static state: initTa overwrites it, and the userOp and signOp
 * calls read it.
 */
package app.ta.bridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sdk.interaction.interactionidentity.utils.AesUtil;
import com.sdk.interaction.interactionidentity.utils.DeviceUtils;
import com.sdk.interaction.interactionidentity.utils.HexUtil;
import com.sdk.interaction.interactionidentity.utils.NewRSAUtils;
import com.sdk.interaction.interactionidentity.utils.StringUtils;
import com.unionpay.fasteid.utils.LogUtils;
import com.unionpay.fasteid.utils.UPException;

import sdk.config.DeviceKeyManager;
import core.identity.auth.base.log.AuthLogger;
import kyc.tee.KycApi;
import kyc.tee.KycFlag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * TA相关密钥操作
 *
 * TA 生命周期
 * TA 相关操作
 */
public class TaManager {
    public static final String TAG = "f";
    /**
     * Every userOp and signOp call in the test and key-read methods uses this value as the app id,
     * so those calls change their target once initTa replaces it with the running app's package
     * name.
     */
    public static String packageName = "com.unionpay.mobileposservice";   //包名

    /**
     * 是否支持TA
     * 用于区分是否支持TA
     */
    public static boolean taSupported;

    /**
     * Only delegates to DeviceKeyManager; no TA command is issued here.
     */
    public static void runTaCommand(Context context, Bundle bundle) throws Exception {
        DeviceKeyManager.putDevicePublicKey(context, bundle);
    }

    /**
     * Reads the static flag, which is false until some caller assigns it; the signing methods,
     * initTa and copyTaFile all branch on it.
     */
    public static boolean isTaSupported() {
        return taSupported;
    }

    /**
     * TA签名
     */
    public static String signData(String data, String appId) throws Exception {
        // With TA support, the hex hash of data is signed inside the TA with the device key under
        // the fixed user "zxx", and only the "signData" field of the parsed reply is returned
        // (null if the reply lacks it). Without TA support, the raw data string itself is signed
        // in software with the device private key.
        String resultstr;
        // 构建签名数据
        if (isTaSupported()) {
            resultstr = KycApi.signOp(KycFlag.DEVICE_KEY_FLAG, appId, "zxx", null, HexUtil.hash(data));
            // 解析签名数据
            Log.e(TAG, "signResult: " + resultstr);
            String signData = StringUtils.parseToMap(resultstr).get("signData");
            Log.e(TAG, "signData: " + signData);
            return signData;
        } else {
            return NewRSAUtils.sign(data, DeviceKeyManager.getDevicePrivateKey());
        }
    }

    /**
     * TA启动
     */
    public static void startTa() {
        // The local bundle carries only mode "0", so userId and appId reach the TA as null; any
        // reply fields written into this bundle are dropped when the method returns.
        Bundle bundle = new Bundle();
        bundle.putString("mode", "0"); // 不含任何验证方式
        verifyTaPasswordDefault(bundle);
    }

    /**
     * TA一键删除
     */
    public static void resetTa() {
        // Deletes the TA user record for the current packageName under the fixed user "zxx"; the
        // string returned by userOp is not used.
        KycApi.userOp(KycFlag.USER_DELETE_FLAG, packageName, "zxx");
    }

    /**
     * 用户TA密钥验证
     * 此方法用于本地测试用户公钥签名 与标准RSA算法导出公钥验签原文是否相同
     */
    public static void testUserKeySignature() {
        // Initialises user "123", signs the hash of a fixed string with that user's TA key,
        // rebuilds the RSA public key from the reply, and verifies the raw string against the
        // signature. Every exception is only printed, and the verify outcome is not kept, so the
        // method reports nothing to the caller.
        String userInfo = KycApi.userOp(KycFlag.USER_INIT_FLAG, packageName, "123");
        String rawString = "rawTestString.";
        String signData = HexUtil.hash(rawString);
        String signResult = KycApi.signOp(KycFlag.USER_KEY_FLAG, packageName, "123", null, signData);
        String sign = StringUtils.parseToMap(signResult).get("signData");
        HashMap<String, String> user = StringUtils.parseToMap(userInfo);
        //用户公钥N
        String userPk_N = user.get("userPk_N");
        //用户公钥e
        String userPk_e = user.get("userPk_e");
        // The reply holds modulus and exponent as Base64 bytes; they are decoded and re-encoded as
        // hex because buildRsaPublicKey parses hex, e.g. exponent bytes 01 00 01 become "010001",
        // which is 65537.
        String publicKey = null;
        try {
            //用户公钥
            publicKey = buildRsaPublicKey(HexUtil.bytesToHex(Base64.decode(userPk_N, Base64.NO_WRAP)),
                    HexUtil.bytesToHex(Base64.decode(userPk_e, Base64.NO_WRAP)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        try {
            NewRSAUtils.verify(rawString, publicKey, sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户TA密钥签名
     *
     * @param userId  用户ID
     * @param appId   包名
     */
    public static String signWithUserKey(String rawData, String userId, String appId) throws Exception {
        // With TA support, the hex hash of rawData is signed with the key of userId under appId,
        // and "signData" is taken from the reply. Without it, rawData is signed in software with
        // the private key DeviceKeyManager stores for that userId.
        String result;
        if (isTaSupported()) {
            String hashData = HexUtil.hash(rawData);
            String signResult = KycApi.signOp(KycFlag.USER_KEY_FLAG, appId, userId, "2", hashData);

            /**
             * 解析签名数据
             */
            result = StringUtils.parseToMap(signResult).get("signData");
            Log.w(TAG, "signByUserPriKey: " + result);

        } else {
            result = NewRSAUtils.sign(rawData, DeviceKeyManager.getUserPrivateKey(userId));
        }
        return result;
    }

    /**
     * 执行ta操作
     */
    public static void runTaAction(Context context, Bundle bundle) throws Exception {
        // Only delegates to DeviceKeyManager to store the user public key from the bundle.
        DeviceKeyManager.putUserPublicKey(context, bundle);
    }

    /**
     * 验证ta密码
     */
    public static String verifyTaPasswordDefault(Bundle bundle) {
        // Always runs the password flow as type 11, which sends command 908, and discards its
        // status code. Callers see the outcome only through the fields written into the bundle.
        verifyTaPassword(bundle, 11);
        return "";
    }

    /**
     * 处理TA数据
     */
    public static String processTaData(String strInfo) throws Exception {
        // Only delegates to DeviceKeyManager; no TA call is made here.
        return DeviceKeyManager.getUserPublicKey(strInfo);
    }

    /**
     * 生成用户TA公钥并放到bundle中
     */
    public static void generateTaUserPubKey(Bundle bundle) throws UPException, InvalidKeySpecException, NoSuchAlgorithmException {
        // Initialises or reads the TA user entry for the bundle's userId under packageName. The
        // modulus and exponent in the reply are turned into a Base64 X.509 public key, which is
        // stored as "userPubKey". Parse and key errors propagate to the caller as exceptions.
        String userId = bundle.getString("userId");
        HashMap<String, String> user = StringUtils.parseToMap(KycApi.userOp(KycFlag.USER_INIT_FLAG, packageName, userId));
        String userPk_N = user.get("userPk_N");
        String userPk_e = user.get("userPk_e");
        String publicKey = buildRsaPublicKey(HexUtil.bytesToHex(Base64.decode(userPk_N, Base64.NO_WRAP)),
                HexUtil.bytesToHex(Base64.decode(userPk_e, Base64.NO_WRAP)));
        Log.w(TAG, "generateTaUserPubKey appId: " + packageName);
        Log.w(TAG, "generateTaUserPubKey userId: " + userId);
        Log.w(TAG, "generateTaUserPubKey : " + publicKey);

        if (TextUtils.isEmpty(publicKey)) {
            throw new UPException("0000019", "TA用户公钥读取失败");
        }
        bundle.putString("userPubKey", publicKey);
    }

    /**
     * 生成TA设备公钥并放到bundle中
     */
    public static void generateTaDevicePubKey(Bundle bundle) throws UPException, InvalidKeySpecException,
            NoSuchAlgorithmException {
        // Same shape as the user variant, but deviceOp takes no user or app id. The device key
        // fields "devicePk_N" and "devicePk_e" are converted and stored as "devicePubKey".
        HashMap<String, String> deviceInfoMap = StringUtils.parseToMap(KycApi.deviceOp(KycFlag.DEVICE_INIT_FLAG));
        String devicePk_N = deviceInfoMap.get("devicePk_N");
        String devicePk_e = deviceInfoMap.get("devicePk_e");
        String devicePubKey = buildRsaPublicKey(HexUtil.bytesToHex(Base64.decode(devicePk_N, Base64.NO_WRAP)),
                HexUtil.bytesToHex(Base64.decode(devicePk_e, Base64.NO_WRAP)));
        Log.w(TAG, "onSuccess devicePubKey: " + devicePubKey);
        if (TextUtils.isEmpty(devicePubKey)) {
            throw new UPException("0000018", "TA设备公钥读取失败");
        }
        bundle.putString("devicePubKey", devicePubKey);
    }

    /**
     * 十六进制字符串转字节数组
     */
    public static byte[] hexToBytes(String hex) {
        // Converts two hex digits per byte, high nibble first, and expects an even-length string;
        // null or empty input returns null. Example "A1ff": lowercased to "a1ff", the array gets 2
        // bytes, i=0 gives 0xA1, i=1 gives 0xFF, then fromIndex is 4, beyond the last index 3, so
        // the array is returned after len/2 passes.
        if (TextUtils.isEmpty(hex)) {
            return null;
        }
        hex = hex.toLowerCase();
        byte[] result = new byte[hex.length() >> 1];
        int len = hex.length();
        int fromIndex = 0;
        for (int i = 0; i < len; i++) {
            if (fromIndex > hex.length() - 1) {
                return result;
            }
            byte high = (byte) (Character.digit(hex.charAt(fromIndex), 16) & 0xff);
            byte low = (byte) (Character.digit(hex.charAt(fromIndex + 1), 16) & 0xff);
            result[i] = (byte) (high << 4 | low);
            fromIndex += 2;
        }
        return result;
    }


    /**
     * 将内容写进指定路径下的文件中
     */
    public static void writeToFile(String taStr, String filePath) {
        // FileWriter replaces any existing file content. If the file cannot be opened, the stack
        // trace is printed and nothing is written. println adds a line separator after taStr, and
        // closing the PrintWriter also closes the FileWriter.
        FileWriter fw = null;
        try {
            fw = new FileWriter(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        PrintWriter out = new PrintWriter(fw);
        out.println(taStr);
        out.flush();
        out.close();
    }

    /**
     * 设备TA密钥验证
     * 此方法用于本地测试设备签名 与标准RSA算法导出公钥验签原文是否相同
     */
    public static void testDeviceKeySignature() {
        // Device-key counterpart of testUserKeySignature: device init supplies the public key
        // parts, and the TA signs with the device key under user "zxx". Errors are printed and the
        // verify outcome is dropped.
        String deviceInfo = KycApi.deviceOp(KycFlag.DEVICE_INIT_FLAG);
        String rawString = "rawTestString.";
        String signData = HexUtil.hash(rawString);
        String signResult = KycApi.signOp(KycFlag.DEVICE_KEY_FLAG, packageName, "zxx", null, signData);
        String sign = StringUtils.parseToMap(signResult).get("signData");
        HashMap<String, String> device = StringUtils.parseToMap(deviceInfo);
        //设备公钥N
        String devicePk_N = device.get("devicePk_N");
        //设备公钥e
        String devicePk_e = device.get("devicePk_e");
        String publicKey = null;
        try {
            //设备公钥
            publicKey = buildRsaPublicKey(HexUtil.bytesToHex(Base64.decode(devicePk_N, Base64.NO_WRAP)),
                    HexUtil.bytesToHex(Base64.decode(devicePk_e, Base64.NO_WRAP)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        try {
            NewRSAUtils.verify(rawString, publicKey, sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取用户TA公钥
     */
    public static String getTaUserPubKey(String userId) throws Exception {
        // Same key derivation as generateTaUserPubKey, but the key is returned instead of stored,
        // and an empty result is not turned into a UPException.
        HashMap<String, String> user = StringUtils.parseToMap(KycApi.userOp(KycFlag.USER_INIT_FLAG, packageName, userId));
        String userPk_N = user.get("userPk_N");
        String userPk_e = user.get("userPk_e");
        String publicKey = buildRsaPublicKey(HexUtil.bytesToHex(Base64.decode(userPk_N, Base64.NO_WRAP)),
                HexUtil.bytesToHex(Base64.decode(userPk_e, Base64.NO_WRAP)));
        Log.w(TAG, "getTaUserPubKey appId: " + packageName);
        Log.w(TAG, "getTaUserPubKey userId: " + userId);
        Log.w(TAG, "getTaUserPubKey: " + publicKey);
        return publicKey;
    }

    /**
     * 验证ta密码接口
     */
    public static String verifyTaPassword(Bundle bundle, int type) {
        // Maps the bundle's "mode" through VerifyModes.toBinaryMode to a TA mode: "2" whenever
        // password mode is set, even when fingerprint is also set, "1" for fingerprint alone, and
        // "0" otherwise. It then sends userId, appId and that mode as one TA command.
        String taStr = "";
        String mode = VerifyModes.toBinaryMode(bundle.getString("mode"));

        String calmode = "";
        if ((VerifyModes.isPasswordMode(mode) && VerifyModes.isFingerprintMode(mode)) || VerifyModes.isPasswordMode(mode)) {
            calmode = "2";
        } else if (VerifyModes.isFingerprintMode(mode)) {
            calmode = "1";
        } else {
            calmode = "0";
        }
        Map<String, Object> queryVoucherParam = new HashMap<>();
        queryVoucherParam.put("userId", bundle.getString("userId"));
        queryVoucherParam.put("appId", bundle.getString("appId"));
        queryVoucherParam.put("mode", calmode);
        String JsonStr = StringUtils.mapToKeyString(queryVoucherParam);

        // The type selects the command: 5 sends 916, while 11 and 2 both send 908. Any other type
        // makes no TA call, leaves taStr empty and returns "-1".
        if (type == 5) {
            taStr = KycApi.teeCommand(916, JsonStr);
        } else if (type == 11) {
            taStr = KycApi.teeCommand(908, JsonStr);
        } else if (type == 2) {
            taStr = KycApi.teeCommand(908, JsonStr);
        }
        // Past this check, the reply is logged by length only. It is also written to a file with
        // every password value masked, e.g. "result=success&password=1234&seed=ab" is stored as
        // "result=success&password=******&seed=ab".
        if (TextUtils.isEmpty(taStr)) {
            return "-1";
        }
        /** [startLog] #请勿删除# */
        // 返回内容含密码，只记录长度
        LogUtils.e("taPassword TaStr length:" + taStr.length());
        /** [endLog] #请勿删除# */
        String taPasswordVerifyFile = "/data/user/0/com.unionpay.mobileposservice/files/TAPaswVerify";
        // 文件中不写密码本身
        writeToFile(taStr.replaceAll("(^|&)password=[^&]*", "$1password=******"), taPasswordVerifyFile);
        // On success, fingerId or password is copied according to the chosen mode. The seed, the
        // reply's "userId" (stored as "userIdDencrypt"), "userPubKey" and "userPubKeySign" are
        // copied in every mode.
        Map<String, String> resMap = StringUtils.parseToMap(taStr);
        String resultStr = resMap.get("result");
        String cancelStr = resMap.get("result");
        if ("success".equals(resultStr)) {
            LogUtils.e("binaryMode: " + mode);
            LogUtils.e(calmode + " mode");
            if (calmode.equals("1")) {
                String userFingerId = resMap.get("fingerId");
                bundle.putString("fingerId", userFingerId);
            } else if (calmode.equals("2")) {
                String password = resMap.get("password");
                bundle.putString("password", password);
            } else if (calmode.equals("3")) {
                String userFingerId = resMap.get("fingerId");
                LogUtils.e(userFingerId + " userFingerId");
                String password = resMap.get("password");
                bundle.putString("fingerId", userFingerId);
                bundle.putString("password", password);
            }
            String seed = resMap.get("seed");
            String userIdDencrypt = resMap.get("userId");
            String pubkey = resMap.get("userPubKey");
            String pubKeySign = resMap.get("userPubKeySign");
            bundle.putString("seed", seed);
            bundle.putString("userIdDencrypt", userIdDencrypt);
            bundle.putString("userPubKey", pubkey);
            bundle.putString("userPubKeySign", pubKeySign);
            return "0";
        } else {
            // A result of "cancel ERR" maps to "-5"; any other non-success result, including a
            // missing one, maps to "-2".
            if ("cancel ERR".equals(cancelStr)) {
                LogUtils.e("用户取消密码键盘");
                return "-5";
            } else {
                return "-2";
            }
        }
    }

    /**
     * Both arguments are parsed as unsigned hex magnitudes, so a leading high digit never makes
     * the value negative; an empty or non-hex string throws NumberFormatException. KeyFactory
     * builds the public key from modulus and exponent, and its X.509 encoding is returned as
     * Base64 without line breaks.
     */
    public static String buildRsaPublicKey(String n, String e) throws NoSuchAlgorithmException, InvalidKeySpecException {
        BigInteger modulus = new BigInteger(n, 16);
        BigInteger exponent = new BigInteger(e, 16);

        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);

        KeyFactory factory = KeyFactory.getInstance("RSA");
        return Base64.encodeToString(factory.generatePublic(keySpec).getEncoded(), Base64.NO_WRAP);
    }

    /**
     * 加密人脸、证件信息
     */
    public static String encryptBiometricData(Bundle data) {
        // Takes one AES key from the TA for the whole call; if getTaEncryptKey returns its "-3"
        // sentinel, that code is passed straight up.
        String calmode = VerifyModes.toBinaryMode(data.getString("mode"));
        String key = getTaEncryptKey();
        // 不记录密钥本身
        LogUtils.e("ocrAndFaceDecypt  key :" + ("-3".equals(key) ? key : "******"));
        if ("-3".equals(key)) {
            return key;
        }
        // In video or face mode, "facePic" is overwritten with its encrypted form. In OCR mode,
        // encrypted copies go to "idFrontEncrypt" and "idBackEncrypt" while the plain fields stay.
        // Because the face step runs first, an OCR encryption failure returns "-3" with facePic
        // already replaced.
        if (VerifyModes.isVideoMode(calmode) || VerifyModes.isFaceMode(calmode)) {
            try {
                data.putString("facePic", AesUtil.encrypt(data.getString("facePic"), key));
            } catch (Exception e) {
                e.printStackTrace();
                return "-3";
            }
        }

        if (VerifyModes.isOcrMode(calmode)) {
            String idFront = data.getString("idFront");
            String idBack = data.getString("idBack");
            try {
                data.putString("idFrontEncrypt", AesUtil.encrypt(idFront, key));
                data.putString("idBackEncrypt", AesUtil.encrypt(idBack, key));
            } catch (Exception e) {
                e.printStackTrace();
                return "-3";
            }
        }
        return "0";
    }

    /**
     * Sends command 920 with no parameters. An empty reply or any non-success result yields "-3";
     * on success the "key" field is returned, which is null if the reply lacks it. The sentinel
     * shares the return value with the key, so callers must compare against "-3".
     */
    public static String getTaEncryptKey() {
        String taStr = KycApi.teeCommand(920, "");
        if (TextUtils.isEmpty(taStr)) {
            return "-3";
        }
        Map<String, String> resMap = StringUtils.parseToMap(taStr);
        String resultStr = resMap.get("result");
        if ("success".equals(resultStr)) {
            return resMap.get("key");
        } else {
            return "-3";
        }
    }

    /**
     * 初始化TA
     */
    public static boolean initTa(Context context) {
        // Without TA support, the method reports success without touching the TA or packageName.
        // Otherwise packageName is set before device init, so later userOp and signOp calls use
        // this app's package, and only a "success" result returns true.
        if (!isTaSupported()) {
            AuthLogger.log(TAG, "===不支持TA，直接返回初始化成功===");
            return true;
        }
        packageName = context.getPackageName();

        boolean success = false;
        String taStr = KycApi.deviceOp(KycFlag.DEVICE_INIT_FLAG);
        HashMap<String, String> resMap = StringUtils.parseToMap(taStr);
        AuthLogger.log(TAG, "initTA result:" + taStr);
        if ("success".equals(resMap.get("result"))) {
            success = true;
        }

        return success;
    }

    /**
     * Copies the named asset into the app's files directory and overwrites any existing file.
     * Nothing happens when TA is unsupported.
     */
    public static void copyTaFile(Context context, String name) {
        if (!isTaSupported()) {
            AuthLogger.log(TAG, "===不支持TA，不拷贝TA文件===");
            return;
        }

        try {
            String targetPath = context.getFilesDir().getPath();
            /** [startLog] #请勿删除# */
            LogUtils.e("targetPath = " + targetPath);
            /** [endLog] #请勿删除# */
            AuthLogger.log(TAG, "copyTAFile targetPath:" + targetPath);

            File fileList = new File(targetPath);
            if (!fileList.exists()) {
                fileList.mkdirs();
            }

            File taFile = new File(targetPath + "/" + name);
            if (!taFile.exists()) {
                fileList.createNewFile();
            }

            // The asset is streamed in 1024-byte chunks until read returns -1. Any IOException is
            // only printed, so the caller gets no failure signal.
            InputStream in = context.getAssets().open(name);

            FileOutputStream out = new FileOutputStream(taFile);
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on operType. result starts at "-1" and is returned for unknown types and for
     * every case that ends in break. Because of that, cases 2 (unknown registerControl), 3 and 10
     * return "-1" rather than "-2" on a non-success result.
     */
    public static String executeTaCommand(Bundle bundleData, int operType) {

        LogUtils.e("进入TA");
        String result = "-1";
        String userId;
        switch (operType) {
            case 1://设备初始化
            {
                // Device initialisation sends deviceId, the device model and appId as command 906.
                // On success, the returned seed and devicePubKey are stored in the bundle.
                Map<String, Object> queryParemTaInit = new HashMap<>();
                //设备ID
                String deviceId = bundleData.getString("deviceId");
                queryParemTaInit.put("deviceId", deviceId);
                queryParemTaInit.put("deviceModel", DeviceUtils.getDeviceModel()); //设备型号
                queryParemTaInit.put("appId", bundleData.getString("appId"));
                String JsonStr = StringUtils.mapToKeyString(queryParemTaInit);
                //ta返回的json数据
                String strInit = KycApi.teeCommand(906, JsonStr);

                if (TextUtils.isEmpty(strInit)) {
                    return "-1";
                }
                Log.e(TAG, "commonFunction strInit：" + strInit);
                //解析ta返回的数据
                Map<String, String> resMapInit = StringUtils.parseToMap(strInit);
                String resultStrInit = resMapInit.get("result");
                if ("success".equals(resultStrInit)) {
                    String seed = resMapInit.get("seed"); //seed
                    String devicePubKey = resMapInit.get("devicePubKey");//设备公钥
                    bundleData.putString("seed", seed);
                    bundleData.putString("devicePubKey", devicePubKey);
                    return "0";
                } else {
                    return "-2";
                }
            }
            case 2://用户注册
            {
                // Bundle.getInt gives 0 when "registerControl" is absent, which matches no branch
                // and ends in "-1". Value 30 sends command 912 with userId and appId, 31 encrypts
                // biometric data and then sends command 907 with userId only, and 32 runs the
                // password flow as type 2.
                int registrCtrl = bundleData.getInt("registerControl");
                if (registrCtrl == 30) {
                    Map<String, Object> queryVoucherParem = new HashMap<>();
                    String userId2 = bundleData.getString("userId");
                    queryVoucherParem.put("userId", userId2);
                    queryVoucherParem.put("appId", bundleData.getString("appId"));
                    String strRegister = KycApi.teeCommand(912, StringUtils.mapToKeyString(queryVoucherParem));
                    if (TextUtils.isEmpty(strRegister)) {
                        return "-1";
                    }
                    Log.e(TAG, "commonFunction strRegister 1：" + strRegister);
                    //解析ta返回的数据
                    Map<String, String> resMap = StringUtils.parseToMap(strRegister);
                    String resultStr = resMap.get("result");
                    if ("success".equals(resultStr)) {
                        String userIdByRsa = resMap.get("userId");
                        String seed = resMap.get("seed"); //seed
                        String userPubKey = resMap.get("userPubKey");

                        bundleData.putString("userIdDencrypt", userIdByRsa);
                        bundleData.putString("seed", seed);
                        bundleData.putString("userPubKey", userPubKey);
                        return "0";
                    } else {
                        return "-2";
                    }
                } else if (registrCtrl == 31) {
                    // Encryption runs before command 907, so a key or encryption failure returns
                    // its code without any registration being sent to the TA.
                    String key = encryptBiometricData(bundleData);
                    if (!"0".equals(key)) {
                        return key;
                    }
                    Map<String, Object> queryVoucherParem = new HashMap<String, Object>();
                    userId = bundleData.getString("userId");
                    queryVoucherParem.put("userId", userId);
                    String strRegister = KycApi.teeCommand(907, StringUtils.mapToKeyString(queryVoucherParem));
                    if (TextUtils.isEmpty(strRegister)) {
                        return "-1";
                    }
                    Log.e(TAG, "commonFunction strRegister 2：" + strRegister);
                    //解析ta返回的数据
                    Map<String, String> resMap = StringUtils.parseToMap(strRegister);
                    String resultStr = resMap.get("result");
                    if ("success".equals(resultStr)) {
                        String userIdByRsa = resMap.get("userId");
                        String seed = resMap.get("seed"); //seed
                        bundleData.putString("userIdDencrypt", userIdByRsa);
                        bundleData.putString("seed", seed);
                        return "0";
                    } else {
                        return "-2";
                    }
                } else if (registrCtrl == 32) {
                    return verifyTaPassword(bundleData, 2);
                }

                break;
            }
            case 3://用户认证（白名单免密）
            {
                // Sends userId, appId and mode "0" as command 909. Biometric data is encrypted
                // only after the TA reports success, and the returned key code is always "0" by
                // that point.
                Map<String, Object> queryVoucherParemDog = new HashMap<>();
                String userIdDog = bundleData.getString("userId");
                queryVoucherParemDog.put("userId", userIdDog);
                queryVoucherParemDog.put("appId", bundleData.getString("appId"));
                queryVoucherParemDog.put("mode", "0");
                String JsonStrDog = StringUtils.mapToKeyString(queryVoucherParemDog);
                //ta返回的json数据
                String strAueth = KycApi.teeCommand(909, JsonStrDog);

                if (TextUtils.isEmpty(strAueth)) {
                    return "-1";
                }
                Log.e(TAG, "commonFunction strAueth：" + strAueth);

                //解析ta返回的数据
                Map<String, String> resMapDog = StringUtils.parseToMap(strAueth);
                String resultStrDog = resMapDog.get("result");
                if ("success".equals(resultStrDog)) {

                    String key = encryptBiometricData(bundleData);
                    if (!"0".equals(key)) {
                        return key;
                    }
                    LogUtils.e("进入认证");
                    String userIdByRsaDog = resMapDog.get("userId");
                    String seedDog = resMapDog.get("seed"); //seed
                    bundleData.putString("userIdDencrypt", userIdByRsaDog);
                    bundleData.putString("seed", seedDog);
                    return key;
                }

                break;
            }

            case 5://用户认证（TA密码）
            {
                // Biometric data is encrypted first; the password flow then runs as type 5 and
                // sends command 916, and its code becomes the result.
                String key = encryptBiometricData(bundleData);
                if (!"0".equals(key)) {
                    return key;
                }
                return verifyTaPassword(bundleData, 5);
            }
            case 4://人脸比对（人证合一，通过ta）
            {

                // Command 914 goes out with an empty parameter string. On success, biometric data
                // is encrypted according to mode, and the reply's seed is stored.
                String json = "";
                //ta返回的json数据
                String strTaCompaer = KycApi.teeCommand(914, json);

                if (TextUtils.isEmpty(strTaCompaer)) {
                    return "-1";
                }
                Log.e(TAG, "commonFunction strTaCompaer：" + strTaCompaer);

                //解析ta返回的数据
                Map<String, String> resMapTaCompaer = StringUtils.parseToMap(strTaCompaer);

                String resultStrTaCompaer = resMapTaCompaer.get("result");
                if ("success".equals(resultStrTaCompaer)) {
                    String key = encryptBiometricData(bundleData);
                    if (!"0".equals(key)) {
                        return key;
                    }
                    String seedTa = resMapTaCompaer.get("seed"); //seed
                    bundleData.putString("seed", seedTa);
                    return key;
                } else {
                    return "-2";
                }
            }

            case 6://注销  解绑
            {
                // Command 910 goes out with userId and appId. On success, "facePic" is encrypted
                // directly with the TA key whatever the mode, unlike encryptBiometricData, and
                // then seed and the reply's userId are stored.
                Map<String, Object> unregisterParam = new HashMap<String, Object>();
                //用户ID
                String userId3 = bundleData.getString("userId");
                unregisterParam.put("userId", userId3);
                unregisterParam.put("appId", bundleData.getString("appId"));
                String JsonStr = StringUtils.mapToKeyString(unregisterParam);
                //ta返回的json数据
                String strUnregister = KycApi.teeCommand(910, JsonStr);

                if (TextUtils.isEmpty(strUnregister)) {
                    return "-1";
                }
                Log.e(TAG, "commonFunction strUnRgisiter：" + strUnregister);

                //解析ta返回的数据
                Map<String, String> resMapIb = StringUtils.parseToMap(strUnregister);

                String resultStrIb = resMapIb.get("result");
                if ("success".equals(resultStrIb)) {
                    String key = getTaEncryptKey();
                    if ("-3".equals(key)) {
                        return key;
                    }
                    //加解密
                    String facePic = bundleData.getString("facePic");
                    try {
                        String face = AesUtil.encrypt(facePic, key);
                        bundleData.putString("facePic", face);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "-3";
                    }
                    //加解密结束
                    String seedIb = resMapIb.get("seed"); //seed
                    String userIdIb = resMapIb.get("userId"); //userId
                    bundleData.putString("seed", seedIb);
                    bundleData.putString("userIdDencrypt", userIdIb);
                    return "0";
                } else {
                    return "-2";
                }
            }
            case 9://获取 OCR信息
            {

                // Same flow as case 4, but with command 917.
                String strTaCompaer = KycApi.teeCommand(917, "");

                if (TextUtils.isEmpty(strTaCompaer)) {
                    return "-1";
                }
                Log.e(TAG, "commonFunction strGetOcrInfo：" + strTaCompaer);

                //解析ta返回的数据
                Map<String, String> resMapTaCompaer = StringUtils.parseToMap(strTaCompaer);

                String resultStrTaCompaer = resMapTaCompaer.get("result");
                if ("success".equals(resultStrTaCompaer)) {
                    String key = encryptBiometricData(bundleData);
                    if (!"0".equals(key)) {
                        return key;
                    }
                    String seedTa = resMapTaCompaer.get("seed"); //seed
                    bundleData.putString("seed", seedTa);
                    return key;
                } else {
                    return "-2";
                }
            }
            case 10://ocr信息解密
            {
                // Sends the bundle's "ocrCardInfo" under the name "cardInfo" as command 918. On
                // success, the reply's "cardInfo" is stored; a non-success result falls through to
                // break and returns "-1".
                String ocrCardInfo = bundleData.getString("ocrCardInfo");
                Map<String, Object> cardInfoParam = new HashMap<String, Object>();
                cardInfoParam.put("cardInfo", ocrCardInfo);
                String cardInfoDecrypt = KycApi.teeCommand(918, StringUtils.mapToKeyString(cardInfoParam));
                if (TextUtils.isEmpty(cardInfoDecrypt)) {
                    return "-1";
                }
                Log.e(TAG, "commonFunction strCardInfoDecrypt：" + cardInfoDecrypt);

                //解析ta返回的数据
                Map<String, String> resMapTaDecrypt = StringUtils.parseToMap(cardInfoDecrypt);

                String resultStrTaCompaer = resMapTaDecrypt.get("result");
                if ("success".equals(resultStrTaCompaer)) {
                    Log.e(TAG, "commonFunction GET_OCR_INFO_DECRYPT " + "success");
                    bundleData.putString("cardInfo", resMapTaDecrypt.get("cardInfo"));
                    return "0";
                }
                break;
            }
            case 11://组合模式认证
            {
                // Combined-mode check: runs the password flow as type 11, which sends command 908.
                return verifyTaPassword(bundleData, 11);
            }
            case 12: {
                // Command 919 goes out with no parameters, and the bundle is left unchanged.
                // Success returns "0"; an empty reply returns "-1" and any other result returns
                // "-4".
                String seedStr = KycApi.teeCommand(919, "");
                if (TextUtils.isEmpty(seedStr)) {
                    return "-1";
                }
                Log.e(TAG, "commonFunction strGeneraterSeed " + seedStr);

                //解析ta返回的数据
                Map<String, String> resMapTaSeed = StringUtils.parseToMap(seedStr);
                String resultStrSeed = resMapTaSeed.get("result");
                if ("success".equals(resultStrSeed)) {
                    Log.e(TAG, "commonFunction generaterSeed success");
                    return "0";
                }
                return "-4";
            }
            case 13: {
                // result is set to "0" before command 911 is sent, and the reply is only logged,
                // so this case returns "0" whatever the TA answers, even an empty reply.
                result = "0";
                Map<String, Object> queryVoucherParemDog = new HashMap<String, Object>();
                String userIdDog = bundleData.getString("userId");
                queryVoucherParemDog.put("userId", userIdDog);
                queryVoucherParemDog.put("appId", bundleData.getString("appId"));
                queryVoucherParemDog.put("mode", "0");
                String JsonStrDog = StringUtils.mapToKeyString(queryVoucherParemDog);
                //ta返回的json数据
                String strAueth = KycApi.teeCommand(911, JsonStrDog);
                Log.e(TAG, "commonFunction UnSuccess：" + strAueth);

                break;
            }
        }
        return result;
    }
}
