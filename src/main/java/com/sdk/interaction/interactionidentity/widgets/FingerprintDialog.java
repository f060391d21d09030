/*
 * Builds a fingerprint prompt from one layout: Builder collects the message text and create()
 * passes it to the private constructor, which inflates the layout, looks up the message view, the
 * button row and both buttons once, and keeps them in final fields. The public methods then change
 * text and visibility on those same views while the dialog is shown. The negative button is handed
 * out so the caller attaches its own click handling.
 */
package com.sdk.interaction.interactionidentity.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sdk.interaction.interactionidentity.R;

/**
 * The fingerprint prompt: a message and a row with a negative and a positive button.
 */
public class FingerprintDialog extends Dialog {
    private final TextView message;
    private final View buttons;
    private final Button negative;
    private final Button positive;

    /**
     * Private, so dialogs come only from Builder.create(). The views are looked up right after
     * setContentView because findViewById returns null before the layout is set.
     */
    private FingerprintDialog(Context context, String text) {
        super(context);
        setContentView(R.layout.sdk_dialog_fingerprint);
        message = findViewById(R.id.sdk_finger_message);
        buttons = findViewById(R.id.sdk_finger_buttons);
        negative = findViewById(R.id.sdk_finger_negative);
        positive = findViewById(R.id.sdk_finger_positive);
        message.setText(text);
    }

    public void setNegativeButtonVisible(int visibility) {
        negative.setVisibility(visibility);
    }

    /** The negative button, for its text, visibility and click. */
    public Button getNegativeButton() {
        return negative;
    }

    public void setPositiveButtonVisible(int visibility) {
        positive.setVisibility(visibility);
    }

    public void setButtonLayoutVisible(int visibility) {
        buttons.setVisibility(visibility);
    }

    public void changeMessage(String text) {
        message.setText(text);
    }

    public void changeNegativeButtonText(String text) {
        negative.setText(text);
    }

    public static class Builder {
        private final Context context;
        private String message = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public FingerprintDialog create() {
            return new FingerprintDialog(context, message);
        }
    }
}
