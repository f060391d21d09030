package com.sdk.interaction.interactionidentity.sdk;

/**
 * The result of a public UPSDKManager call, delivered on the main thread.
 */
public interface IUPCallback {
    void onSuccess(String result);

    void onError(String code, String msg);
}
