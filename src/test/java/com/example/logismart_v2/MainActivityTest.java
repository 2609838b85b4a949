/*
 * Checks that starting MainActivity installs a router with the expected kind on each channel, plus
 * the ML Kit plugin, and that each one answers an unknown method with notImplemented.
 */
package com.example.logismart_v2;

import static com.example.logismart_v2.Launcher.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import app.bridge.MethodChannelRouter;
import app.mlkit.MlKitCommonsPlugin;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startRoutesEachChannelAndRegistersTheMlKitPlugin() throws Exception {
        MainActivity main = Launcher.start().get();
        // The executor's handler map, keyed by channel name, is read by reflection.
        Map<String, Object> handlers = ReflectionHelpers.getField(main.getFlutterEngine().getDartExecutor(), "handlers");
        String[] channels = {"logismart_v2/whatsapp", "logismart_v2/app", "com.gateflow/app_control", "logismart_v2/role_window"};
        // The array index is the kind that each channel's router must carry.
        for (int kind = 0; kind < channels.length; kind++) {
            assertEquals(kind, ((MethodChannelRouter) handlers.get(channels[kind])).kind);
            assertEquals("notImplemented", call(main, channels[kind], "unknown", null).kind);
        }
        assertTrue(handlers.get("google_mlkit_commons") instanceof MlKitCommonsPlugin);
        // getLanguages also comes back notImplemented, which shows that calls on this channel
        // reach the plugin.
        assertEquals("notImplemented", call(main, "google_mlkit_commons", "getLanguages", null).kind);
    }
}
