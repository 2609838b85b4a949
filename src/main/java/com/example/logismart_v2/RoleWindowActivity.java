package com.example.logismart_v2;

import helpers.ActivityBridge;

import channels.MethodChannelBridge;

import collections.ChannelResult;

import plugins.EngineConfigurer;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import checks.ParamChecks;

import compat.TaskDescriptionCompat;

import text.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.bridge.RouteIntents;

import activity.FlutterActivityBase;

import engine.FlutterEngineHolder;

public final class RoleWindowActivity extends FlutterActivityBase {
    @Override
    public final List getEntrypointArgs() {
        // A non-blank role is passed on as "--app-role=<role>".
        Intent intent = getIntent();
        String raw = intent == null ? null : intent.getStringExtra("app_role");
        String role = raw == null ? null : StringUtils.trim(raw).toString();
        if (role == null) role = "";
        if (role.length() > 0) {
            String[] arr = {"--app-role=".concat(role)};
            return new ArrayList<>(new ChannelResult(arr, true));
        }
        return new ArrayList<>();
    }

    @Override
    public final void configureEngine(FlutterEngineHolder flutterEngine) {
        ParamChecks.checkParameterNotNull(flutterEngine, "flutterEngine");
        if (!EngineFlags.pluginsRegistered) {
            EngineConfigurer.configure(flutterEngine);
        }
        new MethodChannelBridge(flutterEngine.executor.messenger, "logismart_v2/role_window", 1).setHandler(new ActivityBridge(6, this));
    }
    public static final int ROLE_NONE;

    static {
        ROLE_NONE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String raw = intent == null ? null : intent.getStringExtra("app_role");
        String role = raw == null ? null : StringUtils.trim(raw).toString();
        if (role == null) role = "";
        Object routes = RouteIntents.INSTANCE;
        if (!StringUtils.isBlank(role)) {
            try {
                String label = RouteIntents.labelFor(role);
                ActivityManager.TaskDescription description;
                if (Build.VERSION.SDK_INT >= 28) {
                    TaskDescriptionCompat.prepare();
                    description = TaskDescriptionCompat.finish(TaskDescriptionCompat.newBuilder().setLabel(label)).build();
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 2131492864);
                    description = new ActivityManager.TaskDescription(label, bitmap);
                }
                ParamChecks.checkNotNull(description);
                setTaskDescription(description);
            } catch (Exception e) {
                // The task label is optional; the default stays on failure.
            }
        }
    }
}
