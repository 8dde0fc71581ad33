/*
 * Finds the app's private storage directory and checks or empties directories on disk.
 */
package com.talnevel.utilslib.tools;

import android.content.Context;

import java.io.File;

/**
 * 文件
 */
public class UFileUtil {

    /**
     * App 的外部私有目录（不可用时为内部 files 目录）
     */
    public static String getAppExternalDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        // External storage can be unavailable, in which case this returns null, so the internal
        // files directory is used instead.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static boolean isDir(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * 删除目录下的所有文件和子目录（保留目录本身）
     */
    public static boolean deleteFilesInDir(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) return false;
        boolean ok = true;
        for (File file : files) {
            // A subdirectory is emptied before its own delete, since delete removes only empty
            // directories; one failure makes the result false but the loop carries on.
            if (file.isDirectory()) ok &= deleteFilesInDir(file.getPath());
            ok &= file.delete();
        }
        return ok;
    }
}
