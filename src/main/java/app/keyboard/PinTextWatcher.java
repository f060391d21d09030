/*
 * Watches a text field and, each time its content becomes exactly one character, joins the trimmed
 * texts of PasswordView's first six slots in order and passes the result to the listener.
 */
package app.keyboard;

import android.text.Editable;
import android.text.TextWatcher;

import com.sdk.interaction.interactionidentity.activity.password.PasswordView;

public class PinTextWatcher implements TextWatcher {

    public final PasswordView passwordView;
    public final PinListener listener;

    public PinTextWatcher(PasswordView passwordView, PinListener listener) {
        this.passwordView = passwordView;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field gives length 0 and does not fire; the slot array must hold at least
        // six entries.
        if (s.toString().length() == 1) {
            StringBuilder pin = new StringBuilder();
            for (int x = 0; x < 6; x++) {
                pin.append(PasswordView.getPasswordTexts(passwordView)[x].getText().toString().trim());
            }
            listener.onPinEntered(pin.toString());
        }
    }
}
