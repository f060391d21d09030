/*
 * Keeps one process-wide instance with two callback slots. The card-reading screen reads the
 * result slot, and the photo view reads the picture slot, each at the moment it has something to
 * deliver.
 */
package com.unionpay.fasteid;

import com.unionpay.fasteid.vo.EquipmentInformation;

/**
 * The card step's hand-over point: the card screens report through the callbacks held here.
 */
public class FastEidSDK {

    public interface FastEidCallback {
        void onResult(String code, EquipmentInformation info);
    }

    public interface pictureInformationCallback {
        void onSuccess(byte[] picture);
    }

    private static final FastEidSDK INSTANCE = new FastEidSDK();
    /**
     * Each slot holds one listener, and a later set replaces the earlier one. While a slot is
     * unset, ReadCardActivity finishes itself and ClipCamera drops the picture.
     */
    private FastEidCallback eidCallback;
    private pictureInformationCallback pInfocallback;

    public static FastEidSDK getInstance() {
        return INSTANCE;
    }

    public FastEidCallback getEidCallback() {
        return eidCallback;
    }

    public void setEidCallback(FastEidCallback callback) {
        eidCallback = callback;
    }

    public pictureInformationCallback getpInfocallback() {
        return pInfocallback;
    }

    public void setpInfocallback(pictureInformationCallback callback) {
        pInfocallback = callback;
    }
}
