/*
 * Runs the plugin end to end and prints each step instead of asserting. It installs the WeChat
 * package first, then builds an Engine and calls four channel methods in turn. For openShare it
 * takes the Intent that the WeChat SDK started and prints its fields. It then feeds a success
 * response through WXEntryActivity and prints the same Answer again, which by then holds the
 * plugin's reply.
 */
package com.renvanix.notification_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvanix.notification_plugin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import wechat.WeChatApp;

/**
 * The start: does the Flutter engine's part under Robolectric, the Android host here, and prints
 * each call on channel notification_plugin with its answer. Not part of the test run; the README
 * names its command.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPluginExample {
    @Test
    public void run() throws ReflectiveOperationException {
        // Runs before the Engine is built, so the signed WeChat package is present whenever the
        // plugin and the SDK look for it.
        WeChatApp.install();
        Engine engine = new Engine();
        System.out.println("areNotificationsEnabled -> " + engine.call("areNotificationsEnabled", null));
        Engine.Answer answer = engine.call("openNotificationSettings", null);
        // getNextStartedActivity removes the Intent from the shadow's queue, so a second read
        // gives the next Intent or null.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("openNotificationSettings -> " + answer + ", started " + settings + " " + settings.getExtras());

        Map<String, Object> share = Map.of("webPageUrl", "https://example.org/news", "title", "Daily news",
                "description", "Today's headlines", "iMoments", 1);
        answer = engine.call("openShare", share);
        // This is printed before WeChat answers, so it shows "(no answer yet)".
        System.out.println("openShare " + share + " -> " + answer);
        Intent request = WeChatApp.takeRequest();
        System.out.println("  WeChat got: title=" + request.getStringExtra("_wxobject_title")
                + " url=" + request.getStringExtra("_wxwebpageobject_webpageUrl")
                + " scene=" + request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1)
                + " thumbnail=" + request.getByteArrayExtra("_wxobject_thumbdata").length + " bytes");
        // Creating WXEntryActivity with the response Intent is what makes the plugin answer;
        // ERR_OK becomes true in the Answer printed below.
        Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answer(request, BaseResp.ErrCode.ERR_OK)).create();
        System.out.println("  WeChat answered errCode 0 -> " + answer);

        System.out.println("getBatteryLevel -> " + engine.call("getBatteryLevel", null));
    }
}
