/*
 * Checks whether a package is installed by asking the package manager for its info. A
 * NameNotFoundException means it is not installed.
 */
package com.lz.localgamenxswxl.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * @Description 检查应用是否已安装
 */
public class ApkFile {

    public static boolean isAPKinstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
