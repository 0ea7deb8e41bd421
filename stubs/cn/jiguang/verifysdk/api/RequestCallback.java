// Stand-in for the JiGuang verification (one-tap sign-in) SDK: generic result callback.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {

    void onResult(int code, T msg);
}
