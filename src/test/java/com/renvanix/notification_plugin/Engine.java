/*
 * Builds a NotificationPlugin, attaches it the way the engine would, and then acts as its
 * messenger. The handler that the plugin gives to MethodChannel is stored in handlers under the
 * channel name. call() looks up the notification_plugin handler and runs it on the caller's thread
 * with a fresh Answer. If the plugin answers at once, the Answer is filled when call() returns; if
 * it answers later, the same object is filled then.
 */
package com.renvanix.notification_plugin;

import android.app.Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Does the Flutter engine's part for the example and the tests: attaches a NotificationPlugin to
 * the engine and an activity, then hands calls to the handler it registered on its channel.
 */
final class Engine implements BinaryMessenger {
    /**
     * Keyed by channel name, so a later registration for the same channel replaces the earlier
     * handler; the reattach test relies on that.
     */
    final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    final NotificationPlugin plugin = new NotificationPlugin();
    /**
     * setup() takes the activity through creation and resume, so the plugin gets a live activity.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    Engine() {
        // The engine binding comes first and then the activity binding, the same order Flutter
        // uses; the binding lambda always returns the same activity.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), this));
        plugin.onAttachedToActivity(() -> activity);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    Answer call(String method, Map<String, Object> arguments) {
        Answer answer = new Answer();
        // This throws NullPointerException if no handler, or a null handler, is stored under
        // notification_plugin.
        handlers.get("notification_plugin").onMethodCall(new MethodCall(method, arguments), answer);
        return answer;
    }

    /** The answer that the Dart side would get. */
    static final class Answer implements MethodChannel.Result {
        boolean answered;
        boolean notImplemented;
        Object value;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void notImplemented() {
            // The chained assignment sets both flags and leaves value null.
            answered = notImplemented = true;
        }

        @Override
        public String toString() {
            // notImplemented is checked only after answered; a success with a null result prints
            // "null".
            return !answered ? "(no answer yet)" : notImplemented ? "notImplemented" : String.valueOf(value);
        }
    }
}
