/*
 * Static logging wrappers over android.util.Log. Every call is gated by CAN_OUTPUT, which starts
 * false, so nothing is written until it is set to true. d also skips null or empty messages. The
 * overloads that take only a Throwable log just its message, and only when that message is
 * non-null.
 */
package draroren.com.shopbank.util;

import android.content.Context;
import android.util.Log;

public class L {

    /**
     * Global switch checked by every method here; being public and non-final, any code can turn
     * output on.
     */
    public static boolean CAN_OUTPUT = false;

    public static void d(String tag, String msg) {
        if (CAN_OUTPUT) {
            // 先检查一遍字符串是否为空
            if (!StringUtil.isNullorEmpty(msg)) {
                Log.d(tag, msg);
            }
        }
    }

    public static void e(Context context, String tag, String msg) {
        if (CAN_OUTPUT) {
            Log.e(tag, msg);
        }

        try {
            if (null != context && null != context.getClass()) {
                context.getClass().getName();
            }
        } catch (Exception e) {

        }
    }

    public static void e(Context context, String tag, Throwable tr) {
        // Only the throwable's message is logged, without its stack trace.
        if (CAN_OUTPUT && null != tr.getMessage()) {
            Log.e(tag, tr.getMessage());
        }

        try {
            if (null != context && null != context.getClass()) {
                context.getClass().getName();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Passes the throwable through, so Log writes its stack trace after msg.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (CAN_OUTPUT) {
            Log.e(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (CAN_OUTPUT) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (CAN_OUTPUT && null != tr.getMessage()) {
            Log.w(tag, tr.getMessage());
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (CAN_OUTPUT) {
            Log.w(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (CAN_OUTPUT) {
            Log.i(tag, msg);
        }

    }

}
