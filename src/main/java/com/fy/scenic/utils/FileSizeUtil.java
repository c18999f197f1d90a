/*
 * Gets the byte size of a file or a whole directory tree with the recursive getSize, which
 * DataCleanManager also calls, and converts the total into B, KB, MB or GB for callers that pass a
 * path.
 */
package com.fy.scenic.utils;

import java.io.File;

/**
 * 文件大小工具类
 */
public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;//获取文件大小单位为B
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB

    /**
     * 获取文件或文件夹（各文件之和）的大小
     *
     * @param filePath 路径，不存在时为 0
     * @param sizeType 1 B、2 KB、3 MB、4 GB，其它值按 B
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        if (filePath == null) {
            return 0;
        }
        long size = getSize(new File(filePath));
        switch (sizeType) {
            case SIZETYPE_KB:
                // Units are binary: 1536 bytes with SIZETYPE_KB gives 1.5.
                return size / 1024d;
            case SIZETYPE_MB:
                return size / (1024d * 1024d);
            case SIZETYPE_GB:
                return size / (1024d * 1024d * 1024d);
            case SIZETYPE_B:
            default:
                return size;
        }
    }

    static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A file reports its length. A directory adds up its children recursively, and one whose
        // listing fails (listFiles returns null) counts as 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
