/*
 * Uploads the customer's signature and payment voucher images for an order to the payment server
 * from a bound service. A client binds, gets the service from LocalBinder.getService and calls
 * requestPayResult with an intent that carries orderId, img and voucher. A new worker thread then
 * posts a signed form, making up to three attempts with a 20 second pause after each one.
 * onDestroy raises the shared isFinish flag and cancels requests through CallServer, and the loop
 * sees the flag at its next check.
 */
package com.dralabex.haikepos.serivce;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Base64;

import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.http.ArrayRequest;
import com.dralabex.haikepos.http.CallServer;
import com.dralabex.haikepos.model.NfcrOrderBean;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SyncRequestExecutor;
import com.calrivo.commom.utils.SystemUtil;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RequestPayResultService extends Service {

    public static final String TAG = RequestPayResultService.class.getSimpleName();

    private LocalBinder mBinder = new LocalBinder();
    /**
     * onDestroy writes this on the main thread and the worker loop reads it, so volatile is what
     * makes the write visible across the two threads.
     */
    private volatile boolean isFinish = false;
    /**
     * Every request this service sends carries this one object as its cancel sign.
     */
    private Object cancelSign = new Object();

    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }

    @Override
    public void onDestroy() {
        isFinish = true;
        CallServer.getInstance().cancelRequest();
        super.onDestroy();
    }

    public void requestPayResult(final Intent intent) {

        new Thread(new Runnable() {
            boolean isStop = false;
            int num = 0;
            @Override
            public void run() {
                // The loop ends after a successful response, after destroy, or once num reaches 3.
                // For example, three failures give attempts 1, 2 and 3, and each is followed by a
                // 20 s sleep.
                while (isStop != true && !isFinish && num < 3) {
                    num++;

                    String orderid = intent.getStringExtra("orderId");
                    byte[] signature = intent.getByteArrayExtra("img");
                    byte[] voucher = intent.getByteArrayExtra("voucher");

                    Logger.w("OrderId=" + orderid + "/次数=" + num);

                    //初始化数据
                    final Map<String, Object> map = new HashMap<String, Object>();
                    //编辑签名图片为base64字符串
                    String signatureBase64 = Base64.encodeToString(signature, Base64.DEFAULT);//签名
                    // Base64.DEFAULT wraps its output with line breaks, and those breaks end up
                    // inside the data URIs below.
                    String voucherBase64 = Base64.encodeToString(voucher, Base64.DEFAULT);//凭证
                    map.clear();
                    //生成签名
                    String userid = SharedPreferencesUtil.getInstance().getId();
                    String time = TimeUtils.getCurrentTimeFull();
                    UUID uuid = UUID.randomUUID();
                    map.put("random", uuid.toString());
                    // The signature covers the time, the stored IUID, the user id and the random
                    // UUID. The same time and UUID are also sent as timestr and random.
                    map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));

                    map.put("OrderId", orderid);
                    map.put("Name", "data:image/jpeg;base64," + signatureBase64);
                    map.put("voucher", "data:image/jpeg;base64," + voucherBase64);
                    map.put("timestr", time);
                    map.put("userid", userid);
                    map.put("DeviceId", SystemUtil.getIMEI(MyApplication.getInstance()));

                    Request<NfcrOrderBean> request = new ArrayRequest<>(MyApplication.getInstance(), "https://pay.example/api/saveOrderAcceptName", RequestMethod.POST, NfcrOrderBean.class);
                    request.add(map);
                    request.add("ver", AppConfig.getVerCode(MyApplication.getInstance()));
                    request.add("device", SystemUtil.getSystemModel());
                    request.add("deviceid", SystemUtil.getIMEI(MyApplication.getInstance()));

                    request.setCancelSign(cancelSign);

                    Response<NfcrOrderBean> response = SyncRequestExecutor.INSTANCE.execute(request);
                    if (response.isSucceed()) {
                        NfcrOrderBean nfcrOrderBean = response.get();
                        isStop = true;//如果成功的请求，不再向下执行
                    } else {
                        Exception exception = response.getException();
                    }

                    // This sleep also runs after a successful attempt, so the thread ends 20 s
                    // after the success.
                    SystemClock.sleep(20000);
                }
            }
        }).start();
    }

    public class LocalBinder extends Binder {

        public RequestPayResultService getService() {
            return RequestPayResultService.this;
        }
    }
}
