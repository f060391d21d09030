// Stand-in for the UnionPay POS add-on (a separate app the phone binds to): the client calls the code makes, over the card stand-in and the stand-in server.
package com.unionpay.pos;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import standin.nfc.ContactlessCard;

/**
 * The add-on's service runs in its own app ({@link #PACKAGE}); without it {@link #bind} reports a disconnect.
 * It reads the contactless card held to the phone itself, asks its holder for the PIN when pinRequired is "1",
 * and sends the consumption to UnionPay's back end (mobilepos.95516.com, the stand-in server), which settles the
 * merchant's order. Results come back on a worker thread, as from a binder. Error codes: CA0001 card read
 * interrupted, CA0002 back end unreachable, CA0007 cancelled by the holder, 003005 device not bound to the
 * merchant, CA00C1 service not connected, CA0333 add-on not initialised; the back end's own refusals pass through.
 */
public class UPPosAddon {

    public static final String PACKAGE = "com.unionpay.pos.addon";
    private static final String BACKEND = "https://mobilepos.95516.com/mobilepos/transService/";
    private static UPPosAddon instance;

    public interface UPPosConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    public interface IUPCallback {
        void onProgress(String progress);

        void onSuccess(Bundle result);

        void onError(String code, String desc);
    }

    private Context context;
    private boolean connected;
    private boolean initialised;
    private final Set<String> boundMerchants = new HashSet<>();
    private boolean blueKeyBound;

    private UPPosAddon() {
    }

    /** The client of the add-on service; the add-on's own state (initialised, bound merchants) outlives the caller. */
    public static synchronized UPPosAddon getInstance(Context context) {
        if (instance == null) instance = new UPPosAddon();
        instance.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        return instance;
    }

    public void bind(final UPPosConnectionListener listener) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        connected = installed;
        final boolean ok = installed;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) listener.onConnected();
                else listener.onDisconnected();
            }
        });
    }

    public void init(Bundle params, final IUPCallback callback) {
        run(callback, new Call() {
            @Override
            public Bundle call() throws AddonError {
                if (!connected) throw new AddonError("CA00C1", "服务未连接");
                initialised = true;
                return new Bundle();
            }
        });
    }

    /** Binds this device to the merchant (merId) for the account userId. */
    public void ownerBinding(final Bundle params, IUPCallback callback) {
        run(callback, new Call() {
            @Override
            public Bundle call() throws AddonError {
                ready();
                String merId = params.getString("merId", ""), userId = params.getString("userId", "");
                if (merId.isEmpty() || userId.isEmpty()) throw new AddonError("CA0005", "商户号或用户名为空");
                Bundle result = backend("ownerBinding", "merId", merId, "userId", userId);
                boundMerchants.add(merId);
                return result;
            }
        });
    }

    public void deviceUnbind(final Bundle params, IUPCallback callback) {
        run(callback, new Call() {
            @Override
            public Bundle call() throws AddonError {
                ready();
                String merId = params.getString("merId", "");
                if (!boundMerchants.remove(merId)) throw new AddonError("003005", "设备未绑定");
                return backend("deviceUnbind", "merId", merId);
            }
        });
    }

    public void qPbocConsume(final Bundle params, IUPCallback callback) {
        run(callback, new Call() {
            @Override
            public Bundle call() throws AddonError {
                ready();
                String merId = params.getString("merId", "");
                if (!boundMerchants.contains(merId)) throw new AddonError("003005", "设备未绑定");
                checkAmount(params.getString("txnAmt"));
                if (!"156".equals(params.getString("currencyCode"))) throw new AddonError("CA0005", "币种不支持");
                ContactlessCard card = ContactlessCard.inField();
                if (card == null) throw new AddonError("CA0001", "未检测到卡片");
                String pin = "";
                if ("1".equals(params.getString("pinRequired"))) {
                    pin = card.pinEntry;
                    if (pin == null) throw new AddonError("CA0007", "持卡人取消输入密码");
                }
                Bundle result = backend("consume", "merId", merId, "orderId", params.getString("orderId", ""),
                        "txnTime", params.getString("txnTime", ""), "txnAmt", params.getString("txnAmt"),
                        "accNo", card.pan, "pin", pin);
                result.putString("accNo", card.pan.substring(0, 6) + "******" + card.pan.substring(card.pan.length() - 4));
                return result;
            }
        });
    }

    public void qPbocConsumeCancel(final Bundle params, IUPCallback callback) {
        run(callback, new Call() {
            @Override
            public Bundle call() throws AddonError {
                ready();
                String merId = params.getString("merId", "");
                if (!boundMerchants.contains(merId)) throw new AddonError("003005", "设备未绑定");
                checkAmount(params.getString("txnAmt"));
                return backend("consumeCancel", "merId", merId, "origOrderId", params.getString("origOrderId", ""),
                        "orderId", params.getString("orderId", ""), "txnAmt", params.getString("txnAmt"));
            }
        });
    }

    /** Whether a Bluetooth PIN pad is bound to the add-on: status "01" bound, "00" not. */
    public void getBlueKeyStatus(IUPCallback callback) {
        run(callback, new Call() {
            @Override
            public Bundle call() throws AddonError {
                ready();
                Bundle result = new Bundle();
                result.putString("status", blueKeyBound ? "01" : "00");
                return result;
            }
        });
    }

    public void initBlueKey(final boolean bind, IUPCallback callback) {
        run(callback, new Call() {
            @Override
            public Bundle call() throws AddonError {
                ready();
                blueKeyBound = bind;
                Bundle result = new Bundle();
                result.putString("status", bind ? "01" : "00");
                return result;
            }
        });
    }

    private void ready() throws AddonError {
        if (!connected) throw new AddonError("CA00C1", "服务未连接");
        if (!initialised) throw new AddonError("CA0333", "控件未初始化");
    }

    private static void checkAmount(String txnAmt) throws AddonError {
        if (txnAmt == null || !txnAmt.matches("\\d{12}") || Long.parseLong(txnAmt) == 0) {
            throw new AddonError("CA0005", "交易金额格式错误");
        }
    }

    /** One call to UnionPay's back end; it answers respCode=..&respMsg=.. (form encoded). */
    private static Bundle backend(String service, String... fields) throws AddonError {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(BACKEND + service).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            Bundle result = new Bundle();
            for (String pair : body.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) result.putString(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            if (!"00".equals(result.getString("respCode"))) {
                throw new AddonError(result.getString("respCode", "CA0003"), result.getString("respMsg", ""));
            }
            return result;
        } catch (AddonError e) {
            throw e;
        } catch (Exception e) {
            throw new AddonError("CA0002", "网络通信异常:" + e.getMessage());
        }
    }

    private interface Call {
        Bundle call() throws AddonError;
    }

    private static final class AddonError extends Exception {
        final String code;

        AddonError(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static void run(final IUPCallback callback, final Call call) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle result;
                try {
                    result = call.call();
                } catch (AddonError e) {
                    callback.onError(e.code, e.getMessage());
                    return;
                }
                callback.onSuccess(result);
            }
        }, "UPPosAddon").start();
    }
}
