package app.mlkit;

import H1.i_2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MlKitCommonsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public i_2 channel;

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new i_2(flutterPluginBinding.c, "google_mlkit_commons", 1);
        channel.b(this);
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.b(null);
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
