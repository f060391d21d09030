package com.dralabex.haikepos.utils;

import android.content.Context;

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
}
