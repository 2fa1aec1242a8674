/*
 * Activity that the WeChat SDK launches with responses; it parses each intent and forwards the
 * callbacks to a static handler.
 */
package com.renvanix.notification_plugin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by WxShare.register; while it is null, callbacks are dropped but the activity still
     * closes.
     */
    public static IWXAPIEventHandler responseHandler;
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         // Each instance builds its own API from the activity context, separate from the one
         // WxShare holds.
         api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        try {
            Intent intent = getIntent();
            // handleIntent calls onReq or onResp on this activity; failures are only printed, so
            // the activity may stay open.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent when an existing instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (responseHandler!=null){
            responseHandler.onReq(baseReq);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (responseHandler!=null){
            responseHandler.onResp(baseResp);
        }
        // Closes after each response, whether or not a handler received it.
        finish();
    }
}
