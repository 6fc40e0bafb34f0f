// Small stand-in for the JVerification one-key sign-in SDK (cn.jiguang.verifysdk.api), written from this app's calls.
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content);
}
