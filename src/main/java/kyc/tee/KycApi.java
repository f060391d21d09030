/*
 * Builds key=value& request strings for device, user, TUI, signing and decryption operations. Each
 * one is sent through JniNative.teeCommonFun with a command ID from TeeCommand. Every method is
 * static and picks its request by a KycFlag value. Each call allocates a fresh output buffer and
 * returns it decoded as a String, whether or not the native call reports success; a nonzero status
 * is only logged. An unknown flag skips the native call and returns a fixed error string in the
 * same key=value& form.
 */
package kyc.tee;

import android.util.Log;

import io.wellavia.www.kycservice.JniNative;

public class KycApi {
    /**
     * Log tag used for every message here. It is public and not final, so other code can reassign
     * it.
     */
    public static String TAG = "kycApi";


    public static String deviceOp(int flag){
        String input = "";
        // The whole 10 KB buffer is decoded on return, so any bytes the native side leaves
        // unwritten appear as zero characters at the end of the result.
        byte[] buf = new byte[10 * 1024];
        switch (flag){
            case KycFlag.DEVICE_INIT_FLAG:
                Log.d(TAG,"==== device init ====");
                input = "opType=init&";
                // The input length is a literal here. 12 is the byte count of "opType=init&" (6 +
                // 1 + 4 + 1), so changing the string also means changing this number.
                if (JniNative.teeCommonFun(TeeCommand.DEVICE_OP,input.getBytes(),12,buf,buf.length)!=0){
                    Log.e(TAG,"kyc device:init error");
                }else{
                    Log.d(TAG,"kyc device:init success");
                }
                // The buffer is returned on both branches, so the return path alone does not tell
                // a caller whether the call succeeded.
                return  new String(buf);
            case KycFlag.DEVICE_DELETE_FLAG:
                Log.d(TAG,"==== device delete ====");
                input = "opType=delete&";
                // 14 is the byte count of "opType=delete&" (6 + 1 + 6 + 1).
                if (JniNative.teeCommonFun(TeeCommand.DEVICE_OP,input.getBytes(),14,buf,buf.length)!=0){
                    Log.e(TAG,"kyc device:delete error");
                }else{
                    Log.d(TAG,"kyc device:delete success");
                }
                return new String(buf);
            default:
                Log.e(TAG,"==== device UNKNOWN FLAG ====");
                return "result=unKnown kycFlag error&";


        }
    }
    /**
     * The three user cases differ only in opType. appId and userId are concatenated as given, so
     * null becomes "null", and '&' or '=' inside them is not escaped. For example, init with "a1"
     * and "u9" sends "opType=init&appId=a1&userId=u9&".
     */
    public static String userOp(int flag,String appId,String  userId){
        String input = "";
        byte[] buf = new byte[10 * 1024];
        switch (flag){
            case KycFlag.USER_INIT_FLAG:
                Log.d(TAG,"==== user init ====");
                 input = "opType=init&"+"appId=" + appId + "&" + "userId="+ userId + "&" ;
                Log.d(TAG,"input==>"+input);
                // Here the length comes from the encoded bytes, so ids with multi-byte characters
                // are counted in bytes, not chars.
                if (JniNative.teeCommonFun(TeeCommand.USER_OP,input.getBytes(),input.getBytes().length,buf,buf.length)!=0){
                    Log.e(TAG,"kyc user:init error");
                }else{
                    Log.d(TAG,"kyc user:init process success");
                }
                return  new String(buf);
            case KycFlag.USER_UPDATE_FLAG:
                Log.d(TAG,"==== user update ====");
                 input = "opType=update&"+"appId=" + appId + "&" + "userId="+ userId + "&" ;
                Log.d(TAG,"input==>"+input);
                if (JniNative.teeCommonFun(TeeCommand.USER_OP,input.getBytes(),input.getBytes().length,buf,buf.length)!=0){
                    Log.e(TAG,"kyc user:update error");
                }else{
                    Log.d(TAG,"kyc user:update process success");
                }
                return new String(buf);
            case KycFlag.USER_DELETE_FLAG:
                Log.d(TAG,"==== user delete ====");
                 input = "opType=delete&"+"appId=" + appId + "&" + "userId="+ userId + "&" ;
                Log.d(TAG,"input==>"+input);
                if(JniNative.teeCommonFun(TeeCommand.USER_OP,input.getBytes(),input.getBytes().length,buf,buf.length)!=0){
                    Log.e(TAG,"kyc user:delete error");
                }else{
                    Log.d(TAG,"kyc user:delete process success");
                }
                return new String(buf);
            default:
                Log.e(TAG,"==== user UNKNOWN FLAG ====");
                return "result=unKnown kycFlag error&";
        }
    }
    public static String tuiOp(int flag,String appId,String  userId){
        String input = "";
        // TUI replies use a smaller 3 KB buffer, which is decoded in full just like the others.
        byte[] buf = new byte[3 * 1024];
        switch (flag){
            case KycFlag.TUI_REGISTER_FLAG:
                Log.d(TAG,"==== TUI register ====");
                input = "opType=register&"+"appId="+ appId + "&" + "userId="+ userId + "&";
                if (JniNative.teeCommonFun(TeeCommand.TUI_OP, input.getBytes() , input.getBytes().length , buf , buf.length) !=0){
                    Log.e(TAG,"kyc TUI:register process error");
                }else{
                    Log.d(TAG,"kyc TUI:resiger process success");
                }
                return new String(buf);
            case KycFlag.TUI_AUTHEN_FLAG:
                Log.d(TAG,"==== TUI authen ====");
                    input = "opType=authen&" + "appId=" + appId + "&" + "userId=" + userId + "&";
                    if(JniNative.teeCommonFun(TeeCommand.TUI_OP,input.getBytes() , input.getBytes().length , buf , buf.length)!=0){
                        Log.e(TAG,"kyc TUI:authen process error");
                    }else{
                        Log.d(TAG,"kyc TUI:authen process success");
                    }
                    return new String(buf);
                default:
                    Log.e(TAG,"==== TUI UNKNOWN FLAG ====");
                    return "result=unKnown kycFlag error&";
        }
    }
    /**
     * Device-key requests leave out mode, while user-key requests put mode between appId and
     * userId. rawData is inserted verbatim as the last field.
     */
    public static String signOp(int flag,String appId,String  userId,String mode,String rawData ){
        String input = "";
        byte[] buf = new byte[10 * 1024];
        switch (flag){
            case KycFlag.DEVICE_KEY_FLAG:
                Log.d(TAG,"==== device sign ====");
                input = "keyType=device&"+"appId=" + appId+ "&" + "userId="+ userId + "&" +"rawData=" + rawData +"&" ;
                if(JniNative.teeCommonFun(TeeCommand.SIGN_OP, input.getBytes() , input.getBytes().length , buf ,buf.length )!=0){
                   Log.e(TAG,"kyc sign:devicekey sign process error");
                }else{
                   Log.d(TAG,"kyc sign:deviceKey sign process success");
                }
               return new String(buf);
            case KycFlag.USER_KEY_FLAG:
                Log.d(TAG,"==== user sign ====");
                input = "keyType=user&"+"appId=" + appId+  "&"+"mode=" + mode +  "&" + "userId="+ userId + "&" +"rawData=" + rawData +"&";
                if(JniNative.teeCommonFun(TeeCommand.SIGN_OP, input.getBytes() , input.getBytes().length , buf ,buf.length )!=0){
                   Log.e(TAG,"kyc sign:userKey sign process error");
                }else{
                   Log.d(TAG,"kyc sign:userKey sign process success");
                }
                return new String(buf);
            default:
                Log.e(TAG,"==== kyc sign UNKNOWN FLAG ====");
                return "result=unKnown kycFlag error&";
        }
    }
    /**
     * Same layout as signOp, with cipherData in place of rawData. Neither key type sends a mode.
     */
    public static String decryptOp(int flag, String appId, String userId, String cipherData){
        String input = "";
        byte[] buf =  new byte[10 * 1024];
        switch (flag){
            case KycFlag.DEVICE_KEY_FLAG:
                Log.d(TAG,"==== device decrypt ====");
                input = "keyType=device&"+"appId=" + appId+ "&" + "userId="+ userId + "&" +"cipherData=" + cipherData +"&" ;
                if(JniNative.teeCommonFun(TeeCommand.DECRYPT_OP, input.getBytes() , input.getBytes().length , buf ,buf.length )!=0){
                    Log.e(TAG,"kyc decrypt:deviceKey decrypt process error");
                }else{
                    Log.d(TAG,"kyc decrypt:deviceKey decrypt process success");
                }
                return new String(buf);
            case KycFlag.USER_KEY_FLAG:
                Log.d(TAG,"==== user decrypt ====");
                input = "keyType=user&" + "appId=" + appId + "&" + "userId=" + userId + "&" + "cipherData=" + cipherData + "&";
                if(JniNative.teeCommonFun(TeeCommand.DECRYPT_OP, input.getBytes() , input.getBytes().length , buf ,buf.length )!=0){
                    Log.e(TAG,"kyc decrypt:userKey decrypt process error");
                }else{
                    Log.d(TAG,"kyc decrypt:userKey decrypt process success");
                }
                return new String(buf);
            default:
                Log.e(TAG,"==== kyc decrypt UNKNOWN FLAG ====");
                return "result=unKnown kycFlag error&";
        }
    }

    /**
     * Passes caller-built input under any command ID. A trailing '&' is added for every ID except
     * 888, so input should not already end with one. For example, cmdId 905 with "a=1" sends
     * "a=1&", while 888 sends "a=1" unchanged.
     */
    public static String teeCommand(int cmdId,String input){
        Log.d(TAG,"cmdId==>"+cmdId);
        Log.d(TAG,"input==>"+input);
        if (cmdId != 888){
            input += "&";
        }
        byte[] buf = new byte[10 * 1024];
        if (JniNative.teeCommonFun(cmdId,input.getBytes(),input.getBytes().length,buf,buf.length)!=0){
            Log.e(TAG,"teeCommonFun run ERR");
        }else {
            Log.d(TAG,"teeCommonFun run Success");
        }
        return  new String(buf);

    }
}
