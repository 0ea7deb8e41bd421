// Stand-in for the WeCom (WeWork) open SDK: the API handle an app uses to talk to WeCom.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {

    boolean registerApp(String schema);

    void unregisterApp();

    boolean sendMessage(BaseMessage msg, IWWAPIEventHandler handler);
}
