/*
 * Maps taps on the keypad grid to the six-slot password display held by PasswordView, filling
 * slots forward and clearing them backward.
 */
package app.keyboard;

import android.view.View;
import android.widget.AdapterView;

import com.sdk.interaction.interactionidentity.activity.password.PasswordView;

public class KeyClickListener implements AdapterView.OnItemClickListener {
    public final PasswordView passwordView;

    public KeyClickListener(PasswordView passwordView) {
        this.passwordView = passwordView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 8 and 10 enter a character, 11 deletes, and 9 does nothing.
        if (position < 11 && position != 9) {
            // The index is -1 when nothing is entered and otherwise points at the last filled
            // slot; it only advances from -1 to 4, so slots 0 to 5 fill and a seventh tap is
            // ignored. Example: at -1 a tap moves to 0, writes that key's name into slot 0, hides
            // the text and shows its dot.
            if (PasswordView.getCurrentIndex(passwordView) >= -1 && PasswordView.getCurrentIndex(passwordView) <5) {
                PasswordView.incrementIndex(passwordView);
                PasswordView.getPasswordTexts(passwordView)[PasswordView.getCurrentIndex(passwordView)].setText(PasswordView.getKeyValues(passwordView).get(position).get("name"));
                PasswordView.getPasswordTexts(passwordView)[PasswordView.getCurrentIndex(passwordView)].setVisibility(View.INVISIBLE);
                PasswordView.getPasswordDots(passwordView)[PasswordView.getCurrentIndex(passwordView)].setVisibility(View.VISIBLE);
            }
        } else if (position == 11) {
            // Delete needs an index of 0 or more: it clears and reveals the current slot, hides
            // its dot, then steps back, so deleting at 0 returns the index to -1.
            if (PasswordView.getCurrentIndex(passwordView) - 1 >= -1) {
                PasswordView.getPasswordTexts(passwordView)[PasswordView.getCurrentIndex(passwordView)].setText("");
                PasswordView.getPasswordTexts(passwordView)[PasswordView.getCurrentIndex(passwordView)].setVisibility(View.VISIBLE);
                PasswordView.getPasswordDots(passwordView)[PasswordView.getCurrentIndex(passwordView)].setVisibility(View.INVISIBLE);
                PasswordView.decrementIndex(passwordView);
            }
        }
    }
}
