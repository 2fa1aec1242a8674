/*
 * Drives the plugin's channel through Engine under Robolectric. Each test calls a method by name,
 * then checks the Answer together with what the shadows recorded, such as the started settings
 * Intent or the notification flag. These methods answer during the call, so values are read right
 * after call().
 */
package com.renvanix.notification_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class NotificationPluginTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own Engine, plugin and
     * activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Engine engine = new Engine();

    @Test
    public void reattachAfterAConfigurationChangeServesTheChannelAgain() {
        MethodChannel.MethodCallHandler first = engine.handlers.get("notification_plugin");
        // Detaching and reattaching must register a new handler object; the check shows that the
        // plugin called setMethodCallHandler again instead of leaving the old handler in place.
        engine.plugin.onDetachedFromActivityForConfigChanges();
        engine.plugin.onReattachedToActivityForConfigChanges(() -> engine.activity);
        assertNotSame(first, engine.handlers.get("notification_plugin"));
        // The answer is the string "1", not a boolean or a number.
        assertEquals("1", engine.call("areNotificationsEnabled", null).value);
    }

    @Test
    public void areNotificationsEnabledFollowsTheSystemSetting() {
        // Robolectric starts with notifications enabled, so the first answer is "1"; turning the
        // shadow's flag off makes the next answer "0".
        assertEquals("1", engine.call("areNotificationsEnabled", null).value);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals("0", engine.call("areNotificationsEnabled", null).value);
    }

    @Test
    public void openNotificationSettingsStartsTheAppsSettingsAndAnswersNull() {
        Engine.Answer answer = engine.call("openNotificationSettings", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        // Comparing the whole flag set means that no flag other than FLAG_ACTIVITY_NEW_TASK may be
        // added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        assertEquals(app.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // The uid is read as an int extra; -1 would show that the extra is missing or has another
        // type.
        assertEquals(app.getApplicationInfo().uid, intent.getIntExtra("app_uid", -1));
        assertTrue(answer.answered);
        assertNull(answer.value);
    }

    @Test
    public void belowApi26OpenNotificationSettingsStartsThisPackagesDetailsPage() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field changed through reflection; finally puts the real level
        // back even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            engine.call("openNotificationSettings", null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // Below 26 the page is chosen by a package: URI in the Intent's data, not by an extra.
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void otherNamesAreNotImplemented() {
        assertTrue(engine.call("getPlatformVersion", null).notImplemented);
        // A null method name must end in notImplemented and must not throw.
        assertTrue(engine.call(null, null).notImplemented);
        // Same hash code as "openShare".
        assertTrue(engine.call("pQenShare", null).notImplemented);
    }
}
