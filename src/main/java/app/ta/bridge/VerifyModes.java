package app.ta.bridge;

import java.text.NumberFormat;
import java.util.Locale;

import core.identity.auth.base.log.AuthLogger;

/**
 * 六种验证方式（人脸/OCR/密码/指纹/NFC/视频）的启用编码与组合判定。
 *
 * <h3>6 位二进制位布局（按顺序）</h3>
 * <pre>
 *   index:    0    1    2    3    4    5
 *             人脸  OCR  密码  指纹  NFC  视频
 *   example: 100010 → 人脸 + NFC 模式
 * </pre>
 *
 * <p>{@link #toBinaryMode(String)} 把十进制 mode 转成 6 位二进制再做
 * "位切割"，判定方法如下：</p>
 * <ul>
 *   <li>{@link #isFaceMode(String)} — index 0，是否需要刷脸采集</li>
 *   <li>{@link #isOcrMode(String)} — index 1，是否需要 OCR 拍照</li>
 *   <li>{@link #isPasswordMode(String)} — index 2，是否需要数字密码</li>
 *   <li>{@link #isFingerprintMode(String)} — index 3，是否需要指纹</li>
 *   <li>{@link #isNfcMode(String)} — index 4，是否需要 NFC 读卡</li>
 *   <li>{@link #isVideoMode(String)} — index 5，是否需要视频录制</li>
 * </ul>
 *
 * <h3>组合与校验</h3>
 * <ul>
 *   <li>{@link #mergeModes(String, String)} — 合并两个 mode</li>
 *   <li>{@link #isSendAllowed(String, String)} — 校验密码 / 指纹位是否被允许</li>
 *   <li>{@link #isValidLength(String)} — 非 null 且长度 == 6</li>
 * </ul>
 */
public class VerifyModes {

    /** 数字 5 */
    public static final int FIVE = 5;

    /** 数字 6，二进制 mode 的总位数（6 位定长编码） */
    public static final int MODE_LENGTH = 6;

    /** 数字 0 */
    public static final int ZERO = 0;

    /** 数字 1 */
    public static final int ONE = 1;

    /** 数字 2 */
    public static final int TWO = 2;

    /** 数字 3 */
    public static final int THREE = 3;

    /** 数字 4 */
    public static final int FOUR = 4;

    /**
     * 合并两个十进制 mode。
     *
     * <p>人脸 / 密码 / 指纹 / 视频位取 <b>OR（或）</b>；OCR 与 NFC 位在 {@code mode2}
     * 中只开其一时以 {@code mode2} 为准，否则沿用 {@code mode1} 的对应位。</p>
     *
     * @param mode1 十进制 mode 字符串
     * @param mode2 十进制 mode 字符串
     * @return 合并后的十进制 mode 字符串（经 {@link Integer#valueOf(String, int) Integer.valueOf(..., 2).toString()}
     *         做一次二进制→十进制转换）
     */
    public static String mergeModes(String mode1, String mode2) {
        // Both inputs go through toBinaryMode, so each must be a decimal string from 0 to 63.
        // Example: mode1 "34" (100010, face+NFC) and mode2 "16" (010000, OCR only) give 110000,
        // returned as "48".
        String binMode1 = toBinaryMode(mode1);
        String binMode2 = toBinaryMode(mode2);

        StringBuilder retMode = new StringBuilder();
        if (isFaceMode(binMode2) || isFaceMode(binMode1)) {
            retMode.append("1");
        } else {
            retMode.append("0");
        }
        // OCR and NFC act as alternatives. When mode2 sets exactly one of them, mode2 decides both
        // bits; when it sets both or neither, mode1's bits are kept.
        if (isOcrMode(binMode2) && !isNfcMode(binMode2)) {
            retMode.append("1");
        } else if (!isOcrMode(binMode2) && isNfcMode(binMode2)) {
            retMode.append("0");
        } else {
            retMode.append(isOcrMode(binMode1) ? "1" : "0");
        }
        if (isPasswordMode(binMode2) || isPasswordMode(binMode1)) {
            retMode.append("1");
        } else {
            retMode.append("0");
        }
        if (isFingerprintMode(binMode2) || isFingerprintMode(binMode1)) {
            retMode.append("1");
        } else {
            retMode.append("0");
        }
        if (isNfcMode(binMode2) && !isOcrMode(binMode2)) {
            retMode.append("1");
        } else if (!isNfcMode(binMode2) && isOcrMode(binMode2)) {
            retMode.append("0");
        } else {
            retMode.append(isNfcMode(binMode1) ? "1" : "0");
        }
        if (isVideoMode(binMode2) || isVideoMode(binMode1)) {
            retMode.append("1");
        } else {
            retMode.append("0");
        }
        // Parsing with radix 2 turns the 6-character binary string back into the decimal form the
        // other methods accept.
        return Integer.valueOf(retMode.toString(), 2).toString();
    }

    /**
     * 校验发送的 mode 是否被用户 mode 允许。
     *
     * <ul>
     *   <li>用户 mode 未开密码但发送的 mode 要求密码 → <b>不允许</b></li>
     *   <li>用户 mode 未开指纹但发送的 mode 要求指纹 → <b>不允许</b></li>
     * </ul>
     *
     * @param usrMode  用户的十进制 mode
     * @param sendMode 发送的十进制 mode
     * @return {@code true} 表示允许；{@code false} 表示不允许
     */
    public static boolean isSendAllowed(String usrMode, String sendMode) {

        String usrModeBin = toBinaryMode(usrMode);
        String sendModeBin = toBinaryMode(sendMode);
        AuthLogger.log("usrModeBin:"+usrModeBin);
        AuthLogger.log("sendModeBin:"+sendModeBin);
        // Only the password and fingerprint bits are compared. Face, OCR, NFC and video bits in
        // sendMode never cause a refusal.
        if (!isPasswordMode(usrModeBin) && isPasswordMode(sendModeBin)) {
            return false;
        }

        if (!isFingerprintMode(usrModeBin) && isFingerprintMode(sendModeBin)) {
            return false;
        }

        return true;
    }

    //是否NFC模式
    public static boolean isNfcMode(String mode) {
        // The bit tests expect the 6-character string from toBinaryMode. A string shorter than the
        // tested index throws StringIndexOutOfBoundsException.
        return mode.substring(4, 5).equals("1");
    }

    public static boolean isVideoMode(String mode) {
        return mode.substring(5, 6).equals("1");
    }

    public static boolean isOcrMode(String mode) {
        return mode.substring(1, 2).equals("1");
    }


    public static boolean isPasswordMode(String mode) {
        return mode.substring(2, 3).equals("1");
    }

    /**
     * 判定 mode 字符串是否合法。
     *
     * <p>约束：</p>
     * <ul>
     *   <li>非 null；</li>
     *   <li>字符串长度恰好为 {@link #MODE_LENGTH} = 6。</li>
     * </ul>
     *
     * @param mode 待校验的 mode 字符串
     * @return {@code true} 表示合法
     */
    public static boolean isValidLength(String mode) {
        return mode != null && mode.length() == MODE_LENGTH;
    }

    public static String toBinaryMode(String mode) {
        // Integer.valueOf below reads the binary digits as a decimal number, which NumberFormat
        // then pads to six digits: "5" → "101" → "000101". For 64 to 1023 the six-digit maximum
        // drops the leading digits. For 1024 and above, or for negative input, the digit string
        // overflows int and parsing throws.
        String binaryString = Integer.toBinaryString(Integer.parseInt(mode));
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        // 设置数的位数
        nf.setMinimumIntegerDigits(MODE_LENGTH);
        nf.setMaximumIntegerDigits(MODE_LENGTH);
        nf.setGroupingUsed(false);
        return nf.format(Integer.valueOf(binaryString));
    }

    public static boolean isFingerprintMode(String mode) {
        return mode.substring(3, 4).equals("1");
    }

    public static boolean isFaceMode(String mode) {
        return mode.substring(0, 1).equals("1");

    }
}
