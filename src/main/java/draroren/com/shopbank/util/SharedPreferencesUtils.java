package draroren.com.shopbank.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * Keeps objects as JSON in the app's shared preferences file, one key per name.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Contants.SHARENAME, Context.MODE_PRIVATE);
    }

    public static void saveObject(Context context, String name, Object object) {
        getPreferences(context).edit().putString(name, JSON.toJSONString(object)).commit();
    }

    /**
     * Returns null when nothing is stored under the name.
     */
    public static Object getObject(Context context, String name, Class<?> clazz) {
        String json = getPreferences(context).getString(name, null);
        return StringUtil.isNullorEmpty(json) ? null : JSON.parseObject(json, clazz);
    }

    public static void clearObject(Context context, String name) {
        getPreferences(context).edit().remove(name).commit();
    }
}
