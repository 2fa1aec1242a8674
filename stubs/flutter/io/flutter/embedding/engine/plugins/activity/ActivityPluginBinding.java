// Stand-in for the Flutter engine's plugin API (the engine is not served here): only what this plugin calls.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
