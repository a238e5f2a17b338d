/*
 * Small picture helpers: whether external storage is mounted, a camera file name stamped with the
 * time, and decoding a bitmap from a content Uri.
 */
package draroren.com.shopbank.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtil {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A camera file name from the current time, e.g. IMG_20260801_120000.jpg.
     */
    public static String getPhotoFileName() {
        // The quoted parts are literal, and Locale.US keeps the digits ASCII whatever the phone's
        // language.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'", Locale.US).format(new Date());
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        // The stream is closed in finally, so it is closed even when decoding throws.
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }
}
