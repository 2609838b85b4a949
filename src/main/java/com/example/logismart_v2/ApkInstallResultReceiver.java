/*
 * Handles the result intent of a PackageInstaller session. Success is only logged, while a pending
 * user action opens the system confirmation screen. Known failure codes show fixed Ukrainian hints
 * as long toasts. Any other status is logged and shown with the installer's message, or with a
 * text built from the status when that message is blank.
 */
package com.example.logismart_v2;

import helpers.Functions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class ApkInstallResultReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");

        // A missing EXTRA_STATUS reads as STATUS_FAILURE. No case lists that code, so it falls to
        // the default branch with its log line and toast.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        // Can be null; only the default branch reads it.
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);

        switch (status) {
            case PackageInstaller.STATUS_SUCCESS:
                Log.i("ApkInstall", "APK install success");
                break;
            // The installer is waiting for the user's consent, and EXTRA_INTENT carries the system
            // screen that asks for it.
            case PackageInstaller.STATUS_PENDING_USER_ACTION: {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    // A receiver's context is not an Activity, so an activity started from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(confirm);
                } else {
                    Log.e("ApkInstall", "PENDING_USER_ACTION without EXTRA_INTENT");
                    showToast(context, "Не вдалося відкрити встановлення — спробуйте «Відкрити сайт»");
                }
                break;
            }
            // Both codes share one signature-conflict hint, which tells the user to remove the old
            // app and install it again.
            case PackageInstaller.STATUS_FAILURE_CONFLICT:
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE: {
                String hint = "Не вдалося оновити: конфлікт підпису. Видаліть старий додаток і встановіть знову.";
                showToast(context, hint);
                break;
            }
            // Invalid-file and storage failures share one hint about a damaged file or too little
            // space.
            case PackageInstaller.STATUS_FAILURE_INVALID:
            case PackageInstaller.STATUS_FAILURE_STORAGE: {
                String hint = "Файл оновлення пошкоджений або мало місця";
                showToast(context, hint);
                break;
            }
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                showToast(context, "");
                break;
            default: {
                // Example: a message of "   " counts as blank, so the text Functions.describe
                // builds from the numeric status is used instead.
                String msg = message != null && !StringsKt.isBlank(message) ? message : Functions.describe(status, "");
                Log.e("ApkInstall", "APK install failed: " + msg);
                String toast = "Встановлення не вдалося (" + msg + ")";
                showToast(context, toast);
                break;
            }
        }
    }

    /**
     * Shows text as a long toast on the application context; each branch that reports a problem to
     * the user goes through here.
     */
    public static void showToast(Context context, String text) {
        Context appContext = context.getApplicationContext();
        Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
    }
}
