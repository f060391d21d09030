/*
 * Sends one comparison request to the humanCardCompare endpoint and reports the outcome. run
 * attaches the collected logs to the request, posts it as JSON, parses the reply into a Msg,
 * decrypts it with the given key and hands it to the listener through MessageReceiveTask. An
 * IOException goes through NetworkErrorTask and any other exception through ExceptionErrorTask.
 * The method blocks for the whole HTTP call, and every outcome reaches the listener via
 * runOnUiThread, so listener callbacks run on the UI thread.
 */
package auth.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.interaction.interactionidentity.activity.CameraActivity;
import com.sdk.interaction.interactionidentity.utils.HttpUtils;
import com.sdk.interaction.interactionidentity.utils.VOUtil;
import com.sdk.interaction.interactionidentity.vo.BaseReq;
import com.sdk.interaction.interactionidentity.vo.Msg;

import java.io.IOException;

import sdk.config.SdkConstants;
import core.identity.auth.base.log.AuthLogger;

/**
 * 活体检测任务
 * 负责向服务器发送人证比对请求并处理结果
 */
public class LiveCheckTask implements Runnable {
    public final CameraActivity activity;
    public final BaseReq request;
    public final String decryptKey;
    public final CameraActivity.ResultListener listener;

    public LiveCheckTask(CameraActivity activity, BaseReq request, String decryptKey, CameraActivity.ResultListener listener) {
        this.activity = activity;
        this.request = request;
        this.decryptKey = decryptKey;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            AuthLogger.log("==== liveCheck 请求的数据为:" + this.request.toString() + "====");
            // The logs are attached before serialization so that they travel in the JSON body.
            this.request.setLog(AuthLogger.getInstance().getLogs());
            String responseJson = HttpUtils.httpRequestJson(
                SdkConstants.ApiEndpoints.humanCardCompareUrl, 
                JSON.toJSONString(this.request)
            );
            Msg responseMsg = JSONObject.parseObject(responseJson, Msg.class);
            VOUtil.decryptResult(this.decryptKey, responseMsg);
            this.activity.runOnUiThread(new MessageReceiveTask(this, responseMsg));
        } catch (IOException e) {
            this.activity.runOnUiThread(new NetworkErrorTask(this));
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.runOnUiThread(new ExceptionErrorTask(this, e));
        }
    }
}
