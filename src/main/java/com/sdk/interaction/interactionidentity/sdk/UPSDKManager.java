/*
 * Provides the static entry points of an identity-verification SDK. Each public call checks and
 * enriches its Bundle, generates a seed and verifies the caller's token with the server. It then
 * chains card, face, fingerprint and password screens, ending in a signed request for the chosen
 * operation. Inner holds the checks and the screen chaining, UserServer and TokenServer build
 * requests and send them on a thread pool, and ServerHandler posts replies back to the main
 * looper. The server calls share one handler with a single callback slot, so they run strictly one
 * after another, each started from the previous reply. The Bundle carries values such as strategy,
 * seed, aesKey, reqId and facePic from step to step.
 */
package com.sdk.interaction.interactionidentity.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import sdk.config.BuildInfo;
import sdk.config.SdkConstants;
import core.identity.auth.base.log.AuthLogger;
import app.ta.bridge.TaManager;
import app.ta.bridge.VerifyLauncher;
import app.ta.bridge.VerifyModes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.interaction.interactionidentity.utils.AesUtil;
import com.sdk.interaction.interactionidentity.utils.DeviceUtils;
import com.sdk.interaction.interactionidentity.utils.HttpUtils;
import com.sdk.interaction.interactionidentity.utils.NewRSAUtils;
import com.sdk.interaction.interactionidentity.utils.ProgressDialogUtils;
import com.sdk.interaction.interactionidentity.utils.ThreadManager;
import com.sdk.interaction.interactionidentity.utils.VOUtil;
import com.sdk.interaction.interactionidentity.vo.AuthReq;
import com.sdk.interaction.interactionidentity.vo.BaseReq;
import com.sdk.interaction.interactionidentity.vo.CompareReq;
import com.sdk.interaction.interactionidentity.vo.GetInfoReq;
import com.sdk.interaction.interactionidentity.vo.GetOrcInfoReq;
import com.sdk.interaction.interactionidentity.vo.InitReq;
import com.sdk.interaction.interactionidentity.vo.Msg;
import com.sdk.interaction.interactionidentity.vo.PasswordRegisterReq;
import com.sdk.interaction.interactionidentity.vo.PasswordVerifyReq;
import com.sdk.interaction.interactionidentity.vo.RegisterReq;
import com.sdk.interaction.interactionidentity.vo.TokenVerifyReq;
import com.sdk.interaction.interactionidentity.vo.TokenVerifyRsp;
import com.sdk.interaction.interactionidentity.vo.UnregisterReq;
import com.sdk.interaction.interactionidentity.vo.UpdateReq;
import com.teldatec.sdk.actionlive.TeldaTecActionLiveManager;
import com.unionpay.fasteid.FastEidSDK;
import com.unionpay.fasteid.utils.LogUtils;
import com.unionpay.fasteid.utils.SharedPrefUtils;
import com.unionpay.fasteid.utils.UPException;
import com.unionpay.fasteid.vo.EquipmentInformation;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

/**
 * 视觉认证SDK入口类
 */

public class UPSDKManager {
    public static final String TAG = "UPSDKManager";
    public static final boolean test = false;
    /**
     * Shared by every TokenServer and UserServer request. It is bound to the main looper, so
     * worker-thread results reach callbacks on the UI thread. Its single callback slot is replaced
     * by each request, so a request must not start before the previous one has answered.
     */
    public static final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());

    /**
     * Holds the face screen's activity once startFaceActivity receives it. faceClose, singFail and
     * the fingerprint error path use it to finish that screen later. It is static, so it keeps the
     * last face activity across flows until the next face screen replaces it.
     */
    public static Msg msgClose = new Msg();

    /* ============================= ↓ 对外接口 ↓ ============================= */

    /**
     * 用户注册
     *
     * @param context  用于跳转Activity的上下文环境
     * @param params   输入参数
     * @param callback 回调实例
     * @return 0发起成功；-1发起失败；-4阈值不合法
     */
    public static int register(Context context, Bundle params, IUPCallback callback) {
        //1.参数预处理与校验
        int code = Inner.preCheck(context, params, 2, callback);
        // preCheck has already reported any failure through callback.onError, so the code is only
        // passed back to the caller. For example, a threshold of 1.5 gives -4 and ends the call
        // here.
        if (code != 0) return code;
        //是否注册
        UserServer.getInfo(params, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                // Any status other than "0000000" means the user-info request itself failed, so
                // its status and message go to the caller unchanged.
                if (!"0000000".equals(msg.getStatus())) {
                    callback.onError(msg.getStatus(), msg.getMsg());
                    return;
                }
                String result = msg.getMsg();
                // On success the message carries the user's state. "-2" means not registered, so
                // registration continues only in that case. "-1" or a registered mode string both
                // mean the user already exists.
                if (!"-2".equals(result)) {
                    callback.onError("0000009", "用户已注册");
                    return;
                }
                // The token check is started from inside the getInfo reply rather than alongside
                // it. Both requests use serverHandler's single callback slot, so running them
                // together would send the first reply to the wrong callback.
                TokenServer.verify(params, new Callback() {
                    @Override
                    public void onMsgReceived(Msg tokenMsg) {
                        // Token verification reports success as TokenServer.STATUS_VERIFIED, not
                        // the "0000000" used by the other server replies. Any other status is
                        // passed back as an error.
                        if (Objects.equals(tokenMsg.getStatus(), TokenServer.STATUS_VERIFIED))
                            Inner.startCardActivity(context, params, callback);
                        else callback.onError(tokenMsg.getStatus(), tokenMsg.getMsg());
                    }

                    @Override
                    public void onError(String status, String errMsg) {
                        callback.onError(status, errMsg);
                    }
                });
            }

            @Override
            public void onError(String status, String errMsg) {
                callback.onError(status, errMsg);
            }
        });
        // Returns as soon as the first request is queued. The outcome reaches the caller later, on
        // the main thread, through onSuccess or onError.
        return 0;
    }

    /**
     * 用户解约
     *
     * @param context  用于跳转Activity的上下文环境
     * @param params   输入参数
     * @param callback 回调实例
     * @return 0发起成功；-1发起失败
     */
    public static int deReg(Context context, Bundle params, IUPCallback callback) {
        //1.参数预处理与校验
        int code = Inner.preCheck(context, params, 6, callback);
        if (code != 0) return code;
        // Deregistration checks the token before user info, which is the reverse of register. Each
        // request still starts only after the previous one has answered.
        TokenServer.verify(params, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                if (Objects.equals(msg.getStatus(), TokenServer.STATUS_VERIFIED)) {
                    UserServer.getInfo(params, new Callback() {
                        @Override
                        public void onMsgReceived(Msg infoMsg) {
                            if (!"0000000".equals(infoMsg.getStatus())) {
                                callback.onError(infoMsg.getStatus(), infoMsg.getMsg());
                                return;
                            }
                            String result = infoMsg.getMsg();
                            // "-2" from getInfo means there is no registration to remove, so the
                            // flow stops with 0000010.
                            if ("-2".equals(result)) {
                                callback.onError("0000010", "用户未注册");
                                return;
                            }
                            // "-1" means the stored user data failed its check on this device, so
                            // the flow stops before any face capture.
                            if ("-1".equals(result)) {
                                callback.onError("0000017", "用户数据校验不通过，请检查设备是否被重置或更换");
                                return;
                            }
                            // Overwrites the caller's mode with the face-only constant.
                            // startFaceActivity then captures a face and, with strategy 6, sends
                            // UserServer.unregister.
                            params.putString("mode", SdkConstants.Modes.FACE);
                            Inner.startFaceActivity(context, params, callback);
                        }

                        @Override
                        public void onError(String status, String errMsg) {
                            callback.onError(status, errMsg);
                        }
                    });
                } else callback.onError(msg.getStatus(), msg.getMsg());
            }

            @Override
            public void onError(String status, String errMsg) {
                callback.onError(status, errMsg);
            }
        });
        return 0;
    }

    /**
     * 获取用户信息
     *
     * @param context  用于跳转Activity的上下文环境
     * @param params   输入参数
     * @param callback 回调实例
     * @return 0发起成功；-1发起失败，有出错回调
     */
    public static int getInfo(Context context, Bundle params, IUPCallback callback) {
        //1.参数预处理与校验
        int code = Inner.preCheck(context, params, 7, callback);
        if (code != 0) return code;
        TokenServer.verify(params, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                if (Objects.equals(msg.getStatus(), TokenServer.STATUS_VERIFIED)) {
                    UserServer.getInfo(params, new Callback() {
                        @Override
                        public void onMsgReceived(Msg infoMsg) {
                            if (!"0000000".equals(infoMsg.getStatus())) {
                                callback.onError(infoMsg.getStatus(), infoMsg.getMsg());
                                return;
                            }
                            String result = infoMsg.getMsg();
                            // Wraps the raw user-state string in a JSON object. An unregistered
                            // user therefore gets {"mode":"-2"} through onSuccess, not an error,
                            // and a registered user gets the stored mode string.
                            JSONObject object = new JSONObject();
                            object.put("mode", result);
                            callback.onSuccess(object.toString());
                        }

                        @Override
                        public void onError(String status, String errMsg) {
                            callback.onError(status, errMsg);
                        }
                    });
                } else callback.onError(msg.getStatus(), msg.getMsg());
            }

            @Override
            public void onError(String status, String errMsg) {
                callback.onError(status, errMsg);
            }
        });
        return 0;
    }

    /**
     * 人证合一
     *
     * @param context  用于跳转Activity的上下文环境
     * @param params   输入参数
     * @param callback 回调实例
     * @return 0发起成功；-1发起失败；-4阈值不合法
     */
    public static int humanCardCompare(Context context, Bundle params, IUPCallback callback) {
        //1.参数预处理与校验
        int code = Inner.preCheck(context, params, 4, callback);
        if (code != 0) return code;
        //2.校验token
        TokenServer.verify(params, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                // A verified token starts the card step, either NFC reading or card photos.
                // startFaceActivity then runs with strategy 4 and sends UserServer.compare.
                if (Objects.equals(msg.getStatus(), TokenServer.STATUS_VERIFIED))
                    //开始NFC读取或背面拍照
                    Inner.startCardActivity(context, params, callback);
                else callback.onError(msg.getStatus(), msg.getMsg());
            }

            @Override
            public void onError(String status, String errMsg) {
                callback.onError(status, errMsg);
            }
        });
        return 0;
    }

    /**
     * 自更新
     *
     * @param context  用于跳转Activity的上下文环境
     * @param params   输入参数
     * @param callback 回调实例
     * @return 0发起成功；-1发起失败；-4阈值不合法
     */
    public static int update(Context context, Bundle params, IUPCallback callback) {
        //1.参数预处理与校验
        int code = Inner.preCheck(context, params, 5, callback);
        if (code != 0) return code;
        // The update flow makes four checks in order: registration state, token, a face check
        // against the registered user, and then the card and face steps again. Any failure stops
        // the chain and goes to the caller.
        UserServer.getInfo(params, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                if (!"0000000".equals(msg.getStatus())) {
                    callback.onError(msg.getStatus(), msg.getMsg());
                    return;
                }
                String result = msg.getMsg();
                if ("-2".equals(result)) {
                    callback.onError("0000010", "用户未注册");
                    return;
                }
                if ("-1".equals(result)) {
                    callback.onError("0000017", "用户数据校验不通过，请检查设备是否被重置或更换");
                    return;
                }
                TokenServer.verify(params, new Callback() {
                    @Override
                    public void onMsgReceived(Msg tokenMsg) {
                        if (Objects.equals(tokenMsg.getStatus(), TokenServer.STATUS_VERIFIED)) {
                            //先刷脸验证身份，通过后再进入更新流程
                            Inner.startFaceCheck(context, params, new Callback() {
                                @Override
                                public void onMsgReceived(Msg faceMsg) {
                                    // startFaceCheck opens the progress dialog just before its
                                    // auth request. Both reply paths close it here, so a failed
                                    // auth does not leave it on screen.
                                    ProgressDialogUtils.dismissDialog();
                                    if (!"0000000".equals(faceMsg.getStatus())) {
                                        callback.onError(faceMsg.getStatus(), faceMsg.getMsg());
                                        return;
                                    }
                                    // After the face check passes, the normal card and face steps
                                    // run with strategy 5. startFaceActivity sends that strategy
                                    // to startFingerPwActivity, which ends in the update request.
                                    Inner.startCardActivity(context, params, callback);
                                }

                                @Override
                                public void onError(String status, String errMsg) {
                                    ProgressDialogUtils.dismissDialog();
                                    callback.onError(status, errMsg);
                                }
                            });
                        } else callback.onError(tokenMsg.getStatus(), tokenMsg.getMsg());
                    }

                    @Override
                    public void onError(String status, String errMsg) {
                        callback.onError(status, errMsg);
                    }
                });
            }

            @Override
            public void onError(String status, String errMsg) {
                callback.onError(status, errMsg);
            }
        });
        return 0;
    }

    /**
     * 用户验证
     *
     * @param context  用于跳转Activity的上下文环境
     * @param params   输入参数
     * @param callback 回调实例
     * @return 0发起成功；-1发起失败；-4阈值不合法
     */
    public static int authenticate(Context context, Bundle params, IUPCallback callback) {
        //1.参数预处理与校验
        int code = Inner.preCheck(context, params, 3, callback);
        if (code != 0) return code;
        //2.校验是否注册
        UserServer.getInfo(params, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                if (!"0000000".equals(msg.getStatus())) {
                    callback.onError(msg.getStatus(), msg.getMsg());
                    return;
                }
                String result = msg.getMsg();
                if ("-2".equals(result)) {
                    callback.onError("0000010", "用户未注册");
                    return;
                }
                if ("-1".equals(result)) {
                    callback.onError("0000017", "用户数据校验不通过，请检查设备是否被重置或更换");
                    return;
                }
                // Compares the mode stored at registration with the mode requested now. If
                // VerifyModes rejects the pair, the flow stops with 0000025 before the token
                // request.
                if (!VerifyModes.isSendAllowed(result, params.getString("mode"))) {
                    callback.onError("0000025", "mode校验不通过");
                    return;
                }
                TokenServer.verify(params, new Callback() {
                    @Override
                    public void onMsgReceived(Msg msg) {
                        if (Objects.equals(msg.getStatus(), TokenServer.STATUS_VERIFIED))
                            Inner.startCardActivity(context, params, callback);
                        else callback.onError(msg.getStatus(), msg.getMsg());
                    }

                    @Override
                    public void onError(String status, String errMsg) {
                        callback.onError(status, errMsg);
                    }
                });
            }

            @Override
            public void onError(String status, String errMsg) {
                callback.onError(status, errMsg);
            }
        });
        return 0;
    }

    /**
     * 初始化
     *
     * @param context  用于跳转Activity的上下文环境
     * @param params   输入参数
     * @param callback 回调实例
     * @return 0发起成功；-1发起失败
     */
    public static int init(Context context, Bundle params, IUPCallback callback) {
        //1.参数预处理与校验
        int code = Inner.preCheck(context, params, 1, callback);
        if (code != 0) return code;
        // Uses the application context so the face-detection manager does not keep the caller's
        // activity alive.
        TeldaTecActionLiveManager manager = new TeldaTecActionLiveManager(context.getApplicationContext());
        //人脸识别sdk初始化
        if (!manager.init("YOUR_TELDATEC_LICENSE_KEY") && !manager.init("YOUR_TELDATEC_LICENSE_KEY") && !manager.init("YOUR_TELDATEC_LICENSE_KEY")) {
            callback.onError("0000024", "人脸检测算法初始化失败");
            // Returns 0 even though the init failed. The failure has already gone to
            // callback.onError, and the caller's return code only says the call was accepted.
            return 0;
        }
        String custom = params.getString("custom");
        if (!TextUtils.isEmpty(custom)) {
            // Saved in shared preferences only when non-empty, so an init without "custom" keeps a
            // value stored earlier.
            SharedPrefUtils.keepStringValue(context, "custom", custom);
        }

        TokenServer.verify(params, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                if (!TokenServer.STATUS_VERIFIED.equals(msg.getStatus())) {
                    callback.onError(msg.getStatus(), msg.getMsg());
                    return;
                }
                // The TA command runs only after the token is verified, and any exception from it
                // ends the flow with 0000018. UserServer.init is sent only after the command
                // succeeds.
                try {
                    //2.TA命令
                    TaManager.runTaCommand(context, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("0000018", e.getMessage());
                    return;
                }
                //3.后台请求
                UserServer.init(params, new Callback() {
                    @Override
                    public void onMsgReceived(Msg msg) {
                        // Success hands the server's message text straight to the caller. Failures
                        // log status and message before reporting.
                        if ("0000000".equals(msg.getStatus())) {
                            Log.w(TAG, "init" + msg.getMsg());
                            callback.onSuccess(msg.getMsg());
                        } else {
                            Log.w(TAG, "init" + msg.getStatus());
                            Log.w(TAG, "init" + msg.getMsg());
                            callback.onError(msg.getStatus(), msg.getMsg());
                        }
                    }

                    @Override
                    public void onError(String status, String errMsg) {
                        callback.onError(status, errMsg);
                    }
                });
            }

            @Override
            public void onError(String status, String errMsg) {
                callback.onError(status, errMsg);
            }
        });
        return 0;
    }

    /* ============================= ↓ 对外工具 ↓ ============================= */

    public static void faceClose() {
        // On the non-TA path this does nothing. The face screen is closed elsewhere there, in
        // startFaceActivity's handling.
        if (TaManager.isTaSupported()) {
            if (msgClose != null && msgClose.getActivity() != null) {
                msgClose.getActivity().finish();
            }
        }
    }
    /* ============================= ↓ 内部方法 ↓ ============================= */

    /**
     * 服务端HTTP请求：token相关
     * 1.tokenVerify
     */
    static class TokenServer {
        /**
         * 校验token
         *
         * @param params   内含appId、token、deviceId
         * @param callback 回调实例，有失败或成功回调
         */
        public static void verify(Bundle params, Callback callback) {
            // The callback is registered before the worker starts, so the reply posted by the
            // worker always finds it set.
            serverHandler.setCallback(callback);
            String reqData;
            TokenVerifyReq req = new TokenVerifyReq();
            req.setAppId(params.getString("appId"));
            req.setToken(params.getString("token"));
            req.setDeviceId(params.getString("deviceId"));
            // The request is serialized on the calling thread. Only the HTTP exchange and the
            // parsing run on the pool thread.
            reqData = JSON.toJSONString(req);
            AuthLogger.record("==== tokenVerify 请求的数据为:" + reqData + "====");
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TokenVerifyRsp result;
                        String resultString = HttpUtils.httpRequestJson(SdkConstants.ApiEndpoints.tokenVerifyUrl, reqData);
                        result = JSONObject.parseObject(resultString, TokenVerifyRsp.class);
                        Msg msg = new Msg();
                        // The token service uses respCode and respMsg. They are copied into a Msg
                        // so callers can read the reply like any other server reply.
                        msg.setStatus(result.getRespCode());
                        msg.setMsg(result.getRespMsg());
                        serverHandler.sendReceivedMsg(msg);
                    } catch (IOException e) {
                        // An IOException maps to the fixed network error 0000011. Any other
                        // exception, including a parse failure, maps to 9999999 with the exception
                        // message.
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * The success status for token verification. Other UserServer replies use "0000000" for
         * success.
         */
        public static final String STATUS_VERIFIED = "10000";
    }

    /**
     * 服务端HTTP请求：用户相关
     */
    static class UserServer {

        /**
         * 初始化
         *
         * @param params   请求参数
         * @param callback 回调实例，有失败或成功回调
         */
        public static void init(Bundle params, Callback callback) {
            // Builds the device-initialisation request. The device public key goes as-is on the TA
            // path, after TA command 1, and AES-encrypted with the Bundle's aesKey otherwise.
            serverHandler.setCallback(callback);
            InitReq req = new InitReq();
            BaseReq baseReq;
            try {
                if (TaManager.isTaSupported()) {
                    String resultCode = TaManager.executeTaCommand(params, 1);
                    // taExceHandle returns "0" only for TA success. Otherwise it has already
                    // reported the error, and the method returns without sending anything.
                    resultCode = taExceHandle(resultCode, callback);
                    if (!"0".equals(resultCode)) {
                        return;
                    }
                    String devicePubKey = params.getString("devicePubKey");
                    req.setDevicePubKey(devicePubKey);
                } else {
                    String aesKey = params.getString("aesKey");
                    // A missing aesKey throws NullPointerException here. The generic handler below
                    // reports it as 9999999, so no unencrypted key is sent.
                    Objects.requireNonNull(aesKey);
                    String devicePubKey = params.getString("devicePubKey");
                    req.setDevicePubKey(AesUtil.encrypt(devicePubKey, aesKey));
                }
                req.setSeed(params.getString("seed"));
                req.setDeviceId(params.getString("deviceId"));
                req.setDeviceModel(DeviceUtils.getDeviceModel());
                req.setAppId(params.getString("appId"));
                req.setBrhId(params.getString("brhId"));
                req.setIvParam(params.getString("ivParam"));
                String appId = params.getString("appId");
                // A null userId makes generateBaseReq sign with the app-level key, not a user key,
                // because no user exists yet at init.
                baseReq = generateBaseReq(req, null, appId);
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                AuthLogger.error(e, "init UPException:" + e.getMessage());

                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                AuthLogger.error(e, "init Exception:" + e.getMessage());
                return;
            }
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request is recorded before the log buffer is attached. The attached
                        // logs therefore include this request line.
                        AuthLogger.record("==== init 请求的数据为:" + JSON.toJSONString(baseReq) + "====");
                        baseReq.setLog(AuthLogger.getInstance().getLogs());
                        Msg result;

                        String resultString = HttpUtils.httpRequestJson(SdkConstants.ApiEndpoints.initUrl, JSON.toJSONString(baseReq));
                        result = JSONObject.parseObject(resultString, Msg.class);
                        // The server's Msg is posted as received whatever its status. Callers
                        // decide success by comparing the status with "0000000".
                        serverHandler.sendReceivedMsg(result);
                    } catch (IOException e) {
                        Log.w(TAG, "IOException: " + e.getMessage());
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * 注册
         *
         * @param params   请求参数
         * @param callback 回调实例，有失败或成功回调
         */
        public static void register(Bundle params, Callback callback) {
            serverHandler.setCallback(callback);
            // binaryMode decides which optional fields go into the request. The raw mode string is
            // still what the request sends.
            String mode = params.getString("mode");
            String binaryMode = VerifyModes.toBinaryMode(mode);
            RegisterReq req = new RegisterReq();
            BaseReq baseReq;
            String userId;
            String resultCode;
            userId = params.getString("userId");
            try {

                if (TaManager.isTaSupported()) {
                    // Command 2 is shared by register (31), registerPassword (32) and getInfo
                    // (30). The registerControl value in the Bundle tells the command which one is
                    // running.
                    params.putInt("registerControl", 31);
                    resultCode = TaManager.executeTaCommand(params, 2);
                    resultCode = taExceHandle(resultCode, callback);
                    if (!"0".equals(resultCode)) {
                        return;
                    }
                    // On the TA path the user id and other fields come from Bundle entries filled
                    // during the TA command, not from local AES encryption.
                    req.setUserId(params.getString("userIdDencrypt"));
                    // A face picture is attached only when the mode has the video or face option.
                    // Card info is attached only for OCR, which is also the only time getOcrInfo
                    // put cardInfo in the Bundle.
                    if (VerifyModes.isVideoMode(binaryMode) || VerifyModes.isFaceMode(binaryMode))
                        req.setFacePic(params.getString("facePic"));
                    if (VerifyModes.isOcrMode(binaryMode)) req.setCardInfo(params.getString("cardInfo"));
                } else {
                    String aesKey = params.getString("aesKey");
                    req.setUserId(AesUtil.encrypt(userId, aesKey));
                    if (VerifyModes.isVideoMode(binaryMode) || VerifyModes.isFaceMode(binaryMode))
                        req.setFacePic(AesUtil.encrypt(params.getString("facePic"), aesKey));
                    // Card info goes as getOcrInfo returned it, without AES encryption on either
                    // path.
                    if (VerifyModes.isOcrMode(binaryMode)) req.setCardInfo(params.getString("cardInfo"));
                }
                req.setSeed(params.getString("seed"));
                req.setDeviceId(params.getString("deviceId"));
                req.setReqId(params.getString("reqId"));
                // The float is sent as a string. After checkBundle fills in a missing threshold,
                // 0.7f becomes "0.7".
                req.setThreshold(String.valueOf(params.getFloat("threshold")));
                req.setMode(params.getString("mode"));
                req.setAppId(params.getString("appId"));
                req.setIsServerQuery(params.getString("isServerQuery"));
                String appId = params.getString("appId");
                // Registration is signed with the app key because userId is passed as null, even
                // though the request carries a user id.
                baseReq = generateBaseReq(req, null, appId);
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                AuthLogger.error(e, "register UPException:" + e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                AuthLogger.error(e, "register Exception:" + e.getMessage());
                return;
            }
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AuthLogger.record("==== register 请求的数据为:" + baseReq.toString() + "====");
                        baseReq.setLog(AuthLogger.getInstance().getLogs());
                        Msg result;

                        String resultString = HttpUtils.httpRequestJson(SdkConstants.ApiEndpoints.faceRegUrl, JSON.toJSONString(baseReq));
                        result = JSONObject.parseObject(resultString, Msg.class);
                        serverHandler.sendReceivedMsg(result);
                    } catch (IOException e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * 生效密码或指纹注册
         *
         * @param params   请求参数
         * @param callback 回调实例，有失败或成功回调
         */
        public static void registerPassword(Bundle params, Callback callback) {
            serverHandler.setCallback(callback);
            String mode = params.getString("mode");
            String binaryMode = VerifyModes.toBinaryMode(mode);
            PasswordRegisterReq req = new PasswordRegisterReq();
            BaseReq baseReq;
            String userId;
            String resultCode;
            userId = params.getString("userId");
            try {
                if (TaManager.isTaSupported()) {
                    // Password registration runs TA command 2 with registerControl 32. The
                    // password is added only when the mode includes the password option.
                    params.putInt("registerControl", 32);
                    resultCode = TaManager.executeTaCommand(params, 2);
                    resultCode = taExceHandle(resultCode, callback);
                    if ("0".equals(resultCode)) {

                        if (VerifyModes.isPasswordMode(binaryMode))
                            req.setPassword(params.getString("password"));
                        String userPubKey = params.getString("userPubKey");
                        req.setUsrPubKey(userPubKey);
                        LogUtils.e("usrPubKeySign :" + params.getString("userPubKeySign"));
                        req.setUsrPubKeySign(params.getString("userPubKeySign"));
                        req.setUserId(params.getString("userIdDencrypt"));
                    } else {
                        return;
                    }
                } else {
                    String aesKey = params.getString("aesKey");
                    if (VerifyModes.isPasswordMode(binaryMode))
                        req.setPassword(AesUtil.encrypt(params.getString("password"), aesKey));
                    String userPubKey = params.getString("userPubKey");
                    req.setUsrPubKey(AesUtil.encrypt(userPubKey, aesKey));
                    String appId = params.getString("appId");
                    // The non-TA path signs the raw user public key with the app key via
                    // TaManager.signData. The key itself goes AES-encrypted, while the signature
                    // is over the unencrypted value.
                    String usrPubKeySign = TaManager.signData(userPubKey, appId);
                    req.setUsrPubKeySign(usrPubKeySign);
                    req.setUserId(AesUtil.encrypt(userId, aesKey));

                }
                req.setSeed(params.getString("seed"));
                req.setMode(params.getString("mode"));
                req.setDeviceId(params.getString("deviceId"));
                req.setAppId(params.getString("appId"));

                // A non-empty userId selects signWithUserKey in generateBaseReq, so this request
                // carries a user-key signature, unlike register.
                baseReq = generateBaseReq(req, userId, params.getString("appId"));
                if (TaManager.isTaSupported())
                    TaManager.writeToFile(baseReq.getMsg(), "/data/user/0/com.unionpay.mobileposservice/files/registerPassword");
            } catch (UPException e) {
                e.printStackTrace();
                callback.onError(e.getStatus(), e.getMessage());
                AuthLogger.error(e, "registerPassword UPException:" + e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                AuthLogger.error(e, "registerPassword Exception:" + e.getMessage());
                return;
            }
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AuthLogger.record("==== registerPassword 请求的数据为:" + baseReq.toString() + "====");
                        baseReq.setLog(AuthLogger.getInstance().getLogs());
                        Msg result;

                        String resultString = HttpUtils.httpRequestJson(SdkConstants.ApiEndpoints.passwordRegUrl, JSON.toJSONString(baseReq));
                        result = JSONObject.parseObject(resultString, Msg.class);
                        // singFail runs before the reply is posted. On the TA path, status 30002
                        // finishes the stored face activity before the callback sees the reply.
                        singFail(result.getStatus());
                        serverHandler.sendReceivedMsg(result);
                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * 解约
         *
         * @param params   内含aesKey、userId、facePic等
         * @param callback 回调实例，有失败或成功回调
         */
        public static void unregister(Bundle params, Callback callback) {
            serverHandler.setCallback(callback);
            String resultCode;
            UnregisterReq req = new UnregisterReq();
            BaseReq baseReq;
            String userId;
            userId = params.getString("userId");
            try {

                if (TaManager.isTaSupported()) {
                    // Unregistration runs TA command 6. On both paths the request carries the user
                    // id and the face picture captured in startFaceActivity.
                    resultCode = TaManager.executeTaCommand(params, 6);
                    resultCode = taExceHandle(resultCode, callback);
                    if ("0".equals(resultCode)) {
                        req.setUserId(params.getString("userIdDencrypt"));
                        req.setFacePic(params.getString("facePic"));

                    } else {
                        return;
                    }
                } else {
                    String aesKey = params.getString("aesKey");
                    req.setUserId(AesUtil.encrypt(userId, aesKey));
                    String facePic = params.getString("facePic");
                    req.setFacePic(AesUtil.encrypt(facePic, aesKey));
                }
                req.setSeed(params.getString("seed"));
                req.setDeviceId(params.getString("deviceId"));
                String appId = params.getString("appId");
                req.setAppId(appId);
                // Signed with the user's key because userId is non-empty.
                baseReq = generateBaseReq(req, userId, params.getString("appId"));
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                AuthLogger.error(e, "unregister UPException:" + e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                AuthLogger.error(e, "unregister Exception:" + e.getMessage());
                return;
            }
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AuthLogger.record("==== unregister 请求的数据为:" + baseReq.toString() + "====");
                        baseReq.setLog(AuthLogger.getInstance().getLogs());
                        Msg result;

                        String resultString = HttpUtils.httpRequestJson(SdkConstants.ApiEndpoints.deRegUrl, JSON.toJSONString(baseReq));
                        result = JSONObject.parseObject(resultString, Msg.class);
                        serverHandler.sendReceivedMsg(result);
                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * 验证密码
         *
         * @param params   内含aesKey、userId、password等
         * @param callback 回调实例，有失败或成功回调
         */
        public static void verifyPassword(Bundle params, Callback callback) {
            serverHandler.setCallback(callback);
            String mode = params.getString("mode");
            String binaryMode = VerifyModes.toBinaryMode(mode);
            // strategy was stored in the Bundle by checkBundle. Registration (2) and update (5)
            // handle the password through their own requests, so they skip this check.
            int strategy = params.getInt("strategy");
            //密码验证前置条件：包含密码且非注册/更新
            if (!VerifyModes.isPasswordMode(binaryMode)
                    || 2 == strategy || 5 == strategy) {
                //若前置条件不满足，则返回密码服务器成功
                Msg msg = new Msg();
                // The skipped case is reported as success synchronously on the calling thread,
                // without going through serverHandler. A mode without the password option
                // therefore goes on immediately.
                msg.setStatus("0000000");
                callback.onMsgReceived(msg);
                return;
            }
            String reqData;
            String resultCode;
            PasswordVerifyReq req = new PasswordVerifyReq();
            try {
                if (TaManager.isTaSupported()) {
                    // TA command 11 prepares the password and user id. The non-TA path encrypts
                    // both locally with aesKey.
                    resultCode = TaManager.executeTaCommand(params, 11);
                    resultCode = taExceHandle(resultCode, callback);
                    if ("0".equals(resultCode)) {

                        req.setPassword(params.getString("password"));
                        req.setUserId(params.getString("userIdDencrypt"));
                    } else {
                        return;
                    }
                } else {
                    String aesKey = params.getString("aesKey");
                    req.setPassword(AesUtil.encrypt(params.getString("password"), aesKey));
                    req.setUserId(AesUtil.encrypt(params.getString("userId"), aesKey));
                }
                req.setSeed(params.getString("seed"));
                req.setDeviceId(params.getString("deviceId"));
                req.setAppId(params.getString("appId"));
                req.setVersion(BuildInfo.VERSION_NAME);
                // Sent as plain request JSON rather than wrapped by generateBaseReq. This request
                // carries no signature and no attached logs.
                reqData = JSON.toJSONString(req);
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                AuthLogger.error(e, "verifyPassword UPException:" + e.getMessage());

                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                AuthLogger.error(e, "verifyPassword Exception:" + e.getMessage());
                return;
            }
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AuthLogger.record("==== verifyPassword 请求的数据为:" + reqData + "====");
                        Msg result;

                        String resultString = HttpUtils.httpRequestJson(SdkConstants.ApiEndpoints.passwordVerifyUrl, reqData);
                        result = JSONObject.parseObject(resultString, Msg.class);
                        singFail(result.getStatus());
                        serverHandler.sendReceivedMsg(result);
                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * 获取用户信息
         *
         * @param params   内含seed、userId等
         * @param callback 回调实例，有失败或成功回调
         */
        public static void getInfo(Bundle params, Callback callback) {
            serverHandler.setCallback(callback);
            String resultCode;
            GetInfoReq req = new GetInfoReq();
            String reqData;
            String userId = params.getString("userId");
            try {

                if (TaManager.isTaSupported()) {
                    // getInfo uses TA command 2 with registerControl 30 and reads back the user
                    // public key and user id.
                    params.putInt("registerControl", 30);
                    resultCode = TaManager.executeTaCommand(params, 2);
                    resultCode = taExceHandle(resultCode, callback);
                    if ("0".equals(resultCode)) {
                        req.setUserPubKey(params.getString("userPubKey"));
                        req.setUserId(params.getString("userIdDencrypt"));
                    } else {
                        return;
                    }
                } else {
                    String aesKey = params.getString("aesKey");
                    req.setUserId(AesUtil.encrypt(userId, aesKey));
                    String userPubKey = null;
                    try {
                        // The non-TA path asks TaManager for a public key derived from userId and
                        // ignores a UPException. An empty or failed result is replaced by the
                        // literal "fakePubKey" before encryption, so the request always has a
                        // value.
                        userPubKey = TaManager.processTaData(userId);
                    } catch (UPException e) {
                    }
                    if (TextUtils.isEmpty(userPubKey)) userPubKey = "fakePubKey";
                    req.setUserPubKey(AesUtil.encrypt(userPubKey, aesKey));
                }
                req.setSeed(params.getString("seed"));
                req.setDeviceId(params.getString("deviceId"));
                req.setAppId(params.getString("appId"));
                req.setVersion(BuildInfo.VERSION_NAME);
                // Like verifyPassword, this request is not wrapped or signed by generateBaseReq.
                reqData = JSON.toJSONString(req);
            } catch (UPException e) {
                // A UPException is reported to the callback but, unlike the other requests, is not
                // written to AuthLogger.
                callback.onError(e.getStatus(), e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                AuthLogger.error(e, "getInfo Exception:" + e.getMessage());
                return;
            }
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AuthLogger.record("==== getInfo 请求的数据为:" + reqData + "====");

                        Msg result;
                        String resultString = HttpUtils.httpRequestJson(SdkConstants.ApiEndpoints.getUserUrl, reqData);
                        result = JSONObject.parseObject(resultString, Msg.class);
                        serverHandler.sendReceivedMsg(result);
                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * 人证合一比对
         *
         * @param params   请求参数
         * @param callback 回调实例，有失败或成功回调
         */
        public static void compare(Bundle params, Callback callback) {
            serverHandler.setCallback(callback);
            String mode = params.getString("mode");
            String binaryMode = VerifyModes.toBinaryMode(mode);
            params.getInt("strategy");
            CompareReq req = new CompareReq();
            BaseReq baseReq;
            String resultCode;
            try {

                if (TaManager.isTaSupported()) {
                    LogUtils.e("compare ");
                    // Comparison runs TA command 4. The TA path then reads the card images from
                    // the *Encrypt Bundle keys, while the non-TA path encrypts the raw idFront and
                    // idBack.
                    resultCode = TaManager.executeTaCommand(params, 4);
                    resultCode = taExceHandle(resultCode, callback);
                    if (!"0".equals(resultCode)) {
                        return;
                    }
                    if (VerifyModes.isVideoMode(binaryMode) || VerifyModes.isFaceMode(binaryMode)) {
                        req.setFacePic(params.getString("facePic"));
                    }
                    if (VerifyModes.isOcrMode(binaryMode)) {
                        req.setIdFront(params.getString("idFrontEncrypt"));
                        req.setIdBack(params.getString("idBackEncrypt"));
                    }

                } else {
                    if (VerifyModes.isVideoMode(binaryMode) || VerifyModes.isFaceMode(binaryMode)) {
                        String aesKey = params.getString("aesKey");
                        String facePic = params.getString("facePic");
                        req.setFacePic(AesUtil.encrypt(facePic, aesKey));
                    }
                    if (VerifyModes.isOcrMode(binaryMode)) {
                        String aesKey = params.getString("aesKey");
                        String idFront = params.getString("idFront");
                        String idBack = params.getString("idBack");
                        req.setIdFront(AesUtil.encrypt(idFront, aesKey));
                        req.setIdBack(AesUtil.encrypt(idBack, aesKey));
                    }
                }

                // reqId exists only after an NFC read, where startCardActivity stores it, so it is
                // sent only for NFC modes.
                if (VerifyModes.isNfcMode(binaryMode)) {
                    req.setReqId(params.getString("reqId"));
                }

                req.setSeed(params.getString("seed"));
                req.setAppId(params.getString("appId"));
                req.setDeviceId(params.getString("deviceId"));
                req.setMode(params.getString("mode"));
                req.setThreshold(String.valueOf(params.getFloat("threshold")));
                req.setIsServerQuery(params.getString("isServerQuery"));
                // Signed with the app key, since no userId is passed.
                baseReq = generateBaseReq(req, null, params.getString("appId"));
                // On the TA path the signed body is also written to a file before the request is
                // sent.
                if (TaManager.isTaSupported())
                    TaManager.writeToFile(baseReq.getMsg(), "/data/user/0/com.unionpay.mobileposservice/files/COMPARE");
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                AuthLogger.error(e, "compare UPException:" + e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                AuthLogger.error(e, "compare Exception:" + e.getMessage());
                return;
            }
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AuthLogger.record("==== compare 请求的数据为:" + baseReq.toString() + "====");
                        baseReq.setLog(AuthLogger.getInstance().getLogs());
                        Msg result;

                        String resultString = HttpUtils.httpRequestJson(SdkConstants.ApiEndpoints.humanCardCompareUrl, JSON.toJSONString(baseReq));
                        result = JSONObject.parseObject(resultString, Msg.class);
                        serverHandler.sendReceivedMsg(result);
                    } catch (IOException e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * Sends a face-only check to the human-card comparison endpoint. Unlike the other
         * requests, its reply is decrypted with an AES key derived from the Bundle's seed before
         * it is posted.
         */
        public static void liveCheck(Bundle params, Callback callback) {
            serverHandler.setCallback(callback);
            String seed = params.getString("seed");
            // The AES key is derived from the Bundle's seed value. The same value is then
            // RSA-encrypted and sent as the request seed.
            String aesKey = AesUtil.generateKey(seed);
            CompareReq req = new CompareReq();
            BaseReq baseReq;
            try {
                Objects.requireNonNull(seed);
                req.setSeed(NewRSAUtils.encrypt(seed, SdkConstants.RequestKeys.publicKeyText));
                req.setFacePic(AesUtil.encrypt(params.getString("facePic"), aesKey));
                req.setDeviceId(params.getString("deviceId"));
                req.setMode(SdkConstants.Modes.FACE);
                baseReq = generateBaseReq(req, null, params.getString("appId"));
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                AuthLogger.error(e, "liveCheck UPException:" + e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                AuthLogger.error(e, "liveCheck Exception:" + e.getMessage());
                return;
            }
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AuthLogger.record("==== liveCheck 请求的数据为:" + baseReq.toString() + "====");
                        baseReq.setLog(AuthLogger.getInstance().getLogs());
                        String resultString = HttpUtils.httpRequestJson(SdkConstants.ApiEndpoints.humanCardCompareUrl, JSON.toJSONString(baseReq));
                        Msg result = JSONObject.parseObject(resultString, Msg.class);
                        // The reply is decrypted with the same aesKey used to encrypt the face
                        // picture, before it reaches the callback.
                        VOUtil.decryptResult(aesKey, result);
                        serverHandler.sendReceivedMsg(result);
                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * 用户验证
         *
         * @param params   请求参数
         * @param callback 回调实例，有失败或成功回调
         */
        public static void auth(Bundle params, Callback callback) {
            serverHandler.setCallback(callback);
            int strategy = params.getInt("strategy");
            String mode = null;
            String binaryMode = null;
            // Strategy 5 means auth is being used as the update flow's face check. It reads
            // updateFaceMode, which startFaceCheck set to face-only, so the caller's wider mode
            // does not control this request.
            if (strategy == 5) {
                AuthLogger.log("UPSDKManager", "strategy：" + strategy);
                mode = params.getString("updateFaceMode");
                binaryMode = VerifyModes.toBinaryMode(mode);
            } else {
                mode = params.getString("mode");
                binaryMode = VerifyModes.toBinaryMode(mode);
            }
            AuthLogger.log("UPSDKManager", "binaryMode：" + binaryMode);
            String userId = params.getString("userId");
            AuthReq req = new AuthReq();
            BaseReq baseReq;
            try {
                if (TaManager.isTaSupported()) {
                    // Authentication runs TA command 3 and reads back whichever of face picture,
                    // password and card images the mode needs.
                    String resultCode = TaManager.executeTaCommand(params, 3);
                    resultCode = taExceHandle(resultCode, callback);
                    if ("0".equals(resultCode)) {
                        if (VerifyModes.isVideoMode(binaryMode) || VerifyModes.isFaceMode(binaryMode))
                            req.setFacePic(params.getString("facePic"));
                        if (VerifyModes.isPasswordMode(binaryMode))
                            req.setPassword(params.getString("password"));
                        if (VerifyModes.isOcrMode(binaryMode)) {
                            req.setIdFront(params.getString("idFrontEncrypt"));
                            req.setIdBack(params.getString("idBackEncrypt"));
                        }
                        req.setUserId(params.getString("userIdDencrypt"));
                    } else {
                        return;
                    }
                } else {
                    String aesKey = params.getString("aesKey");
                    req.setUserId(AesUtil.encrypt(userId, aesKey));
                    if (VerifyModes.isVideoMode(binaryMode) || VerifyModes.isFaceMode(binaryMode))
                        req.setFacePic(AesUtil.encrypt(params.getString("facePic"), aesKey));
                    if (VerifyModes.isPasswordMode(binaryMode))
                        req.setPassword(AesUtil.encrypt(params.getString("password"), aesKey));
                    if (VerifyModes.isOcrMode(binaryMode)) {
                        req.setIdFront(AesUtil.encrypt(params.getString("idFront"), aesKey));
                        req.setIdBack(AesUtil.encrypt(params.getString("idBack"), aesKey));
                    }
                }
                // reqId is attached only for NFC modes because only an NFC read stores it.
                if (VerifyModes.isNfcMode(binaryMode))
                    req.setReqId(params.getString("reqId"));
                req.setSeed(params.getString("seed"));
                req.setDeviceId(params.getString("deviceId"));
                req.setAppId(params.getString("appId"));
                // The mode actually used is sent here, which is the face-only mode during an
                // update's face check.
                req.setMode(mode);
                req.setThreshold(String.valueOf(params.getFloat("threshold")));
                req.setIsServerQuery(params.getString("isServerQuery"));
                // Signed with the user's key because userId is non-empty.
                baseReq = generateBaseReq(req, userId, params.getString("appId"));
                if (TaManager.isTaSupported())
                    TaManager.writeToFile(baseReq.getMsg(), "/data/user/0/com.unionpay.mobileposservice/files/Auth");
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                AuthLogger.error(e, "auth UPException:" + e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                AuthLogger.error(e, "auth Exception:" + e.getMessage());

                return;
            }
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AuthLogger.record("==== auth 请求的数据为:" + baseReq.toString() + "====");
                        baseReq.setLog(AuthLogger.getInstance().getLogs());

                        String resultString = HttpUtils.httpRequestJson(SdkConstants.ApiEndpoints.faceVerUrl, JSON.toJSONString(baseReq));
                        Msg result = JSONObject.parseObject(resultString, Msg.class);
                        // As in the other user-signed flows, status 30002 on the TA path finishes
                        // the stored face activity before the reply is posted.
                        singFail(result.getStatus());
                        serverHandler.sendReceivedMsg(result);

                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * 更新用户信息
         *
         * @param params   请求参数
         * @param callback 回调实例，有失败或成功回调
         */
        public static void update(Bundle params, Callback callback) {
            serverHandler.setCallback(callback);
            String mode = params.getString("mode");
            String binaryMode = VerifyModes.toBinaryMode(mode);
            String resultCode;
            String userId = params.getString("userId");
            UpdateReq req = new UpdateReq();
            BaseReq baseReq;
            try {
                if (TaManager.isTaSupported()) {
                    // Update runs TA command 5. It carries every credential the mode selects, plus
                    // the user public key and its signature, so the server can replace the stored
                    // data.
                    resultCode = TaManager.executeTaCommand(params, 5);
                    resultCode = taExceHandle(resultCode, callback);
                    if (!"0".equals(resultCode)) {
                        return;
                    }
                    req.setUserId(params.getString("userIdDencrypt"));
                    if (VerifyModes.isVideoMode(binaryMode) || VerifyModes.isFaceMode(binaryMode))
                        req.setFacePic(params.getString("facePic"));
                    if (VerifyModes.isOcrMode(binaryMode)) {
                        req.setIdFront(params.getString("idFrontEncrypt"));
                        req.setIdBack(params.getString("idBackEncrypt"));
                    }
                    if (VerifyModes.isPasswordMode(binaryMode))
                        req.setPassword(params.getString("password"));
                    String userPubKey = params.getString("userPubKey");
                    req.setUsrPubKey(userPubKey);
                    req.setUsrPubKeySign(params.getString("userPubKeySign"));
                } else {
                    String aesKey = params.getString("aesKey");
                    req.setUserId(AesUtil.encrypt(userId, aesKey));
                    if (VerifyModes.isVideoMode(binaryMode) || VerifyModes.isFaceMode(binaryMode))
                        req.setFacePic(AesUtil.encrypt(params.getString("facePic"), aesKey));
                    if (VerifyModes.isOcrMode(binaryMode)) {
                        req.setIdFront(AesUtil.encrypt(params.getString("idFront"), aesKey));
                        req.setIdBack(AesUtil.encrypt(params.getString("idBack"), aesKey));
                    }
                    if (VerifyModes.isPasswordMode(binaryMode))
                        req.setPassword(AesUtil.encrypt(params.getString("password"), aesKey));
                    String userPubKey = params.getString("userPubKey");
                    req.setUsrPubKey(AesUtil.encrypt(userPubKey, aesKey));
                    String appId = params.getString("appId");
                    // The non-TA path signs the unencrypted user public key with the app key,
                    // while sending the key itself encrypted.
                    String usrPubKeySign = TaManager.signData(userPubKey, appId);
                    req.setUsrPubKeySign(usrPubKeySign);
                }
                req.setSeed(params.getString("seed"));
                req.setDeviceId(params.getString("deviceId"));
                req.setReqId(params.getString("reqId"));
                req.setThreshold(String.valueOf(params.getFloat("threshold")));
                req.setMode(params.getString("mode"));
                req.setAppId(params.getString("appId"));
                // checkBundle has already limited command to "1" through "4", so the server
                // receives one of those.
                req.setCommand(params.getString("command"));
                // Signed with the user's key because userId is non-empty.
                baseReq = generateBaseReq(req, userId, params.getString("appId"));
                if (TaManager.isTaSupported())
                    TaManager.writeToFile(baseReq.getMsg(), "/data/user/0/com.unionpay.mobileposservice/files/COMPARE");
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                AuthLogger.error(e, "update UPException:" + e.getMessage());

                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                AuthLogger.error(e, "update Exception:" + e.getMessage());
                return;
            }
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AuthLogger.record("==== update 请求的数据为:" + baseReq.toString() + "====");
                        baseReq.setLog(AuthLogger.getInstance().getLogs());
                        Msg result;

                        String resultString = HttpUtils.httpRequestJson(SdkConstants.ApiEndpoints.updateUrl, JSON.toJSONString(baseReq));
                        result = JSONObject.parseObject(resultString, Msg.class);
                        LogUtils.e("result :" + result.getMsg());
                        LogUtils.e("result :" + result.getStatus());
                        singFail(result.getStatus());
                        serverHandler.sendReceivedMsg(result);

                    } catch (IOException e) {
                        AuthLogger.log("UPSDKManager", e.getMessage());
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * 上传OCR图片
         *
         * @param params   内含seed、idFront、idBack等
         * @param callback 回调实例，有失败或成功回调
         */
        public static void getOcrInfo(Bundle params, Callback callback) {
            serverHandler.setCallback(callback);
            VerifyModes.toBinaryMode(params.getString("mode"));
            GetOrcInfoReq req = new GetOrcInfoReq();
            String reqData;
            String resultCode;
            try {

                if (TaManager.isTaSupported()) {
                    // OCR upload runs TA command 9. The TA path takes the images from the *Encrypt
                    // keys, and the non-TA path encrypts idFront and idBack with aesKey.
                    resultCode = TaManager.executeTaCommand(params, 9);
                    resultCode = taExceHandle(resultCode, callback);
                    if ("0".equals(resultCode)) {

                        req.setIdFront(params.getString("idFrontEncrypt"));
                        req.setIdBack(params.getString("idBackEncrypt"));
                    } else return;
                } else {
                    String idFront = params.getString("idFront");
                    String idBack = params.getString("idBack");
                    req.setIdFront(AesUtil.encrypt(idFront, params.getString("aesKey")));
                    req.setIdBack(AesUtil.encrypt(idBack, params.getString("aesKey")));

                }
                req.setSeed(params.getString("seed"));
                req.setDeviceId(params.getString("deviceId"));
                req.setVersion(BuildInfo.VERSION_NAME);
                // Sent as unsigned request JSON. The reply message becomes the cardInfo that
                // register later sends.
                reqData = JSON.toJSONString(req);
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                AuthLogger.log("UPSDKManager", "getOcrInfo UPException:" + e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                AuthLogger.log("UPSDKManager", "getOcrInfo Exception:" + e.getMessage());
                return;
            }
            // Logged on the calling thread before the worker starts, unlike most requests, which
            // log on the worker.
            AuthLogger.record("==== getOcrInfo 请求的数据为:" + reqData + "====");
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Msg result;

                        String resultString = HttpUtils.httpRequestJson(SdkConstants.ApiEndpoints.getOcrInfoUrl, reqData);
                        result = JSONObject.parseObject(resultString, Msg.class);
                        serverHandler.sendReceivedMsg(result);
                    } catch (IOException e) {
                        AuthLogger.log("UPSDKManager", "getOcrInfo IOException:" + e.getMessage());
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * Serializes obj once and uses that one string both as the signed data and as msg. The
         * signature then covers exactly the JSON the server receives. An empty userId selects the
         * app-key signature, and otherwise a signature with the user's key.
         */
        public static BaseReq generateBaseReq(Object obj, String userId, String appId) throws Exception {
            String dataJson = JSON.toJSONString(obj);
            BaseReq req = new BaseReq();
            if (TextUtils.isEmpty(userId)) {
                req.setSign(TaManager.signData(dataJson, appId));
            } else {
                req.setSign(TaManager.signWithUserKey(dataJson, userId, appId));
            }
            req.setMsg(dataJson);
            req.setVersion(BuildInfo.VERSION_NAME);
            TaManager.isTaSupported();
            return req;
        }

    }

    /**
     * 内部流程：参数校验与页面跳转
     */
    static class Inner {

        /**
         * Runs before every public entry point. It decides whether the TA path is used and sets
         * the static TaManager.taSupported flag. Every later isTaSupported call reads that flag,
         * including calls from flows already in progress.
         */
        public static int preCheck(Context context, Bundle params, int strategy, IUPCallback callback) {
            String packageName = context.getPackageName();
            String appId = null;
            // Only this one host package can use the TA path. It must supply its own appId, and
            // one specific appId switches TA back off.
            if ("com.unionpay.mobileposservice".equals(packageName)) {
                LogUtils.e("appid = " + packageName);
                TaManager.taSupported = true;
                appId = params.getString("appId");
                LogUtils.e("mAppId:" + appId);
                if (TextUtils.isEmpty(appId)) {
                    callback.onError("0000014", "缺少必需参数:appId");
                    return -1;
                } else {
                    if ("com.huawei.wallet".equals(appId))
                        TaManager.taSupported = false;
                }
                // With TA on, a fixed secure file must exist in the app's files directory.
                // Otherwise the call fails with 0000045.
                if (TaManager.isTaSupported()) {
                    // 添加判断依据为手机，判断ta文件存不存在
                    File file = new File("/data/user/0/com.unionpay.mobileposservice/files/edebf926-3b5b-41ce-b26c-19c860cdcfe8.sec");
                    if (!file.exists()) {
                        callback.onError("0000045", "TA不存在");
                        return -1;
                    }
                }
            } else {
                LogUtils.e("appid = " + packageName);
                TaManager.taSupported = false;
                // Other packages use the non-TA path, and their package name replaces any appId in
                // the Bundle.
                params.putString("appId", context.getPackageName());
            }
            // deviceId is set on the Bundle for every caller before validation. The token request
            // and later requests read it from there.
            params.putString("deviceId", DeviceUtils.getDeviceId(context));
            int paramCode = Inner.checkBundle(params, strategy, callback);
            int seedCode = Inner.generateSeed(params, callback);
            // generateSeed runs even after checkBundle has failed, and the two codes are combined
            // with bitwise OR. Any nonzero part gives a nonzero result: 0 | -4 is -4, and -1 | 0
            // is -1.
            return paramCode | seedCode;
        }

        /**
         * Checks that the Bundle has what the strategy needs: 1 init, 2 register, 3 authenticate,
         * 4 compare, 5 update, 6 deregister, 7 get info. Threshold, mode and command are checked
         * only for the strategies that use them. On success it also stores strategy and the final
         * threshold in the Bundle.
         */
        public static int checkBundle(Bundle params, int strategy, IUPCallback callback) {
            if (params == null || params.isEmpty()) {
                callback.onError("0000014", "缺少必需参数:bundle");
                // strategy is written into the caller's Bundle. Later steps read it to choose
                // server requests and screens.
                return -1;
            } else params.putInt("strategy", strategy);
            //是否需要token
            boolean checkToken = false;
            //是否需要mode
            boolean checkMode = false;
            //是否需要阈值
            boolean checkThreshold = false;
            //是否需要userId
            boolean checkUserId = false;
            //是否需要command
            boolean checkCommand = false;
            // Every known strategy needs a token. All except init and compare need a userId,
            // strategies 2 to 5 need a mode and threshold, and only update needs a command. An
            // unknown strategy needs only appId.
            switch (strategy) {
                case 1:
                    checkToken = true;
                    break;
                case 2:
                    checkToken = true;
                    checkUserId = true;
                    checkMode = true;
                    checkThreshold = true;
                    break;
                case 3:
                    checkToken = true;
                    checkUserId = true;
                    checkMode = true;
                    checkThreshold = true;
                    break;
                case 4:
                    checkToken = true;
                    checkMode = true;
                    checkThreshold = true;
                    break;
                case 5:
                    checkToken = true;
                    checkUserId = true;
                    checkMode = true;
                    checkThreshold = true;
                    checkCommand = true;
                    break;
                case 6:
                    checkToken = true;
                    checkUserId = true;
                    break;
                case 7:
                    checkToken = true;
                    checkUserId = true;
                    break;
                default:
                    break;
            }
            String token = params.getString("token");
            String userId = params.getString("userId");
            String mode = params.getString("mode");
            String command = params.getString("command");
            // Bundle.getFloat returns 0 for a missing key, so an absent threshold shows up here as
            // 0.
            Float threshold = params.getFloat("threshold");
            String appId = params.getString("appId");
            // appId is required for every strategy. preCheck has already filled it in for callers
            // outside the host package.
            if (TextUtils.isEmpty(appId)) {
                callback.onError("0000014", "缺少必需参数:appId");
                return -1;
            }
            if (checkToken && TextUtils.isEmpty(token)) {
                callback.onError("0000014", "缺少必需参数:token");
                return -1;
            }
            if (checkUserId && TextUtils.isEmpty(userId)) {
                callback.onError("0000014", "缺少必需参数:userId");
                return -1;
            }
            if (checkCommand) {
                if (TextUtils.isEmpty(command)) {
                    callback.onError("0000014", "缺少必需参数:command");
                    return -1;
                }
                // Update's command also decides the mode rules. "3" needs both a face option and a
                // card option, as for registration. "4" needs a face option whenever NFC or OCR is
                // chosen. "1" and "2" skip the mode check completely, and any other value fails
                // with 0000024.
                switch (command) {
                    case "3": {
                        if (checkMode) {
                            if (TextUtils.isEmpty(mode)) {
                                callback.onError("0000014", "缺少必需参数:mode");
                                return -1;
                            }

                            String binaryMode = VerifyModes.toBinaryMode(mode);
                            if (!VerifyModes.isVideoMode(binaryMode) && !VerifyModes.isFaceMode(binaryMode)) {
                                callback.onError("0000025", "mode必须包含刷脸选项");
                                return -1;
                            }
                            if (!VerifyModes.isNfcMode(binaryMode) && !VerifyModes.isOcrMode(binaryMode)) {
                                callback.onError("0000025", "mode必须包含证件选项");
                                return -1;
                            }
                        }
                        break;
                    }
                    case "4": {
                        if (checkMode) {
                            if (TextUtils.isEmpty(mode)) {
                                callback.onError("0000014", "缺少必需参数:mode");
                                return -1;
                            }
                            LogUtils.e(mode);
                            String binaryMode = VerifyModes.toBinaryMode(mode);
                            if (VerifyModes.isNfcMode(binaryMode) || VerifyModes.isOcrMode(binaryMode)) {
                                LogUtils.e("nfc");
                                if (!VerifyModes.isVideoMode(binaryMode) && !VerifyModes.isFaceMode(binaryMode)) {
                                    callback.onError("0000025", "更新nfc模式下必须包含刷脸");
                                    LogUtils.e("刷脸");
                                    return -1;
                                }
                            }
                        }
                        break;
                    }
                    case "1":
                    case "2":
                        // This also turns off the general mode check below, so commands "1" and
                        // "2" accept a missing or empty mode.
                        checkMode = false;
                        break;
                    default:
                        callback.onError("0000024", "不支持的command参数");
                        return -1;
                }
            }
            if (checkMode) {
                if (TextUtils.isEmpty(mode)) {
                    callback.onError("0000014", "缺少必需参数:mode");
                    return -1;
                }
                String binaryMode = VerifyModes.toBinaryMode(mode);
                AuthLogger.record("binaryMode:" + binaryMode);
                // Registration needs a face option (video or face) and a card option (NFC or OCR).
                // Authentication needs at least one of the six options. Strategy 4 and update
                // reach only the pair checks below.
                switch (strategy) {
                    case 2:
                        if (!VerifyModes.isVideoMode(binaryMode) && !VerifyModes.isFaceMode(binaryMode)) {
                            callback.onError("0000025", "mode必须包含刷脸选项");
                            return -1;
                        }
                        if (!VerifyModes.isNfcMode(binaryMode) && !VerifyModes.isOcrMode(binaryMode)) {
                            callback.onError("0000025", "mode必须包含证件选项");
                            return -1;
                        }
                        break;
                    case 3:
                        if (!VerifyModes.isNfcMode(binaryMode) && !VerifyModes.isOcrMode(binaryMode)
                                && !VerifyModes.isFaceMode(binaryMode) && !VerifyModes.isVideoMode(binaryMode)
                                && !VerifyModes.isFingerprintMode(binaryMode) && !VerifyModes.isPasswordMode(binaryMode)) {
                            callback.onError("0000025", "mode认证必须选择一个");
                            return -1;
                        }
                        break;
                }
                // NFC and OCR cannot be chosen together, and neither can video and face. A mode
                // with both NFC and OCR fails with 0000025 even if every other rule passes.
                if (VerifyModes.isNfcMode(binaryMode) && VerifyModes.isOcrMode(binaryMode)) {
                    callback.onError("0000025", "mode参数中NFC和OCR选项不能重复");
                    return -1;
                }
                if (VerifyModes.isVideoMode(binaryMode) && VerifyModes.isFaceMode(binaryMode)) {
                    callback.onError("0000025", "mode参数中静默和引导检测选项不能重复");
                    return -1;
                }
            }
            if (checkThreshold) {
                float minimumThreshold = 0.6f;
                float maximumThreshold = 1.0f;
                float defaultThreshold = 0.7f;
                // 0 means no threshold was given, so the default 0.7 is used. Otherwise the value
                // must lie in [0.6, 1.0]: 0.55 returns -4, while 0.8 is kept. The negated
                // comparisons also reject NaN.
                if (threshold == 0) {
                    threshold = defaultThreshold;
                } else if (!(threshold >= minimumThreshold) || !(threshold <= maximumThreshold)) {
                    callback.onError("0000015", "所设阈值不合法");
                    return -4;
                }
                params.putFloat("threshold", threshold);
            }
            return 0;
        }

        /**
         * Fills seed and aesKey into the Bundle for the later requests: seed is stored
         * RSA-encrypted with the SDK's public key, and aesKey is derived from the unencrypted
         * seed. On the TA path, TA command 12 runs first.
         */
        public static int generateSeed(Bundle params, IUPCallback callback) {
            if (params == null || params.isEmpty()) {
                return -1;
            }
            if (TaManager.isTaSupported()) {
                String result = TaManager.executeTaCommand(params, 12);
                // Only "-4" from TA command 12 counts as failure. Other results go on to the local
                // seed generation.
                if ("-4".equals(result)) {
                    callback.onError("0000044", "TA生成种子失败");
                    return -1;
                }
            }

            String seed = AesUtil.generateSeed();
            if (!TextUtils.isEmpty(seed)) {
                String aesKey = AesUtil.generateKey(seed);
                try {
                    // RSA encryption can throw. The error is reported as 0000024 instead of
                    // escaping preCheck.
                    params.putString("seed", NewRSAUtils.encrypt(seed, SdkConstants.RequestKeys.publicKeyText));
                    params.putString("aesKey", aesKey);
                } catch (Exception e) {
                    callback.onError("0000024", "种子加密失败");
                    return -1;
                }
            } else {
                callback.onError("0000024", "种子生成失败");
                return -1;
            }
            return 0;
        }

        /**
         * Starts the card step. On success it uses the mode to decide what comes next: an NFC read
         * stores reqId, card photos go through getOcrInfo, and a mode with neither goes straight
         * on. Each branch finishes the card activity and moves on to startFaceActivity.
         */
        public static void startCardActivity(Context context, Bundle params, IUPCallback callback) {
            VerifyLauncher.startNfcRead(context, params, new FastEidSDK.FastEidCallback() {
                @Override
                public void onResult(String resultCode, EquipmentInformation info) {
                    // Any result code other than "0000" closes the card screen and passes the code
                    // and the reader's message to the caller.
                    if (!resultCode.equals("0000")) {
                        //结束掉调用sdk的app的Activity
                        if (info.getActivity() != null) {
                            info.getActivity().finish();
                        }
                        callback.onError(resultCode, info.getResMsg());
                    } else {
                        String mode = params.getString("mode");
                        String binaryMode = VerifyModes.toBinaryMode(mode);
                        if (VerifyModes.isNfcMode(binaryMode)) {
                            String reqId = info.getReqId();
                            // The NFC request id is stored so that compare and auth can send it
                            // with NFC modes.
                            params.putString("reqId", reqId);
                            if (info.getActivity() != null) {
                                info.getActivity().finish();
                            }
                            Inner.startFaceActivity(context, params, callback);
                        } else if (VerifyModes.isOcrMode(binaryMode)) {
                            String idFront = info.getPositive();
                            String idBack = info.getThe_other_side();
                            params.putString("idFront", idFront);
                            params.putString("idBack", idBack);
                            // For OCR the card images are sent first. The card screen stays open
                            // until the server answers, and either answer then finishes it.
                            UserServer.getOcrInfo(params, new Callback() {
                                @Override
                                public void onMsgReceived(Msg msg) {
                                    LogUtils.e("ocr Code :" + msg.getStatus());
                                    //结束掉调用sdk的app的Activity
                                    if (info.getActivity() != null) {
                                        info.getActivity().finish();
                                    }
                                    if (!"0000000".equals(msg.getStatus())) {
                                        callback.onError(msg.getStatus(), msg.getMsg());
                                        return;
                                    }
                                    LogUtils.e("ocr msg :" + msg.getMsg());
                                    // The recognised card data becomes cardInfo, which
                                    // UserServer.register sends for OCR modes.
                                    params.putString("cardInfo", msg.getMsg());
                                    Inner.startFaceActivity(context, params, callback);
                                }

                                @Override
                                public void onError(String status, String errMsg) {

                                    //结束掉调用sdk的app的Activity
                                    if (info.getActivity() != null) {
                                        info.getActivity().finish();
                                    }
                                    callback.onError(status, errMsg);

                                }
                            });
                        } else {
                            //结束掉调用sdk的app的Activity
                            if (info.getActivity() != null) {
                                info.getActivity().finish();
                            }
                            Inner.startFaceActivity(context, params, callback);
                        }

                    }
                }
            });

        }

        /**
         * Runs the fingerprint screen, then the password screen, then sends the matching server
         * request. Strategy 2 registers the password, 3 verifies the password and then
         * authenticates, and 5 updates. Any other strategy is an error.
         */
        public static void startFingerPwActivity(Context context, Bundle params, IUPCallback callback) {
            params.getString("mode");
            // strategy is read once, before the fingerprint screen opens, and the StrategyCallback
            // chain uses that value.
            int strategy = params.getInt("strategy");
            VerifyLauncher.startFingerprint(context, params, new VerifyLauncher.ResultCallback() {
                @Override
                public void onMsgReceived(Msg msg) {
                    //结束掉调用sdk的app的Activity
                    Activity activity = msg.getActivity();
                    // The fingerprint screen is closed before its status is checked, so it is
                    // closed on success and on failure.
                    if (activity != null) {
                        activity.finish();
                    }
                    if (!"0000000".equals(msg.getStatus())) {
                        callback.onError(msg.getStatus(), msg.getMsg());
                        return;
                    }
                    // The PIN step, the user key and the server request (registerPassword,
                    // verifyPassword + auth, or update) follow through the StrategyCallback chain.
                    new StrategyCallback(callback, context, params, strategy).onMsgReceived(msg);
                }

                @Override
                public void onError(String status, String errMsg) {
                    //结束掉调用sdk的app的Activity
                    if (msgClose != null && msgClose.getActivity() != null) {
                        // The error path finishes the stored face activity held in msgClose rather
                        // than the fingerprint screen, so a face screen still open is closed too.
                        msgClose.getActivity().finish();
                    }
                    callback.onError(status, errMsg);
                }
            });
        }

        /**
         * Captures a face, then picks the next step by strategy. Register, compare and deregister
         * send their server request from here, while authenticate and update go on to fingerprint
         * and password. The face screen is kept open or closed according to TA mode and strategy.
         */
        public static void startFaceActivity(Context context, Bundle params, IUPCallback callback) {
            String mode = params.getString("mode");
            String binaryMode = VerifyModes.toBinaryMode(mode);
            int strategy = params.getInt("strategy");
            VerifyLauncher.startFaceVerify(context, params, new VerifyLauncher.ResultCallback() {
                @Override
                public void onMsgReceived(Msg msg) {
                    //结束掉调用sdk的app的Activity
                    Activity faceActivity = msg.getActivity();
                    // Stored so that faceClose, singFail and the fingerprint error path can close
                    // this screen after later steps.
                    msgClose.setActivity(faceActivity);
                    boolean isSupportTa = TaManager.isTaSupported();
                    // Without TA, the face screen closes at once except for registration.
                    // Registration leaves it open until the register reply arrives. With TA, it
                    // closes at once only for a video-only mode with no face, fingerprint or
                    // password option.
                    if (!isSupportTa) {
                        //关闭一步认证的人脸
                        if (2 != strategy && faceActivity != null) {
                            faceActivity.finish();
                        }
                    } else {
                        if (VerifyModes.isVideoMode(binaryMode) && !VerifyModes.isFaceMode(binaryMode) && !VerifyModes.isFingerprintMode(binaryMode) && !VerifyModes.isPasswordMode(binaryMode)) {
                            if (faceActivity != null) {
                                faceActivity.finish();
                            }
                        }
                    }
                    //有密码或指纹时，在后台请求成功后关闭
                    if (!"0000000".equals(msg.getStatus())) {
                        callback.onError(msg.getStatus(), msg.getMsg());
                        return;
                    }

                    // The captured picture goes into the Bundle, where register, compare,
                    // unregister and auth read it.
                    params.putString("facePic", msg.getMsg());
                    Callback faceServerCallback = new Callback() {
                        @Override
                        public void onMsgReceived(Msg msg) {
                            // When the server replies, the non-TA path closes the face screen.
                            // With TA and a video mode without the face option, faceClose runs if
                            // fingerprint is chosen, or if neither fingerprint nor password is. A
                            // password-only follow-up leaves the screen open.
                            if (!TaManager.isTaSupported()) {
                                if (faceActivity != null) {
                                    faceActivity.finish();
                                }

                            } else {
                                if (VerifyModes.isVideoMode(binaryMode) && !VerifyModes.isFaceMode(binaryMode)) {
                                    if (VerifyModes.isFingerprintMode(binaryMode) || VerifyModes.isPasswordMode(binaryMode)) {
                                        if (VerifyModes.isFingerprintMode(binaryMode)) {
                                            faceClose();
                                        }
                                    } else {
                                        faceClose();
                                    }
                                }
                            }
                            //后台请求是否成功
                            if (!"0000000".equals(msg.getStatus())) {
                                callback.onError(msg.getStatus(), msg.getMsg());
                                return;
                            }
                            // Only strategies 2, 4 and 6 reach this callback. Registration keeps
                            // the reply as tempResult and continues to fingerprint and password,
                            // compare returns the reply, and deregistration runs TA command 13 on
                            // the TA path before returning success.
                            switch (strategy) {
                                case 2:
                                    params.putString("tempResult", msg.getMsg());
                                    Inner.startFingerPwActivity(context, params, callback);
                                    break;
                                case 4:
                                    if (VerifyModes.isVideoMode(binaryMode) || VerifyModes.isFaceMode(binaryMode)) {
                                        if (TaManager.isTaSupported())
                                            TaManager.writeToFile(msg.getMsg(), "/data/user/0/com.unionpay.mobileposservice/files/compare");
                                        callback.onSuccess(msg.getMsg());
                                    } else
                                        callback.onSuccess(msg.getMsg());
                                    break;
                                case 6:
                                    if (TaManager.isTaSupported())
                                        TaManager.executeTaCommand(params, 13);
                                    callback.onSuccess(msg.getMsg());
                                    break;
                                default:
                                    callback.onError("0000024", "指令参数错误");
                                    break;
                            }
                        }

                        @Override
                        public void onError(String status, String errMsg) {
                            callback.onError(status, errMsg);
                        }
                    };
                    // Registration, comparison and deregistration send a request now.
                    // Authentication (3) and update (5) skip the server here and go to fingerprint
                    // and password, where the verification, auth or update request follows. An
                    // unknown strategy fails with 0000024.
                    switch (strategy) {
                        case 2:
                            UserServer.register(params, faceServerCallback);
                            break;
                        case 4:
                            UserServer.compare(params, faceServerCallback);
                            break;
                        case 3:
                            Inner.startFingerPwActivity(context, params, callback);
                            break;
                        case 6:
                            UserServer.unregister(params, faceServerCallback);
                            break;
                        case 5:
                            Inner.startFingerPwActivity(context, params, callback);
                            break;
                        default:
                            callback.onError("0000024", "指令参数错误");
                            break;
                    }
                }

                @Override
                public void onError(String status, String errMsg) {
                    callback.onError(status, errMsg);
                }
            });
        }

        public static void startFaceCheck(Context context, Bundle params, Callback callback) {
            // Makes the later auth call, with strategy 5, use face-only mode rather than the
            // caller's mode.
            params.putString("updateFaceMode", SdkConstants.Modes.FACE);
            VerifyLauncher.startFaceVerify(context, params, new VerifyLauncher.ResultCallback() {
                @Override
                public void onMsgReceived(Msg msg) {
                    if (!"0000000".equals(msg.getStatus())) {
                        callback.onError(msg.getStatus(), msg.getMsg());
                        return;
                    }
                    params.putString("facePic", msg.getMsg());
                    ProgressDialogUtils.init(context);
                    // The dialog opens just before auth. The update flow's callback closes it when
                    // auth answers, whether it succeeds or fails.
                    ProgressDialogUtils.showDialog();
                    // The caller's Callback is passed straight to auth, so its reply goes directly
                    // to the update flow's face-check handler.
                    UserServer.auth(params, callback);
                }

                @Override
                public void onError(String status, String errMsg) {
                    callback.onError(status, errMsg);
                }
            });
        }
    }

    /**
     * Carries worker-thread results to the main looper. The single callback field means the most
     * recently started request owns whatever reply arrives next.
     */
    private static final class ServerHandler extends Handler {
        public static final int ACTION_RECEIVED = 1;
        public static final int ACTION_ERROR = 2;
        public UPSDKManager.Callback callback;

        public ServerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_RECEIVED: {
                    // A received Msg goes to onMsgReceived whatever its status. Deciding between
                    // success and failure is up to the callback.
                    callback.onMsgReceived((Msg) msg.obj);
                    break;
                }
                case ACTION_ERROR: {
                    Msg error = (Msg) msg.obj;
                    callback.onError(error.getStatus(), error.getMsg());
                    break;
                }
                default:
                    // Only messages sent through sendReceivedMsg or sendErrorMsg are expected
                    // here. Any other what value becomes error 0000024.
                    callback.onError("0000024", "serverHandler action error");
                    break;
            }
        }

        public void setCallback(UPSDKManager.Callback callback) {
            this.callback = callback;
        }

        public void sendReceivedMsg(Msg msg) {
            Message myMessage = new Message();
            myMessage.what = ACTION_RECEIVED;
            myMessage.obj = msg;
            sendMessage(myMessage);
        }

        /**
         * The status and text are packed into a Msg so handleMessage can split them back into the
         * onError arguments.
         */
        public void sendErrorMsg(String status, String errMsg) {
            Message myMessage = new Message();
            myMessage.what = ACTION_ERROR;
            Msg errorMsg = new Msg();
            errorMsg.setStatus(status);
            errorMsg.setMsg(errMsg);
            myMessage.obj = errorMsg;
            sendMessage(myMessage);
        }
    }

    /**
     * Internal two-step callback used between server requests and screens. IUPCallback is the
     * interface that reaches the SDK's caller.
     */
    interface Callback {
        void onMsgReceived(Msg msg);

        void onError(String status, String errMsg);
    }

    public static void singFail(String status) {
        // Applies only on the TA path and only to status 30002. It finishes the face activity
        // stored in msgClose and leaves the reply itself unchanged.
        if (TaManager.isTaSupported() && "30002".equals(status)) {
            if (msgClose != null && msgClose.getActivity() != null) {
                msgClose.getActivity().finish();
            }
        }
    }

    /**
     * Turns a TA command result into an SDK error and reports it through callback.onError on the
     * calling thread, not via serverHandler. "0" comes back unchanged, and any other code comes
     * back as "-1", so callers only compare with "0". For example, "-3" reports 0000042 and
     * returns "-1".
     */
    public static String taExceHandle(String resultCode, Callback callback) {

        if ("0".equals(resultCode)) {
            return resultCode;
        }
        if ("-1".equals(resultCode)) {
            // "-1" and "-4" both map to 0000040, so the caller cannot tell these two TA results
            // apart.
            callback.onError("0000040", "没有权限调用TA");
        } else if ("-2".equals(resultCode)) {
            callback.onError("0000041", "TA数据异常");
        } else if ("-3".equals(resultCode)) {
            callback.onError("0000042", "TA生成秘钥失败");
        } else if ("-4".equals(resultCode)) {
            callback.onError("0000040", "没有权限调用TA");
        } else if ("-5".equals(resultCode)) {
            // A cancelled TA password keyboard keeps its raw "-5" as the status instead of a
            // 00000xx code.
            callback.onError("-5", "用户取消TA密码键盘");
        }
        return "-1";

    }
}
