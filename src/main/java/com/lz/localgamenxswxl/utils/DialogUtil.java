/*
 * Lazily created singleton that shows the update prompt as a standard AlertDialog. The title
 * prefixes the version name with V, so "2.1" becomes "发现新版本 V2.1", and the message is the note.
 * The positive button opens url with a view intent, while cancel only dismisses the dialog.
 */
package com.lz.localgamenxswxl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * @Description 弹窗
 */
public class DialogUtil {

    private static DialogUtil instance;

    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /**
     * 版本更新弹窗：显示新版说明，“更新”在浏览器中打开下载地址
     */
    public void showUpdateVersionDialog(final Activity activity, String type, String versionname, String note, final String url, String dloadtype) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + versionname)
                .setMessage(note)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
