/*
 * Runs a scripted session against the app under Robolectric and prints what each step caused. run
 * reads the script line by line and turns each line into a channel call or a simulated user or
 * system step. It then drains the main looper and prints any activities started, broadcasts sent
 * and new toast. Activities started in the app's own package replace the current window, so later
 * calls go to the newest window's engine. The other tests here reuse Reply and the static helpers.
 */
package com.example.logismart_v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The start: on Robolectric (Android's host) it starts MainActivity and plays Dart and the user from the file that
 * -Dcalls names, a line each ('#' skipped):
 * CHANNEL METHOD [JSON object] calls the current window's channel and prints the reply and what followed;
 * !allow-installs, !resume and !install-result STATUS [MESSAGE] are the user's and the system's steps, and
 * !put HOST_FILE APP_FILE puts a file on the device. $FILES and $CACHE stand for the app's folders.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Action of the broadcast that reports an install session's status to the app; installResult
     * builds it and UpdateTest counts it.
     */
    public static final String INSTALL_RESULT = "com.example.logismart_v2.APK_INSTALL_RESULT";

    /** The reply that Dart gets. */
    public static final class Reply implements MethodChannel.Result {
        /**
         * Volatile because call polls it on the test thread while a reply can arrive from another
         * thread. Each method writes it last, so once it is seen as non-null, the fields written
         * before it are visible too.
         */
        public volatile String kind;
        public Object value;
        public String code;
        public String message;

        @Override
        public void success(Object result) {
            value = result;
            kind = "success";
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            message = errorMessage;
            kind = "error";
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            if (kind == null) return "no reply";
            // For example, an error with code INSTALL_FAILED and message m prints as error
            // INSTALL_FAILED: m, and notImplemented prints its kind alone.
            return "error".equals(kind) ? "error " + code + ": " + message : "success".equals(kind) ? "success " + value : kind;
        }
    }

    /**
     * Starts MainActivity as a new process would: Robolectric keeps statics between tests, so FileProvider's cache of
     * the folders of an earlier test's app is emptied first.
     */
    public static ActivityController<MainActivity> start() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Dart's call on the activity's engine; waits, idling the main looper, for the reply. */
    public static Reply call(Activity activity, String channel, String method, Map<String, Object> arguments) throws InterruptedException {
        Reply reply = new Reply();
        ((FlutterActivity) activity).getFlutterEngine().getDartExecutor().send(channel, new MethodCall(method, arguments), reply);
        // A two-minute deadline allows slow replies such as downloads; if it passes, the reply is
        // returned with kind still null and prints as no reply.
        long end = System.currentTimeMillis() + 120_000;
        while (reply.kind == null && System.currentTimeMillis() < end) {
            // Idling runs the work posted to the main looper, which is where a background job's
            // reply is delivered; the sleep gives that job time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle lets anything the reply queued, such as a started activity, run before the
        // caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The system installer's report of a session to the app. */
    public static Intent installResult(int status, String message) {
        // setPackage limits delivery to this app; the status and message go in the
        // PackageInstaller extras that a session report carries.
        return new Intent(INSTALL_RESULT).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message);
    }

    /** The label of the activity's task, as the launcher and the recent screen show it. */
    public static CharSequence taskLabel(Activity activity) {
        // Reads the activity's private task description by reflection; RoleWindowTest expects its
        // label to be null when a blank role set none.
        return ReflectionHelpers.<ActivityManager.TaskDescription>getField(activity, "mTaskDescription").getLabel();
    }

    public static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getComponent() != null) text.append(" component=").append(intent.getComponent().getClassName());
        if (intent.getPackage() != null) text.append(" package=").append(intent.getPackage());
        if (intent.getType() != null) text.append(" type=").append(intent.getType());
        if (intent.getData() != null) text.append(" data=").append(intent.getData());
        // Flags are always printed in hex, even when zero, so a bare intent with action a prints
        // as a flags=0x0.
        text.append(" flags=0x").append(Integer.toHexString(intent.getFlags()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Keys are sorted so the printed line is the same from run to run, whatever the
            // Bundle's order.
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                // A nested Intent is described recursively inside braces, and an object array
                // through Arrays.toString; other values print with their own toString.
                text.append(' ').append(key).append('=').append(value instanceof Intent ? "{" + describe((Intent) value) + "}"
                        : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return text.toString();
    }

    /**
     * Turns parsed org.json values recursively into plain Maps and Lists so they can be sent as
     * method-call arguments; the LinkedHashMap keeps the order that keys() yields, and
     * JSONObject.NULL becomes null.
     */
    static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(fromJson(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The current window, which changes whenever the app starts one of its own activities.
        ActivityController<? extends Activity> window = start();
        // Count of broadcasts already printed; the shadow's list only grows, so each step prints
        // from this index on.
        int broadcasts = 0;
        // Compared by identity, so a toast is printed only once, when a newer one appears.
        Toast lastToast = null;
        for (String raw : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Placeholders are replaced before the comment check; for example, $CACHE/u.apk
            // becomes the cache folder's path followed by /u.apk.
            String line = raw.trim().replace("$FILES", app.getFilesDir().getPath()).replace("$CACHE", app.getCacheDir().getPath());
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // At most three words, so a JSON object with spaces stays whole in words[2]; for
            // !install-result, the third word is the whole message.
            String[] words = line.split("\\s+", 3);
            switch (words[0]) {
                case "!put":
                    Files.createDirectories(Paths.get(words[2]).getParent());
                    Files.copy(Paths.get(words[1]), Paths.get(words[2]), StandardCopyOption.REPLACE_EXISTING);
                    break;
                case "!allow-installs":
                    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
                    break;
                case "!resume":
                    // Pausing and then resuming replays the user returning to the app, which
                    // UpdateTest shows resumes a pending install.
                    window.pause().resume();
                    break;
                case "!install-result": {
                    int status = Integer.parseInt(words[1]);
                    Intent result = installResult(status, words.length > 2 ? words[2] : null);
                    // A pending-user-action report carries the intent of the confirm screen, as
                    // the system's report would.
                    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        result.putExtra(Intent.EXTRA_INTENT, new Intent("android.content.pm.action.CONFIRM_INSTALL"));
                    }
                    app.sendBroadcast(result);
                    break;
                }
                default:
                    Object arguments = words.length > 2 ? fromJson(new JSONObject(words[2])) : null;
                    System.out.println("  reply: " + call(window.get(), words[0], words[1], (Map<String, Object>) arguments));
            }
            // Idles so this step's broadcasts and posted work finish before the results are
            // printed.
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("  started: " + describe(started));
                // Only the app's own activities are built and become the window; others, such as
                // the installer or settings screens, are just printed.
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                    // Built with the started intent so the new window sees its extras and flags.
                    window = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
                    System.out.println("  window: " + started.getComponent().getShortClassName() + " label=" + taskLabel(window.get())
                            + " args=" + ((FlutterActivity) window.get()).getDartEntrypointArgs());
                }
            }
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (; broadcasts < sent.size(); broadcasts++) System.out.println("  broadcast: " + describe(sent.get(broadcasts)));
            if (ShadowToast.getLatestToast() != lastToast) {
                lastToast = ShadowToast.getLatestToast();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
