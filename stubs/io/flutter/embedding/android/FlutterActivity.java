// Stand-in for the Flutter engine's FlutterActivity (the engine is not to be had here): an Activity that makes a
// FlutterEngine in onCreate and hands it to configureFlutterEngine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    /**
     * Empty here; Flutter's version registers the generated plugins.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** Arguments handed to Dart's main; none by default. */
    public List<String> getDartEntrypointArgs() {
        return null;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
