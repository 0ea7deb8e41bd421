/*
 * Relays page calls to the server. Both protocol shapes are reduced to a serial, a path and a
 * body, which are posted with the token stored under tokenKey. The raw answer body, or an error
 * JSON, goes back to the view with that serial. The raw post is used rather than the typed one, so
 * the page sees the server's answer unchanged, whatever its code. refreshToken also stores a new
 * token when the answer's code is 0, and after release late answers are dropped.
 */
package com.dorsanix.client.component.model;

import com.dorsanix.client.component.bean.FromJsBean;
import com.dorsanix.client.component.bean.FromJsBeanRefreshToken;
import com.dorsanix.client.component.bean.v2.BaseArgsV2;
import com.dorsanix.client.component.http.utils.OkHttpUtil;
import com.dorsanix.client.component.interfacee.contract.JsDataContract;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.component.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

/**
 * Sends a page's requests to the server with the stored token and answers the page.
 */
public class JsDataModel {
    private final JsDataContract.JsGetDataView view;
    private final String tokenKey;
    private final String tag;
    private final boolean flag;
    /**
     * Checked as each answer arrives; once set it is never cleared, so a released model can't be
     * reused.
     */
    private boolean released;

    /**
     * @param tokenKey the SpUtils key of the token sent along
     * @param tag      names the caller in the log
     * @param flag     handed back with every answer
     */
    public JsDataModel(JsDataContract.JsGetDataView view, String tokenKey, String tag, boolean flag) {
        this.view = view;
        this.tokenKey = tokenKey;
        this.tag = tag;
        this.flag = flag;
    }

    public void getJsData(FromJsBean bean) {
        FromJsBean.Args args = bean.getArgs();
        // A missing args object becomes a null url, which is answered as an error without any
        // request.
        proxy(bean.getSn(), args == null ? null : args.getUrl(), args == null ? null : args.getData());
    }

    @SuppressWarnings("unchecked")
    public void getJsDataV2(BaseArgsV2 bean) {
        // args is a raw map, so url and data are cast; a non-string url or non-object data throws
        // ClassCastException here, on the caller's thread.
        Map<String, Object> args = bean.getArgs();
        proxy(bean.getSn(), args == null ? null : (String) args.get("url"),
                args == null ? null : (Map<String, Object>) args.get("data"));
    }

    private void proxy(String sn, String url, Map<String, Object> data) {
        // Checked before posting; otherwise string joining would turn a null path into the text
        // "null" after SERVICE_URL.
        if (url == null) {
            answerFailed(sn, "url is missing");
            return;
        }
        // A null body is sent as {}, so the server always receives a JSON object.
        OkHttpUtil.getInstance().post(url, new Gson().toJson(data == null ? Collections.emptyMap() : data), token(),
                body -> answer(sn, body), message -> answerFailed(sn, message));
    }

    /**
     * Fetches a new token, stores it and answers the page with the server's answer.
     */
    public void refreshToken(FromJsBeanRefreshToken bean) {
        String sn = bean.getSn();
        // Sends the current token; the answer replaces it only when its code is 0.
        OkHttpUtil.getInstance().post("user/refreshToken", "{}", token(), body -> {
            try {
                // Gson throws on text that is not JSON, and an empty body, a missing code or a
                // missing serviceResult.token throws as well; the page then gets an error naming
                // tag and nothing is stored.
                JsonObject result = new Gson().fromJson(body, JsonObject.class);
                if (result.get("code").getAsInt() == 0) {
                    SpUtils.put(tokenKey, result.getAsJsonObject("serviceResult").get("token").getAsString());
                }
            } catch (RuntimeException e) {
                answerFailed(sn, tag + ": " + e.getMessage());
                return;
            }
            // The unchanged body goes back, so the page also sees the new token or the server's
            // refusal.
            answer(sn, body);
        }, message -> answerFailed(sn, message));
    }

    /**
     * Answers still pending are dropped after this.
     */
    public void release() {
        released = true;
    }

    private String token() {
        return (String) SpUtils.get(tokenKey, "");
    }

    private void answer(String sn, String body) {
        // Both answer paths check this, so nothing reaches the view after release.
        if (!released) {
            view.onResponseSuccess(sn, body, flag);
        }
    }

    private void answerFailed(String sn, String message) {
        if (!released) {
            // The message is wrapped as {"code":-1,"error":message}, so the page reads errors the
            // same way as server answers.
            view.onResponseFailed(sn, Utils.setAppErrorData(message));
        }
    }
}
