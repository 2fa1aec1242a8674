/*
 * Tests the openShare path. A call goes through the plugin to the WeChat SDK, which starts an
 * Intent for com.tencent.mm. WeChatApp takes that Intent and builds WeChat's response. Delivering
 * the response to WXEntryActivity, at creation or through newIntent, makes the plugin answer the
 * pending Result. The Answer stays empty until then, so each test checks it only after the entry
 * activity has run.
 */
package com.renvanix.notification_plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renvanix.notification_plugin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WxShareTest {
    private Engine engine;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // A new process: WxShare listens for refresh broadcasts once per process.
        Field receiver = WxShare.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        // Setting the private static field to null, with no target object for a static field,
        // makes WxShare register its receiver again; renaming the field makes getDeclaredField
        // throw NoSuchFieldException.
        receiver.set(null, null);
        WeChatApp.install();
        engine = new Engine();
    }

    /**
     * iMoments is an Object so tests can pass null or any number; a HashMap is used because Map.of
     * rejects null values.
     */
    private Engine.Answer share(Object iMoments) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("webPageUrl", "https://example.org/news");
        arguments.put("title", "Title");
        arguments.put("description", "Description");
        arguments.put("iMoments", iMoments);
        return engine.call("openShare", arguments);
    }

    private static int scene(Intent request) {
        // -1 marks a missing extra and differs from both scenes the tests expect, 0 and 1.
        return request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1);
    }

    @Test
    public void openShareSendsTheWebPageAndAnswersTrueWhenWeChatSucceeds() {
        Engine.Answer answer = share(1);
        Intent request = WeChatApp.takeRequest();
        assertEquals("Title", request.getStringExtra("_wxobject_title"));
        assertEquals("Description", request.getStringExtra("_wxobject_description"));
        assertEquals("https://example.org/news", request.getStringExtra("_wxwebpageobject_webpageUrl"));
        // The thumbnail must be PNG data; only its first four bytes are compared.
        assertArrayEquals(BitmapUtilsTest.PNG_SIGNATURE, Arrays.copyOf(request.getByteArrayExtra("_wxobject_thumbdata"), 4));
        assertEquals(1, scene(request));
        // openShare returns before WeChat answers, so the Result is still pending.
        assertFalse(answer.answered);
        // Creating the entry activity with ERR_OK makes the plugin answer true and makes the
        // activity finish.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answer(request, BaseResp.ErrCode.ERR_OK)).create().get();
        assertEquals(true, answer.value);
        assertTrue(entry.isFinishing());
        // A second response finds the result already answered and leaves it.
        Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answer(request, BaseResp.ErrCode.ERR_USER_CANCEL)).create();
        assertEquals(true, answer.value);
    }

    @Test
    public void sceneIsZeroUnlessIMomentsIsOne() {
        share(null);
        assertEquals(0, scene(WeChatApp.takeRequest()));
        // takeRequest already removed the first request, so this reads the one made by share(2).
        share(2);
        assertEquals(0, scene(WeChatApp.takeRequest()));
    }

    @Test
    public void anAnswerToTheOpenEntryActivityIsForwardedAndFinishesIt() {
        Engine.Answer answer = share(1);
        // An empty Intent carries no response, so the activity stays open and the Result stays
        // pending until newIntent brings WeChat's answer.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create();
        assertFalse(entry.get().isFinishing());
        entry.newIntent(WeChatApp.answer(WeChatApp.takeRequest(), BaseResp.ErrCode.ERR_USER_CANCEL));
        // ERR_USER_CANCEL becomes false.
        assertEquals(false, answer.value);
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void weChatsRefreshBroadcastRegistersTheAppAgain() {
        long before = registrations();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // sendBroadcast is delivered on the main looper, so the count grows only after idle() runs
        // the queued delivery.
        shadowOf(Looper.getMainLooper()).idle();
        // One refresh broadcast causes exactly one new register broadcast.
        assertEquals(before + 1, registrations());
    }

    private static long registrations() {
        // Counts every register broadcast sent so far, including any sent during setup, which is
        // why the test compares before and after.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(intent.getAction()))
                .count();
    }
}
