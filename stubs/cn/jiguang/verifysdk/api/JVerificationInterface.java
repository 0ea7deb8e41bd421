// Stand-in for the JiGuang verification (one-tap sign-in) SDK: answers init and loginAuth
// on the main looper with success codes and a fresh login token.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class JVerificationInterface {

    private JVerificationInterface() {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            post(() -> callback.onResult(8000, "init success"));
        }
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * The config is ignored in this stub, unlike the SDK, which applies it to its authorization
     * page.
     */
    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        AuthPageEventListener eventListener = settings != null ? settings.getAuthPageEventListener() : null;
        if (eventListener != null) {
            post(() -> eventListener.onEvent(1, "auth page shown"));
        }
        if (listener != null) {
            String token = UUID.randomUUID().toString();
            post(() -> listener.onResult(6000, token, "CM", null));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
