/*
 * Holds one shared IsoDep connection to an NFC tag and sends raw APDU commands over it, returning
 * each response as a hex string. Callers get the instance from getInstance and attach a tag with
 * prepareSend, which also connects, or with setTag, which does not. They then call sendCommand,
 * and close releases the connection and clears the tag. A send that finds no connection or fails
 * sets a static lost flag.
 */
package com.dralabex.haikepos.utils.nfc;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

public class MifareSmartCardReader {

    /**
     * Set to true by sendCommand when the tag is not connected or transceive throws; nothing in
     * this class resets it.
     */
    private static boolean mIsTagLost = false;
    private static MifareSmartCardReader mSelf = null;
    private IsoDep mIsoDep = null;
    private Tag mTag = null;


    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static MifareSmartCardReader getInstance() {
        if (mSelf == null)
            mSelf = new MifareSmartCardReader();
        return mSelf;
    }

    public void close() {
        try {
            if (mIsoDep != null) {
                mIsoDep.close();
            }
            mIsoDep = null;
            mTag = null;
        } catch (IOException e) {
            // 断开连接失败
            e.printStackTrace();
        }
    }

    public void destroy(Context context) {
    }

    /**
     * Requires a prior setTag or prepareSend, because mIsoDep is dereferenced without a null
     * check.
     */
    public boolean isConnect() {
        if (mIsoDep.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public void setTag(Tag tag) {
        this.mTag = tag;

        mIsoDep = IsoDep.get(tag);
        mIsoDep.setTimeout(10000);// 超时
    }

    /**
     * Returns 0 when connected, -1 when IsoDep.get returns null because the tag lacks IsoDep, and
     * -2 when connect throws; the 10000 ms timeout is set before connecting.
     */
    public int prepareSend(Tag tag) {
        mTag = tag;
        mIsoDep = IsoDep.get(tag);
        if (mIsoDep == null) {
            // 连接失败非接连接不存在
            System.out.println("卡片连接失败，错误码:" + "1");
            return -1;
        } else {
            mIsoDep.setTimeout(10000);// 超时
            try {
                mIsoDep.connect();
            } catch (Exception e) {
                // 连接非接失败
                System.out.println("卡片连接失败，错误码:" + "2");
                return -2;
            }
        }

        return 0;
    }

    public byte[] resetDevice() throws IOException {
        return null;
    }

    /**
     * Needs a connected IsoDep; an IOException from transceive marks the tag lost and is rethrown
     * to the caller.
     */
    public String sendCommand(byte[] apdu) throws IOException {
        if (!mIsoDep.isConnected()) {
            mIsTagLost = true;
            throw new IOException("未检测到卡片");
        }
        try {
            byte[] response = mIsoDep.transceive(apdu);

            return StringUtil.getHexString(response);
        } catch (IOException e) {
            e.printStackTrace();
            mIsTagLost = true;
            throw e;
        }
    }
}
