/*
 * Shows the signed-in merchant's stored onboarding details read-only, with personal data partly
 * masked and document photos blurred. On initData the activity sends a signed GET for the user
 * record, decrypts its data payload, parses it into an ApplyNetInfoBean and fills the bound views.
 * It switches between a licensed-business layout and a personal layout. Tapping the modify-card
 * view opens the real-name authentication screen in bank-modify mode, and returning with request
 * code 100 repeats the same load so the page reflects the updated record.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.ApplyNetInfoBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.UUID;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ApplyNetInfoActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_business_is)
    TextView tvBusinessIs;
    @BindView(R.id.tv_business_code)
    TextView tvBusinessCode;
    @BindView(R.id.tv_business_area)
    TextView tvBusinessArea;
    @BindView(R.id.tv_business_address)
    TextView tvBusinessAddress;
    @BindView(R.id.tv_business_time)
    TextView tvBusinessTime;
    @BindView(R.id.img_business)
    ImageView imgBusiness;
    @BindView(R.id.linear_business)
    LinearLayout linearBusiness;
    @BindView(R.id.tv_person_area)
    TextView tvPersonArea;
    @BindView(R.id.tv_person_address)
    TextView tvPersonAddress;
    @BindView(R.id.linear_person_address)
    LinearLayout linearPersonAddress;
    @BindView(R.id.tv_merchant_type)
    TextView tvMerchantType;
    @BindView(R.id.tv_business_name)
    TextView tvBusinessName;
    @BindView(R.id.tv_business_legal)
    TextView tvBusinessLegal;
    @BindView(R.id.tv_business_legal_title)
    TextView tvBusinessLegalTitle;
    @BindView(R.id.tv_person_name)
    TextView tvPersonName;
    @BindView(R.id.tv_industry)
    TextView tvIndustry;
    @BindView(R.id.tv_name1)
    TextView tvName1;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.tv_id_time)
    TextView tvIdTime;
    @BindView(R.id.img_id_face)
    ImageView imgIdFace;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.tv_bank_number)
    TextView tvBankNumber;
    @BindView(R.id.img_bank_front)
    ImageView imgBankFront;
    @BindView(R.id.img_id_behind)
    ImageView imgIdBehind;
    @BindView(R.id.img_bank_black)
    ImageView imgBankBlack;
    @BindView(R.id.img_store)
    ImageView imgStore;
    @BindView(R.id.fl_person_area)
    FrameLayout flPersonArea;
    @BindView(R.id.fl_person_name)
    FrameLayout flPersonName;
    /**
     * Merchant category from the last load: the bean's shop type for licensed businesses (1 is
     * labelled enterprise), or 3 for a personal merchant; it is written only inside the success
     * callback.
     */
    private int mMerchantType;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_net_info;
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("我的入网信息");
        // Loads and renders the record; the same call is repeated after returning from the
        // card-modify screen.
        getUserInfo();
    }

    /**
     * Builds the request parameters and fetches the user record with a loading indicator; every
     * view update happens in the listener, so nothing changes on screen until the response
     * arrives.
     */
    private void getUserInfo() {
        // The parameter map comes from the base class and is reused between requests, so it is
        // cleared first to keep stale entries out of this call.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();  //userid用户ID,
        String time = TimeUtils.getCurrentTimeFull();
        // A fresh random UUID per call goes into both the signed string and the random parameter,
        // so two requests with the same timestamp still carry different signatures.
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The signature input concatenates time, IUID, user id and random value in that order; the
        // timestr and random parameters must be the exact strings used here, which is why each is
        // computed once and reused.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        IRequest.get(aty, "https://pos-api.example/api/User", map).loading(true)
                .execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
                    @Override
                    public void onSuccess(Response<UserInfoBean> response) {
                        UserInfoBean personBean = response.get();
                        // Status "1" is treated as success; any other status shows the server's
                        // message as a toast and leaves the views untouched.
                        if (personBean.getStatus().equals("1")) {
                            String data = personBean.getData();
                            // The data field is decrypted first, and only the decrypted text is
                            // parsed into the bean with fastjson.
                            data = AESOperator.decryptUserData(data);
                            Logger.e("商户资料已解密");
                            ApplyNetInfoBean applyNetInfoBean = JSON.parseObject(data, ApplyNetInfoBean.class);

                            // A null bean or a state of 0 skips all rendering, so the screen keeps
                            // its layout defaults.
                            if (applyNetInfoBean != null && applyNetInfoBean.getTheState() != 0) {
                                // Licensed business: shows the business block, hides the personal
                                // address row and area frame, and picks the legal-person title by
                                // shop type.
                                if (applyNetInfoBean.isIsBusiness()) {
                                    mMerchantType = applyNetInfoBean.getShopType();
                                    linearBusiness.setVisibility(View.VISIBLE);
                                    linearPersonAddress.setVisibility(View.GONE);
                                    flPersonArea.setVisibility(View.GONE);
                                    tvBusinessIs.setText("有营业执照商户");
                                    // Shop type 1 is labelled as an enterprise with a
                                    // legal-representative title; every other value is labelled as
                                    // an individual business with an operator title.
                                    if (mMerchantType == 1) {
                                        tvMerchantType.setText("企业商户");
                                        tvBusinessLegalTitle.setText("法定代表人:");
                                    } else {
                                        tvMerchantType.setText("个体工商户");
                                        tvBusinessLegalTitle.setText("经营者:");
                                    }
                                    tvBusinessName.setText(TextUtils.isEmpty(applyNetInfoBean.getShopName()) ? "" : applyNetInfoBean.getShopName());
                                    String legalPerson = applyNetInfoBean.getLegalPerson();
                                    if (!TextUtils.isEmpty(legalPerson)) {
                                        // Names longer than two characters keep the first and last
                                        // characters, e.g. "ABCD" becomes "A*D"; one- or
                                        // two-character names keep only the last, e.g. "AB"
                                        // becomes "*B". A null or empty name leaves the view
                                        // unchanged.
                                        if (legalPerson.length() > 2) {
                                            legalPerson = legalPerson.substring(0, 1) + "*" + legalPerson.substring(legalPerson.length() - 1);
                                        } else {
                                            legalPerson = "*" + legalPerson.substring(legalPerson.length() - 1);
                                        }
                                        tvBusinessLegal.setText(legalPerson);
                                    }
                                    tvBusinessCode.setText(TextUtils.isEmpty(applyNetInfoBean.getBusinessCode()) ? "" : applyNetInfoBean.getBusinessCode());
                                    // Joined as province-city-area, e.g. parts P, C and A give
                                    // "P-C-A".
                                    tvBusinessArea.setText(applyNetInfoBean.getProvinceName() + "-" + applyNetInfoBean.getCityName() + "-" + applyNetInfoBean.getAreaName());
                                    tvBusinessAddress.setText(TextUtils.isEmpty(applyNetInfoBean.getAddress()) ? "" : applyNetInfoBean.getAddress());
                                    tvBusinessTime.setText(TextUtils.isEmpty(applyNetInfoBean.getBusinessDate()) ? "" : applyNetInfoBean.getBusinessDate());
                                    // Each document image URL is the server base plus the bean's
                                    // relative path; Glide blurs it with radius 30 using its
                                    // shared bitmap pool and falls back to the icon_yyzz drawable
                                    // if loading fails.
                                    Glide.with(aty).load("https://pos-api.example" + applyNetInfoBean.getBusinessImg()).error(R.drawable.icon_yyzz).bitmapTransform(new BlurTransformation(aty, Glide.get(aty).getBitmapPool(), 30)).into(imgBusiness);
                                } else {
                                    // No licence: shows the personal address block instead of the
                                    // business block and records merchant type 3.
                                    tvBusinessIs.setText("无营业执照商户");
                                    linearBusiness.setVisibility(View.GONE);
                                    linearPersonAddress.setVisibility(View.VISIBLE);
                                    mMerchantType = 3;
                                    tvMerchantType.setText("个人");
                                    // The personal area row is shown only when a province name is
                                    // present; otherwise its frame is hidden.
                                    if (!TextUtils.isEmpty(applyNetInfoBean.getProvinceName())){
                                        flPersonArea.setVisibility(View.VISIBLE);
                                        tvPersonArea.setText(applyNetInfoBean.getProvinceName() + "-" + applyNetInfoBean.getCityName() + "-" + applyNetInfoBean.getAreaName());

                                    }else {
                                        flPersonArea.setVisibility(View.GONE);
                                    }
                                    tvPersonAddress.setText(TextUtils.isEmpty(applyNetInfoBean.getAddress()) ? "" : applyNetInfoBean.getAddress());
                                }
                                // Fields from here on are filled for both merchant kinds.
                                tvPersonName.setText(applyNetInfoBean.getShortName());
                                tvIndustry.setText(applyNetInfoBean.getIndustryCategoryName1() + "-" + applyNetInfoBean.getIndustryCategoryName2());
                                tvIdTime.setText(TextUtils.isEmpty(applyNetInfoBean.getIdCardDate()) ? "" : applyNetInfoBean.getIdCardDate());
                                String name = applyNetInfoBean.getName();
                                // Uses the same masking rule as the legal person and shows the
                                // result in both name views, e.g. "ABC" becomes "A*C".
                                if (!TextUtils.isEmpty(applyNetInfoBean.getName())) {
                                    if (name.length() > 2) {
                                        name = name.substring(0, 1) + "*" + name.substring(name.length() - 1);
                                    } else {
                                        name = "*" + name.substring(name.length() - 1);
                                    }
                                    tvName1.setText(name);
                                    tvName.setText(name);
                                }
                                String idCard = applyNetInfoBean.getIdCard();
                                if (!TextUtils.isEmpty(idCard)) {
                                    // Keeps the first four and last four characters around a fixed
                                    // mask, e.g. "1234567890123456" becomes "1234 **** **** 3456";
                                    // the mask length does not follow the hidden length.
                                    tvIdCard.setText(idCard.substring(0, 4) + " **** **** " + idCard.substring(idCard.length() - 4));
                                }
                                Glide.with(aty).load("https://pos-api.example" + applyNetInfoBean.getIdCardImg()).error(R.drawable.icon_yyzz).bitmapTransform(new BlurTransformation(aty, Glide.get(aty).getBitmapPool(), 30)).into(imgIdFace);

                                String bankNum = applyNetInfoBean.getBankNum();
                                if (!TextUtils.isEmpty(bankNum)) {
                                    // The bank number keeps the first four but only the last three
                                    // characters, e.g. "1234567890123456" becomes "1234 **** ****
                                    // 456".
                                    tvBankNumber.setText(bankNum.substring(0, 4) + " **** **** " + bankNum.substring(bankNum.length() - 3));
                                }
                                tvBankName.setText(TextUtils.isEmpty(applyNetInfoBean.getBankName()) ? "" : applyNetInfoBean.getBankName());
                                String mobile = applyNetInfoBean.getMobile();
                                if (!TextUtils.isEmpty(mobile)) {
                                    // The mobile number keeps the first three and last four
                                    // characters, e.g. "12345678901" becomes "123 **** 8901".
                                    tvMobile.setText(mobile.substring(0, 3) + " **** " + mobile.substring(mobile.length() - 4));
                                }
                                // Bank card and storefront photos go through the same blurred load
                                // and fallback icon as the other document images.
                                Glide.with(aty).load("https://pos-api.example" + applyNetInfoBean.getBankImg()).error(R.drawable.icon_yyzz).bitmapTransform(new BlurTransformation(aty, Glide.get(aty).getBitmapPool(), 30)).into(imgBankFront);

                                Glide.with(aty).load("https://pos-api.example" + applyNetInfoBean.getDoorImg()).error(R.drawable.icon_yyzz).bitmapTransform(new BlurTransformation(aty, Glide.get(aty).getBitmapPool(), 30)).into(imgStore);
                            }
                        } else {
                            Toast.show(aty, personBean.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_modify_card, R.id.tv_mobile})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens real-name authentication with modifyBank set to true, under request code 100
            // so the return is recognised in onActivityResult.
            case R.id.tv_modify_card:
                Intent intent = new Intent(aty, RealNameAuthenticationActivity.class);
                intent.putExtra("modifyBank", true);
                startActivityForResult(intent, 100);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with request code 100 reloads the record, whatever the result code, so even a
        // cancelled edit sends a fresh request.
        if (requestCode == 100) {
            getUserInfo();
        }
    }
}
