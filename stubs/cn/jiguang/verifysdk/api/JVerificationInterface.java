// Small stand-in for the JVerification one-key sign-in SDK (cn.jiguang.verifysdk.api), written from this app's calls.
// It answers as a phone on which one-key login is not available (no usable mobile-data SIM): pre-fetching the
// number fails with 7001, checkVerifyEnable is false and loginAuth fails with 6001, so the callers' own
// fallback to password / SMS sign-in runs. Results arrive on the main looper, as the SDK's callbacks do.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JVerificationInterface {
    private static final String TAG = "JVerification";
    private static boolean debug;

    public static void setDebugMode(boolean enable) { debug = enable; }

    public static void init(Context context) {
        if (debug) Log.d(TAG, "init: one-key login is not available on this phone");
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onResult(7001, "预取号失败：本机不支持一键登录");
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onResult(6001, "获取loginToken失败：本机不支持一键登录", "");
            }
        });
    }

    private static void answer(Runnable result) {
        if (debug) Log.d(TAG, "answering on the main looper");
        new Handler(Looper.getMainLooper()).post(result);
    }
}
