/*
 * Measures a file or a whole directory tree in bytes and converts the total to bytes, KB, MB or
 * GB, rounded to two decimals. getSize picks directorySize or fileSize, which recurse and add up
 * sizes, then hands the byte count to formatSize. Errors are logged rather than thrown, and an
 * error leaves the total at zero.
 */
package com.velvono.chat;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件大小工具类
 *
 */

public final class FileSizeCalculator {
    public static FileSizeCalculator instance;
    /**
     * Unit codes accepted by getSize: 1 for bytes, 2 for KB, 3 for MB, 4 for GB; any other value
     * gives 0.0.
     */
    private static int unitByte = 1;
    private static int unitKb = 2;
    private static int unitMb = 3;
    private static int unitGb = 4;

    static {
        new FileSizeCalculator();
    }

    private FileSizeCalculator() {
        instance = this;
    }

    /**
     * Each unit divides by 1024 once more than the one before; the "#.00" pattern then rounds to
     * two places, and US symbols keep the separator a dot that Double.valueOf can parse. Example:
     * 1536 bytes with unitKb formats as "1.50" and returns 1.5; 0 bytes formats as ".00" and
     * parses to 0.0.
     */
    private final double formatSize(long size, int unit) {
        Double d;
        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        if (unit == unitByte) {
            d = Double.valueOf(decimalFormat.format(((double) size) / ((double) 1)));
        } else if (unit == unitKb) {
            d = Double.valueOf(decimalFormat.format(((double) size) / ((double) 1024)));
        } else if (unit == unitMb) {
            d = Double.valueOf(decimalFormat.format((((double) size) / ((double) 1024)) / ((double) 1024)));
        } else if (unit == unitGb) {
            d = Double.valueOf(decimalFormat.format(((((double) size) / ((double) 1024)) / ((double) 1024)) / ((double) 1024)));
        } else {
            d = Double.valueOf(0.0d);
        }
        return d;
    }

    // Missing files are created empty and counted as zero bytes.
    private final long fileSize(File file) throws IOException {
        long size = 0;
        if (file.exists()) {
            FileInputStream fileInputStream = new FileInputStream(file);
            // available() on a freshly opened stream is taken as the file's byte length.
            size = (long) fileInputStream.available();
            fileInputStream.close();
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * Walks every child: subdirectories recurse, and all other entries are measured with fileSize
     * and added.
     */
    private final long directorySize(File file) throws IOException {
        long size = 0;
        File[] files = file.listFiles();
        int length = files.length;
        for (int i = 0; i < length; i++) {
            if (files[i].isDirectory()) {
                File child = files[i];
                Intrinsics.checkExpressionValueIsNotNull(child, "flist[i]");
                size += directorySize(child);
            } else {
                File child = files[i];
                Intrinsics.checkExpressionValueIsNotNull(child, "flist[i]");
                size += fileSize(child);
            }
        }
        return size;
    }

    public final double getSize(String filePath, int unit) {
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        File file = new File(filePath);
        long size = 0;
        try {
            // A path that does not exist is not a directory, so fileSize runs and creates an empty
            // file there.
            size = file.isDirectory() ? directorySize(file) : fileSize(file);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return formatSize(size, unit);
    }

    public final int getUnitMb() {
        return unitMb;
    }
}
