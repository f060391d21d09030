/*
 * Central table of names shared across the SDK: Bundle and request keys, display messages, status
 * and error codes, liveness mode numbers and server endpoints. Most entries are compile-time
 * constant strings or ints. The exceptions are the mutable publicKeyText and baseUrl, the
 * endpoints derived from baseUrl, and the binary-derived codes computed at class initialization.
 * The only method, isActionLiveAllowed, decides from the mode, the verification mode code and the
 * extras whether action liveness applies. Codes and keys are compared as exact strings, so leading
 * zeros and letter case matter.
 */
package sdk.config;

import android.os.Bundle;

import app.ta.bridge.VerifyModes;

/**
 * SDK常量定义
 * 定义SDK运行所需的各种参数键名、错误信息和接口地址
 */
public class SdkConstants {
    // 参数键名
    public static final String shouldActionLive = "shouldActionLive";  // 是否启用动作活体检测
    public static final String update = "update";                      // 更新
    public static final String faceBound = "faceBound";                // 人脸边界
    /**
     * mode and appId repeat the text of RequestKeys.mode and RequestKeys.appId, so a lookup
     * through either constant reaches the same entry.
     */
    public static final String mode = "mode";                          // 验证模式
    public static final String appId = "appId";                        // 应用ID

    // 请求参数键名常量类
    public static final class RequestKeys {
        // 基本参数
        public static final int modeCode = 2;
        /**
         * modeCode above is an int among String key names; it cannot serve as a Bundle key,
         * because Bundle keys are Strings.
         */
        public static final String deviceModel = "deviceModel";            // 设备型号
        public static final String success = "success";                    // 成功标识
        public static final String result = "result";                      // 结果状态
        public static final String appId = "appId";                        // 应用ID
        public static final String mode = "mode";                          // 模式
        /**
         * cancelError is a message value containing a space, not a key name.
         */
        public static final String cancelError = "cancel ERR";             // 取消错误信息
        /**
         * An absolute path into one package's private data directory, written into the code
         * instead of built from a Context. It names a real location only when the host app has
         * that package name and runs as the primary user.
         */
        public static final String secureFilePath = "/data/user/0/com.example.paymentservice/files/edebf926-3b5b-41ce-b26c-19c860cdcfe8.sec";
        public static final String nfcPicPath = "nfcPicPath";             // NFC图片路径
        
        // 用户标识相关参数
        public static final String tempResult = "tempResult";              // 临时结果
        public static final String ivParam = "ivParam";                    // IV参数
        public static final String deviceId = "deviceId";                  // 设备ID
        public static final String password = "password";                  // 密码
        public static final String fingerId = "fingerId";                  // 指纹ID
        public static final String userId = "userId";                      // 用户ID
        public static final String userIdDencrypt = "userIdDencrypt";
        public static final String brhId = "brhId";                        // 分支机构ID
        public static final String isServerQuery = "isServerQuery";        // 是否服务器查询
        public static final String userMode = "userMode";                  // 用户模式
        public static final String updateFaceCheck = "updateFaceCheck";    // 更新人脸检查
        
        // 人脸识别相关参数
        public static final String facePic = "facePic";                    // 人脸图片
        public static final String threshold = "threshold";                // 阈值
        public static final String strategy = "strategy";                  // 策略
        
        // 加密相关参数
        public static final String idFrontEncrypt = "idFrontEncrypt";      // 身份证正面加密
        public static final String idBackEncrypt = "idBackEncrypt";        // 身份证背面加密
        public static final String aesKey = "aesKey";                      // AES密钥
        public static final String signInfo = "signInfo";                  // 签名信息
        public static final String reqId = "reqId";                        // 请求ID
        public static final String custom = "custom";                      // 自定义字段
        public static final String usrPubKeySign = "usrPubKeySign";        // 用户公钥签名
        public static final String userPubKey = "userPubKey";              // 用户公钥
        public static final String userPriKey = "userPriKey";              // 用户私钥
        public static final String devicePubKey = "devicePubKey";          // 设备公钥
        public static final String devicePriKey = "devicePriKey";          // 设备私钥
        /**
         * The key is held as a single Base64 line. Editing any character yields a different key.
         * The seed is encrypted with it. Not final: a host that talks to another verification
         * server (such as a stand-in) sets that server's key here.
         */
        public static String publicKeyText = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkC0e3znDKDyLTUJ/Vqt41jk9N0EHIghzgefoak84r5NeMDMgfHC+D/74at66dW2fevUOUm9pXhWqG34/RA2K33SWHqI/gLO/HCEr+AZ7x6ITh2RaAJSN0ZYu9Vj3a4agmeWehRxCj6fLGZ3kPnqg5Wlw/nV6mG5F3CkxLuOf5AZKAVg4H36TnVxvAC4FQajpg6VyeRIbio31u9o4bhadx4K3jwnSW52z4XPhbRIl5e0GJCWEQbVdqVEOKXiBIiy0yPmQGwibAvsvMyrDtVIqwW1Hwc101iGnBa/qVsLkVOWiGJmExxZm1W3NJ5iJCsRZV6YkwTDR4PFbMYFjV1NNUQIDAQAB";           // 公钥文本
        
        // OCR相关参数
        public static final String idBack = "idBack";                      // 身份证背面
        public static final String idFront = "idFront";                    // 身份证正面
        public static final String ocrCardInfo = "ocrCardInfo";            // OCR卡片信息
        /**
         * usrPubKeySign and userPubKeySign differ in text, so they name two separate entries;
         * using one where the other was written finds nothing.
         */
        public static final String userPubKeySign = "userPubKeySign";      // 用户公钥签名
        
        // 其他参数
        public static final String command = "command";                    // 命令
        public static final String key = "key";                            // 密钥
        public static final String registerControl = "registerControl";    // 注册控制
        public static final String cardInfo = "cardInfo";                  // 卡片信息
        public static final String updateFaceMode = "updateFaceMode";      // 更新人脸模式
        public static final String seed = "seed";                          // 种子
        public static final String similarity = "similarity";              // 相似度
        public static final String token = "token";                        // 令牌
        
        // 错误信息常量类
        public static final class ErrorMessages {
            /**
             * Display texts only; some classes in auth.ui write the same texts as literals instead
             * of using these constants, so edits here do not reach them.
             */
            public static final String success = "success";                                    // 成功
            public static final String notRegistered = "用户尚未注册";                         // 用户尚未注册
            public static final String alreadyRegistered = "用户已经注册";                     // 用户已经注册
            public static final String userCancelTaKeypad = "用户取消TA密码键盘";               // 用户取消TA密码键盘
            public static final String taNotExist = "TA不存在";                                // TA不存在
            public static final String taDataError = "TA数据异常";                             // TA数据异常
            public static final String noTaPermission = "没有权限调用TA";                      // 没有权限调用TA
            public static final String addFingerprintInSettings = "您至少需要在系统设置中添加一个指纹";  // 需要添加指纹
            public static final String deviceNoFingerprint = "该设备不支持指纹";               // 设备不支持指纹
            public static final String deviceNoFingerprintModule = "该设备不兼容指纹模块";      // 设备不兼容指纹模块
            public static final String taGenSecretFail = "TA生成秘钥失败";                     // TA生成秘钥失败
            public static final String taGenSeedFail = "TA生成种子失败";                       // TA生成种子失败
            public static final String faceVerifyFail = "人证核验失败";                        // 人证核验失败
            public static final String dataDecryptFail = "数据解密失败";                       // 数据解密失败
            public static final String livenessCheckFail = "活体检测失败";                     // 活体检测失败
            public static final String faceCompareFail = "人脸比对失败";                       // 人脸比对失败
            public static final String idDecryptFail = "身份证解密失败";                       // 身份证解密失败
            public static final String livenessConnectFail = "活体检测服务连接失败";           // 活体检测服务连接失败
            public static final String faceCompareConnectFail = "人脸比对服务连接失败";        // 人脸比对服务连接失败
            public static final String idDecryptConnectFail = "身份证解密服务连接失败";        // 身份证解密服务连接失败
            /**
             * NetworkErrorTask sends this same text as a literal with code 0000011.
             */
            public static final String networkError = "网络或服务器异常，请检查后重试";         // 网络异常
            public static final String authFail = "鉴权失败";                                  // 鉴权失败
            public static final String sdkNotInit = "sdk未初始化";                             // SDK未初始化
            public static final String missingParam = "缺少必需参数";                          // 缺少必需参数
            public static final String thresholdInvalid = "所设阈值不合法";                    // 阈值不合法
            public static final String lightInsufficient = "光线不足";                         // 光线不足
            public static final String invalidUsername = "不合法的用户名";                     // 不合法用户名
            public static final String unknownError = "未知错误";                              // 未知错误
            public static final String unsupportedMode = "不支持的mode类型";                   // 不支持的mode
            public static final String cameraError = "摄像头异常";                             // 摄像头异常
            /**
             * UiEventTask sends this text as a literal with code0000024 on RESULT_INIT_FAILED.
             */
            public static final String cameraControlLoadFail = "摄像头控件加载失败";           // 摄像头控件加载失败
            public static final String faceAlgoInitFail = "人脸检测算法初始化失败";            // 算法初始化失败
            public static final String taInitFail = "TA初始化失败";                            // TA初始化失败
            /**
             * sdkTimeout and sdkTooFrequent both go out with code0000023 from UiEventTask, written
             * as literals; only the text distinguishes them.
             */
            public static final String sdkTimeout = "SDK操作超时";                             // SDK操作超时
            public static final String sdkTooFrequent = "SDK操作过于频繁";                     // SDK操作频繁
        }
        
        // 错误代码常量类
        public static final class ErrorCodes {
            /**
             * All codes are Strings compared with equals, so "0" and "0000000" are different codes
             * even though both read as zero.
             */
            public static final String code0 = "0";
            public static final String codeNegOne = "-1";                // -1
            public static final String codeNegTwo = "-2";                // -2
            public static final String codeNegThree = "-3";              // -3
            public static final String codeNegFour = "-4";               // -4
            public static final String codeNegFive = "-5";               // -5
            /**
             * The codes with suffix 2 or 3 repeat the values of codeNegOne, codeNegTwo and
             * codeNegThree, so equals cannot tell which constant a value came from.
             */
            public static final String codeNegOne2 = "-1";               // -1 (重复)
            public static final String codeNegTwo2 = "-2";               // -2 (重复)
            public static final String codeNegThree2 = "-3";             // -3 (重复)
            /**
             * LivenessCallback treats only this status as success, and ShowResultTask stamps it on
             * the Msg it builds for the listener.
             */
            public static final String code0000000 = "0000000";          // 成功
            /**
             * The only failure status LivenessCallback retries, and only while the activity's
             * retry count is below 2; for example, counts 0 and 1 retry, while count 2 reports the
             * error.
             */
            public static final String code0000001 = "0000001";          // 检测未通过
            public static final String code0000002 = "0000002";
            public static final String code0000003 = "0000003";
            public static final String code0000004 = "0000004";
            public static final String code0000005 = "0000005";
            public static final String code0000006 = "0000006";
            public static final String code0000007 = "0000007";
            public static final String code0000008 = "0000008";
            public static final String code0000009 = "0000009";
            public static final String code0000010 = "0000010";
            /**
             * Equal to the literal NetworkErrorTask sends for an IOException during the comparison
             * request.
             */
            public static final String code0000011 = "0000011";          // 网络或服务器异常
            public static final String code0000012 = "0000012";
            public static final String code0000013 = "0000013";
            public static final String code0000014 = "0000014";
            public static final String code0000015 = "0000015";
            public static final String code0000016 = "0000016";
            public static final String code0000017 = "0000017";
            public static final String code0000018 = "0000018";
            public static final String code0000019 = "0000019";
            public static final String code0000020 = "0000020";
            /**
             * CameraStateAdapter reports this code when the camera fails to open, with the
             * exception message after a fixed prefix.
             */
            public static final String code0000021 = "0000021";          // 摄像头异常
            public static final String code0000022 = "0000022";
            /**
             * Shared by the RESULT_FAILED and RESULT_TIMEOUT cases of UiEventTask.
             */
            public static final String code0000023 = "0000023";          // SDK操作超时或过于频繁
            /**
             * UiEventTask reports this code on RESULT_INIT_FAILED and then finishes the activity.
             */
            public static final String code0000024 = "0000024";          // 摄像头控件加载失败
            public static final String code0000025 = "0000025";
            public static final String code0000026 = "0000026";
            /**
             * Five digits, unlike the seven-digit codes; exact string comparison means "30002"
             * never matches a zero-padded form.
             */
            public static final String code30002 = "30002";
            /**
             * ExceptionErrorTask sends this value as a literal, with the caught exception's
             * message, which may be null, as the detail.
             */
            public static final String code9999999 = "9999999";          // 报错的具体信息看msg
            public static final String codeNegOne3 = "-1";               // -1 (重复)
            public static final String code0000040 = "0000040";
            public static final String code0000041 = "0000041";
            public static final String code0000042 = "0000042";
            public static final String code0000044 = "0000044";
            public static final String code0000045 = "0000045";
        }
    }
    
    // 状态标识常量类
    public static final class StatusFlags {
        /**
         * Status flags are Strings; flagZero has the same text as ErrorCodes.code0, so an equals
         * test alone cannot say which set a value belongs to.
         */
        public static final String flagZero = "0";           // 状态0
        public static final String flagOne = "1";            // 状态1
        public static final String flagTwo = "2";            // 状态2
        public static final String flagThree = "3";          // 状态3
    }
    
    // 活体检测模式常量类
    public static final class LiveModes {
        /**
         * Mode numbers as ints; isActionLiveAllowed consults only typeThree, typeFour and
         * typeFive, so every other mode yields false there.
         */
        public static final int typeOne = 1;
        public static final int typeTwo = 2;
        public static final int typeThree = 3;
        public static final int typeFour = 4;
        public static final int typeFive = 5;
        public static final int typeSix = 6;
        public static final int typeSeven = 7;
        public static final int typeEight = 8;
        public static final int typeNine = 9;
        public static final int typeTen = 10;
        public static final int typeEleven = 11;
        public static final int typeTwelve = 12;
        public static final int typeThirteen = 13;
        public static final int typeThirty = 30;
        public static final int typeThirtyOne = 31;
        public static final int typeThirtyTwo = 32;
        
        /**
         * 检查当前模式是否允许动作活体检测
         * @param mode 当前模式
         * @param modeCode 模式代码
         * @param extras 扩展数据
         * @return 是否允许执行动作活体检测
         */
        public static boolean isActionLiveAllowed(int mode, String modeCode, Bundle extras) {
            // Mode 3 returns true before modeCode or extras are read, so either may be null for
            // it.
            if (typeThree == mode) {
                return true;
            }
            // For mode 5, extras is dereferenced and must be non-null. getString returns null for
            // a missing command, "4".equals(null) is false, and evaluation falls through to the
            // mode-code test.
            if (typeFive == mode && "4".equals(extras.getString(RequestKeys.command))) {
                return true;
            }
            // Example: mode 4 with a modeCode that VerifyModes reports as face, and not as NFC or
            // OCR, gives true. The same code gives false if VerifyModes also reports it as NFC,
            // because any NFC or OCR result vetoes. extras is not read on this path, so it may be
            // null for mode 4.
            return (typeFour == mode || typeFive == mode) && 
                   !VerifyModes.isNfcMode(modeCode) && 
                   !VerifyModes.isOcrMode(modeCode) && 
                   (VerifyModes.isVideoMode(modeCode) || VerifyModes.isFaceMode(modeCode));
        }
    }
    
    // 模式值常量类
    public static final class ModeValues {
        /**
         * String forms compared with equals; modeFour has the same text as the command value "4"
         * that isActionLiveAllowed tests.
         */
        public static final String modeOne = "1";    // 模式1
        public static final String modeTwo = "2";    // 模式2
        public static final String modeThree = "3";  // 模式3
        public static final String modeFour = "4";   // 模式4
    }
    
    // 策略键名常量类
    public static final class StrategyKeys {
        /**
         * Capital S: keys are case-sensitive, so "Strategy" and RequestKeys.strategy name
         * different entries.
         */
        public static final String strategyKey = "Strategy";  // 策略键
    }
    
    // 十进制 mode 常量类
    public static final class Modes {
        /**
         * Face only: binary 100000 (face | OCR | password | fingerprint | NFC | video).
         */
        public static final String FACE = Integer.valueOf("100000", 2).toString();
    }

    // 二进制数值常量类
    public static final class BinaryCodes {
        /**
         * Each value parses a six-digit base-2 string once at class initialization and keeps its
         * decimal text; for example, "010001" is 16 + 1 = 17, stored as "17". Modes.FACE above
         * works the same way, with "100000" giving "32". These are not compile-time constants, so
         * other classes read them at run time rather than inlining them.
         */
        public static final String binaryOne = Integer.valueOf("000001", 2).toString();      // 二进制1
        public static final String binaryThree = Integer.valueOf("000011", 2).toString();    // 二进制3
        public static final String binarySeventeen = Integer.valueOf("010001", 2).toString(); // 二进制17
        public static final String binaryTwo = Integer.valueOf("000010", 2).toString();      // 二进制2
        /**
         * "001111" is 8 + 4 + 2 + 1 = 15, stored as "15".
         */
        public static final String binaryFifteen = Integer.valueOf("001111", 2).toString();  // 二进制15
        /**
         * Same text as ErrorCodes.codeNegOne and codeNegTwo, so the two sets are interchangeable
         * under equals.
         */
        public static final String negOneCode = "-1";                                         // -1
        public static final String negTwoCode = "-2";                                         // -2
    }

    // API端点常量类
    public static final class ApiEndpoints {
        /**
         * baseUrl is not final, but the endpoints below are concatenated once during class
         * initialization, so assigning baseUrl later leaves every endpoint string unchanged.
         */
        public static String baseUrl = "https://payment-service.example";
        
        /**
         * Each endpoint is baseUrl followed by a fixed path; because each is derived from a
         * non-final field, none of them is a compile-time constant.
         */
        public static final String initUrl = baseUrl + "/faceRec/face/init";
        public static final String faceRegUrl = baseUrl + "/faceRec/face/faceReg";
        public static final String passwordRegUrl = baseUrl + "/faceRec/face/passwordReg";
        public static final String tokenVerifyUrl = baseUrl + "/faceRec/face/tokenVerify";
        public static final String passwordVerifyUrl = baseUrl + "/faceRec/face/passwordVerify";
        public static final String faceVerUrl = baseUrl + "/faceRec/face/faceVer";
        public static final String updateUrl = baseUrl + "/faceRec/face/update";
        public static final String getUserUrl = baseUrl + "/faceRec/face/getUser";
        public static final String deRegUrl = baseUrl + "/faceRec/face/deReg";
        /**
         * LiveCheckTask posts its JSON request to this endpoint.
         */
        public static final String humanCardCompareUrl = baseUrl + "/faceRec/face/humanCardCompare";
        public static final String getOcrInfoUrl = baseUrl + "/faceRec/face/getOcrInfo";
    }
}
