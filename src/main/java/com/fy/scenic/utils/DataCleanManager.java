/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * both sizes through FileSizeUtil.getSize and formats the total with getFormatSize. clearAllCache
 * walks both trees depth-first. A missing external cache directory counts as zero bytes and is
 * skipped when clearing.
 */
package com.fy.scenic.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存管理：内部缓存目录与外部缓存目录
 */
public class DataCleanManager {

    /**
     * 缓存总大小，如 "0K"、"12.3KB"、"1.2MB"
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = FileSizeUtil.getSize(context.getCacheDir());
        cacheSize += FileSizeUtil.getSize(context.getExternalCacheDir());
        return getFormatSize(cacheSize);
    }

    /**
     * 清空缓存目录的内容（目录本身保留）
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Children are emptied before delete runs, because a directory is only removed once it is
        // empty; a failed delete is ignored and leaves the entry in place.
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * 格式化单位：不足 1KB 为 "0K"，其余最多两位小数
     */
    private static String getFormatSize(double size) {
        // Each step divides by 1024 and stops at the first unit below 1; for example, 1,572,864
        // bytes gives 1536 KB and then 1.5 MB, returned as "1.5MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return DoubleFormatInt.formatDouble(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return DoubleFormatInt.formatDouble(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return DoubleFormatInt.formatDouble(gigaByte) + "GB";
        }
        return DoubleFormatInt.formatDouble(teraBytes) + "TB";
    }
}
