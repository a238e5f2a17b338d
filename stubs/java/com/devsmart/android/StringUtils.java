// Stand-in for com.devsmart.android.StringUtils, which no registry serves: only the member Login calls.
package com.devsmart.android;

public class StringUtils {

    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }
}
