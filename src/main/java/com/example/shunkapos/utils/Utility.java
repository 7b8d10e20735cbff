/*
 * Supplies the image folder path, falling back to a folder under java.io.tmpdir when the external
 * one cannot be created, and strips all whitespace from strings, giving "" for null.
 */
package com.example.shunkapos.utils;

import android.os.Environment;

import java.io.File;

public class Utility {

    /** the folder compressed and converted images go to; made if missing */
    public static String getPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "shunkapos/image");
        if (!dir.exists() && !dir.mkdirs()) {
            dir = new File(System.getProperty("java.io.tmpdir"), "shunkapos");
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String removeSpace(String s) {
        return s == null ? "" : s.replaceAll("\\s", "");
    }
}
