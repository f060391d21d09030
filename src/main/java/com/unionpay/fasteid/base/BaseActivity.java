package com.unionpay.fasteid.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The card screens' base: a plain activity with a one-button message dialog.
 */
public class BaseActivity extends Activity {

    public void showMessageDialog(String title, String button, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(button, listener)
                .setCancelable(false).show();
    }
}
