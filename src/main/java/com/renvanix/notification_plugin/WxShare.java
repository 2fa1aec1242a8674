/*
 * Singleton bridge to the WeChat SDK that sends web-page shares and returns their outcome to
 * Flutter. The API, the refresh receiver and the pending Flutter result live in static fields, so
 * every caller shares them. shareWebpage registers on first use and sends a request.
 * WXEntryActivity then forwards the response to onResp, which answers the result that
 * setPendingResult stored.
 */
package com.renvanix.notification_plugin;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.ContextCompat;

import com.renvanix.notification_plugin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.plugin.common.MethodChannel;

public final class WxShare implements IWXAPIEventHandler {
    /**
     * Holds at most one waiting reply; onResp clears it after answering.
     */
    private static MethodChannel.Result pendingResult;
    private static IWXAPI api;
    private static RegToWxReceiver receiver;
    public static final WxShare INSTANCE = new WxShare();

    private WxShare() {
    }

    // Accessor for the WeChat API, used by the refresh receiver
    public static IWXAPI getApi() {
        return api;
    }

    private final String buildTransactionId(String type) {
        // Gives "webpage" followed by the current millisecond count, so two calls within the same
        // millisecond get the same id.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Builds the API from the application context so it outlives the caller, registers the app id,
     * listens once per process for WeChat refresh broadcasts and routes WXEntryActivity responses
     * back here.
     */
    public final void register(Context context) {
        // Each call replaces the shared API, so a later register discards the earlier instance.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WX_APP_ID", true);
        if (api != null) {
            api.registerApp("YOUR_WX_APP_ID");
        }
        // The receiver check keeps the broadcast from being registered twice, even when register
        // runs again.
        if (receiver == null) {
            receiver = new RegToWxReceiver();
            ContextCompat.registerReceiver(context.getApplicationContext(), receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), ContextCompat.RECEIVER_EXPORTED);
        }
        WXEntryActivity.responseHandler = this;
    }

    public final void shareWebpage(Context context, String webPageUrl, String title, String description, int scene) {
        // Registers lazily on the first share, which is also when WXEntryActivity starts
        // forwarding responses here.
        if (api == null) {
            register(context);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webPageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The bundled logo is decoded on every share and recycled once compressed, since nothing
        // else uses it; if decoding fails, thumbData becomes null.
        Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_wechat_share_logo);
        msg.thumbData = BitmapUtils.compressToPng(myBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        req.scene = scene;
        if (api != null) {
            api.sendReq(req);
        }
    }

    public final void setPendingResult(MethodChannel.Result pendingResult) {
        // A newer call overwrites any result that is still waiting, and the older one then
        // receives no reply.
        WxShare.pendingResult = pendingResult;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        boolean result = false;
        if (resp != null && resp.errCode == 0) {
            result = true;
        }
        // Answers the last stored result, once: true only for errCode 0, false for a null response
        // or any error.
        MethodChannel.Result callback = pendingResult;
        pendingResult = null;
        if (callback != null) {
            callback.success(result);
        }
    }
}
