// Stand-in for the WeChat app, which can't be had here. Under Robolectric it makes com.tencent.mm an
// installed package that the WeChat OpenSDK accepts, takes the share requests that the SDK starts for
// it, and answers them the way WeChat does, through the SDK's own public classes.
package wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    /** Installs the package, signed with the signature that the SDK checks, read from the SDK. */
    public static void install() throws ReflectiveOperationException {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** The next activity Intent started for WeChat, or null when none is left. */
    public static Intent takeRequest() {
        // Intents for other packages are taken off the queue and lost along the way.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Answers a share request with the given errCode, as WeChat does, and returns the Intent that
     * Android hands to the app's wxapi.WXEntryActivity.
     */
    public static Intent answer(Intent request, int errCode) {
        // Answers at once with the errCode the caller picks, whereas WeChat answers only after the
        // user shares or cancels.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = request.getStringExtra("_wxapi_basereq_transaction");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app(), args);
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
