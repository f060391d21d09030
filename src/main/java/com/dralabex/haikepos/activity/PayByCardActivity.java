/*
 * Runs one card payment: the screen waits for an NFC card, reads it, and then sends three chained
 * server requests. initNFC prepares the tech filters in onCreate, onResume enables foreground
 * dispatch and onPause disables it, so a tapped card arrives in onNewIntent while the screen is in
 * front. onNewIntent reads the card into cardInfo. getShopCode then fetches the shop code and the
 * password rule, and getSafeCode fetches safeCode and in its onFinish either pays at once or shows
 * the password dialog. requestPay posts the encrypted card data, and the outcome screen's result
 * is passed back to the caller through onActivityResult.
 */
package com.dralabex.haikepos.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.model.NfcrOrderBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.utils.PlayMusicUtils;
import com.dralabex.haikepos.utils.VoicePlayUtils;
import com.dralabex.haikepos.utils.nfc.CardBalanceQueryByReadCard;
import com.dralabex.haikepos.utils.nfc.ICardInfo;
import com.dralabex.haikepos.utils.nfc.NfcBaseActivity;
import com.dralabex.haikepos.utils.nfc.XmlNodeUtil;
import com.dralabex.haikepos.widget.PayPwdDialogFragment;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.SystemUtil;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

//该类用于接收刷卡的消息
public class PayByCardActivity extends NfcBaseActivity {

    private final static String TAG = MainActivity.class.getName();
    /**
     * Holds the most recent tag from onNewIntent; because it is static, it is one slot shared by
     * every instance of this screen.
     */
    public static Tag tag;
    /**
     * Raw Extension value from the card read; onNewIntent expects three parts separated by '|': IC
     * data, sequence id and track-2 data.
     */
    public String exctionStr = "";
    public String cardNumber = "";
    /**
     * Filled by onNewIntent on a successful read and read afterwards by getShopCode and
     * requestPay; it carries the card data across the chained requests.
     */
    public ICardInfo cardInfo = new ICardInfo();

    @BindView(R.id.img_by_card)
    ImageView imgByCard;

    /**
     * Request parameters shared by getShopCode and getSafeCode, each of which clears the map
     * before filling it.
     */
    Map<String, String> map = new HashMap<>();

    private NfcAdapter nfcAdapter;
    /**
     * Guards foreground dispatch so it is enabled and disabled at most once per resume/pause
     * cycle.
     */
    private boolean isRegistered = false;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    private String mMoney, mFee;
    private String mMallId;
    private PayPwdDialogFragment payPwdDialogFragment;
    private String safeCode;
    private String mShopCode;
    private String mProvince;
    private String mCity;
    private String mArea;
    private String mAddress;
    /**
     * True when the shop response says no password is needed; together with an amount below 1000
     * it lets getSafeCode skip the password dialog.
     */
    private boolean mNoNeedPassWord;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_y)
    TextView tvY;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Passed to the password dialog together with safeCode through setFwm; it is 0 when the intent
     * has no isOpenSafe extra.
     */
    private int isOpenSafe;
    private VoicePlayUtils voicePlayUtils;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_by_card;
    }

    @Override
    public void initData() {
        super.initData();
        // Plays a beep and a vibration when a tag arrives; onResume refreshes its settings and
        // onPause closes it.
        voicePlayUtils = new VoicePlayUtils(aty);
        voicePlayUtils.setPlayBeep(true);
        voicePlayUtils.setVibrate(true);
        tvY.setText("\u00a5");
        tvTitle.setText("刷卡收款");
        // All order details come from the launching intent; a missing string extra leaves its
        // field null.
        mMoney = getIntent().getStringExtra("money");
        mFee = getIntent().getStringExtra("fee");
        mMallId = getIntent().getStringExtra("PriceId");
        mProvince = getIntent().getStringExtra("province");
        mCity = getIntent().getStringExtra("city");
        mArea = getIntent().getStringExtra("area");
        mAddress = getIntent().getStringExtra("address");
        isOpenSafe = getIntent().getIntExtra("isOpenSafe", 0);
        // The amount is shown as a parsed double, so "12" displays as "12.0"; getShopCode later
        // reads this text back rather than mMoney.
        if(!TextUtils.isEmpty(mMoney)){
            tvMoney.setText(""+Double.parseDouble(mMoney));
        }
        PlayMusicUtils.playSound(aty, R.raw.pleseputcard);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The idle card image is set first and is only swapped for the second image after a read
        // yields three Extension parts.
        imgByCard.setImageResource(R.drawable.icon_nfc_card1);
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent()! action is:" + intent.getAction());
        // Foreground dispatch delivers the tag here because the pending intent targets this class
        // with FLAG_ACTIVITY_SINGLE_TOP.
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        String result = null;
        try {
            if (tag != null) {
                voicePlayUtils.playBeepSoundAndVibrate();
                // The result is read as JSON with resp, xml and cardtype keys; a missing key makes
                // getString throw, which ends in the catch below.
                result = CardBalanceQueryByReadCard.doCardBalanceQuery(tag, null, mMoney);
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("resp");
                String responseXml = jsonObject.getString("xml");

                // resp must be "00" and the XML must be non-empty before its nodes are read.
                if ("00".equals(code) && !"".equals(responseXml)) { // 读取卡数据成功
                    exctionStr = XmlNodeUtil.getNodeValue(responseXml, "Extension");
                    String respCode = XmlNodeUtil.getNodeValue(responseXml, "respCode");
                    cardNumber = XmlNodeUtil.getNodeValue(responseXml, "acctNum");// 卡号
                    if ("0000".equals(respCode)) {// 0000 执行成功
                        // split takes a regex, so the bar is escaped; any count other than three
                        // parts is treated as a failed read.
                        String[] cardInfoArr = exctionStr.split("\\|");
                        if (cardInfoArr != null && cardInfoArr.length == 3) {
                            String icParam = cardInfoArr[0];
                            String seqid = cardInfoArr[1];
                            String encTrk2 = (cardInfoArr[2]);
                            // After these two replacements every '=' and every lowercase 'd' is an
                            // uppercase 'D', e.g. "6222=2512101" becomes "6222D2512101";
                            // getExpiryDate relies on that separator.
                            encTrk2 = encTrk2.replaceAll("=", "d");
                            encTrk2 = encTrk2.replaceAll("d", "D");
                            String validate = getExpiryDate(encTrk2);
                            String cardType = jsonObject.getString("cardtype");
                            cardInfo.setTrack2(encTrk2);
                            cardInfo.setCardNumber(cardNumber);
                            cardInfo.setIcData(icParam);
                            cardInfo.setRespCode(respCode);
                            cardInfo.setSeqid(seqid);
                            cardInfo.setValidate(validate);
                            cardInfo.setCardType(cardType);
                            imgByCard.setImageResource(R.drawable.icon_nfc_card2);
                            // The payment requests need the card number, so an empty one ends the
                            // screen here instead of calling the server.
                            if (!TextUtils.isEmpty(cardInfo.getCardNumber())) {
                                getShopCode();
                            } else {
                                Toast.show(aty, "卡片读取失败,卡号为空！");
                                finish();
                            }
                        } else {
                            Toast.show(aty, "卡片读取失败:" + respCode);
                            finish();
                        }
                    }
                } else {
                    Toast.show(aty, "卡片读取出错");
                    finish();
                }
            } else {
                Toast.show(aty, "读卡失败");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.show(aty, "卡片读取出错" + e.getMessage());
            finish();
        }
    }


    /**
     * Returns the four characters after the first 'D': for "6222D2512101" the index is 4 and the
     * result is "2512". With no 'D' the index is -1 and the first four characters come back. Fewer
     * than four characters after the separator throws StringIndexOutOfBoundsException, which
     * onNewIntent catches.
     */
    private String getExpiryDate(String trk2) {
        int separatorIdx = trk2.indexOf("D");
        return trk2.substring(separatorIdx + 1, separatorIdx + 5);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // initNFC only builds the filter and tech lists; dispatch itself is enabled later in
        // onResume.
        initNFC();
    }


    /**
     * First server step: posts the location, amount and card number. On status "1" it decrypts the
     * data field with AESOperator and takes the shop code and password rule from it before calling
     * getSafeCode. Any other status, an empty data result or a failure ends the screen.
     */
    private void getShopCode() {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The sign is built from the time, the stored IUID, the user id and the fresh UUID, so the
        // same random and timestr values are sent alongside it.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("province", mProvince);
        map.put("city", mCity);
        map.put("area", mArea);
        // Money is parsed again from the displayed text, so "12.0" stays "12.0".
        map.put("Money", ""+Double.parseDouble(tvMoney.getText().toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        map.put("TransactionType", "0");//0：刷卡 1:二维码
        map.put("PayCode", "10024");
        map.put("PayBankNum", cardInfo.getCardNumber());
        map.put("deviceId", SystemUtil.getIMEI(aty));

        IRequest.post(aty, "https://pos-api.example/api/GetLiveShop", map).loading(true).execute(NfcrOrderBean.class, new RequestJsonListener<NfcrOrderBean>() {
            @Override
            public void onSuccess(Response<NfcrOrderBean> response) {
                NfcrOrderBean personBean = response.get();

                if (personBean != null) {
                    if (personBean.getStatus().equals("1")) {
                        String json = personBean.getData();
                        json = AESOperator.getInstance().decryptUserData(json);
                        NfcrOrderBean.DataBean data = JSON.parseObject(json, NfcrOrderBean.DataBean.class);
                        if (data != null) {
                            mShopCode = data.getShopCode();
                            // isNeedPassWord is inverted here so that true means the payment may
                            // skip the password.
                            mNoNeedPassWord = !data.isNeedPassWord();
                            double money = Double.parseDouble(mMoney);
                            getSafeCode();
                        } else {
                            Toast.show(aty, "未找到商户信息！");
                            finish();
                        }
                    } else {
                        Toast.show(aty, personBean.getMsg());
                        finish();
                    }
                }
            }


            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
                finish();
            }
        });
    }

    /**
     * Final step: builds a fresh local map so nothing from the earlier requests carries over. It
     * encrypts the card data and the password with a key cut from the sign, then opens the
     * processing screen or the receipt screen depending on status.
     */
    private void requestPay(String pwd) {
        Map<String, String> map = new HashMap<>();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        // The key is the last six characters of the sign, so a sign ending in "A1B2C3" yields the
        // key "A1B2C3".
        String key = sign.substring(sign.length() - 6);
        map.put("ShopCode", mShopCode);
        map.put("TransactionType", "0");//0:代表刷卡 1：代表二维码
        map.put("CardType", cardInfo.getCardType());
        if (!TextUtils.isEmpty(mMallId)) {
            map.put("activeId", mMallId);
        }
        // Unlike getShopCode, this sends the raw intent amount, not the displayed double.
        map.put("Money",  mMoney);//金额
        map.put("baseStation", SystemUtil.getStation(aty));//基站编码

        map.put("accNo", AESOperator.getInstance().encrypt(key, cardInfo.getCardNumber()));//加密后的卡号
        if (TextUtils.isEmpty(pwd)) {
            //小额免密
            map.put("pwd", "");
        } else {
            map.put("pwd", AESOperator.getInstance().encrypt(key, pwd));//加密后的密码
        }
        String idData = AESOperator.getInstance().encrypt(key, cardInfo.getIcData());
        map.put("iCCardData", idData);//加密后的IC卡数据
        String track2 = AESOperator.getInstance().encrypt(key, cardInfo.getTrack2());
        map.put("track2Data", track2);//加密后的二磁道数据
        map.put("iCCardSeqNumber", AESOperator.getInstance().encrypt(key, cardInfo.getSeqid()));

        map.put("sign", sign);
        String sign_data = "";//用于校验数据的正确性和完整性
        // Built from the plaintext values in a fixed order, not from the encrypted ones; an empty
        // pwd adds nothing to the string.
        sign_data = mMoney + cardInfo.getCardNumber() + pwd + cardInfo.getIcData() + cardInfo.getTrack2() + cardInfo.getSeqid();
        sign_data = AESOperator.encrypt256(sign_data).toUpperCase();

        map.put("sign_data", sign_data);
        map.put("carType", cardInfo.getCardType());
        map.put("timestr", time);
        map.put("userid", userid);
        map.put("deviceId", SystemUtil.getIMEI(aty));
        map.put("DeviceName", SystemUtil.getSystemModel());
        map.put("baseStation", SystemUtil.getStation(aty));


        IRequest.post(aty, "https://pos-api.example/api/quickPay", map).loading(true).execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {


                // The dialog is dismissed only when it exists and is showing, since requestPay
                // also runs without it on the password-free path.
                if (payPwdDialogFragment != null && payPwdDialogFragment.getDialog() != null && payPwdDialogFragment.getDialog().isShowing()) {

                    payPwdDialogFragment.dismiss();
                }
                AccountBean nfcBean = response.get();
                // An empty data field means there is no order id, so the message is shown and the
                // screen closes whatever the status.
                if (!TextUtils.isEmpty(nfcBean.getData())) {
                    String mOrderId = nfcBean.getData();
                    if (nfcBean.getStatus().equals("1")) {
                        Intent intent = new Intent(aty, TradePlayIngActivity.class);
                        intent.putExtra("card", cardInfo.getCardNumber());
                        intent.putExtra("orderId", mOrderId);
                        intent.putExtra("money", mMoney);
                        intent.putExtra("fee", mFee);
                        // Both outcome screens use request code 100 so that onActivityResult can
                        // forward their result.
                        startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent(aty, TradeReceiptActivity.class);
                        intent.putExtra("orderId", mOrderId);
                        intent.putExtra("reason", nfcBean.getMsg());
                        intent.putExtra("state", false);
                        startActivityForResult(intent, 100);
                    }
                } else {
                    Toast.show(aty, nfcBean.getMsg());
                    finish();
                }


            }


            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);


                if (payPwdDialogFragment != null && payPwdDialogFragment.getDialog() != null && payPwdDialogFragment.getDialog().isShowing()) {
                    payPwdDialogFragment.dismiss();
                }
                Toast.show(aty, response.getException().getMessage());
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the request-100 screens is handed to this screen's caller, and this
        // screen closes.
        if (requestCode == 100) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Second server step: fetches safeCode for the password dialog. The payment decision sits in
     * onFinish rather than onSuccess, so it does not wait on safeCode being set.
     */
    private void getSafeCode() {
        // map is a field shared with getShopCode. Clearing it keeps fields from the shop request
        // out of this one. requestPay uses its own local map.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        map.put("phone_flag", SystemUtil.getIMEI(aty));
        IRequest.post(aty, "https://pos-api.example/api/getAccById", map).loading(true).execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean personBean = response.get();

                // Only status "1" sets safeCode; otherwise it keeps its earlier value.
                if (personBean.getStatus().equals("1")) {
                    safeCode = personBean.getData();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                double money = Double.parseDouble(mMoney);
                // Example: with mNoNeedPassWord true and an amount of "999.99" the payment goes
                // out at once with an empty password; "1000" or more, or a shop that needs a
                // password, opens the dialog.
                if (mNoNeedPassWord && money < 1000) {
                    requestPay("");
                } else {
                    showPwdPopupWindow();
                }

            }
        });
    }

    /**
     * Builds the dialog once and reuses it afterwards; setFwm runs only at creation, so the dialog
     * keeps the safeCode and isOpenSafe values from the first call.
     */
    private void showPwdPopupWindow() {
        if (payPwdDialogFragment == null) {
            payPwdDialogFragment = PayPwdDialogFragment.newInstance();
            payPwdDialogFragment.setOnSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeated taps are dropped, and input under six characters is ignored without
                    // a message, so the dialog stays open for correction.
                    if (AppConfig.isFastClick()) {
                        return;
                    }

                    String pwd = payPwdDialogFragment.getInputText();
                    if (TextUtils.isEmpty(pwd)) {
                        return;
                    }
                    if (pwd.length() < 6) {

                        return;
                    }

                    requestPay(pwd);
                }
            });

            payPwdDialogFragment.setOnCancleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payPwdDialogFragment.dismiss();
                    Toast.show(aty, "交易取消！");
                    finish();
                }
            });
            payPwdDialogFragment.setFwm(isOpenSafe, safeCode);
        }

        // Showing only when the fragment is not added, visible or being removed avoids adding the
        // same fragment twice.
        if (!payPwdDialogFragment.isAdded() && !payPwdDialogFragment.isVisible() && !payPwdDialogFragment.isRemoving()) {
            payPwdDialogFragment.show(getSupportFragmentManager(), "payPwd");
        }
    }

    @OnClick(R.id.fab)
    public void onViewClicked() {
        // Cancel button: closes any open dialog and ends the payment without a server call.
        if (payPwdDialogFragment != null && payPwdDialogFragment.getDialog() != null && payPwdDialogFragment.getDialog().isShowing()) {

            payPwdDialogFragment.dismiss();
        }
        Toast.show(aty, "支付取消！");
        finish();
    }

    /**
     * Only prepares the filter and the tech lists; with no NFC adapter nothing is set, and
     * registerNfcService then does nothing either.
     */
    private void initNFC() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (nfcAdapter != null && !isRegistered) {
            IntentFilter intentFilter = new IntentFilter("android.nfc.action.TECH_DISCOVERED");
            mFilters = new IntentFilter[]{
                    intentFilter,
            };
            // Each inner array is one alternative, so a tag with any one of these five
            // technologies matches.
            mTechLists = new String[][]{
                    new String[]{
                            NfcA.class.getName()},
                    new String[]{
                            NfcB.class.getName()},
                    new String[]{
                            IsoDep.class.getName()},
                    new String[]{
                            Ndef.class.getName()},
                    new String[]{
                            MifareClassic.class.getName()},};
        }
    }

    private void registerNfcService() {
        if (nfcAdapter != null && !isRegistered) {
            isRegistered = true;
            // FLAG_ACTIVITY_SINGLE_TOP makes the tag intent reach onNewIntent of this instance
            // instead of starting a new one.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }

    private void unRegisterNfcService() {
        if (nfcAdapter != null && isRegistered) {
            nfcAdapter.disableForegroundDispatch(this);
            isRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dispatch is enabled only while the screen is resumed, which follows the Android rule
        // that foreground dispatch must be disabled again in onPause.
        registerNfcService();
        voicePlayUtils.updatePrefs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        voicePlayUtils.close();
        // Disabling here keeps isRegistered in step, so the next onResume can enable dispatch
        // again.
        unRegisterNfcService();
    }

}
