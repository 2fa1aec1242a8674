/*
 * Answers Flutter method-channel calls for three names: opening the app's notification settings,
 * reporting whether notifications are enabled, and sharing a web page. The handler holds the
 * Context it was built with and uses it to start activities, query notification state and pass to
 * WxShare. The first two calls reply before returning. The share call hands its result to WxShare,
 * which replies later when the share response comes back.
 */
package com.renvanix.notification_plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class NotificationMethodHandler implements MethodChannel.MethodCallHandler {
    private final Context context;

    public NotificationMethodHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method != null) {
            // A matching hash alone does not choose a branch; the equals check inside each case
            // does, and a mismatch breaks out to notImplemented.
            switch(method.hashCode()) {
                case 457367448:
                    if (method.equals("openNotificationSettings")) {
                        // API 26 and up has a per-app notification settings screen. Older versions
                        // open the app details page of this package instead.
                        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O?"android.settings.APP_NOTIFICATION_SETTINGS":"android.settings.APPLICATION_DETAILS_SETTINGS";
                        Intent intent = new Intent(action);
                        // Needed because this context may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            // Only the older app details screen receives the package as a data
                            // Uri; on API 26 and up the package travels in the extras.
                            intent.setData(Uri.fromParts("package", this.context.getPackageName(), null));
                        }
                        intent.putExtra("android.provider.extra.APP_PACKAGE", this.context.getPackageName());
                        intent.putExtra("android.provider.extra.CHANNEL_ID", this.context.getApplicationInfo().uid);
                        intent.putExtra("app_package", this.context.getPackageName());
                        intent.putExtra("app_uid", this.context.getApplicationInfo().uid);
                        this.context.startActivity(intent);
                        // Replies as soon as the screen is launched, without waiting for the user
                        // to leave it.
                        result.success(null);
                        return;
                    }
                    break;
                case 891942317:
                    if (method.equals("areNotificationsEnabled")) {
                        // The reply is the string "1" or "0", not a boolean, so the Dart side must
                        // compare strings.
                        result.success(NotificationManagerCompat.from(this.context).areNotificationsEnabled()?"1":"0");
                        return;
                    }
                    break;
                case 1534891957:
                    if (method.equals("openShare")) {
                        String webPageUrl = call.argument("webPageUrl");
                        String title = call.argument("title");
                        String description = call.argument("description");
                        Integer iMoments = call.argument("iMoments");
                        int scene = 0;
                        // Only an explicit 1 selects scene 1; a missing argument or any other
                        // value keeps scene 0.
                        if (iMoments != null && iMoments == 1) {
                            scene = 1;
                        }

                        // The result is stored before sending, so WxShare.onResp can answer it. No
                        // reply is sent here, and this method returns without calling success.
                        WxShare.INSTANCE.setPendingResult(result);
                        WxShare.INSTANCE.shareWebpage(this.context, webPageUrl, title, description, scene);
                        return;
                    }
                    break;
            }
        }

        // Reached for a null method name and for any name not handled above.
        result.notImplemented();
    }
}
