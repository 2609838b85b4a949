package tasks;

import com.example.logismart_v2.MainActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Replies a background job's value to Dart on the UI thread; kind 1 is a finished update download.
 */
public final class UiTask implements Runnable {
    public final MainActivity activity;

    public final String value;

    public final MethodChannel.Result result;

    public final int kind;

    public UiTask(MainActivity activity, String value, MethodChannel.Result result, int kind) {
        this.activity = activity;
        this.value = value;
        this.result = result;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only kind 1 replies. Any other kind runs without sending anything, so its reply must
        // come from elsewhere.
        if (kind == 1) {
            result.success(value);
        }
    }
}
