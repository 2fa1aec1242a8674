package com.renvanix.notification_plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;

// Re-registers the app when WeChat broadcasts a refresh
public final class RegToWxReceiver extends BroadcastReceiver {

    RegToWxReceiver() {
    }

    /**
     * Reads the API through WxShare and does nothing until WxShare.register has created it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI iWXAPI = WxShare.getApi(WxShare.INSTANCE);
        if (iWXAPI != null) {
            iWXAPI.registerApp("YOUR_WX_APP_ID");
        }

    }
}
