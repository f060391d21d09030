/*
 * Wraps the support library AlertDialog behind a private constructor, so dialogs are made only
 * through newBuilder. Its Builder forwards each setter to the support Builder and returns itself
 * for chaining. create wraps the dialog the support Builder builds, and show does the same and
 * then displays it.
 */
package com.calrivo.commom.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A system alert dialog built through newBuilder(context).
 */
public class AlertDialog {
    /**
     * The wrapped dialog; show, dismiss and isShowing pass straight through to it.
     */
    private final android.support.v7.app.AlertDialog dialog;

    private AlertDialog(android.support.v7.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final android.support.v7.app.AlertDialog.Builder builder;

        private Builder(Context context) {
            builder = new android.support.v7.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /**
         * false keeps back presses and outside taps from closing the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Each call wraps whatever builder.create returns, so calling it twice gives two wrappers,
         * each around its own dialog.
         */
        public AlertDialog create() {
            return new AlertDialog(builder.create());
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later.
         */
        public AlertDialog show() {
            AlertDialog alertDialog = create();
            alertDialog.show();
            return alertDialog;
        }
    }
}
