/*
 * Lazily built singleton that keeps user and app settings under fixed keys in one
 * SecurePreferences store made from the application object. The settings are ids, phone,
 * passwords, the message, voice and fingerprint switches, a first-launch flag and a push alias.
 * Each setter writes a single key. Most setters use commit, which writes to storage before
 * returning, while setAlias and setConfirmObject use apply, which returns at once and writes in
 * the background. Getters return a fixed default when a key was never written.
 */
package com.calrivo.commom.utils.sharepreferences;

import android.content.SharedPreferences;

import com.calrivo.commom.BaseApplication;

public class SharedPreferencesUtil {
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferencesUtil mSharedPreferencesUtil;

    private SharedPreferencesUtil() {
    }

    /**
     * Both static fields are filled on the first call and reused afterwards; every getter and
     * setter reads mSharedPreferences, so the object has to be obtained through this method.
     */
    public static SharedPreferencesUtil getInstance() {
        if (mSharedPreferencesUtil == null) {
            mSharedPreferencesUtil = new SharedPreferencesUtil();
        }

        if (mSharedPreferences == null) {
            mSharedPreferences = new SecurePreferences(BaseApplication.getBaseInstance());
        }
        return mSharedPreferencesUtil;
    }

    public void loginOut() {

    }

    public void setId(String id) {
        mSharedPreferences.edit().putString("id", id).commit();
    }

    public String getId() {
        // Returns an empty string, not null, when no id was saved; the other string getters behave
        // the same way with their own keys.
        return mSharedPreferences.getString("id", "");
    }

    public void setDecryptKey(String decryptKey) {
        mSharedPreferences.edit().putString("testKey", decryptKey).commit();
    }

    public String getDecryptKey() {
        return mSharedPreferences.getString("testKey", "");
    }

    //自定义用户ID
    public void setIUID(String uuid) {
        mSharedPreferences.edit().putString("uid", uuid).commit();
    }

    public String getIUID() {
        return mSharedPreferences.getString("uid", "");
    }

    public void setPassword(String password) {
        // Kept under its own key, independent of the "pwd" entry that setPwd and getPwd use;
        // writing one never changes the other.
        mSharedPreferences.edit().putString("xxxxxxxxxmmm", password).commit();
    }

    public String getPassword() {
        return mSharedPreferences.getString("xxxxxxxxxmmm", "");
    }

    //用户手机号
    public void setPhone(String phone) {
        mSharedPreferences.edit().putString("phone", phone).commit();
    }

    public String getPhone() {
        return mSharedPreferences.getString("phone", "");
    }

    //消息推送开关
    public void setMessage(boolean key) {
        mSharedPreferences.edit().putBoolean("msg", key).commit();
    }

    public boolean getMessage() {
        return mSharedPreferences.getBoolean("msg", false);
    }

    //语音开关
    public void setVoice(boolean key) {
        mSharedPreferences.edit().putBoolean("voice", key).commit();
    }

    public boolean getVoice() {
        // Defaults to true, so voice counts as on until false is stored; the message and
        // fingerprint switches default to false instead.
        return mSharedPreferences.getBoolean("voice", true);
    }

    //登录密码验证
    public void setPwd(String key) {
        mSharedPreferences.edit().putString("pwd", key).commit();
    }

    public String getPwd() {
        return mSharedPreferences.getString("pwd", "");
    }

    public void setFingerprint(boolean key) {
        mSharedPreferences.edit().putBoolean("Fingerprint", key).commit();
    }

    public boolean getFingerprint() {
        return mSharedPreferences.getBoolean("Fingerprint", false);
    }

    //是否程序第一次启动
    public void setfirstIntoApp(boolean key) {
        mSharedPreferences.edit().putBoolean("first", key).commit();
    }
    public boolean getfirstIntoApp() {
        // Reads true until setfirstIntoApp(false) is stored, so a fresh install sees its first
        // launch.
        return mSharedPreferences.getBoolean("first", true);
    }

    //推送别名
    public void setAlias(String key) {
        // apply returns before the write reaches storage, but a getAlias right after still returns
        // the new value from memory.
        mSharedPreferences.edit().putString("Alias", key).apply();
    }
    public String getAlias() {
        return mSharedPreferences.getString("Alias", "");
    }


    public void setConfirmObject(boolean key) {
        mSharedPreferences.edit().putBoolean("ConfirmObject", key).apply();
    }
    public boolean getConfirmObject() {
        return mSharedPreferences.getBoolean("ConfirmObject", false);
    }

}
