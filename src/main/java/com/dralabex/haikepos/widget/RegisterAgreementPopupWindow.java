/*
 * Builds a PopupWindow around one inflated layout and keeps its six text views, which the setters
 * fill and wire up. The window sizes to its content, takes focus and ignores outside touches. It
 * has no show or dismiss of its own, so callers show it through PopupWindow's methods and close it
 * from the yes or no listeners.
 */
package com.dralabex.haikepos.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralabex.haikepos.R;

/**
 * 注册协议弹窗: the agreement text (HTML), links to the two articles, agree / disagree.
 */
public class RegisterAgreementPopupWindow extends PopupWindow {
    private final TextView tvTitle, tvMsg, tvArticle1, tvArticle2, tvYes, tvNo;

    public RegisterAgreementPopupWindow(Context context) {
        super(context);
        View contentView = View.inflate(context, R.layout.ppp_register_agreement, null);
        tvTitle = contentView.findViewById(R.id.tv_agreement_title);
        tvMsg = contentView.findViewById(R.id.tv_agreement_msg);
        tvArticle1 = contentView.findViewById(R.id.tv_agreement_article1);
        tvArticle2 = contentView.findViewById(R.id.tv_agreement_article2);
        tvYes = contentView.findViewById(R.id.tv_agreement_yes);
        tvNo = contentView.findViewById(R.id.tv_agreement_no);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty ColorDrawable gives the window a transparent background, so only the layout's
        // own drawing shows.
        setBackgroundDrawable(new ColorDrawable());
        // only the two buttons close it
        setOutsideTouchable(false);
        setFocusable(true);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMsg(String msg) {
        // Null clears the message; any other text, an empty string included, is parsed as HTML.
        tvMsg.setText(msg == null ? "" : Html.fromHtml(msg));
    }

    public void setArticle1Listener(String title, View.OnClickListener listener) {
        // Both article links wrap their title in 《 and 》, the same way PrivacyAppDialog does.
        tvArticle1.setText("《" + title + "》");
        tvArticle1.setOnClickListener(listener);
    }

    public void setArticle2Listener(String title, View.OnClickListener listener) {
        tvArticle2.setText("《" + title + "》");
        tvArticle2.setOnClickListener(listener);
    }

    public void setYesListener(View.OnClickListener listener) {
        tvYes.setOnClickListener(listener);
    }

    public void setNoListener(View.OnClickListener listener) {
        tvNo.setOnClickListener(listener);
    }
}
