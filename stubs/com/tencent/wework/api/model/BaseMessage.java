// Stand-in for the WeCom (WeWork) open SDK: base type of messages sent to and from the app.
package com.tencent.wework.api.model;

public class BaseMessage {

    public BaseMessage() {
    }
}
