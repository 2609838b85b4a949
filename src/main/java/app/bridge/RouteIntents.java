/*
 * Builds intents that open RoleWindowActivity for a role and an optional route, and picks window
 * titles by role. roleLabel trims and lowercases the role before lookup and falls back to the
 * prefix plus the raw role.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;

import com.example.logismart_v2.RoleWindowActivity;

import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Builds role window intents and window titles for app roles.
 */

public abstract class RouteIntents {
    /**
     * Keys are lowercase to match roleLabel's normalised lookup; planner and logist share one
     * label, and driver maps to an empty string.
     */
    public static final Map<String, String> ROLE_LABELS = MapsKt.mapOf(
            new Pair("driver", ""),
            new Pair("group_admin", "GateFlow: Власник"),
            new Pair("mechanic", "GateFlow: Механік"),
            new Pair("planner", "GateFlow: Логіст"),
            new Pair("logist", "GateFlow: Логіст"),
            new Pair("location_staff", "GateFlow: Локація"),
            new Pair("superadmin", "GateFlow: Super-Admin")
    );

    public static Intent createRoleIntent(Context context, String role, String route) {
        Intent intent = new Intent(context, RoleWindowActivity.class);
        intent.putExtra("app_role", role);
        // Null or whitespace-only routes add no app_route extra at all.
        if (route != null && !StringsKt.isBlank(route)) {
            intent.putExtra("app_route", route);
        }
        // NEW_DOCUMENT with MULTIPLE_TASK opens a fresh task per launch, even for the same role;
        // NEW_TASK allows launching from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static String roleLabel(String role) {
        String key = StringsKt.trim(role).toString().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(key, "toLowerCase(...)");
        String label = ROLE_LABELS.get(key);
        if (label == null) {
            // The fallback uses the untrimmed original, so " Foo " gives the prefix followed by "
            // Foo ", and a blank role gives only the prefix.
            return "GateFlow: " + (StringsKt.isBlank(role) ? "" : role);
        }
        return label;
    }
}
