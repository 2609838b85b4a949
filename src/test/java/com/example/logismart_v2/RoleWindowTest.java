/*
 * Tests the role-window channel. openRoleWindow starts a RoleWindowActivity in a new task labelled
 * by role, passing the role as a Dart entrypoint argument and the route as an intent extra that
 * getRoute replies. An opened window can open further windows. A blank role or route leaves out
 * the argument, the label and the extra.
 */
package com.example.logismart_v2;

import static com.example.logismart_v2.Launcher.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.bridge.RouteIntents;

@RunWith(RobolectricTestRunner.class)
public class RoleWindowTest {
    private static final String CHANNEL = "logismart_v2/role_window";

    /** Opens the role window that the activity started, as Android would. */
    private static RoleWindowActivity opened(android.app.Activity from) {
        // Takes the next started activity from the shadow's queue and builds it with that very
        // intent, so the window sees the extras the opener set.
        Intent started = shadowOf(from.getApplication()).getNextStartedActivity();
        assertEquals(RoleWindowActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RoleWindowActivity.class, started).setup().get();
    }

    @Test
    public void openRoleWindowStartsANewTaskForTheRole() throws Exception {
        MainActivity main = Launcher.start().get();
        assertEquals(true, call(main, CHANNEL, "openRoleWindow", Map.of("role", "mechanic", "route", "/repairs")).value);
        RoleWindowActivity window = opened(main);
        int flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Masking checks that all three flags are set while allowing others.
        assertEquals(flags, window.getIntent().getFlags() & flags);
        assertEquals(List.of("--app-role=mechanic"), window.getDartEntrypointArgs());
        assertEquals("GateFlow: Механік", Launcher.taskLabel(window));
    }

    @Test
    public void getRouteRepliesTheWindowsRouteAndTheWindowOpensOthers() throws Exception {
        MainActivity main = Launcher.start().get();
        call(main, CHANNEL, "openRoleWindow", Map.of("role", "mechanic", "route", "/repairs"));
        RoleWindowActivity window = opened(main);
        assertEquals("/repairs", call(window, CHANNEL, "getRoute", null).value);
        assertEquals(true, call(window, CHANNEL, "openRoleWindow", Map.of("role", "logist")).value);
        // The second window was given no route, so getRoute replies null.
        assertNull(call(opened(window), CHANNEL, "getRoute", null).value);
    }

    @Test
    public void theLabelFollowsTheRole() throws Exception {
        // For a known role, surrounding spaces and letter case do not matter and the role maps to
        // its label; an unknown role such as cook is used as written.
        assertEquals("GateFlow: Механік", RouteIntents.roleLabel(" MeChanic "));
        assertEquals("GateFlow: cook", RouteIntents.roleLabel("cook"));
        MainActivity main = Launcher.start().get();
        // A whitespace-only role and an empty route are treated as absent.
        call(main, CHANNEL, "openRoleWindow", Map.of("role", "  ", "route", ""));
        RoleWindowActivity blank = opened(main);
        assertEquals(List.of(), blank.getDartEntrypointArgs());
        assertNull(Launcher.taskLabel(blank));
        assertFalse(blank.getIntent().hasExtra("app_route"));
    }
}
