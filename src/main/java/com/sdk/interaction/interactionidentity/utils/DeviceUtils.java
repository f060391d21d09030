/*
 * Reports the device manufacturer and model, and produces a lasting device id. The first call
 * derives the id from ANDROID_ID or a random UUID and saves it in shared preferences under
 * "DEVICE_ID_KEY". Later calls return the saved value.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import core.identity.auth.base.log.AuthLogger;

import com.unionpay.fasteid.utils.SharedPrefUtils;

import java.util.UUID;

public class DeviceUtils {
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 得到全局唯一UUID
     */

    public static String getDeviceId(Context context) {
        String devId = "";
        if (!TextUtils.isEmpty(devId)) {
            return devId;
        }
        //如果在本地已经保存了devId的话，获取保存的Id
        if (!TextUtils.isEmpty(SharedPrefUtils.getStringValue(context, "DEVICE_ID_KEY", ""))) {
            devId = SharedPrefUtils.getStringValue(context, "DEVICE_ID_KEY", "");
        } else {
            // Reached only when no id has been saved yet.
            String uuid = android.provider.Settings.Secure.getString(
                    context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID
            );
            if (!TextUtils.isEmpty(uuid) && !TextUtils.equals("9774d56d682e549c", uuid)) {  //设置取值为9774d56d682e549c 的为异常设备
                // Both halves of the UUID come from the same 32-bit hashCode, with the low half
                // shifted into the top 32 bits. Equal ANDROID_ID values therefore always give
                // equal ids.
                UUID deviceUuid = new UUID(uuid.hashCode(), ((long) uuid.hashCode() << 32));
                devId = deviceUuid.toString();
            } else {
                // A missing or rejected ANDROID_ID gives a random id instead. It stays stable only
                // because it is saved below.
                devId = UUID.randomUUID().toString();
            }
            // Removing the four dashes from the 36-character UUID text leaves 32 hex characters,
            // which is what gets saved.
            devId = devId.replace("-", "");

            //保存devId到本地
            SharedPrefUtils.keepStringValue(context, "DEVICE_ID_KEY", devId);
        }
        AuthLogger.log("==============deviceId:" + devId);
        return devId;

    }
}
