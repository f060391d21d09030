/*
 * Full-screen dialog fragment for entering a payment password on the in-app number keyboard.
 * ButterKnife binds the views in onCreateView and unbinds them in onDestroyView. onResume then
 * builds a new KeyboardPayUtil, attaches it to the password field, applies the sure and cancel
 * listeners and the security-code settings, and forces the soft input toward the field. Those
 * settings are read only in onResume, so setOnSureClickListener, setOnCancleClickListener and
 * setFwm must be called before the fragment resumes to affect that showing. onStart hides the
 * status bar and, on notched screens, also fits system windows and sets a black bar color.
 */
package com.dralabex.haikepos.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.utils.KeyboardPayUtil;
import com.dralabex.haikepos.utils.Rom;

public class PayPwdDialogFragment extends BaseDialogFragment {
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.linear_environment)
    LinearLayout linearEnvironment;
    @BindView(R.id.nfc_keyboard)
    XNumberKeyboardView nfcKeyboard;
    Unbinder unbinder;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_fwm)
    TextView tvFwm;
    @BindView(R.id.tv_hunjin)
    TextView tvHunjin;

    private KeyboardPayUtil keyboardUtil;

    /**
     * The arguments bundle stays empty; configuration is passed in through the setters instead.
     */
    public static PayPwdDialogFragment newInstance() {
        PayPwdDialogFragment fragment = new PayPwdDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built anew on every resume, so each return to the fragment attaches a fresh util to
        // nfcKeyboard.
        keyboardUtil = new KeyboardPayUtil(getActivity(), false, true);
        keyboardUtil.attachKeyboard(nfcKeyboard);
        etPwd.setOnClickListener(v -> {
            keyboardUtil.attachTo(etPwd);
        });
        etPwd.setOnFocusChangeListener((v, hasFocus) -> {
            keyboardUtil.attachTo(etPwd);
        });

        // The environment hint is visible only when Rom.check matches the given ROM name; it is
        // hidden otherwise.
        if (Rom.check("EMUI")) {
            linearEnvironment.setVisibility(View.VISIBLE);
        } else {
            linearEnvironment.setVisibility(View.GONE);
        }
        // Null listeners are skipped. The sure listener is shared by the sure text and the
        // keyboard util's own sure action.
        if (onSureClickListener != null) {
            tvSure.setOnClickListener(onSureClickListener);
            keyboardUtil.setOnSureClickListener(onSureClickListener);
        }
        if (onCancleClickListener != null) {
            tvCancel.setOnClickListener(onCancleClickListener);
        }

        setFocus();

        // Only a value of 1 shows the security-code line; an empty or null code falls back to the
        // fixed default shown here.
        if (isOpenSafe == 1) {
            tvFwm.setText("防伪码：" + (TextUtils.isEmpty(safeCode) ? "910851d5" : safeCode));
            tvFwm.setVisibility(View.VISIBLE);
        } else {
            tvFwm.setVisibility(View.GONE);
        }
    }


    private void setFocus() {
        etPwd.requestFocus();
        etPwd.setFocusable(true);
        showKeyBord(etPwd);
    }

    private String safeCode;
    private int isOpenSafe;

    /**
     * Read only in onResume, so call this before the dialog is shown.
     */
    public void setFwm(int isOpenSafe, String code) {
        this.isOpenSafe = isOpenSafe;
        this.safeCode = code;
    }

    /**
     * Reads the bound field directly, so it works only between onCreateView and onDestroyView.
     */
    public String getInputText() {
        return etPwd.getText().toString();
    }

    private View.OnClickListener onSureClickListener, onCancleClickListener;

    public void setOnSureClickListener(View.OnClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }

    public void setOnCancleClickListener(View.OnClickListener onCancleClickListener) {
        this.onCancleClickListener = onCancleClickListener;
    }

    /**
     * SHOW_FORCED keeps the soft input shown until it is explicitly hidden.
     */
    public void showKeyBord(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        //判断是否是刘海屏
        if (Rom.hasNotchInScreen(getActivity())) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.color_000000)
                    .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                    .init();
        } else {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned in onCreateView, which runs before this callback.
        unbinder.unbind();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.ppp_nfc_pay_keyboard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }
}
