// Stand-in for the Flutter engine: holds the DartExecutor (the messenger of the method channels) and attaches plugins.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins = new Plugins();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public final class Plugins {
        /**
         * Re-adding reattaches here; Flutter ignores duplicates.
         */
        public void add(FlutterPlugin plugin) {
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(dartExecutor));
        }
    }
}
