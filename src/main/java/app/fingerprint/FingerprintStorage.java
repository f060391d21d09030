/*
 * Keeps FingerprintHelper's ciphertext and IV as strings in a private SharedPreferences file.
 * Reads return "" for an absent key, and writes commit synchronously and report whether they were
 * saved.
 */
package app.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指纹认证数据存储类。
 * 管理指纹相关的 SharedPreferences 存储。
 */
public class FingerprintStorage {

    private static final String KEY_FINGERPRINT_FILE = "fingerprint";

    // data 字段会缓存指纹加密后的信息
    public final String dataKey = "data";
    /**
     * Holds the Base64 IV that decrypt mode needs to rebuild the cipher.
     */
    public final String ivKey = "IV";

    public SharedPreferences prefs;

    public FingerprintStorage(Context context) {
        prefs = context.getSharedPreferences(KEY_FINGERPRINT_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 查找存储在xml文件中的key，返回value
     */
    public String getValue(String key) {
        return prefs.getString(key, "");
    }

    /**
     * 保存需要的key-value到xml文件中
     */
    public boolean putValue(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(key, value);

        return editor.commit();
    }

}
