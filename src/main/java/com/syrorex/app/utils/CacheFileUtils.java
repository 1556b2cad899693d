/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * the external one too. Sizes are summed by walking each tree recursively, then turned into a
 * short text with at most two decimals. Emptying deletes everything inside each directory, depth
 * first.
 */
package com.syrorex.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders, internal and (when mounted) external: their size and emptying them.
 */
public class CacheFileUtils {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // Only when external storage is mounted is the external cache added. Otherwise only the
        // internal size counts.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A null or missing path counts 0 and a plain file counts its length. A directory whose
     * listFiles returns null also counts 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    // 删除文件夹里的内容,文件夹本身保留
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first, because File.delete does not remove a directory that still has
            // contents.
            deleteContents(file);
            file.delete();
        }
    }

    // 格式化单位:不足1K显示0K
    private static String getFormatSize(double size) {
        // Example: 500 bytes gives "0K", 1536 bytes gives 1.5 and so "1.50KB", and 3145728 bytes
        // gives "3.00MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "MB";
        }
        return scale(gigaByte) + "GB";
    }

    private static String scale(double value) {
        // Going through Double.toString keeps BigDecimal from carrying the double's full binary
        // expansion. Rounding is half-up to two places, so 1.005 becomes "1.01", and toPlainString
        // avoids exponent notation.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
