/*
 * Builds a WebView in code, loads the configured verification page, and exchanges JSON commands
 * with it. Page requests reach webCallApp or webCallAppV2. Data requests go to JsDataModel, whose
 * answers return through onResponseSuccess or onResponseFailed. Every reply leaves through
 * appCallWeb, which URL-encodes the payload and evaluates a JavaScript call on the main handler.
 * onDestroyView releases the model and destroys and nulls the WebView, after which appCallWeb
 * sends nothing.
 */
package com.dorsanix.client.component.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.R;
import com.dorsanix.client.component.bean.ApiResult;
import com.dorsanix.client.component.bean.BaseArgs;
import com.dorsanix.client.component.bean.FromJsBean;
import com.dorsanix.client.component.bean.FromJsBeanRefreshToken;
import com.dorsanix.client.component.bean.WebJsFunction;
import com.dorsanix.client.component.bean.v2.BaseArgsV2;
import com.dorsanix.client.component.interfacee.contract.JsDataContract;
import com.dorsanix.client.component.model.JsDataModel;
import com.dorsanix.client.component.utils.NetWorkInfoUtils;
import com.dorsanix.client.component.utils.ScreenUtil;
import com.dorsanix.client.component.utils.UrlUtil;
import com.dorsanix.client.component.utils.Utils;
import com.dorsanix.client.component.utils.yfcUtils.LocalWebInfoUtil;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Centered dialog hosting a WebView with the graphic verification page. The page talks to the app
 * through the DorsanixJsApi bridge. Its outcome arrives as cmdH5VerifyHumanResult and is passed on to
 * OnGraphicVerifiedCallBack.
 */
public class GraphicVerificationCodeDialog extends DialogFragment implements WebJsFunction.CallbackJsFun, JsDataContract.JsGetDataView {

    private static final String TAG = GraphicVerificationCodeDialog.class.getSimpleName();
    private OnGraphicVerifiedCallBack listener;
    private LinearLayout main_layout;
    /**
     * Created in initWebView rather than inflated. It is null before the view exists and after
     * onDestroyView, and the reply path checks for that.
     */
    private MyWebView myWebView;
    public static final String DORSANIX_JS_API_APP_CALL_WEB = "DorsanixJsApi.appCallWeb";
    public static final String DORSANIX_JS_API_APP_CALL_WEB_V_2 = "DorsanixJsApi.appCallWebV2";
    public static final String WEIXIN = "weixin:";
    public static final String ZIP = ".zip";
    public static final String JAVASCRIPT = "javascript:";
    public static final String TOKEN = "token";
    public static final String GET_APP_PROXY_DATA = "getAppProxyData";
    /**
     * Created for each view with this dialog as its receiver, and released in onDestroyView.
     */
    private JsDataModel jsDataModel;
    public static final String ARGS = "args";
    /**
     * Values of args.code in a cmdH5VerifyHumanResult message.
     */
    public static final int CODE_SUCCEED = 0;
    public static final int CODE_FAILED = 1;
    public static final int CODE_CANCELED = 2;
    //S字段是获取图形验证码来源，参考以下（bindphone-绑定手机号；retrievepassword-忘记密码；signup-注册；login-登录）
    public static final String FROM_LOGIN = "login";
    public static final String FROM_SIGNUP = "signup";
    public static final String FROM_RETRIEVEPASSWORD = "retrievepassword";
    public static final String FROM_BINDPHONE = "bindphone";
    /**
     * webCallAppV2 adds this between the page's sn and its command. appCallWeb splits on it to
     * decide which page function to call.
     */
    public static final String SN_SEPARATOR = ",";
    /**
     * Pieces of the JavaScript call built in appCallWeb, e.g.
     * javascript:DorsanixJsApi.appCallWeb('12','<data>').
     */
    public static final String ARGUMENT_SEPARATOR = "','";
    public static final String CALL_END = "')";
    public static final String CALL_START = "('";
    /**
     * Used in appCallWeb: every '+' in the encoded payload is replaced by %20 before it is sent to
     * the page.
     */
    public static final String PLUS = "+";
    public static final String ENCODED_SPACE = "%20";
    private String from;


    public GraphicVerificationCodeDialog() {
    }


    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }


    @NonNull
    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Gives the window a transparent background and dims the screen behind it to 25%.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(0.25f);
        return dialog;
    }


    public static GraphicVerificationCodeDialog newInstance(OnGraphicVerifiedCallBack listener, String from) {


        GraphicVerificationCodeDialog f = new GraphicVerificationCodeDialog();
        f.listener = listener;
        f.from = from;
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView()");
        // The full-size layout set here is replaced in onStart by a fixed size.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        //获取dialog布局
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        getDialog().getWindow().setAttributes(attributes);
        View view = inflater.inflate(R.layout.dialog_graphic_verification_code, null);
        // 去除dialog的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initVariables();

        /**
         * 获取控件
         */
        initViews(view);
        /**
         * 初始化监听和数据
         */
        initListeners();
        initData();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fixed 326 by 267 dp box, converted to pixels for the current screen.
        getDialog().getWindow().setLayout(ScreenUtil.dip2px(getActivity(), 326F), ScreenUtil.dip2px(getActivity(), 267F));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (jsDataModel != null) {
            jsDataModel.release();
        }
        if (myWebView != null) {
            // The WebView is detached from its parent before it is destroyed. Setting it to null
            // makes appCallWeb and its queued posts do nothing.
            main_layout.removeAllViews();
            myWebView.destroy();
            myWebView = null;
        }
    }

    private void initVariables() {
        // The model reports its answers back to this dialog through onResponseSuccess and
        // onResponseFailed.
        jsDataModel = new JsDataModel(this, "token", this.toString(), false);
    }

    private void initViews(View view) {
        // Must run first, because the layout and the bridge below both need myWebView.
        initWebView();
        main_layout = view.findViewById(R.id.main_layout);
        main_layout.removeAllViews();
        main_layout.addView(myWebView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        WebJsFunction webJsFunction = new WebJsFunction(getActivity(), myWebView, this);
        // This bridge name must match the "DorsanixJsApi." prefix of the call constants above.
        myWebView.addJavascriptInterface(webJsFunction, "DorsanixJsApi");
    }

    private void initWebView() {
        myWebView = new MyWebView(getActivity());
        myWebView.setBackgroundColor(Color.WHITE);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Only connection errors are handled: the service is started and the page is
                // reloaded 250 ms later. Other load errors are ignored.
                if (description.contains("ERR_CONNECTION")) {
                    DorsanixCloudApplication.startMyService();
                    DorsanixCloudApplication.handler.postDelayed(() -> {
                        webView.reload();
                    }, 250);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Package files and payment or messaging schemes are passed to an external
                    // activity and are not loaded here. A weixin link also reloads the page. If no
                    // activity can take the link, the toast is shown and the code falls through to
                    // the host check below.
                    if (url.endsWith(".apk") || url.endsWith(ZIP)
                            || url.startsWith("alipay") || url.startsWith("alipays:")
                            || url.startsWith(WEIXIN)) {
                        startIntent(url);
                        if (url.startsWith(WEIXIN)) {
                            myWebView.reload();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), "没有找到打开的应用", Toast.LENGTH_SHORT).show();
                }
                // Links on the configured page's host stay in this WebView, and any other link is
                // sent to an external activity. The method returns true on every path.
                if (isConfiguredHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startIntent(url);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "没有找到打开的应用", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }

            // Compares only the host names, ignoring case, so hosts that differ just in letter
            // case match. A null link or a null configured base counts as a different host.
            private boolean isConfiguredHost(String url) {
                String base = DorsanixCloudApplication.getAppConfigDataBean().GRAPHIC_VERIFICATION_CODE_URL;
                if (url == null || base == null) {
                    return false;
                }
                String host = Uri.parse(url).getHost();
                String baseHost = Uri.parse(base).getHost();
                return host != null && host.equalsIgnoreCase(baseHost);
            }

            private void startIntent(String url) {
                // 以下固定写法
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            }


        });
    }

    private void initData() {
        // The 32-character UUID, with its dashes removed, is appended straight after the
        // configured base, followed by the form and appName query parameters. The base therefore
        // has to end where a value can follow.
        myWebView.loadUrl(DorsanixCloudApplication.getAppConfigDataBean().GRAPHIC_VERIFICATION_CODE_URL + UUID.randomUUID().toString().replace("-", ""
        ) + "&form=" + from + "&appName=" + DorsanixCloudApplication.getAppConfigDataBean().videoAppName);
    }


    @Override
    public void webCallAppV2(String data) {
        // The V2 path rewrites sn to "sn,command", for example "7" with getAppProxyData becomes
        // "7,getAppProxyData". That two-part sn later makes appCallWeb answer through
        // appCallWebV2. Commands other than getAppProxyData get no reply.
        BaseArgsV2 baseArgsV2 = JSON.parseObject(data, BaseArgsV2.class);
        String before = baseArgsV2.getSn();
        String command = baseArgsV2.getCommand();
        //增加command 方便callback 时区分，已增加方式返回
        before = before + SN_SEPARATOR + command;
        baseArgsV2.setSn(before);
        if (command.equals(GET_APP_PROXY_DATA)) {
            jsDataModel.getJsDataV2(baseArgsV2);
        }
    }

    @Override
    public void webCallApp(String data) {
        Gson gson = new Gson();
        // First parsed only for command and sn. Each case then parses the same JSON again into its
        // own bean.
        BaseArgs baseArgs = gson.fromJson(data, BaseArgs.class);
        String command = baseArgs.getCommand();
        String sn = baseArgs.getSn();
        switch (command) {
            case GET_APP_PROXY_DATA:
                //调用h5约定协议
                FromJsBean fromJsBean = gson.fromJson(data, FromJsBean.class);
                jsDataModel.getJsData(fromJsBean);
                break;
            case "refreshToken":
                //调用h5约定协议
                FromJsBeanRefreshToken fromJsBeanRefreshToken = gson.fromJson(data, FromJsBeanRefreshToken.class);
                jsDataModel.refreshToken(fromJsBeanRefreshToken);
                break;
            case "getAppInfo":
                //调用h5约定协议 H5调app刚好相反
                appCallWeb(sn, LocalWebInfoUtil.getLocalWebInfoAll());
                break;
            case "queryNetStatus":
                //调用h5约定协议 H5调app刚好相反
                boolean isConnect = NetWorkInfoUtils.verify(getActivity()) > -1;
                ApiResult<Object> apiResult = new ApiResult<>();
                Map<String, Object> serviceResult = new HashMap<>();
                serviceResult.put("status", isConnect ? 1 : 0);
                apiResult.setServiceResult(serviceResult);
                appCallWeb(sn, toJson(apiResult));
                break;
            case "h5NoticePageStateChange":
                //无需处理
                break;
            case "cmdH5VerifyHumanResult":
                // getIntValue gives 0 when args has no code, which is then taken as the success
                // case.
                JSONObject jsonObject = JSON.parseObject(data).getJSONObject(ARGS);
                int code = jsonObject.getIntValue("code");
                switch (code) {
                    case CODE_SUCCEED:
                        String token = jsonObject.getString(TOKEN);
                        //图形验证成功
                        if (listener != null && getActivity() != null) {
                            // Listener calls are posted to the UI thread. The dialog is dismissed
                            // right after posting, without waiting for them.
                            getActivity().runOnUiThread(() -> listener.graphicVerifiedSuccess(token));
                        }
                        dismiss();
                        break;
                    case CODE_FAILED:
                        //过程中出现异常
                        if (listener != null && getActivity() != null) {
                            getActivity().runOnUiThread(() -> listener.graphicVerifiedFailed("failed"));
                        }
                        dismiss();
                        break;
                    // A code other than 0, 1 or 2 matches no case, and the dialog stays open.
                    case CODE_CANCELED:
                        //取消
                        dismiss();
                        break;
                }
                break;
            default:
                // Any command not listed above gets an error reply on its sn.
                appCallWeb(sn, Utils.setAppErrorData(getResources().getString(R.string.txt_h5_protocol_not_achieved)));
                break;
        }
    }

    @Override
    public void webCallSn(String data) {
        Log.e(TAG, "GraphicVerificationCodeDialog.webCallSn():" + data);
    }

    @Override
    public void onResponseSuccess(String sn, String apiResultJson, boolean flag) {
        // Both outcomes from JsDataModel go back to the page on the sn of the request.
        appCallWeb(sn, apiResultJson);
    }

    @Override
    public void onResponseFailed(String sn, String errorMsg) {
        appCallWeb(sn, errorMsg);
    }

    /**
     * Returns null if Jackson cannot serialize the object, and appCallWeb then sends nothing.
     */
    public String toJson(Object object) {
        ObjectMapper objectMapper = new ObjectMapper();
        String json = null;
        try {
            json = objectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void appCallWeb(String sn, String data) {
        if (myWebView == null) {
            return;
        }
        // A reply needs both an sn and data. Otherwise nothing reaches the page.
        if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(data)) {
            data = Utils.reportDataForProtocol(sn, data);
            String url = UrlUtil.getURLEncoderString(data);
            url = url.replace(PLUS, ENCODED_SPACE);
            String apiFun = DORSANIX_JS_API_APP_CALL_WEB_V_2;
            String js = JAVASCRIPT + apiFun + CALL_START + url + CALL_END;
            // An sn with no comma that Utils.isAppCallWeb does not accept uses the two-argument
            // appCallWeb. A V2 sn such as "7,getAppProxyData" gives
            // javascript:DorsanixJsApi.appCallWebV2('<encoded>'), where the sn only reaches the
            // page through reportDataForProtocol.
            if (sn.split(SN_SEPARATOR).length <= 1 && !Utils.isAppCallWeb(sn)) {
                apiFun = DORSANIX_JS_API_APP_CALL_WEB;
                js = JAVASCRIPT + apiFun + CALL_START + sn + ARGUMENT_SEPARATOR + url + CALL_END;
            }
            String finalJs = js;
            DorsanixCloudApplication.handler.post(() -> {
                // Checked again inside the post, because the view can be destroyed between posting
                // and running.
                if (myWebView != null) {
                    myWebView.evaluateJavascript(finalJs, value -> {

                    });
                }
            });
        }
    }

    public interface OnGraphicVerifiedCallBack {
        void graphicVerifiedSuccess(String token);

        /**
         * The default does nothing, so an implementer need only handle success.
         */
        default void graphicVerifiedFailed(String code) {
        }
    }

    private void initListeners() {

    }

}
