/*
 * Wraps a deferred callback in a Runnable whose kind decides what target and argument are cast to
 * when run executes. Callers must pair them consistently or run throws ClassCastException.
 * ApkDownloadTask posts it to the UI thread.
 */
package app.bridge;

import android.graphics.Typeface;

import io.flutter.plugin.common.MethodChannel;

import androidx.core.content.res.ResourcesCompat;

public final class CallbackTask implements Runnable {
    public final int kind;

    public final Object target;

    public final Object argument;

    public CallbackTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // kind 0 reports a failed download, any other kind hands a typeface to its callback
        switch (kind) {
            case 0:
                MethodChannel.Result result = (MethodChannel.Result) target;
                Exception e = (Exception) argument;
                // getMessage may return null, which becomes the error message; no details object
                // is sent.
                result.error("DOWNLOAD_FAILED", e.getMessage(), null);
                return;
            default:
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) argument);
                return;
        }
    }
}
