/*
 * Registers a method channel handler while attached to the Flutter engine and answers every call
 * with notImplemented.
 */
package app.mlkit;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MlKitCommonsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public MethodChannel channel;

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "google_mlkit_commons");
        channel.setMethodCallHandler(this);
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Only the handler is cleared and the channel reference is kept; calling this before
        // onAttachedToEngine throws because channel is still null.
        channel.setMethodCallHandler(null);
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
