/*
 * Flutter activity driven by the optional "app_role" intent extra. The trimmed role is passed to
 * Dart as an entrypoint argument. When the role is not blank, RouteIntents.roleLabel also turns it
 * into the label of the app's task. Engine setup calls EngineConfigurer only while its static
 * registered flag is false, then binds the "logismart_v2/role_window" channel to a
 * MethodChannelRouter that holds this activity.
 */
package com.example.logismart_v2;

import app.bridge.MethodChannelRouter;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;

import plugins.EngineConfigurer;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import app.bridge.RouteIntents;

import io.flutter.embedding.android.FlutterActivity;

import io.flutter.embedding.engine.FlutterEngine;

public final class RoleWindowActivity extends FlutterActivity {
    @Override
    public final List getDartEntrypointArgs() {
        // A non-blank role is passed on as "--app-role=<role>".
        Intent intent = getIntent();
        String raw = intent == null ? null : intent.getStringExtra("app_role");
        // Trimming happens before the length check, so a whitespace-only role yields no argument,
        // while " ops " becomes "--app-role=ops".
        String role = raw == null ? null : StringsKt.trim(raw).toString();
        if (role == null) role = "";
        if (role.length() > 0) {
            return new ArrayList<>(Arrays.asList("--app-role=".concat(role)));
        }
        // With no role, the engine receives an empty argument list.
        return new ArrayList<>();
    }

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        if (!EngineConfigurer.registered) {
            EngineConfigurer.configure(flutterEngine);
        }
        // The channel name must match the one the Dart code opens. Its calls go to a
        // MethodChannelRouter built with this activity and the value 6.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "logismart_v2/role_window").setMethodCallHandler(new MethodChannelRouter(this, 6));
    }
    public static final int ROLE_NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String raw = intent == null ? null : intent.getStringExtra("app_role");
        String role = raw == null ? null : StringsKt.trim(raw).toString();
        if (role == null) role = "";
        // The role is read and trimmed the same way as in getDartEntrypointArgs; a blank role
        // keeps the default task label.
        if (!StringsKt.isBlank(role)) {
            try {
                String label = RouteIntents.roleLabel(role);
                ActivityManager.TaskDescription description;
                // From P upward only the label is set, through TaskDescription.Builder. Older
                // releases pass the label together with the launcher icon decoded to a bitmap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    description = new ActivityManager.TaskDescription.Builder().setLabel(label).build();
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    description = new ActivityManager.TaskDescription(label, bitmap);
                }
                Intrinsics.checkNotNull(description);
                setTaskDescription(description);
            } catch (Exception e) {
                // The task label is optional; the default stays on failure.
            }
        }
    }
}
