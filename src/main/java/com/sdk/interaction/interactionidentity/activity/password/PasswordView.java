/*
 * Builds the PIN entry view. The constructor looks up the six boxes and their dots, fills a 12-key
 * model for the grid keypad, and wires key clicks to a listener that gets this view. A box index
 * starts at -1, and code outside the class reaches it only through the static helpers. Those
 * helpers also return the live box, dot and key arrays rather than copies, so changes made through
 * them land directly in this view. A watcher on the sixth box reports the finished PIN.
 */
package com.sdk.interaction.interactionidentity.activity.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.interaction.interactionidentity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.keyboard.KeyClickListener;
import app.keyboard.KeyboardAdapter;
import app.keyboard.PinListener;
import app.keyboard.PinTextWatcher;

/**
 * Six PIN boxes (a digit shows as a dot) over a 3x4 number pad: 1-9, a blank key, 0 and delete.
 */
public class PasswordView extends LinearLayout {
    private static final int[] TEXT_IDS = {R.id.sdk_pw_text_1, R.id.sdk_pw_text_2, R.id.sdk_pw_text_3,
            R.id.sdk_pw_text_4, R.id.sdk_pw_text_5, R.id.sdk_pw_text_6};
    private static final int[] DOT_IDS = {R.id.sdk_pw_dot_1, R.id.sdk_pw_dot_2, R.id.sdk_pw_dot_3,
            R.id.sdk_pw_dot_4, R.id.sdk_pw_dot_5, R.id.sdk_pw_dot_6};

    private final TextView[] passwordTexts = new TextView[6];
    private final View[] passwordDots = new View[6];
    private final ArrayList<Map<String, String>> keyValues = new ArrayList<>();
    private int currentIndex = -1;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.sdk_view_password, this);
        // TEXT_IDS and DOT_IDS are in the same order, so box i and dot i share index i.
        for (int i = 0; i < 6; i++) {
            passwordTexts[i] = findViewById(TEXT_IDS[i]);
            passwordDots[i] = findViewById(DOT_IDS[i]);
        }
        for (int i = 1; i <= 12; i++) {
            Map<String, String> key = new HashMap<>();
            // Keys 1-9 are named by their number and the 11th key is named "0". The 10th and 12th
            // keys get an empty name, so i = 11 gives "0" and i = 12 gives "".
            key.put("name", i < 10 ? String.valueOf(i) : i == 11 ? "0" : "");
            keyValues.add(key);
        }
        GridView keyboard = findViewById(R.id.sdk_pw_keyboard);
        keyboard.setAdapter(new KeyboardAdapter(context, keyValues));
        keyboard.setOnItemClickListener(new KeyClickListener(this));
    }

    /** Calls the listener with the six digits once the last box is filled. */
    public void setPinListener(PinListener listener) {
        // Only the sixth box is watched. Each call adds another watcher rather than replacing the
        // last one.
        passwordTexts[5].addTextChangedListener(new PinTextWatcher(this, listener));
    }

    public static int getCurrentIndex(PasswordView view) {
        return view.currentIndex;
    }

    /**
     * The index is changed without a bounds check, so keeping it in step with the six boxes is up
     * to the caller.
     */
    public static void incrementIndex(PasswordView view) {
        view.currentIndex++;
    }

    public static void decrementIndex(PasswordView view) {
        view.currentIndex--;
    }

    public static TextView[] getPasswordTexts(PasswordView view) {
        return view.passwordTexts;
    }

    public static View[] getPasswordDots(PasswordView view) {
        return view.passwordDots;
    }

    public static List<Map<String, String>> getKeyValues(PasswordView view) {
        return view.keyValues;
    }
}
