/*
 * Command IDs passed first to JniNative.teeCommonFun. KycApi itself uses 900–904, and any ID,
 * including the others here, can go through KycApi.teeCommand. The 888 that teeCommand handles
 * specially is not among them.
 */
package kyc.tee;

public class TeeCommand {
    public static final int CMD_88 = 88;
    public static final int CMD_89 = 89;
    public static final int DEVICE_OP = 900;
    public static final int USER_OP = 901;
    public static final int SIGN_OP = 902;
    public static final int DECRYPT_OP = 903;
    public static final int TUI_OP = 904;
    public static final int CMD_905 = 905;
    public static final int CMD_906 = 906;
    public static final int CMD_907 = 907;
    public static final int CMD_908 = 908;
    public static final int CMD_909 = 909;
    public static final int CMD_910 = 910;
    public static final int CMD_911 = 911;
    public static final int CMD_912 = 912;
    public static final int CMD_914 = 914;
    public static final int CMD_915 = 915;
    public static final int CMD_916 = 916;
    public static final int CMD_917 = 917;
    public static final int CMD_918 = 918;
    public static final int CMD_919 = 919;
    public static final int CMD_920 = 920;
}
