/*
 * Groups shared constants: string settings read elsewhere, a request success code held as the
 * string "1", three point state values 0, 1 and 2, and a login flag of 1.
 */
package com.dralabex.haikepos.utils;

public class Constants {
    public static final String IMAPPID = "YOUR_IM_APP_ID";
    public static final String IMTENANTID = "YOUR_IM_TENANT_ID";
    public static final String IMNUMBER = "YOUR_IM_NUMBER";
    public static final int POINT_STATE_NORMAL = 0;
    public static final int POINT_STATE_SELECTED = 1;
    public static final int POINT_STATE_WRONG = 2;
    public static final String REQUEST_SUCCES = "1";
    public static final String SECURITY_KEY = "YOUR_SECURITY_KEY";
    public static final String PUBKEY = "YOUR_PUBKEY";
    public static final String DEFAULT_KEY_AND_IV = "YOUR_KEY_AND_IV_";
    public static final int LOGIN_NEEDED = 1;
}
