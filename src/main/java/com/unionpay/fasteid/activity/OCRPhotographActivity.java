/*
 * Collects photos of both sides of an ID card and hands them to the SDK's result callback. Tapping
 * an image records the pending side in control and opens CameraActivity with the matching extra.
 * The picture callback registered on the FastEidSDK singleton later receives the bytes. It stores
 * them Base64-encoded in positive or the_other_side and previews them in the tapped image. Upload
 * goes on only when both strings are set, and a back press reports a cancel with code "-1". Both
 * SDK callbacks are cleared in onDestroy.
 */
package com.unionpay.fasteid.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.utils.Base64Util;
import com.sdk.interaction.interactionidentity.utils.StatusBarUtil;
import com.unionpay.fasteid.FastEidSDK;
import com.unionpay.fasteid.base.BaseActivity;
import com.unionpay.fasteid.utils.ActivityUtils;
import com.unionpay.fasteid.utils.FileUtil;
import com.unionpay.fasteid.utils.LogUtils;
import com.unionpay.fasteid.vo.EquipmentInformation;

/**
 * OCR图片采集---正反面图片采集
 */
public class OCRPhotographActivity extends BaseActivity implements View.OnClickListener {
    public ImageButton humanFace;
    public ImageButton nationalEmblem;
    public EquipmentInformation ocrInfo;
    /**
     * Taken from the singleton once, at creation; while it is null, upload and back press report
     * nothing.
     */
    public FastEidSDK.FastEidCallback mEidCallback;
    public Button upload;
    public String positive;
    public String the_other_side;
    public ProgressDialog progressDialog;
    /**
     * 0 until a side is tapped, 1 for the front (image_1), 2 for the back (image_2); the picture
     * callback reads it to route incoming bytes, and with 0 the bytes are dropped.
     */
    public int control = 0;
    public String DATA_KEY="Photo_ID_card";
    public String PORTRAIT="portrait";
    public String NATIONAL_EMBLEM="national_emblem";
    public TextView tv_version;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocrphotograph);
        StatusBarUtil.immerse(this,-1);
        // The views must be looked up before initOnclick and initDate use them; the picture
        // callback is registered last.
        initView();
        initOnclick();
        initDate();
        initCallBack();
    }

    private void initCallBack() {
        FastEidSDK.pictureInformationCallback pInfocallback = new FastEidSDK.pictureInformationCallback() {
            @Override
            public void onSuccess(byte[] msg) {
                // The bytes are Base64-encoded and decoded back to a Bitmap for the preview; the
                // same encoded string is what upload later sends.
                Bitmap bmp = FileUtil.base64ToBitmap(Base64Util.encodeString(msg));
                // The side filled is the last one tapped, so retaking a side overwrites its
                // earlier string and preview.
                if (control == 1) {
                    positive = Base64Util.encodeString(msg);
                    LogUtils.i("initCallBack" + msg.length);

                    humanFace.setImageBitmap(bmp);
                } else if (control == 2) {
                    LogUtils.i("initCallBack" + msg.length);
                    the_other_side = Base64Util.encodeString(msg);

                    nationalEmblem.setImageBitmap(bmp);
                }

            }
        };

        // The callback is set on the shared singleton, so it replaces any earlier picture callback
        // and stays until onDestroy clears it.
        FastEidSDK.getInstance().setpInfocallback(pInfocallback);
    }

    private void initDate() {
        ocrInfo = new EquipmentInformation();
        ActivityUtils.verifyRequestPermissions_OCRPhotographActivity(this);
        mEidCallback = FastEidSDK.getInstance().getEidCallback();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        tv_version.setText("v1.3.2");
        // Height is known only after layout, so width is set here as 1.6 times height (height 200
        // gives width 320); the cast needs the image to sit in a LinearLayout.
        humanFace.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = humanFace.getHeight(); //高度
                LogUtils.e("height_imag_1:\t" + height);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) humanFace.getLayoutParams(); //取控件当前的布局参数
                linearParams.width = (int) (height * 1.6);// 控件的宽设为高度的1.6倍
                humanFace.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                // The listener removes itself, so the relayout caused by setLayoutParams does not
                // run it again.
                humanFace.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Same 1.6 width-to-height sizing as the front image, applied to the back image.
        nationalEmblem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = nationalEmblem.getHeight(); //高度
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) nationalEmblem.getLayoutParams(); //取控件当前的布局参数
                linearParams.width = (int) (height * 1.6);// 控件的宽设为高度的1.6倍
                nationalEmblem.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                nationalEmblem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 添加监听
     */
    private void initOnclick() {
        humanFace.setOnClickListener(this);
        nationalEmblem.setOnClickListener(this);
        upload.setOnClickListener(this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        humanFace = findViewById(R.id.image_1);
        nationalEmblem = findViewById(R.id.image_2);
        tv_version=findViewById(R.id.tv_1);
        upload = findViewById(R.id.upload);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel is reported only when a callback was taken at creation, with the message
        // carried in ocrInfo.
        if (mEidCallback != null) {
            ocrInfo.setResMsg("用户取消操作");
            mEidCallback.onResult("-1", ocrInfo);
        }
        setResult(Activity.RESULT_CANCELED);
    }


    /**
     * Logs the trimmed string in 3000-character pieces; for 7000 characters len is 3, giving
     * [0,3000), [3000,6000) and [6000,7000); anything shorter than 3000 is logged in one line.
     */
    public static void show(String str) {
        str=str.trim();
        if (str.length() < 3000) {
            LogUtils.i("aa:" + str);
        } else {
            int len = str.length()/3000+1;
            for (int i = 0; i < len; i++) {
                if(len-1==i){
                    LogUtils.i("aa:" + str.substring(i * 3000, str.length()));
                }else{
                    LogUtils.i("aa:" + str.substring(i * 3000, (i + 1) * 3000));
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The global result callback is cleared only when this screen took one at creation.
        if (mEidCallback != null) {
            FastEidSDK.getInstance().setEidCallback(null);
            mEidCallback = null;
        }
        // The picture callback is cleared in every case, so the singleton no longer holds this
        // screen.
        FastEidSDK.getInstance().setpInfocallback(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a spinner that is showing when the screen is paused.
        if(progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_1) {
            // control is set before the camera opens, so the picture callback can tell which side
            // the photo is for.
            control = 1;
            Intent intent=new Intent(this, CameraActivity.class);
            intent.putExtra(DATA_KEY,PORTRAIT);
            startActivity(intent);
        } else if (id == R.id.image_2) {
            control = 2;
            Intent intent=new Intent(this, CameraActivity.class);
            intent.putExtra(DATA_KEY,NATIONAL_EMBLEM);
            startActivity(intent);
        } else if (id == R.id.upload) {
            // Both sides are required; with either one missing, only a message dialog is shown.
            if (!TextUtils.isEmpty(positive) && !TextUtils.isEmpty(the_other_side)){
                LogUtils.e("positive\t" + positive);
                LogUtils.e("the_other_side\t" + the_other_side);
                show(positive);
                ocrInfo.setPositive(positive);
                ocrInfo.setThe_other_side(the_other_side);
                ocrInfo.setActivity(this);
                // Hands both images and this activity to the callback with code "0000"; the
                // spinner then stays up until onPause. Without a callback nothing is handed on.
                if (mEidCallback != null) {
                    mEidCallback.onResult("0000", ocrInfo);
                    progressDialog.show();
                }
            }else {
                // The dialog's button handler does nothing, so pressing it only closes the dialog
                // and the user stays to finish capturing.
                showMessageDialog(getString(R.string.sdk_msg_title), getString(R.string.sdk_btn_sure), getString(R.string.sdk_msg_nfc_not_opened_ocr), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        }
    }
}
