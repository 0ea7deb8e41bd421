// Stand-in for the WeCom (WeWork) open SDK: receives the response to a sent message.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPIEventHandler {

    void onResp(BaseMessage resp);
}
