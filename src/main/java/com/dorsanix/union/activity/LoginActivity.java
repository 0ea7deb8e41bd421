/*
 * Drives the phone login screen, which offers five ways to sign in: password, SMS code, carrier
 * one-tap login through the JVerification SDK, WeCom and WeChat authorization, plus an optional
 * guest entry. Each button builds a JSON request and hands it to LoginPhoneModel or YaoFaCaiModel;
 * the result comes back through the view-interface callbacks (onloginSuccess, onloginCodeSuccess,
 * onQyWxloginSuccess, onJgLoginSuccess and their failure twins). The success callbacks store the
 * token and a timestamp in SpUtils, then call setIntent, which opens LoadingActivity and finishes
 * this screen. Every path except guest login first needs the agreement checkbox; when it is
 * unchecked, a privacy dialog re-fires the same click once the user agrees. The loginProgress
 * overlay is shown before each request and must be hidden by every callback that ends one.
 */
package com.dorsanix.union.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.leaf.library.StatusBarUtil;
import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.activity.WebViewCryActivity;
import com.dorsanix.client.component.bean.LoginCodebean;
import com.dorsanix.client.component.bean.LoginPwdbean;
import com.dorsanix.client.component.bean.SendSmsBean;
import com.dorsanix.client.component.bean.WxLoginBean;
import com.dorsanix.client.component.interfacee.contract.LoginContract;
import com.dorsanix.client.component.utils.HeaderUtils;
import com.dorsanix.client.component.utils.NetWorkInfoUtils;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.component.utils.StringUtils;
import com.dorsanix.client.component.utils.SystemUtil;
import com.dorsanix.client.component.utils.ToastUtils;
import com.dorsanix.client.component.utils.Utils;
import com.dorsanix.client.component.view.GraphicVerificationCodeDialog;
import com.dorsanix.client.component.view.ResetPwdDialog;
import com.dorsanix.cloudbutler.utils.DesityUtil;
import com.dorsanix.union.BuildConfig;
import com.dorsanix.union.R;
import com.dorsanix.mall.activity.LoadingActivity;
import com.dorsanix.mall.activity.RegisterActivity;
import com.dorsanix.mall.activity.ResetPwdActivity;
import com.dorsanix.mall.bean.JuangLoginBean;
import com.dorsanix.mall.interfacee.contract.YaoFaCaiContract;
import com.dorsanix.mall.model.LoginPhoneModel;
import com.dorsanix.mall.model.YaoFaCaiModel;
import com.dorsanix.union.utils.UrlUtils;
import com.dorsanix.mall.view.PrivacyDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the login, SMS, WeCom, one-tap and reset-password callback target, so the
 * models and dialogs report straight into this activity's methods.
 */
public class LoginActivity extends AppCompatActivity implements LoginContract.LoginResponseView, LoginContract.SendSmsCodeView, View.OnClickListener, LoginContract.QyWxLoginResponseView, YaoFaCaiContract.YaoFaCaiLoginView, ResetPwdDialog.OnResetPwdCallBack {
    private static final String TAG = "LoginActivity";
    /**
     * Result codes compared in the loginAuth callback of jiguangLogin; 6000 is the only one that
     * goes on to a server login, and the other three pick a fixed toast.
     */
    private static final int JIGUANG_LOGIN_SUCCESS = 6000;
    private static final int JIGUANG_LOGIN_CANCEL = 6002;
    private static final int JIGUANG_LOGIN_NO_NETWORK = 2016;
    private static final int JIGUANG_LOGIN_TIME_OUT = 2005;
    /**
     * Timeout in milliseconds (15 s) handed to LoginSettings.setTimeout for the one-tap
     * authorization page.
     */
    private static final int TIME_OUT = 15000;
    /**
     * Key-value store used only by getQyWxlogin to remember which WeCom authorization codes have
     * already been sent.
     */
    private final MMKV mmkv = MMKV.defaultMMKV();
    /**
     * Login-type tags whose only use is to tell showPrivacyDialog which button to click again
     * after the user agrees; for LOGIN_TYPE_PWD the dialog also shows extra text.
     */
    private static final int LOGIN_TYPE_SMS = 1;
    private static final int LOGIN_TYPE_PWD = 2;
    private static final int LOGIN_TYPE_WECHAT = 3;
    private static final int LOGIN_TYPE_QI_WECHAT = 4;
    private static final int LOGIN_TYPE_ON_KEY = 5;
    /**
     * Message id posted by onSendSuccess; MyHandler answers it by starting the 60-second resend
     * countdown.
     */
    private static final int VERIFY_BUTTON_STATE_CHANGE = 0x101;
    /**
     * Compared with getPackageName() in onCreate to decide whether the title text gets a gradient
     * shader.
     */
    private static final String IDCS_APPLICATION_ID = "com.dorsanix.intelligentcontrol";
    private static final String YUN_FU_APPLICATION_ID = "com.dorsanix.client";
    private static final String CEXO = "cexo";
    private EditText usernameEditText;
    private TextView sendButton;
    private Button loginButton;
    /**
     * 密码/验证码输入框
     */
    private EditText pwdAndCode;
    /**
     * 密码/验证码
     */
    private TextView tv_password_and_code;
    /**
     * 忘记密码按钮
     */
    private TextView btnWangjiPwd;
    private ImageView btnQyWxLogin;
    private ImageView btnUserWxLogin;
    private TextView tvTitle;
    /**
     * 接受用户协议和隐私政策
     */
    private CheckBox cbBtnAgree;
    /**
     * 切换密码/验证码登录
     */
    private TextView checkPwd;
    /**
     * 是否是密码登录
     */
    private boolean isPwdLogin;
    /**
     * 极光一键登录按钮
     */
    private Button loginJiguang;
    private IWXAPI api;
    private IWWAPI iwwapi;
    private LinearLayout lay_remember_pwd;
    private CheckBox cb_remember_pwd;
    private RelativeLayout loginDataPage;
    private LinearLayout loginProgress;

    private LoginPhoneModel loginPhoneModel;
    private YaoFaCaiModel jiGuangLoginModel;
    /**
     * Static, so it outlives this activity: once JVerification init reports code 8000, later
     * one-tap clicks in the same process skip init and go straight to jiguangLogin.
     */
    private static boolean IS_INIT_JIGUANG;
    /**
     * Main-thread handler that shows SMS-related toasts and runs the resend countdown; onDestroy
     * clears all of its pending work.
     */
    private final MyHandler taskHander = new MyHandler(this);
    private static final int REQUEST_CODE_999 = 999;
    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity reachable; each message re-reads the reference and drops the work when the
     * activity is gone or finishing.
     */
    static final class MyHandler extends Handler {
        // 持有弱引用WeakReference，GC回收时会被回收掉
        WeakReference<LoginActivity> loginActivityWeakReference;

        MyHandler(LoginActivity activity) {
            loginActivityWeakReference = new WeakReference<>(activity);
        }

        /**
         * Maps a fixed set of message codes to toast strings; any other what value does nothing.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = loginActivityWeakReference.get();

            // Touching views of a finishing activity is skipped, which also covers messages that
            // arrive after the user has left the screen.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 4104:
                        ToastUtils.showCustomToast(activity.getResources().getString(R.string.page_register_autologin_failure));
                        break;
                    case 300011:
                        ToastUtils.showCustomToast(activity.getResources().getString(R.string.page_forget_error_point_request_more_minute));
                        break;
                    case 300012:
                        ToastUtils.showCustomToast(activity.getResources().getString(R.string.page_forget_error_point_request_more_hour));
                        break;
                    case 100185:
                        ToastUtils.showCustomToast(activity.getResources().getString(R.string.error_send_sms_count_limit));
                        break;
                    // Runs after a successful SMS send: toast, move focus and keyboard to the code
                    // field, start the shared count timer, then tick the button text down.
                    case VERIFY_BUTTON_STATE_CHANGE:
                        ToastUtils.showCustomToast(activity.getResources().getString(R.string.page_register_send_verify_success), true);

                        // Focus and keyboard errors are only logged, so the countdown below still
                        // starts when they fail.
                        try {
                            activity.pwdAndCode.requestFocus();
                            DesityUtil.openKeyBoard(activity, activity.pwdAndCode);
                        } catch (Exception e) {
                            Log.e(CEXO, "LoginActivity.VERIFY_BUTTON_STATE_CHANGE error:" + e.getMessage());
                        }
                        // The timer is application-wide and its start time is stored under the
                        // current phone number, so its state survives past this activity.
                        DorsanixCloudApplication.getCountTimer().start();
                        DorsanixCloudApplication.getCountTimer().storeStartTime(activity.usernameEditText.getText().toString(), System.currentTimeMillis());
                        // count_temp must be reset here before the first tick; the runnable reads
                        // and decrements it directly.
                        activity.count_temp=COUNT_VERIFY_CODE;
                        // Self-reposting runnable that fires every DELAY_MILLIS. With count_temp =
                        // 60, the first tick after 1 s shows "60…" and drops to 59, and so on down
                        // to showing 1 and dropping to 0. The tick at about 61 s sees 0,
                        // re-enables the button and stops reposting.
                        activity.taskHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(activity.count_temp==0){
                                    activity.sendButton.setEnabled(true);
                                    activity.sendButton.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                                    activity.sendButton.setText(activity.getResources().getString(R.string.page_register_verify_button_prompt));
                                }else {
                                    activity.sendButton.setText(activity.count_temp+activity.getResources().getString(R.string.page_register_verify_button_prompt_count));
                                    activity.count_temp--;
                                    activity.taskHander.postDelayed(this,DELAY_MILLIS);
                                }
                            }
                        },DELAY_MILLIS);

                        break;
                }
            }
        }
    }
    /**
     * Seconds left before the send button is enabled again; written only by the
     * VERIFY_BUTTON_STATE_CHANGE path of MyHandler.
     */
    private int count_temp;

    private static final String KEY_PRODUCTID = "productId";
    private static final String KEY_URL = "url";
    private static final String KEY_TERMINAL_TYPE = "terminalType";
    private static final String KEY_CURTIMEMILLS = "curTimeMillis";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGIN_TYPE = "loginType";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD = "password";
    /**
     * The initializer reads the stored password while the object is built; onCreate reads both
     * cached values again. The stored password is the MD5 text saved by onloginSuccess, never the
     * typed password.
     */
    private String cacheUserName, cachePassword = (String) SpUtils.get(KEY_PASSWORD, "");
    private TextView guestLogin;
    /**
     * Start value of the resend countdown, in seconds; together with DELAY_MILLIS it gives one
     * step per second.
     */
    private static final int COUNT_VERIFY_CODE = 60;
    private static final String LOGINING_HINT = "正在登录";
    private final static int DELAY_MILLIS = 1000;
    private PrivacyDialog privacyDialog;

    /**
     * Creates both the WeCom and the WeChat API objects; it must run before any click handler,
     * because qwxLogin and wxLogin use these fields without null checks.
     */
    private void registerApp() {
        iwwapi = WWAPIFactory.createWWAPI(this);
        iwwapi.registerApp("YOUR_WEWORK_SCHEMA");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Releases both SDK registrations, cancels the shared count timer and clears every queued
     * message and countdown runnable, so nothing touches this activity's views afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.iwwapi != null) {
            this.iwwapi.unregisterApp();
        }

        if (this.api != null) {
            this.api.unregisterApp();
        }

        // The count timer belongs to the application, so it is cancelled explicitly; otherwise it
        // would keep running after the screen is gone.
        DorsanixCloudApplication.getCountTimer().cancel();
        if (taskHander != null) {
            taskHander.removeCallbacksAndMessages(null);
        }

        // A privacy dialog still showing is dismissed so it is not left attached to a destroyed
        // activity.
        if (privacyDialog!=null&&privacyDialog.isShowing()){
            privacyDialog.dismiss();
        }
    }

    /**
     * 通过企业微信获取 code
     */
    private void qwxLogin() {
        // Sends a WeCom authorization request and handles the reply inline: errCode -1 and 1 only
        // toast, errCode 0 passes the returned code on to getQyWxlogin, and any other errCode is
        // ignored.
        WWAuthMessage.Req req = new WWAuthMessage.Req();

        req.sch = "YOUR_WEWORK_SCHEMA";
        req.agentId = "YOUR_WEWORK_AGENT_ID";
        req.appId = "YOUR_WEWORK_CORP_ID";
        req.state = "SecondPharmacys";
        iwwapi.sendMessage(req, new IWWAPIEventHandler() {
            @Override
            public void onResp(BaseMessage baseMessage) {
                if (baseMessage instanceof WWAuthMessage.Resp) {
                    WWAuthMessage.Resp resp = (WWAuthMessage.Resp) baseMessage;
                    if (resp.errCode == -1) {
                        ToastUtils.showCustomToast("登录取消");
                    } else if (resp.errCode == 1) {
                        ToastUtils.showCustomToast("登录失败");
                    } else if (resp.errCode == 0) {
                        // The overlay is shown before the server request, and getQyWxlogin or a
                        // WeCom callback is what hides it again.
                        showProgress();
                        getQyWxlogin(resp.code);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                ToastUtils.showCustomToast("您拒绝了权限申请");
            }
        }
    }

    /**
     * Binds the views, creates the models and SDK registrations, and wires one listener per login
     * path. The order matters: registerApp must come before any listener can fire, and
     * lay_remember_pwd is bound at the end, before the user can tap checkPwd.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setTransparentForWindow(this);
        tvTitle = findViewById(R.id.id_login_title);
        cbBtnAgree = findViewById(R.id.id_login_check_btn);
        checkPwd = findViewById(R.id.id_login_setPwd);
        guestLogin = findViewById(R.id.tv_guest_login);
        // The guest entry shows or hides from the application config bean; every later use of
        // guestLogin is null-checked because the layout may not contain it.
        if (guestLogin != null) {
            guestLogin.setVisibility(!DorsanixCloudApplication.getAppConfigDataBean().isShowGuestLogin ? View.GONE : View.VISIBLE);
        }
        pwdAndCode = this.findViewById(R.id.password_and_code);
        // One model serves password, code, SMS, guest and WeCom requests; one-tap login has its
        // own model.
        loginPhoneModel = new LoginPhoneModel(LoginActivity.this, this, LoginActivity.this);
        jiGuangLoginModel = new YaoFaCaiModel(this);
        cacheUserName = (String) SpUtils.get(KEY_USER_NAME, "");
        cachePassword = (String) SpUtils.get(KEY_PASSWORD, "");
        registerApp();
        usernameEditText = this.findViewById(R.id.username);
        tv_password_and_code = this.findViewById(R.id.tv_password_and_code);
        loginButton = this.findViewById(R.id.login);
        sendButton = this.findViewById(R.id.sendSms);
        loginProgress = findViewById(R.id.id_relative_login_progress);
        // An empty click listener makes the overlay clickable, so while it is visible it takes
        // taps that would otherwise reach the form below it.
        loginProgress.setOnClickListener(v -> {

        });
        loginDataPage = findViewById(R.id.id_relative_data);
        TextView registerButton = this.findViewById(R.id.id_tv_user_zhuce);
        if (isHiddenRegisterButton()) {
            registerButton.setVisibility(View.GONE);
        } else {
            registerButton.setVisibility(View.VISIBLE);
        }
        btnWangjiPwd = findViewById(R.id.id_login_wangjipwd);
        btnWangjiPwd.setOnClickListener(v -> goToResetPwdPage());
        registerButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        });
        findViewById(R.id.id_login_back).setOnClickListener(this);
        findViewById(R.id.id_tv_user_xieyi).setOnClickListener(this);
        findViewById(R.id.id_tv_user_yinsi).setOnClickListener(this);
        btnQyWxLogin = findViewById(R.id.id_login_qywx_btn);
        btnQyWxLogin.setOnClickListener(this);
        btnUserWxLogin = findViewById(R.id.id_login_userwx_btn);
        btnUserWxLogin.setOnClickListener(this);
        // Toggles isPwdLogin. Switching into password mode prefills the cached name and cached MD5
        // password and shows the forgot and remember controls. Switching back to code mode clears
        // the field, makes it numeric-only and hides those controls.
        checkPwd.setOnClickListener(view -> {
            if (!isPwdLogin) {
                if (!TextUtils.isEmpty(cacheUserName)) {
                    usernameEditText.setText(cacheUserName);
                }
                if (!TextUtils.isEmpty(cachePassword)) {
                    pwdAndCode.setText(cachePassword);
                }
                pwdAndCode.setHint(getResources().getString(R.string.please_fill_in_pwd));
                // A prefilled cachePassword is the stored hash; passwordMd5 recognises it and
                // sends it unchanged instead of hashing it again.
                pwdAndCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                tv_password_and_code.setText(R.string.login_pwd);
                sendButton.setVisibility(View.INVISIBLE);
                isPwdLogin = true;
                checkPwd.setText("使用验证码登录");
                btnWangjiPwd.setVisibility(View.VISIBLE);
                lay_remember_pwd.setVisibility(View.VISIBLE);
            } else {
                pwdAndCode.setHint(getResources().getString(R.string.please_fill_in_auth_code));
                pwdAndCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                pwdAndCode.setText("");
                tv_password_and_code.setText(R.string.txt_auth_code);
                sendButton.setVisibility(View.VISIBLE);
                isPwdLogin = false;
                checkPwd.setText("切换成密码登录");
                btnWangjiPwd.setVisibility(View.GONE);
                lay_remember_pwd.setVisibility(View.GONE);
            }
        });
        if (guestLogin != null) {
            // Guest login needs no agreement check. The uuid is the MD5 of the device id, and the
            // isVisitor flag is written as soon as the request is handed to the model, before any
            // reply arrives.
            guestLogin.setOnClickListener(v -> {
                hideSoftKeyboard(this);
                if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {
                    showProgress();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uuid", HeaderUtils.md5(SystemUtil.getAndroidDeviceId(LoginActivity.this)));
                        jsonObject.put(KEY_TERMINAL_TYPE, "SecondPharmacys_Client_Android");
                        jsonObject.put(KEY_PRODUCTID, "18");
                        loginPhoneModel.guestLogin(jsonObject.toString());

                        SpUtils.put("isVisitor", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showCustomToast(getResources().getString(R.string.net_error3));
                }
            });
        }

        TextWatcher buttonStateWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        usernameEditText.addTextChangedListener(buttonStateWatcher);
        pwdAndCode.addTextChangedListener(buttonStateWatcher);
        // Terms and privacy links shown on the one-tap authorization page, pointing at the same
        // URLs the local links open.
        List<PrivacyBean> privacyBeans = new ArrayList<>();
        privacyBeans.add(new PrivacyBean("用户协议", UrlUtils.getUserAgreement(), " "));
        privacyBeans.add(new PrivacyBean("隐私政策", UrlUtils.getPrivacyPolicy(), " "));

        // Built once and captured by the one-tap listener; jiguangLogin applies it again on every
        // attempt.
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()//设置授权页面导航栏颜色
                .setNavColor(0xFF0086D0)
                //设置授权页面导航栏标题
                .setNavText("登录")
                //设置授权页面导航栏标题颜色
                .setNavTextColor(0xFFFFFFFF)
                //设置授权页面 logo 宽高
                .setLogoWidth(70)
                .setLogoHeight(70)
                //设置授权页面手机号码文本颜色
                .setNumberColor(0xFF333333)
                //设置授权登录按钮文本
                .setLogBtnText("本机号码一键登录")
                //设置授权页面登录按钮文本颜色
                .setLogBtnTextColor(0xFFFFFFFF)
                //设置授权页面隐私条款集合数据
                .setPrivacyNameAndUrlBeanList(privacyBeans)
                //设置隐私条款文本颜色
                .setAppPrivacyColor(0xFF666666, 0xFF0085D0)
                .setSloganTextColor(0x10016814)
                .setNumberSize(25)
                .setPrivacyTextSize(14)
                .setPrivacyMarginL(20)
                .setPrivacyMarginR(20)
                .setPrivacyState(true)
                .setPrivacyCheckboxSize(15)
                .setPrivacyCheckboxHidden(true)
                .setPrivacyTextCenterGravity(true)
                .setPrivacyOffsetY(86)
                .setLogBtnHeight(45)
                .build();
        loginJiguang = findViewById(R.id.login_jiguang);
        // One-tap flow: network check, then agreement check, then the overlay. The SDK is
        // initialised once per process, and the auth page opens only after init reports code 8000;
        // any other init code ends the attempt through onJgLoginFatal.
        loginJiguang.setOnClickListener(view -> {
            if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {
                if (!cbBtnAgree.isChecked()) {
                    showPrivacyDialog(LOGIN_TYPE_ON_KEY);
                    return;
                }
                showProgress();
                try {
                    if (!IS_INIT_JIGUANG) {
                        JVerificationInterface.init(LoginActivity.this, new RequestCallback<String>() {
                            @Override
                            public void onResult(int code, String message) {
                                Log.d(TAG, "JVverification.init.onResult:" + code + ", message:" + message);
                                if (code == 8000) {
                                    IS_INIT_JIGUANG = true;
                                    jiguangLogin(uiConfig);
                                } else {
                                    onJgLoginFatal(message);
                                }
                            }
                        });
                        // SDK debug mode is on whenever BuildConfig.ENVIRONMENT is false.
                        JVerificationInterface.setDebugMode(!BuildConfig.ENVIRONMENT);
                    } else {
                        jiguangLogin(uiConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showCustomToast(getResources().getString(R.string.net_error3));
            }
        });//login_jiguang
        // Password or code login: hides the keyboard, checks the network and then getStatus, so
        // the field checks and the agreement prompt happen before the overlay appears. isPwdLogin
        // decides whether a password MD5 or a loginCode is sent, and it also tells the model which
        // reply type to expect.
        loginButton.setOnClickListener(view -> {
            hideSoftKeyboard(this);
            if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {
                if (getStatus()) {
                    showProgress();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(KEY_USER_NAME, usernameEditText.getText().toString().trim());
                        if (isPwdLogin) {
                            jsonObject.put(KEY_PASSWORD, passwordMd5());
                        } else {
                            jsonObject.put("loginCode", pwdAndCode.getText().toString().trim());
                        }
                        jsonObject.put(KEY_TERMINAL_TYPE, "SecondPharmacys_Client_Android");
                        jsonObject.put(KEY_PRODUCTID, "18");
                        loginPhoneModel.login(jsonObject.toString(), isPwdLogin);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtils.showCustomToast(getResources().getString(R.string.net_error3));
            }
        });//登录密码
        // The agreement is checked here before the network. Sending starts either directly or
        // after a graphic check, and the button stays disabled from doSendSms until onSendSuccess
        // starts the countdown or onSendFaile re-enables it.
        sendButton.setOnClickListener(view -> {
            if (!cbBtnAgree.isChecked()) {
                showPrivacyDialog(LOGIN_TYPE_SMS);
                return;
            }
            if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {
                if (getStatusSendPhone()) {
                    // An empty GRAPHIC_VERIFICATION_CODE_URL in the app config skips the picture
                    // check and sends with an empty sign. Otherwise the dialog's result becomes
                    // smsSign, and a failed check is only logged, so no SMS is sent.
                    if (TextUtils.isEmpty(DorsanixCloudApplication.getAppConfigDataBean().GRAPHIC_VERIFICATION_CODE_URL)){
                        doSendSms("");
                    }else {
                        GraphicVerificationCodeDialog.newInstance(new GraphicVerificationCodeDialog.OnGraphicVerifiedCallBack() {
                            @Override
                            public void graphicVerifiedSuccess(String result) {
                                doSendSms(result);
                            }

                            @Override
                            public void graphicVerifiedFailed(String message) {
                                Log.e(CEXO, "LoginActivity-GraphicVerificationCodeDialog failed:" + message);
                            }
                        },GraphicVerificationCodeDialog.FROM_LOGIN)
                                .show(getSupportFragmentManager(), "LoginActivity.GraphicVerificationCodeDialog");
                    }


                }
            } else {
                ToastUtils.showCustomToast(getResources().getString(R.string.net_error3));
            }
        });

        // Paints the title with a horizontal two-colour gradient that spans exactly the measured
        // width of its current text, but only in the package matching IDCS_APPLICATION_ID.
        if (TextUtils.equals(getPackageName(), IDCS_APPLICATION_ID)) {
            Shader shader = new LinearGradient(0, 0, tvTitle.getPaint().measureText(tvTitle.getText().toString()), 0, 0xFF56E9FF, 0xFF53C5FF, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(0, 0);
            shader.setLocalMatrix(matrix);
            tvTitle.getPaint().setShader(shader);
        }

        cb_remember_pwd = findViewById(R.id.cb_remember_pwd);
        lay_remember_pwd = findViewById(R.id.lay_remember_pwd);
        // The remember box starts checked only when both a cached name and a cached password
        // exist; only the name is filled in here, and the password is filled in when the user
        // switches to password mode.
        cb_remember_pwd.setChecked(!TextUtils.isEmpty(cacheUserName) && !TextUtils.isEmpty(cachePassword));
        if (cb_remember_pwd.isChecked() && !TextUtils.isEmpty(cacheUserName)) {
            usernameEditText.setText(cacheUserName);
        }
    }

    /**
     * The MD5 of the typed password; a remembered password is kept and filled in as its MD5 alone.
     */
    private String passwordMd5() {
        String password = pwdAndCode.getText().toString().trim();
        // If the field still holds the cached hash, it is returned as is; any other text, for
        // example a freshly typed password, is hashed once with HeaderUtils.md5.
        return password.equals(cachePassword) ? cachePassword : HeaderUtils.md5(password);
    }

    private void goToResetPwdPage() {
        startActivity(new Intent(this, ResetPwdActivity.class));
    }

    @Override
    public void goResetPwdPage() {
        goToResetPwdPage();
    }

    /**
     * Disables the send button first, so repeated taps cannot queue more requests. smsSign is
     * added only when it is non-empty, so the direct path sends just phone, terminal type and
     * product id.
     */
    final void doSendSms(String smsSign) {
        try {
            sendButton.setEnabled(false);
            sendButton.setTextColor(getResources().getColor(R.color.color_enable_text));

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", usernameEditText.getText().toString().trim());
            jsonObject.put(KEY_TERMINAL_TYPE, "SecondPharmacys_Client_Android");
            jsonObject.put(KEY_PRODUCTID, "18");
            if (!TextUtils.isEmpty(smsSign)) {
                jsonObject.put("smsSign", smsSign);
            }
            loginPhoneModel.sendSms(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the UI config and opens the carrier authorization page. The SDK closes the page
     * itself (setAutoFinish). The page-event listener hides the overlay once the page is up, and
     * the result callback either forwards the token to the server or ends the attempt with a
     * toast.
     */
    final void jiguangLogin(JVerifyUIConfig uiConfig) {
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(true);
//设置登录的超时时间
        settings.setTimeout(TIME_OUT);
//设置授权页面弹出的回调，会返回回调的事件类型
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(TAG, "aaaacode=" + cmd);
                // 授权页已弹出时隐藏加载中视图
                if (cmd == 1) {
                    hideProgress();
                }
            }
        });
        // On success the operator token goes to jiGuangLoginModel with loginType "6", and the
        // overlay stays up until onJgLoginSuccess or onJgLoginFatal hides it.
        JVerificationInterface.loginAuth(LoginActivity.this, settings, (code, token, operator, operatorReturn) -> {
            /**
             * 开始授权页面回调接口
             */
            Log.d(TAG, "code=" + code + " ,operator=" + operator + "operatorReturn:" + operatorReturn);

            if (code == JIGUANG_LOGIN_SUCCESS) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("loginToken", token);
                    jsonObject.put(KEY_LOGIN_TYPE, "6");
                    jsonObject.put(KEY_TERMINAL_TYPE, "SecondPharmacys_Client_Android");
                    jsonObject.put(KEY_PRODUCTID, "18");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jiGuangLoginModel.loginJiGuang(jsonObject.toString());
            } else {
                if (code == JIGUANG_LOGIN_CANCEL) {
                    ToastUtils.showCustomToast("您已取消一键登录");
                } else if (code == JIGUANG_LOGIN_NO_NETWORK) {
                    ToastUtils.showCustomToast("当前网络环境不支持认证,请切换网络");
                } else if (code == JIGUANG_LOGIN_TIME_OUT) {
                    ToastUtils.showCustomToast("已超时请重试");
                } else {
                    // For codes without a fixed message, the second callback argument is shown as
                    // the toast text.
                    ToastUtils.showCustomToast(token);
                }
                hideProgress();
            }

        });
    }


    /**
     * Does nothing when no view has focus; otherwise it asks the input method manager to hide the
     * keyboard and then clears focus, so the cursor leaves the field.
     */
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            // toggleSoftInput runs before hideSoftInputFromWindow.
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            view.clearFocus();
        }
    }

    /**
     * 通过企业微信code获取信息
     */
    private void getQyWxlogin(String code) {
        Log.d("playBeanDataccc= ", "jsons=");
        // Offline ends the attempt at once by hiding the overlay and showing the network toast.
        int netWorkState = NetWorkInfoUtils.verify(getApplicationContext());
        Log.d("playBeanDataccc=", "json=" + netWorkState);
        if (netWorkState != -1) {
            try {
                // Each WeCom code is sent at most once: a code already marked in MMKV just hides
                // the overlay, and a new code is marked true right after qyLogin is called.
                if (mmkv.decodeBool(code, false)) {
                    hideProgress();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_LOGIN_TYPE, "19");
                jsonObject.put("code", code);
                jsonObject.put(KEY_TERMINAL_TYPE, "SecondPharmacys_Client_Android");
                jsonObject.put(KEY_PRODUCTID, "18");
                loginPhoneModel.qyLogin(jsonObject.toString());
                mmkv.encode(code, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            hideProgress();
            ToastUtils.showCustomToast(getResources().getString(R.string.net_error3));
        }
    }

    /**
     * Password-mode reply. A null bean or a null service result shows the generic error. A
     * weak-password flag stops the login and opens the reset dialog, so no token is stored in that
     * case.
     */
    @Override
    public void onloginSuccess(LoginPwdbean result) {
        if (result == null) {
            showErrorToast();
            return;
        }
        if (result.getServiceResult() == null) {
            showErrorToast();
            return;
        }
        if (result.getServiceResult().isWeakPassword()) {
            onRetPwd();
        } else {
            // The remember choice is applied only on success: checked stores the trimmed name and
            // the MD5 from passwordMd5, unchecked clears both, so the next launch starts empty.
            if (cb_remember_pwd.isChecked()) {
                SpUtils.put(KEY_USER_NAME, usernameEditText.getText().toString().trim());
                SpUtils.put(KEY_PASSWORD, passwordMd5());
            } else {
                SpUtils.put(KEY_USER_NAME, "");
                SpUtils.put(KEY_PASSWORD, "");
            }
            SpUtils.put(KEY_TOKEN, result.getServiceResult().getToken());
            SpUtils.put(KEY_CURTIMEMILLS, String.valueOf(System.currentTimeMillis()));
            hideProgress();
            setIntent();
        }
    }

    /**
     * Code-mode reply: same null and weak-password handling as onloginSuccess, but the remembered
     * name and password are left untouched.
     */
    @Override
    public void onloginCodeSuccess(LoginCodebean loginCodebean) {
        if (loginCodebean == null) {
            showErrorToast();
            return;
        }
        if (loginCodebean.getServiceResult() == null) {
            showErrorToast();
            return;
        }
        if (loginCodebean.getServiceResult().isWeakPassword()) {
            onRetPwd();
        } else {
            SpUtils.put(KEY_TOKEN, loginCodebean.getServiceResult().getToken());
            SpUtils.put(KEY_CURTIMEMILLS, String.valueOf(System.currentTimeMillis()));
            hideProgress();
            setIntent();
        }
    }

    /**
     * Any model-side failure for password or code login ends the attempt with the message toast.
     */
    @Override
    public void onloginFaile(String message) {
        ToastUtils.showCustomToast(message);
        hideProgress();
    }

    /**
     * Shared weak-password path for every login type: hides the overlay, then offers the
     * reset-password dialog, whose callback opens ResetPwdActivity.
     */
    private void onRetPwd() {
        hideProgress();
        showResetPwdDialog();
    }

    private void showResetPwdDialog() {
        ResetPwdDialog.newInstance(this::goToResetPwdPage)
                .show(getSupportFragmentManager(), "LoginActivity-ResetPwdDialog");
    }

    /**
     * Replaces any dialog already showing, so at most one privacy dialog exists. Agreeing checks
     * the box and calls performClick on the button that asked, which runs that button's whole flow
     * again with the check passed; cancelling leaves the box unchecked.
     */
    private void showPrivacyDialog(int loginType) {
        if (privacyDialog!=null&&privacyDialog.isShowing()){
            privacyDialog.dismiss();
        }
        privacyDialog = new PrivacyDialog(LoginActivity.this, loginType == LOGIN_TYPE_PWD ? getString(R.string.login_tips_agree_user_instructions_login) : "");
        privacyDialog.show();
        privacyDialog.setInterfaceListener(new PrivacyDialog.InterfaceListener() {
            @Override
            public void onSubmitClick() {
                cbBtnAgree.setChecked(true);
                switch (loginType) {
                    case LOGIN_TYPE_ON_KEY:
                        loginJiguang.performClick();
                        break;
                    case LOGIN_TYPE_PWD:
                        loginButton.performClick();
                        break;
                    case LOGIN_TYPE_QI_WECHAT:
                        btnQyWxLogin.performClick();
                        break;
                    case LOGIN_TYPE_SMS:
                        sendButton.performClick();
                        break;
                    case LOGIN_TYPE_WECHAT:
                        btnUserWxLogin.performClick();
                        break;
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    private void hideProgress() {
        loginProgress.setVisibility(View.GONE);
    }

    private void showProgress() {
        loginProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Only posts to the handler; the toast, focus change and countdown all run in MyHandler.
     */
    @Override
    public void onSendSuccess(SendSmsBean sendSmsBean) {
        taskHander.sendEmptyMessage(VERIFY_BUTTON_STATE_CHANGE);
    }

    /**
     * Undoes the disable done in doSendSms so the user can retry at once.
     */
    @Override
    public void onSendFaile(String message) {
        sendButton.setEnabled(true);
        sendButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        ToastUtils.showCustomToast(message);
    }

    /**
     * Routes the back, terms and privacy links and both WeChat buttons. The terms and privacy
     * links open WebViewCryActivity with the URL under KEY_URL. The two WeChat buttons need the
     * agreement first and show a "logging in" toast before starting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_login_back:
                finish();
                break;
            case R.id.id_tv_user_xieyi:
                Intent i = new Intent(this, WebViewCryActivity.class);
                i.putExtra(KEY_URL, UrlUtils.getUserAgreement());
                startActivity(i);
                break;
            case R.id.id_tv_user_yinsi:
                i = new Intent(this, WebViewCryActivity.class);
                i.putExtra(KEY_URL, UrlUtils.getPrivacyPolicy());
                startActivity(i);
                break;
            case R.id.id_login_qywx_btn:
                if (!cbBtnAgree.isChecked()) {
                    showPrivacyDialog(LOGIN_TYPE_QI_WECHAT);
                    return;
                }
                ToastUtils.showText(LOGINING_HINT);
                qwxLogin();
                break;
            case R.id.id_login_userwx_btn:
                if (!cbBtnAgree.isChecked()) {
                    showPrivacyDialog(LOGIN_TYPE_WECHAT);
                    return;
                }
                // Only the personal WeChat button is guarded against fast double taps.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                ToastUtils.showText(LOGINING_HINT);
                wxLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Checks installation through the API created in registerApp, then sends a SendAuth request
     * with snsapi_userinfo scope through a second API object created with signature checking
     * enabled; this method receives no reply, it only sends the request.
     */
    public void wxLogin() {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showCustomToast("您的设备未安装微信客户端");
        } else {
            IWXAPI api1 = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api1.registerApp("YOUR_WECHAT_APP_ID");

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            api1.sendReq(req);
        }
    }

    /**
     * Validation order: empty phone, then a number StringUtils.isMobileNO rejects, then an empty
     * password or code (message chosen by isPwdLogin), then the agreement. The first failing check
     * shows its toast or dialog and returns false; true comes back only when all four pass.
     */
    private boolean getStatus() {
        String usernameString = usernameEditText.getText().toString().trim();
        String psw = pwdAndCode.getText().toString().trim();
        if (TextUtils.isEmpty(usernameString)) {
            ToastUtils.showCustomToast(getResources().getString(R.string.page_login_phone_not_null));
            return false;
        } else if (!TextUtils.isEmpty(usernameString) && !StringUtils.isMobileNO(usernameString)) {
            ToastUtils.showCustomToast(getResources().getString(R.string.phone_number_error));
            return false;
        } else if (TextUtils.isEmpty(psw)) {
            if (isPwdLogin) {
                ToastUtils.showCustomToast(getResources().getString(R.string.page_login_passwd_not_null));

            } else {
                ToastUtils.showCustomToast(getResources().getString(R.string.page_login_code_not_null));
            }
            return false;
        } else if (!cbBtnAgree.isChecked()) {
            showPrivacyDialog(LOGIN_TYPE_PWD);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same phone checks as getStatus without the password and agreement steps, because the send
     * button checks the agreement itself first.
     */
    private boolean getStatusSendPhone() {
        String usernameString = usernameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(usernameString)) {
            ToastUtils.showCustomToast(getResources().getString(R.string.page_login_phone_not_null));
            return false;
        } else if (!TextUtils.isEmpty(usernameString) && !StringUtils.isMobileNO(usernameString)) {
            ToastUtils.showCustomToast(getResources().getString(R.string.phone_number_error));
            return false;
        } else {
            return true;
        }
    }

    /**
     * WeCom reply: same null and weak-password handling as the other logins, then the token is
     * stored and the app moves on to LoadingActivity.
     */
    @Override
    public void onQyWxloginSuccess(WxLoginBean bean) {
        if (bean == null) {
            showErrorToast();
            return;
        }
        if (bean.getServiceResult() == null) {
            showErrorToast();
            return;
        }
        if (bean.getServiceResult().isWeakPassword()) {
            onRetPwd();
        } else {
            taskHander.sendEmptyMessage(10000);
            SpUtils.put(KEY_TOKEN, bean.getServiceResult().getToken());
            SpUtils.put(KEY_CURTIMEMILLS, String.valueOf(System.currentTimeMillis()));
            hideProgress();
            setIntent();
        }
    }

    @Override
    public void onQyWxloginFaile(String error) {
        hideProgress();
        ToastUtils.showCustomToast("" + error);
    }

    /**
     * Shows the error text from the bean and hides the overlay; a null bean only hides the
     * overlay.
     */
    @Override
    public void onWXBand(WxLoginBean bean) {
        hideProgress();
        if (bean != null) {
            ToastUtils.showCustomToast(bean.getError());
        }
    }

    /**
     * Request code for RegisterActivity, compared in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 0x12c;

    /**
     * A registration that finishes with result code 20 and data is treated as a login: the
     * "tokenr" extra is stored (an empty string if it is missing), together with the timestamp,
     * and the app continues through setIntent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == 20 && data != null) {
            String token = data.getStringExtra("tokenr");
            SpUtils.put(KEY_TOKEN, TextUtils.isEmpty(token) ? "" : token);
            SpUtils.put(KEY_CURTIMEMILLS, String.valueOf(System.currentTimeMillis()));
            setIntent();
        }
    }

    /**
     * One-tap server reply, handled like the other success callbacks, so every path stores
     * KEY_TOKEN and KEY_CURTIMEMILLS before leaving.
     */
    @Override
    public void onJgLoginSuccess(JuangLoginBean bean) {
        if (bean == null) {
            showErrorToast();
            return;
        }
        if (bean.getServiceResult() == null) {
            showErrorToast();
            return;
        }
        if (bean.getServiceResult().isWeakPassword()) {
            onRetPwd();
        } else {
            SpUtils.put(KEY_TOKEN, bean.getServiceResult().getToken());
            SpUtils.put(KEY_CURTIMEMILLS, String.valueOf(System.currentTimeMillis()));
            hideProgress();
            setIntent();
        }
    }

    private void showErrorToast() {
        hideProgress();
        ToastUtils.showCustomToast(getString(R.string.error_tips));
    }

    /**
     * Called both by the model and directly from a failed SDK init; either way it hides the
     * overlay and shows the error text.
     */
    @Override
    public void onJgLoginFatal(String error) {
        hideProgress();
        ToastUtils.showCustomToast(error);
    }

    /**
     * Common exit for every successful login: clears the H5 cache, opens LoadingActivity with
     * login=true and finishes this activity, so Back does not return to the login form.
     */
    private void setIntent() {
        SpUtils.clearH5Cache();
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra("login", true);
        startActivity(intent);
        finish();
    }

    /**
     * Every lookup of resources through this activity resets a non-default system font scale to
     * 1.0 via updateConfiguration, so text on this screen ignores the user's font size setting.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // The configuration is updated only when fontScale differs from 1.0, so the usual case
        // costs just one comparison.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    private static boolean isHiddenRegisterButton() {
        return TextUtils.equals(YUN_FU_APPLICATION_ID, IDCS_APPLICATION_ID);
    }
}
