/*
 * Runs an update download as a Kotlin no-argument function. It reports back on the UI thread: on
 * success it posts a UiTask with the returned path and the channel result, and on any Exception it
 * posts a kind-0 CallbackTask. It returns Unit.
 */
package app.bridge;

import com.example.logismart_v2.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tasks.UiTask;

public final class ApkDownloadTask implements Function0 {
    public final MainActivity activity;

    public final String source;

    public final MethodChannel.Result result;

    public ApkDownloadTask(MainActivity mainActivity, String source, MethodChannel.Result result) {
        this.activity = mainActivity;
        this.source = source;
        this.result = result;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            String path = activity.downloadUpdate(source);
            // Replies to a Flutter MethodChannel.Result belong on the platform main thread, hence
            // runOnUiThread.
            activity.runOnUiThread(new UiTask(activity, path, result, 1));
        } catch (Exception e) {
            // Kind 0 makes CallbackTask send result.error with the exception message.
            activity.runOnUiThread(new CallbackTask(0, result, e));
        }
        return Unit.INSTANCE;
    }
}
