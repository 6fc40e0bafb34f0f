// Small stand-in for the JVerification one-key sign-in SDK (cn.jiguang.verifysdk.api), written from this app's calls.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
