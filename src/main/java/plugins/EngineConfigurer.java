package plugins;

import app.mlkit.MlKitCommonsPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins on an engine.
 */
public final class EngineConfigurer {
    /** Nothing sets it: every engine registers its plugins. */
    public static boolean registered;

    public static void configure(FlutterEngine engine) {
        // Adds a new MlKitCommonsPlugin on every call. registered is neither read nor set.
        engine.getPlugins().add(new MlKitCommonsPlugin());
    }
}
