// Small stand-in for the JVerification one-key sign-in SDK (cn.jiguang.verifysdk.api), written from this app's calls.
package cn.jiguang.verifysdk.api;

/** How loginAuth runs its authorisation page (kept; that page never opens on this stand-in's phone). */
public class LoginSettings {
    private boolean autoFinish;
    private int timeout;
    private AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) { this.autoFinish = autoFinish; }

    public void setTimeout(int timeout) { this.timeout = timeout; }

    public void setAuthPageEventListener(AuthPageEventListener listener) { authPageEventListener = listener; }
}
