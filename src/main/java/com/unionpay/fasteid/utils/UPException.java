package com.unionpay.fasteid.utils;

/**
 * An SDK failure with its result code (e.g. "0000019").
 */
public class UPException extends Exception {
    private final String status;

    public UPException(String status, String msg) {
        super(msg);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
