/*
 * Broadcast receiver that WxShare.register creates and registers once per process, reading the API
 * that WxShare holds in a static field.
 */
package com.renvanix.notification_plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;

// Re-registers the app when WeChat broadcasts a refresh
public final class RegToWxReceiver extends BroadcastReceiver {

    /**
     * Package-private, so only code in this package, such as WxShare.register, can create one.
     */
    RegToWxReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays null until WxShare.register has run, and in that case a broadcast does nothing.
        IWXAPI api = WxShare.getApi();
        if (api != null) {
            api.registerApp("YOUR_WX_APP_ID");
        }

    }
}
