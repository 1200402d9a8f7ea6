/*
 * Shared dialog helpers: one static loading dialog that can close itself after a delay, and a
 * reflection step that stops an AlertDialog from closing when one of its buttons is pressed.
 */
package com.telvitor.ble_light_mn.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.lang.reflect.Field;

/**
 * 公用对话框
 */
public class DialogUtil {
    private static ProgressDialog loadingDialog; // 正在加载对话框，同一时间只有一个

    /**
     * 显示正在加载对话框。durationMs大于0时到时自动关闭
     */
    public static void showLoading(Context ctx, int msgResId, int durationMs) {
        // Overwrites the field, so dismissLoading only reaches the dialog from the latest call.
        loadingDialog = new ProgressDialog(ctx);
        loadingDialog.setMessage(ctx.getString(msgResId));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        if (durationMs > 0) {
            final ProgressDialog dialog = loadingDialog;
            // The no-argument Handler uses the calling thread's Looper, so this must run on a
            // thread that has one. The delayed dismiss closes the captured dialog even if a newer
            // one has replaced the field.
            new Handler().postDelayed(dialog::dismiss, durationMs);
        }
    }

    /**
     * 关闭正在加载对话框；没有显示时什么也不做
     */
    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 按钮点击后对话框是否保持打开：AlertDialog点击按钮后会自动关闭，
     * 把Dialog的mShowing置为false可跳过这次关闭；keepOpen为false时恢复，对话框照常关闭
     */
    public static void keepDialogOpen(DialogInterface dialog, boolean keepOpen) {
        try {
            // Any failure, such as the field not existing, is only printed, and the dialog keeps
            // its normal closing behaviour.
            Field field = Dialog.class.getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, !keepOpen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
