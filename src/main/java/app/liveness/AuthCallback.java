/*
 * Receives cap with the activity to begin authentication, or an error code and message.
 */
package app.liveness;

import android.app.Activity;

public interface AuthCallback {
    void startAuth(String cap, Activity activity);

    void onError(String errorCode, String msg);
}
