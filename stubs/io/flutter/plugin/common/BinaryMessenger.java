// Stand-in for the Flutter engine's messenger. No byte codec: a channel's handler gets the MethodCall itself, and
// send is Dart's side of a call.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result result);
}
