/*
 * Popup offering two identity-check routes, an OCR option and an NFC option. Each option runs its
 * optional callback and then dismisses. The NFC row is hidden when the device has no NFC adapter,
 * and in that case the OCR label changes. Callbacks are supplied after construction through the
 * two setters.
 */
package com.dralabex.haikepos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.utils.Rom;
import com.calrivo.commom.widget.BasePopupWindow;

public class FaceComparPopupWindow extends BasePopupWindow {
    private TextView tvOcr;

    private View.OnClickListener onNFCClickListener;
    private View.OnClickListener onOCRClickListener;
    LinearLayout linearNfc;

    public FaceComparPopupWindow(Context context) {
        super(context);
        View parent = View.inflate(context, R.layout.ppp_face_compar, null);
        parent.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvOcr = parent.findViewById(R.id.tv_ocr);
        tvOcr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss; with no callback set, a tap just closes the
                // popup.
                if (null != onOCRClickListener) onOCRClickListener.onClick(v);
                dismiss();
            }
        });

        linearNfc = parent.findViewById(R.id.linear_nfc);
        linearNfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onNFCClickListener) onNFCClickListener.onClick(v);
                dismiss();
            }
        });
        // getDefaultAdapter returns null on devices without NFC hardware.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter == null) {
            linearNfc.setVisibility(View.GONE);
            tvOcr.setText("立即实名认证");
        } else {
            // isIdentityReading starts true and the EMUI check below can only choose true, so with
            // an adapter present the NFC row is shown.
            boolean isIdentityReading = true; // 允许电子身份读写

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                //判断是否为EMUI系统
                isIdentityReading = Rom.isEmui() ? true : isIdentityReading;
            }

            if (isIdentityReading) {
                linearNfc.setVisibility(View.VISIBLE);
            } else {
                linearNfc.setVisibility(View.GONE);
            }
        }

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(parent);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }


    /**
     * The listener fields are read only at click time, so the setters work any time before a tap.
     */
    public void setOnNFCClickListener(View.OnClickListener onNFCClickListener) {
        this.onNFCClickListener = onNFCClickListener;
    }

    public void setOnOCRClickListener(View.OnClickListener onOCRClickListener) {
        this.onOCRClickListener = onOCRClickListener;
    }
}
