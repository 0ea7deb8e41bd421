// Stand-in for the JiGuang verification (one-tap sign-in) SDK: auth page event callback.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {

    public abstract void onEvent(int cmd, String msg);
}
