/*
 * Wraps a Dialog built from one layout and gives it chained setters for the title, message, two
 * agreement links and two buttons. builder inflates the layout, keeps its views and creates the
 * dialog, so every setter, show and dismiss depends on it having run first. Calling builder again
 * replaces both the dialog and the views. The panel width is fixed at build time from the screen
 * width.
 */
package com.dralabex.haikepos.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralabex.haikepos.R;

/**
 * The privacy notice of the first run: a title, the notice (HTML), links to two agreements and two buttons.
 * Call builder() before any setter; the buttons leave closing the dialog to their listeners.
 */
public class PrivacyAppDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView txt_article1;
    private TextView txt_article2;
    private TextView btn_neg;
    private TextView btn_pos;

    public PrivacyAppDialog(Context context) {
        this.context = context;
    }

    public PrivacyAppDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_app, null);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_article1 = view.findViewById(R.id.txt_article1);
        txt_article2 = view.findViewById(R.id.txt_article2);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // The panel takes 85% of the default display width, cut to an int: a 1080-pixel screen
        // gives 918.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public PrivacyAppDialog setCancelable(boolean cancel) {
        // With false, neither back nor a touch outside closes the dialog, which leaves the two
        // buttons.
        dialog.setCancelable(cancel);
        return this;
    }

    public PrivacyAppDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public PrivacyAppDialog setMsg(String html) {
        // Null or empty text clears the message; anything else is parsed as HTML, so tags style it
        // and plain whitespace, line breaks included, collapses.
        txt_msg.setText(TextUtils.isEmpty(html) ? "" : Html.fromHtml(html));
        return this;
    }

    public PrivacyAppDialog setArticle1Listener(String title, View.OnClickListener listener) {
        return setArticle(txt_article1, title, listener);
    }

    public PrivacyAppDialog setArticle2Listener(String title, View.OnClickListener listener) {
        return setArticle(txt_article2, title, listener);
    }

    private PrivacyAppDialog setArticle(TextView link, String title, View.OnClickListener listener) {
        // The title is set between the book-title brackets 《 and 》, so 用户协议 shows as 《用户协议》.
        link.setText("《" + title + "》");
        link.setOnClickListener(listener);
        return this;
    }

    public PrivacyAppDialog setNegativeButton(String text, View.OnClickListener listener) {
        btn_neg.setText(text);
        btn_neg.setOnClickListener(listener);
        return this;
    }

    public PrivacyAppDialog setPositiveButton(String text, View.OnClickListener listener) {
        btn_pos.setText(text);
        btn_pos.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
