/*
 * Small helpers for external storage: one creates a folder with its parents and returns its path
 * ending in a slash, one checks whether a path exists, and one reports whether external storage is
 * mounted.
 */
package org.libsdl.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File helpers for the folders under external storage.
 */
public class FileUtil {
    /**
     * Makes the folder with its parents and returns its path ending in "/", for the caller to
     * append a file name to.
     */
    public static String setMkdir(Context c, String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    public static boolean checkSDCard() {
        // Mounted read-only is a different state string, so this is true only for storage mounted
        // for reading and writing.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
