/*
 * Values that choose the branch in KycApi methods. The 3001/3002 key types are shared by signOp
 * and decryptOp.
 */
package kyc.tee;

public class KycFlag {
    public static final int DEVICE_INIT_FLAG = 1001;
    public static final int DEVICE_DELETE_FLAG = 1002;
    public static final int USER_INIT_FLAG = 2001;
    public static final int USER_UPDATE_FLAG = 2002;
    public static final int USER_DELETE_FLAG = 2003;
    public static final int DEVICE_KEY_FLAG = 3001;
    public static final int USER_KEY_FLAG = 3002;
    public static final int TUI_REGISTER_FLAG = 5001;
    public static final int TUI_AUTHEN_FLAG = 5002;
}
