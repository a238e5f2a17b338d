/*
 * Tells whether a string is null or has no characters; whitespace counts.
 */
package draroren.com.shopbank.util;

public class StringUtil {

    public static boolean isNullorEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
