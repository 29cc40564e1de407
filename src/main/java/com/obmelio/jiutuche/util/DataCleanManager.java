/*
 * Measures and deletes file trees: getCacheSize sums every file's length below a path and formats
 * the total, and deleteFolderFile removes a tree depth-first.
 */
package com.obmelio.jiutuche.util;

import java.io.File;
import java.util.Locale;

public class DataCleanManager {

    public static String getCacheSize(File file) throws Exception {
        return formatSize(getFolderSize(file));
    }

    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        // Children go first because only an empty directory can be deleted. The top directory
        // stays unless deleteThisPath is true, but delete is called on a top-level plain file
        // either way.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Divides by 1024 per step up to GB: 1023 gives "1023B", 1536 gives "1.50KB", and 5000000
     * gives "4.77MB".
     */
    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
