package com.dralabex.haikepos.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.calrivo.commom.utils.FileUtils;

import java.io.File;

/**
 * App helpers.
 */
public class Utils {

    /** The app's own root folder (the same one the common library's FileUtils keeps files in). */
    public static File getAppRootPath(Context context) {
        return FileUtils.getRootPath(context);
    }

    /** What a Baidu location result type (BDLocation.getLocType) that is not a fix means. */
    public static String baiduLocationErrorMsg(int locType) {
        switch (locType) {
            case BDLocation.TypeCriteriaException:
                return "无法获取有效定位依据，请检查定位权限或打开GPS";
            case 63:
            case 68:
                return "网络异常，请检查网络后重试";
            case BDLocation.TypeServerError:
                return "服务端定位失败，请稍后重试";
            default:
                return locType >= 501 && locType <= 700 ? "定位服务授权失败(" + locType + ")" : "定位失败(" + locType + ")";
        }
    }
}
