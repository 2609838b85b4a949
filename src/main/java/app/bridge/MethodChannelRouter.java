/*
 * Dispatches each Flutter method call to one of four private handlers, chosen by the channel kind
 * fixed at construction. Each handler matches call.method, calls into the activity and answers
 * through the Result; unknown method names get notImplemented. The sharing, install and
 * role-window branches turn a thrown exception into an error reply carrying a branch-specific code
 * and the exception's message. The download branch does not reply itself: it hands the Result to a
 * task started on a new thread.
 */
package app.bridge;

import android.app.Activity;

import com.example.logismart_v2.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.concurrent.ThreadsKt;

/**
 * Handles the app's method channels; kind: 0 whatsapp, 1 app, 2 app_control, 3 and 6 role_window
 * (3 in MainActivity, 6 in a role window).
 */
public final class MethodChannelRouter implements MethodChannel.MethodCallHandler {
    /**
     * The kind 0, 1 and 2 branches cast this to MainActivity, so those kinds need one; the
     * role-window branch works with any Activity.
     */
    public final Activity activity;

    /**
     * Read on every call to pick the branch; it is final, so one router serves one channel for its
     * whole life.
     */
    public final int kind;

    public MethodChannelRouter(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (kind) {
            case 0:
                whatsApp(call, result);
                return;
            case 1:
                app(call, result);
                return;
            case 2:
                appControl(call, result);
                return;
            // Any kind other than 0, 1 or 2 lands here, which is how both role-window kinds share
            // one branch.
            default:
                roleWindow(call, result);
        }
    }

    private void whatsApp(MethodCall call, MethodChannel.Result result) {
        MainActivity mainActivity = (MainActivity) activity;
        try {
            switch (call.method) {
                case "sendFilesToWhatsApp":
                    mainActivity.sendFilesToWhatsApp(call.argument("phone"), call.argument("message"), call.argument("paths"));
                    break;
                case "shareTextToWhatsApp":
                    mainActivity.shareTextToWhatsApp(call.argument("message"));
                    break;
                case "shareFiles":
                    mainActivity.shareFiles(call.argument("message"), call.argument("paths"));
                    break;
                default:
                    // Returning here skips the success reply below, so an unknown method gets only
                    // notImplemented.
                    result.notImplemented();
                    return;
            }
            result.success(true);
        } catch (Exception e) {
            result.error("WHATSAPP_FAILED", e.getMessage(), null);
        }
    }

    private void app(MethodCall call, MethodChannel.Result result) {
        MainActivity mainActivity = (MainActivity) activity;
        switch (call.method) {
            case "getVersionInfo":
                result.success(mainActivity.getVersionInfo());
                return;
            case "downloadUpdate":
                // Kotlin's thread helper starts a non-daemon thread at once, with no name and the
                // default priority. The Result goes to the task, so this branch returns without
                // replying and the task answers later.
                ThreadsKt.thread(true, false, null, null, -1, new ApkDownloadTask(mainActivity, call.argument("url"), result));
                return;
            default:
                result.notImplemented();
        }
    }

    private void appControl(MethodCall call, MethodChannel.Result result) {
        MainActivity mainActivity = (MainActivity) activity;
        switch (call.method) {
            case "installUpdate":
                try {
                    // If installUpdate throws, the success reply is skipped and the exception's
                    // message reaches Dart as INSTALL_FAILED.
                    mainActivity.installUpdate(call.argument("path"));
                    result.success(true);
                } catch (Exception e) {
                    result.error("INSTALL_FAILED", e.getMessage(), null);
                }
                return;
            case "cleanUpOldFiles":
                // Replies whatever cleanUpOldFiles returns; UpdateTest shows it is the number of
                // files deleted.
                result.success(mainActivity.cleanUpOldFiles(call.argument("exceptPath")));
                return;
            default:
                result.notImplemented();
        }
    }

    private void roleWindow(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "openRoleWindow":
                try {
                    activity.startActivity(RouteIntents.createRoleIntent(activity, call.argument("role"), call.argument("route")));
                    result.success(true);
                } catch (Exception e) {
                    result.error("ROLE_WINDOW_FAILED", e.getMessage(), null);
                }
                return;
            case "getRoute":
                // Reads the extra from the intent that launched this activity; getStringExtra
                // gives null when the extra is absent, and that null is replied as is.
                result.success(activity.getIntent().getStringExtra("app_route"));
                return;
            default:
                result.notImplemented();
        }
    }
}
