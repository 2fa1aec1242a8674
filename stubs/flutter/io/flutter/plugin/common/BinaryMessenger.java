// Stand-in for the Flutter engine's plugin API (the engine is not served here): only what this plugin calls.
// The engine implements it: MethodChannel hands it the handler that serves the channel's calls.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Flutter's version takes a BinaryMessageHandler here.
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
