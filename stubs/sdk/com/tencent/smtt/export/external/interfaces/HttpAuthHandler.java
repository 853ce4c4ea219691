// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public class HttpAuthHandler {
    private final android.webkit.HttpAuthHandler real;

    public HttpAuthHandler(android.webkit.HttpAuthHandler real) {
        this.real = real;
    }

    public void proceed(String username, String password) {
        real.proceed(username, password);
    }

    public boolean useHttpAuthUsernamePassword() {
        return real.useHttpAuthUsernamePassword();
    }

    public void cancel() {
        real.cancel();
    }
}
