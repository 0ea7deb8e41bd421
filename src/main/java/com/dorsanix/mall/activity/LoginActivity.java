/*
 * Runs the login screen. It validates the phone field and the code or password field, builds JSON
 * request bodies, and hands them to LoginPhoneModel or YaoFaCaiModel. Those models answer through
 * the contract view methods this activity implements. Every network path swaps the form for a
 * spinner via showProgress before the answer arrives, and each answer swaps it back. Sending an
 * SMS drives a countdown label on sendButton through taskHander. WeCom auth codes are remembered
 * in MMKV so a code is submitted at most once, and getResources pins the font scale for every
 * lookup in the class.
 */
package com.dorsanix.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.activity.WebViewCryActivity;
import com.dorsanix.client.component.bean.LoginCodebean;
import com.dorsanix.client.component.bean.LoginPwdbean;
import com.dorsanix.client.component.bean.SendSmsBean;
import com.dorsanix.client.component.bean.WxLoginBean;
import com.dorsanix.client.component.http.utils.OkHttpUtil;
import com.dorsanix.client.component.interfacee.contract.LoginContract;
import com.dorsanix.client.component.utils.HeaderUtils;
import com.dorsanix.client.component.utils.NetWorkInfoUtils;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.component.utils.StringUtils;
import com.dorsanix.client.component.utils.SystemUtil;
import com.dorsanix.client.component.utils.ToastUtils;
import com.dorsanix.client.component.utils.Utils;
import com.dorsanix.mall.R;
import com.dorsanix.mall.bean.JuangLoginBean;
import com.dorsanix.mall.interfacee.contract.YaoFaCaiContract;
import com.dorsanix.mall.model.LoginPhoneModel;
import com.dorsanix.mall.model.YaoFaCaiModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWAuthMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen offering phone code or password, guest, one-tap carrier, WeChat and WeCom login.
 * Successful paths store token and curTimeMillis in SpUtils and leave through setIntent; failure
 * callbacks call hideProgress to bring the form back.
 */
public class LoginActivity extends AppCompatActivity implements LoginContract.LoginResponseView,
        LoginContract.SendSmsCodeView, View.OnClickListener, LoginContract.QyWxLoginResponseView, YaoFaCaiContract.YaoFaCaiLoginView {
    private static final String TAG = "LoginActivity";
    /**
     * Default MMKV store used only by getQyWxlogin: each key is a raw WeCom auth code and its
     * value becomes true once a request for that code has been handed to the model.
     */
    private final MMKV mmkv = MMKV.defaultMMKV();
    /**
     * Disabled as soon as a code is requested and enabled again either by onSendFaile or by the
     * countdown reaching zero, so a second tap cannot fire while a request or countdown is
     * running.
     */
    private TextView sendButton;
    private IWWAPI iwwapi;
    private IWXAPI api;
    private LinearLayout loginProgress;
    private RelativeLayout loginDataPage;
    private CheckBox cbBtnAgree;
    private EditText pwdAndCode;
    private EditText usernameEditText;
    private TextView checkPwd;
    private TextView btnWangjiPwd;
    private TextView guestLogin;
    private LoginPhoneModel loginPhoneModel;
    private YaoFaCaiModel jiGuangLoginModel;
    /**
     * Starts false, so the form opens in code mode. The checkPwd toggle flips it. The login tap
     * reads it to send an md5 "password" or a plain "loginCode", and getStatus reads it to pick
     * the empty-field toast.
     */
    private boolean isPwdLogin;
    /**
     * Message code posted by onSendSuccess. Its handler starts the countdown shown on sendButton.
     */
    private static final int VERIFY_BUTTON_STATE_CHANGE = 257;
    private static final int DELAY_MILLIS = 1000;
    /**
     * Countdown start value. With DELAY_MILLIS at 1000 the first tick, one second after success,
     * shows 100 and the last shows 1. The tick that finds 0, about 101 seconds after success,
     * re-enables the button.
     */
    private static final int COUNT_VERIFY_CODE = 100;
    /**
     * Read and decremented only inside the runnable on the main looper, so it needs no
     * synchronisation.
     */
    private int count_temp;
    /**
     * Bound to the main looper, so both the message handling and the posted countdown runnable may
     * touch views whatever thread the model callback came from.
     */
    private final Handler taskHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case VERIFY_BUTTON_STATE_CHANGE:
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.page_register_send_verify_success), Toast.LENGTH_SHORT).show();
                    //每一次发送验证码都重新启动倒计时计数
                    DorsanixCloudApplication.getCountTimer().start();
                    // The start time is keyed by the untrimmed phone text at the moment the code
                    // arrived, while the request body used the trimmed text.
                    DorsanixCloudApplication.getCountTimer().storeStartTime(usernameEditText.getText().toString(), System.currentTimeMillis());
                    //改变文本内容，防止过快点击
                    count_temp = COUNT_VERIFY_CODE;
                    // The runnable reposts itself every DELAY_MILLIS until count_temp hits 0, so
                    // one success message yields one chain of ticks that onDestroy cuts off with
                    // removeCallbacksAndMessages.
                    taskHander.postDelayed(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            // Worked trace: 100 becomes label "100…" then 99, and so on down to
                            // label "1…" then 0. The next tick takes this branch, restores the
                            // colour and prompt text, and stops reposting.
                            if (count_temp == 0) {
                                sendButton.setEnabled(true);
                                sendButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                                sendButton.setText(getResources().getString(R.string.page_register_verify_button_prompt));
                            } else {
                                sendButton.setText(count_temp + getResources().getString(R.string.page_register_verify_button_prompt_count));
                                count_temp--;
                                //延迟后再次执行本任务
                                taskHander.postDelayed(this, DELAY_MILLIS);
                            }
                        }
                    }, DELAY_MILLIS);
                    break;
                // The remaining message codes carry no state; each only shows the toast of its
                // string resource.
                case 4104:
                    ToastUtils.showText(getResources().getString(R.string.page_register_autologin_failure));
                    break;
                case 100185:
                    ToastUtils.showText(getResources().getString(R.string.error_send_sms_count_limit));
                    break;
                case 300011:
                    ToastUtils.showText(getResources().getString(R.string.page_forget_error_point_request_more_minute));
                    break;
                case 300012:
                    ToastUtils.showText(getResources().getString(R.string.page_forget_error_point_request_more_hour));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both SDK handles are created once in onCreate. qwxLogin and the installed check in wxLogin
     * read these fields.
     */
    private void registerApp() {
        iwwapi = WWAPIFactory.createWWAPI(this);
        iwwapi.registerApp("YOUR_WEWORK_SCHEMA");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }


    @Override
    protected void onDestroy() {
        // Releases both SDK registrations, cancels the application-wide countdown timer started on
        // SMS success, and drops any queued countdown ticks so none run against views of a
        // destroyed activity.
        super.onDestroy();
        if (iwwapi != null) iwwapi.unregisterApp();
        if (api != null) api.unregisterApp();
        DorsanixCloudApplication.getCountTimer().cancel();
        if (taskHander != null) taskHander.removeCallbacksAndMessages(null);
    }

    /**
     * Marks the session as non-visitor before WeCom authorisation begins. The spinner appears only
     * when errCode is 0, so on cancel, failure or any other code the form stays visible.
     */
    private void qwxLogin() {
        SpUtils.put("isVisitor", false);
        WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = "YOUR_WEWORK_SCHEMA"; // 生成的Scheme Url参数
        req.appId = "YOUR_WEWORK_CORP_ID"; // 第三方应用的appid
        req.agentId = "YOUR_WEWORK_AGENT_ID"; //授权方的网页应用id
        req.state = "yfc";
        // The callback ignores any response that is not a WWAuthMessage.Resp. On errCode 0 the
        // auth code goes to getQyWxlogin, which decides whether to send it.
        iwwapi.sendMessage(req, resp -> {
            if (resp instanceof WWAuthMessage.Resp) {
                WWAuthMessage.Resp authResp = ((WWAuthMessage.Resp) resp);
                if (authResp.errCode == -1) {
                    ToastUtils.showLongText("登录取消");
                } else if (authResp.errCode == 1) {
                    ToastUtils.showLongText("登录失败");
                } else if (authResp.errCode == 0) {
                    showProgress();
                    getQyWxlogin(authResp.code);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as on an interrupted request, is treated the same as a
        // denial.
        if (requestCode == 999) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "您拒绝了权限申请", Toast.LENGTH_SHORT).show();
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_login);
        // The verification SDK is initialised here, before the one-tap button can be tapped; its
        // init callback only logs the result code and message.
        JVerificationInterface.init(this, (i, s) -> {
            Log.d("i=======" + i, "s===" + s);
        });
        cbBtnAgree = findViewById(R.id.id_login_check_btn);
        checkPwd = findViewById(R.id.id_login_setPwd);
        guestLogin = findViewById(R.id.tv_guest_login);
        // Read once from the application config, so a later config change does not show or hide
        // the guest button on this screen.
        guestLogin.setVisibility(DorsanixCloudApplication.getAppConfigDataBean().isShowGuestLogin ? View.VISIBLE : View.GONE);
        pwdAndCode = findViewById(R.id.password_and_code);
        // This activity is passed as all three response views, so password, code, SMS and WeCom
        // results all come back to methods of this class.
        loginPhoneModel = new LoginPhoneModel(this, this, this);
        jiGuangLoginModel = new YaoFaCaiModel(this);
        // Must run before qwxLogin or wxLogin, which use the iwwapi and api fields it fills.
        registerApp();
        usernameEditText = findViewById(R.id.username);
        Button loginButton = findViewById(R.id.login);
        sendButton = findViewById(R.id.sendSms);

        loginProgress = findViewById(R.id.id_relative_login_progress);
        loginDataPage = findViewById(R.id.id_relative_data);
        //手机号注册页面
        TextView btnZhuce = findViewById(R.id.id_tv_user_zhuce);
        //找回密码入口
        btnWangjiPwd = findViewById(R.id.id_login_wangjipwd);
        btnWangjiPwd.setOnClickListener(v -> {
            startActivity(new Intent(this, ResetPwdActivity.class));
        });
        //注册
        btnZhuce.setOnClickListener(v -> {
            // Request code 300 is the one onActivityResult accepts, together with result code 20,
            // to take a token back from registration.
            startActivityForResult(new Intent(this, RegisterActivity.class), 300);
        });
        //返回上一层
        ImageView btnBack = findViewById(R.id.id_login_back);
        btnBack.setOnClickListener(this);
        TextView btnXieyi = findViewById(R.id.id_tv_user_xieyi);
        btnXieyi.setOnClickListener(this);
        //隐私政策
        TextView btnYinsi = findViewById(R.id.id_tv_user_yinsi);
        btnYinsi.setOnClickListener(this);
        //企业微信登录
        ImageView qywxLogin = findViewById(R.id.id_login_qywx_btn);
        qywxLogin.setOnClickListener(this);
        //微信登录（用户微信）
        ImageView btnLoginByWx = findViewById(R.id.id_login_userwx_btn);
        btnLoginByWx.setOnClickListener(this);

        // Switches the form between modes. Password mode hides the send button and shows the
        // reset-password link; code mode reverses both. The typed text in pwdAndCode is kept
        // across switches.
        checkPwd.setOnClickListener(v -> {
            if (!isPwdLogin) {
                pwdAndCode.setHint(getResources().getString(R.string.login_pwd));
                sendButton.setVisibility(View.INVISIBLE);
                isPwdLogin = true;
                checkPwd.setText("使用验证码登录");
                btnWangjiPwd.setVisibility(View.VISIBLE);
            } else {
                pwdAndCode.setHint("验证码");
                sendButton.setVisibility(View.VISIBLE);
                isPwdLogin = false;
                checkPwd.setText("切换成密码登录");
                btnWangjiPwd.setVisibility(View.GONE);
            }
        });


        // Guest login does not require the agreement checkbox. It sends an md5 of the device id as
        // "uuid", and "isVisitor" is set true once the request has been handed to the model.
        guestLogin.setOnClickListener(v -> {
            hideSoftKeyboard(this);
            // A result of -1 from NetWorkInfoUtils.verify takes the no-network branch; any other
            // value proceeds.
            if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {
                showProgress();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uuid", HeaderUtils.md5(SystemUtil.getAndroidDeviceId(this)));
                    jsonObject.put("terminalType", "SecondPharmacys_Client_Android");
                    jsonObject.put("productId", "18");
                    loginPhoneModel.guestLogin(jsonObject.toString());
                    SpUtils.put("isVisitor", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showText(getResources().getString(R.string.page_login_connect_wifi));
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        usernameEditText.addTextChangedListener(watcher);
        pwdAndCode.addTextChangedListener(watcher);


        //一键登录授权页的界面配置
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .setNavColor(0xff0086d0)//设置导航栏的背景颜色
                .setNavText("登录")//设置导航栏的title text
                .setNavTextColor(0xffffffff)//设置导航栏的title text color
                .setLogoWidth(70)//设置logo图标宽高
                .setLogoHeight(70)//设置logo图标宽高
                .setNumberColor(0xff333333)//设置号码的颜色
                .setLogBtnText("本机号码一键登录")//设置登录按钮title text
                .setLogBtnTextColor(0xffffffff)//设置登录按钮title text color
                .setAppPrivacyOne("用户协议", "https://www.shop-portal.example/html/yinsi/privateMall/yonghu.html")//设置隐私条款中需要展示的第一部分文本及其link
                .setAppPrivacyTwo("隐私政策", "https://www.shop-portal.example/html/yinsi/privateMall/yinsi.html")//设置隐私条款中需要展示的第二部分文本及其link
                .setAppPrivacyColor(0XFF666666, 0XFF0085d0)//设置隐私条款的颜色，第一个参数为基础文本的颜色，第二个为协议文本和协议名称的颜色
                .setSloganTextColor(0x10016814)//设置slogan文本颜色
                .setNumberSize(25)//设置号码尺寸大小
                .setPrivacyTextSize(14)//设置隐私条款文本字体大小
                .setPrivacyCheckboxSize(15)//设置隐私条款复选框大小
                .setPrivacyOffsetY(86)
                .setLogBtnHeight(45)
                .build();

        Button btnYiJian = findViewById(R.id.login_jiguang);
        btnYiJian.setOnClickListener(v -> {
            // Unlike the guest path, "isVisitor" is cleared here before authorisation starts, even
            // if the attempt is later cancelled.
            SpUtils.put("isVisitor", false);
            if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {
                showProgress();
                try {
                    JVerificationInterface.setCustomUIWithConfig(uiConfig);
                    LoginSettings settings = new LoginSettings();
                    settings.setAutoFinish(true);//登录之后是否销毁授权页
                    // 15 * 1000 gives a 15 000 ms timeout for the one-tap attempt.
                    settings.setTimeout(15 * 1000);//超时时间 单位毫秒
                    settings.setAuthPageEventListener(new AuthPageEventListener() {//可获取当前页面的启动状态以及点击返回按钮还是登录按钮
                        @Override
                        public void onEvent(int cmd, String msg) {
                            Log.d(TAG, "aaaacode=" + cmd);
                            // Only auth-page event 1 restores the form; every other event is just
                            // logged.
                            if (cmd == 1) {
                                hideProgress();
                            }
                        }
                    });
                    JVerificationInterface.loginAuth(LoginActivity.this, settings, (code, token, operator, operatorReturn) -> {
                        Log.d(TAG, "code=" + code + " ,operator=" + operator);
                        // Only result 6000 goes on to server login, and the spinner then stays
                        // until onJgLoginSuccess or onJgLoginFatal. Results 6002, 2016 and 2005
                        // get their own toasts, and any other result shows the token argument as
                        // the message text.
                        if (code == 6000) {
                            JSONObject jsonObject = new JSONObject();

                            try {
                                jsonObject.put("loginToken", token);
                                jsonObject.put("loginType", "6");
                                jsonObject.put("terminalType", "SecondPharmacys_Client_Android");
                                jsonObject.put("productId", "18");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jiGuangLoginModel.loginJiGuang(jsonObject.toString());
                        } else {
                            if (code == 6002) {
                                Toast.makeText(this, "您已取消一键登录", Toast.LENGTH_SHORT).show();
                            } else if (code == 2016) {
                                Toast.makeText(this, "当前网络环境不支持认证,请切换网络", Toast.LENGTH_SHORT).show();
                            } else if (code == 2005) {
                                Toast.makeText(this, "已超时请重试", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, token, Toast.LENGTH_SHORT).show();
                            }
                            // Every non-6000 result brings the form back here, so a failed one-tap
                            // attempt leaves the screen usable.
                            hideProgress();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showText(getResources().getString(R.string.page_login_connect_wifi));
            }
        });

        //登录
        loginButton.setOnClickListener(v -> {
            // The keyboard is hidden before validation so the toasts from getStatus are not
            // covered by it.
            hideSoftKeyboard(this);
            if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {
                if (getStatus()) {
                    showProgress();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", usernameEditText.getText().toString().trim());
                        if (isPwdLogin) {
                            // In password mode only an md5 digest of the trimmed password leaves
                            // the device; in code mode the code is sent as typed, trimmed.
                            jsonObject.put("password", HeaderUtils.md5(pwdAndCode.getText().toString().trim()));
                        } else {
                            jsonObject.put("loginCode", pwdAndCode.getText().toString().trim());
                        }
                        jsonObject.put("terminalType", "SecondPharmacys_Client_Android");
                        jsonObject.put("productId", "18");
                        // The mode flag is passed along so the model receives both the body and
                        // which kind of login it describes.
                        loginPhoneModel.login(jsonObject.toString(), isPwdLogin);
                        SpUtils.put("isVisitor", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtils.showText(getResources().getString(R.string.page_login_connect_wifi));
            }
        });
        // Sending a code checks only the phone field, not the agreement checkbox. The button is
        // disabled and greyed before the request, and onSendSuccess or onSendFaile decides what
        // happens next.
        sendButton.setOnClickListener(v -> {
            if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {
                if (getStatusSendPhone()) {
                    try {
                        sendButton.setEnabled(false);
                        sendButton.setTextColor(getResources().getColor(R.color.color_enable_text));
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone", usernameEditText.getText().toString().trim());
                        jsonObject.put("terminalType", "SecondPharmacys_Client_Android");
                        jsonObject.put("productId", "18");
                        loginPhoneModel.sendSms(jsonObject.toString());
                        SpUtils.put("isVisitor", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtils.showText(getResources().getString(R.string.page_login_connect_wifi));
            }
        });
    }

    /**
     * When no view holds focus there is no window token to use, so nothing is hidden.
     */
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //qy微信登录
    private void getQyWxlogin(String code) {
        // qwxLogin already called showProgress before this runs, so both early exits here call
        // hideProgress to bring the form back.
        if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {

            try {
                // Each WeCom auth code is recorded in MMKV once it has been sent, and a code
                // already recorded is skipped with the form brought back. A repeated callback with
                // the same code therefore makes no second request, and the record persists across
                // launches.
                if (mmkv.decodeBool(code, false)) {
                    hideProgress();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("loginType", "19");
                jsonObject.put("code", code);
                jsonObject.put("terminalType", "SecondPharmacys_Client_Android");
                jsonObject.put("productId", "18");
                loginPhoneModel.qyLogin(jsonObject.toString());
                SpUtils.put("isVisitor", false);
                // The code is recorded only after qyLogin has been called. A JSONException thrown
                // while building the body skips both, so that code can still be retried.
                mmkv.encode(code, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            hideProgress();
            ToastUtils.showText(getResources().getString(R.string.page_login_connect_wifi));
        }
    }


    // 分别实现不同响应View的接口
    @Override
    public void onloginSuccess(LoginPwdbean result) {
        // A null result and a null service result both go through showErrorToast, which also
        // restores the form, and neither stores a token.
        if (result == null) {
            showErrorToast();
            return;
        }

        if (result.getServiceResult() == null) {
            showErrorToast();
            return;
        }
        // The token and the save time are written before setIntent, so LoadingActivity, started
        // from setIntent, can read them.
        SpUtils.put("token", result.getServiceResult().getToken());
        SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
        // Concatenating with an empty string turns a null message into the text "null" rather than
        // throwing.
        Toast.makeText(getApplicationContext(), "" + result.getServiceResult().getMsg(), Toast.LENGTH_SHORT).show();
        hideProgress();
        setIntent();
    }

    @Override
    public void onloginCodeSuccess(LoginCodebean result) {
        if (result == null) {
            showErrorToast();
            return;
        }

        if (result.getServiceResult() == null) {
            showErrorToast();
            return;
        }
        SpUtils.put("token", result.getServiceResult().getToken());
        SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
        Toast.makeText(getApplicationContext(), "" + result.getServiceResult().getMsg(), Toast.LENGTH_SHORT).show();
        hideProgress();
        setIntent();
    }

    @Override
    public void onloginFaile(String faile) {
        // Shows the server text as given and restores the form; the typed fields are left
        // untouched for a retry.
        Toast.makeText(getApplicationContext(), faile, Toast.LENGTH_SHORT).show();
        hideProgress();

    }

    /**
     * hideProgress and showProgress are exact opposites: after either call, exactly one of the
     * form and the progress view is visible.
     */
    final void hideProgress() {
        loginDataPage.setVisibility(View.VISIBLE);
        loginProgress.setVisibility(View.GONE);
    }

    /**
     * Called before every network request in this class except SMS sending, which disables
     * sendButton instead.
     */
    private void showProgress() {
        loginProgress.setVisibility(View.VISIBLE);
        loginDataPage.setVisibility(View.GONE);
    }


    @Override
    public void onSendSuccess(SendSmsBean result) {
        // Routed through taskHander, so the toast, timer start and countdown run on the main
        // looper whatever thread delivered this callback.
        taskHander.sendEmptyMessage(VERIFY_BUTTON_STATE_CHANGE);

    }

    @Override
    public void onSendFaile(String faile) {
        // Undoes the disable and grey-out done on tap, with no countdown, so the user can ask for
        // a code again at once.
        sendButton.setEnabled(true);
        sendButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        Toast.makeText(getApplicationContext(), faile, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View v) {
        // The WeCom and WeChat buttons refuse to start without the agreement checkbox. The WeChat
        // button is also guarded by Utils.isFastDoubleClick, which returns early without a toast.
        switch (v.getId()) {
            case R.id.id_login_back:
                finish();
                break;
            case R.id.id_login_qywx_btn://企业微信登录
                if (!cbBtnAgree.isChecked()) {
                    Toast.makeText(this, "请同意用户服务和隐私政策", Toast.LENGTH_SHORT).show();
                    break;
                }
                ToastUtils.showLongText("正在登录");
                qwxLogin();
                break;
            case R.id.id_login_userwx_btn://微信登录（用户微信）
                if (!cbBtnAgree.isChecked()) {
                    Toast.makeText(this, "请同意用户服务和隐私政策", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (Utils.isFastDoubleClick()) return;
                ToastUtils.showLongText("正在登录");
                wxLogin();
                break;
            case R.id.id_tv_user_xieyi://用户协议
                // Both agreement links open WebViewCryActivity, passing the page through the "url"
                // extra.
                Intent webIntent = new Intent(this, WebViewCryActivity.class);
                webIntent.putExtra("url", "https://www.shop-portal.example/html/yinsi/privateMall/yonghu.html");
                startActivity(webIntent);
                break;
            case R.id.id_tv_user_yinsi:
                Intent webIntent1 = new Intent(this, WebViewCryActivity.class);
                webIntent1.putExtra("url", "https://www.shop-portal.example/html/yinsi/privateMall/yinsi.html");
                startActivity(webIntent1);
                break;
            default:
                break;
        }
    }

    /**
     * No spinner is shown on this path. The installed check uses the field created in registerApp,
     * while the request itself goes through a separate instance registered just before sending.
     */
    public void wxLogin() {
        SpUtils.put("isVisitor", false);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showLongText("您的设备未安装微信客户端");
        } else {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            api.sendReq(req);
        }
    }

    /**
     * Checks in a fixed order: phone empty, code or password empty (toast by mode), phone format,
     * then agreement. The first failure toasts and returns false. For example, phone "123" with an
     * empty code gets the empty-code toast, not the format toast.
     */
    private boolean getStatus() {
        String name = usernameEditText.getText().toString().trim();
        String codeAndPwd = pwdAndCode.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.page_login_phone_not_null), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(codeAndPwd)) {
            if (isPwdLogin) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.page_login_passwd_not_null), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.page_login_code_not_null), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        if (!TextUtils.isEmpty(name) && !StringUtils.isMobileNO(name)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.phone_number_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!cbBtnAgree.isChecked()) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.login_tips_agree_user_instructions), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Validation for sending a code. Only the phone is checked here, so the agreement checkbox
     * does not block SMS requests.
     */
    private boolean getStatusSendPhone() {
        String name = usernameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.page_login_phone_not_null), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!TextUtils.isEmpty(name) && !StringUtils.isMobileNO(name)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.phone_number_error), Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }


    @Override
    public void onQyWxloginSuccess(WxLoginBean result) {
        // Same null handling as the other success callbacks; a missing body restores the form and
        // shows the generic error.
        if (result == null) {
            showErrorToast();
            return;

        }
        if (result.getServiceResult() == null) {
            showErrorToast();
            return;
        }
        taskHander.sendEmptyMessage(10000);
        SpUtils.put("token", result.getServiceResult().getToken());
        SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
        Toast.makeText(getApplicationContext(), "" + result.getServiceResult().getMsg(), Toast.LENGTH_SHORT).show();
        hideProgress();
        setIntent();
    }

    @Override
    public void onQyWxloginFaile(String faile) {

        hideProgress();
        Toast.makeText(this, faile + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWXBand(WxLoginBean result) {
        hideProgress();
        if (result != null) {
            Toast.makeText(this, result.getError(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Proceeds only for request 300 with result code 20 and an Intent present. The token is
        // read from the "tokenr" extra, and no toast is shown on this path.
        if (requestCode != 300 || resultCode != 20 || data == null) return;
        SpUtils.put("token", data.getStringExtra("tokenr"));
        SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
        setIntent();
    }

    @Override
    public void onJgLoginSuccess(JuangLoginBean result) {
        if (result == null) {
            showErrorToast();
            return;
        }

        if (result.getServiceResult() == null) {
            showErrorToast();
            return;
        }
        SpUtils.put("token", result.getServiceResult().getToken());
        SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
        hideProgress();
        setIntent();
    }

    /**
     * Shared failure exit for missing response bodies: restores the form first, then shows the
     * generic error for the long duration.
     */
    private void showErrorToast() {
        hideProgress();
        Toast.makeText(LoginActivity.this, R.string.error_tips, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onJgLoginFatal(String faile) {
        hideProgress();
        Toast.makeText(this, faile, Toast.LENGTH_SHORT).show();
    }

    /**
     * Last step of every successful login. It reads the brand through SystemProperties and reports
     * the device serial only when the brand equals the one string checked. It then opens
     * LoadingActivity with "login" set to true and finishes, so Back cannot return to this screen.
     */
    private void setIntent() {

        String manufacturer = SystemProperties.get("ro.product.brand");
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.equals("SUNMI")) {
                //上传sn
                OkHttpUtil.getInstance().reportSunMiSn(Utils.getSN());
            }
        }
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra("login", true);
        startActivity(intent);
        finish();

    }

    /**
     * Every resource lookup in this class passes through here. Whenever the configuration's
     * fontScale is not 1.0 it is reset to 1.0 and pushed back into the Resources object, so the
     * layout and strings ignore the system font size setting.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
