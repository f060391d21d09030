/*
 * Full-screen capture screen for one side of an ID card. It shows a ClipCamera preview, a hint,
 * and shoot and cancel buttons. The hint is chosen from the "Photo_ID_card" intent extra. Shoot
 * asks the ClipCamera to take the picture, and cancel just finishes the screen. The camera's focus
 * requests come back through autoFocus and are passed straight back to it.
 */
package com.unionpay.fasteid.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sdk.interaction.interactionidentity.R;
import com.unionpay.fasteid.utils.LogUtils;
import com.unionpay.fasteid.widgets.ClipCamera;

public class CameraActivity extends Activity implements View.OnClickListener,ClipCamera.IAutoFocus {
    public Button btn_shoot,btn_cancle;
    public ClipCamera camera;
    public String DATA_KEY="Photo_ID_card";
    public String PORTRAIT="portrait";
    public String NATIONAL_EMBLEM="national_emblem";
    public TextView tv_hint;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera2);
        // initView must come first, because initClick and initData use the views it looks up.
        initView();
        initClick();
        initData();
    }

    private void initClick() {
        btn_shoot.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        // Registers this screen as the camera's IAutoFocus, so ClipCamera can call autoFocus
        // below.
        camera.setIAutoFocus(this);
    }

    private void initData() {
        String Photo_ID_card=getIntent().getStringExtra(DATA_KEY);
        LogUtils.e("Photo_ID_card:"+Photo_ID_card);
        // A missing or empty extra shows the default hint; "portrait" shows the portrait hint; any
        // other non-empty value, not only national_emblem, shows the emblem hint.
        if (!TextUtils.isEmpty(Photo_ID_card)) {
            if (Photo_ID_card.equals(PORTRAIT)) {
                tv_hint.setText(R.string.sdk_ocr_photograph_show_portrait);
            }else {
                tv_hint.setText(R.string.sdk_ocr_photograph_show_national_emblem);
            }
        }else {
            tv_hint.setText(R.string.sdk_ocr_photograph_show_default);
        }
    }


    private void initView() {
        camera=findViewById(R.id.surface_view);
        btn_shoot=findViewById(R.id.btn_shoot);
        btn_cancle=findViewById(R.id.btn_cancle);
        tv_hint=findViewById(R.id.tv_hint);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_shoot) {
            LogUtils.e("btn_shoot");
            btn_shoot=null;
            takePhoto();
        } else if (id == R.id.btn_cancle) {
            finish();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // setStatusBarColor exists only from API 21, hence the guard.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Set in onStart, so full screen is reapplied each time the screen returns to the
        // foreground.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


    }

    public void takePhoto(){
        LogUtils.e("takePhoto_1");
        camera.takePicture();

    }

    @Override
    public void autoFocus() {
        // A focus request raised by the camera is handed straight back to the camera.
        camera.setAutoFocus();
    }
}
