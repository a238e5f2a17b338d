/*
 * The same test as StringUtil.isNullorEmpty, under another name.
 */
package draroren.com.shopbank.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return StringUtil.isNullorEmpty(str);
    }
}
