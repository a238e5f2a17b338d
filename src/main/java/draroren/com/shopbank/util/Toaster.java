/*
 * Shows a toast at once; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package draroren.com.shopbank.util;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
