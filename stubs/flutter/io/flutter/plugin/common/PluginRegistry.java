// Stand-in for the Flutter engine's plugin API (the engine is not served here): only what this plugin calls.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface Registrar {
    }
}
