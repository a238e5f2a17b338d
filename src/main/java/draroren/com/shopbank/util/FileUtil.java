package draroren.com.shopbank.util;

import java.io.File;

public class FileUtil {

    /**
     * Creates the folder and its parents when they do not exist yet.
     */
    public static void prepareFile(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
