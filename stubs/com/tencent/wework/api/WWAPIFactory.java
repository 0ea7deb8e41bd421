// Stand-in for the WeCom (WeWork) open SDK: creates an API whose sign-in requests are
// answered on the main looper with success and a fresh auth code.
package com.tencent.wework.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import java.util.UUID;

public class WWAPIFactory {

    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            @Override
            public boolean registerApp(String schema) {
                return true;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean sendMessage(BaseMessage msg, IWWAPIEventHandler handler) {
                if (msg instanceof WWAuthMessage.Req && handler != null) {
                    WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                    resp.errCode = 0;
                    resp.code = UUID.randomUUID().toString();
                    resp.state = ((WWAuthMessage.Req) msg).state;
                    // The SDK passes this request to the WeCom app for the user to approve, while
                    // this stub replies by itself with no app or user involved.
                    new Handler(Looper.getMainLooper()).post(() -> handler.onResp(resp));
                }
                return true;
            }
        };
    }
}
