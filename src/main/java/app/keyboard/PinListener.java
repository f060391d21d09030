/*
 * Callback that receives the six slot texts joined into one string.
 */
package app.keyboard;

public interface PinListener {
    void onPinEntered(String pin);
}
