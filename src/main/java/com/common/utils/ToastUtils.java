/*
 * Shows a short toast on the main thread: directly when already on it, otherwise by posting to a
 * Handler on the main looper. A null context or a null or empty message shows nothing.
 */
package com.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that may be requested from any thread. Empty messages are not shown.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, final String msg) {
        if (context == null || StringUtils.isEmpty(msg)) {
            return;
        }
        // The application context keeps the posted runnable from holding on to the caller's
        // context.
        final Context app = context.getApplicationContext();
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
