/*
 * Runs the phone login screen, which takes a phone number plus either an SMS code or a password,
 * checks them, builds a JSON request and passes it to LoginPhoneModel. It also offers one-tap
 * number login through JVerificationInterface (sent on by YaoFaCaiModel) and app-based login
 * through the IWXAPI and IWWAPI clients. Every success callback follows the same path: check the
 * bean and its serviceResult, send weak passwords to the reset dialog, otherwise store the token
 * and login time in SpUtils and move on to LoadingActivity. The agreement checkbox gates every
 * login path, and the loginProgress overlay is shown before each request and hidden on every
 * outcome.
 */
package com.dorsanix.telescreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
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

import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PrivacyBean;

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
import com.dorsanix.client.component.utils.ToastUtils;
import com.dorsanix.client.component.utils.Utils;
import com.dorsanix.client.component.view.GraphicVerificationCodeDialog;
import com.dorsanix.client.component.view.ResetPwdDialog;
import com.dorsanix.cloudbutler.utils.DesityUtil;
import com.dorsanix.mall.R;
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
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWAuthMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends AppCompatActivity implements
        LoginContract.LoginResponseView, LoginContract.SendSmsCodeView, View.OnClickListener, LoginContract.QyWxLoginResponseView, YaoFaCaiContract.YaoFaCaiLoginView, ResetPwdDialog.OnResetPwdCallBack {

    /**
     * Log tag used by the one-tap login callbacks in doOnKeyLogin.
     */
    private static final String TAG = "LoginActivity";

    /**
     * TOKEN and CUR_TIME_MILLIS are the SpUtils keys written on every successful login; the next
     * three are JSON field names shared by the one-tap and IWWAPI requests.
     */
    public static final String TOKEN = "token";
    public static final String CUR_TIME_MILLIS = "curTimeMillis";
    public static final String LOGIN_TYPE = "loginType";
    public static final String TERMINAL_TYPE = "terminalType";
    public static final String PRODUCT_ID = "productId";
    /**
     * Number of seconds the resend countdown starts from; the handler lowers it by one on each
     * DELAY_MILLIS tick.
     */
    private static final int COUNT_VERIFY_CODE = 60;

    /**
     * Log tag used only when focusing the code field after an SMS send fails.
     */
    public static final String CEXO = "cexo";

    private static final int DELAY_MILLIS = 1000;

    /**
     * Default MMKV store that getQyWxlogin uses to remember IWWAPI auth codes already submitted,
     * keyed by the code itself.
     */
    private final MMKV mmkv = MMKV.defaultMMKV();

    /**
     * Separator string passed to each PrivacyBean shown on the one-tap auth page.
     */
    public static final String SPACE = " ";
    //验证码状态改变
    private static final int VERIFY_BUTTON_STATE_CHANGE = 257;
    /**
     * Intent extra key under which the agreement and privacy URLs are passed to
     * WebViewCryActivity.
     */
    public static final String URL = "url";

    private EditText usernameEditText, pwdAndCode;
    private Button loginButton, loginJiguang;
    private TextView sendButton;
    private CheckBox cbBtnAgree;
    private ImageView btnUserWxLogin, btnQyWxLogin;
    private LoginPhoneModel loginPhoneModel;
    private LinearLayout loginProgress;
    private RelativeLayout loginDataPage;
    private IWWAPI iwwapi;
    private IWXAPI api;
    /**
     * Toast text shown just before handing off to an app-based login.
     */
    public static final String LOGINING_STR = "正在登录";
    /**
     * Starts false, so the shared input field is first treated as an SMS code; toggled by the
     * switch link, and it decides whether the request carries "password" or "loginCode" and which
     * empty-field toast getStatus shows.
     */
    private boolean isPwdLogin;
    /**
     * Kept so that showPrivacyDialog can dismiss an earlier dialog before opening a new one, and
     * onDestroy can dismiss a dialog that is still open.
     */
    private PrivacyDialog privacyDialog;
    /**
     * Set only when the init callback reports 8000; once true, later one-tap clicks skip init and
     * go straight to doOnKeyLogin.
     */
    private boolean isInitJiGuang;
    /**
     * These local codes only tell showPrivacyDialog which button to click again after consent;
     * they are never sent to the server, which gets its own "11" and "19" loginType strings.
     */
    private static final int LOGIN_TYPE_SMS = 1;
    private static final int LOGIN_TYPE_PWD = 2;
    private static final int LOGIN_TYPE_WECHAT = 3;
    private static final int LOGIN_TYPE_QI_WECHAT = 4;
    private static final int LOGIN_TYPE_ON_KEY = 5;
    /**
     * Sends one-tap login tokens to the server; its results come back to onJgLoginSuccess or
     * onJgLoginFatal.
     */
    private YaoFaCaiModel jiGuangLoginModel;

    @Override
    protected void onDestroy() {
        // Teardown releases both SDK registrations, cancels the app-wide countdown timer, and
        // clears pending handler work so the self-reposting countdown runnable cannot touch views
        // after destruction.
        super.onDestroy();
        if (iwwapi != null){
            iwwapi.unregisterApp();
        }
        if (api != null) {
            api.unregisterApp();
        }
        DorsanixCloudApplication.getCountTimer().cancel();
        if (taskHander != null){
            // Passing null removes every queued message and runnable on this handler, including
            // the countdown that keeps posting itself.
            taskHander.removeCallbacksAndMessages(null);
        }
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 999 only a denial is acted on, with a toast; a grant is accepted silently.
        if (requestCode == 999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                ToastUtils.showCustomToast("您拒绝了权限申请");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        StatusBarUtil.setTransparentForWindow(this);
        cbBtnAgree = findViewById(R.id.id_login_check_btn);
        TextView tvSwitchLogin = findViewById(R.id.id_login_setPwd);
        pwdAndCode = findViewById(R.id.password_and_code);

        // The activity is passed as all three view callbacks, so login, SMS-send and IWWAPI login
        // results all come back to the methods of this class.
        loginPhoneModel = new LoginPhoneModel(this, this, this);

        jiGuangLoginModel = new YaoFaCaiModel(this);

        registerApp();
        usernameEditText = findViewById(R.id.username);
        loginButton = findViewById(R.id.login);
        sendButton = findViewById(R.id.sendSms);
        loginProgress = findViewById(R.id.id_relative_login_progress);
        //消费点击
        loginProgress.setOnClickListener(v -> {

        });
        loginDataPage = findViewById(R.id.id_relative_data);
        TextView tvRegister = findViewById(R.id.id_tv_user_zhuce);
        TextView tvForgetPwd = findViewById(R.id.id_login_wangjipwd);
        tvForgetPwd.setOnClickListener(v -> {
            goToResetPwdPage();
        });
        tvRegister.setOnClickListener(v -> {
            Intent intent = new Intent(this, RegisterActivity.class);
            // Request code 300 is the one onActivityResult checks for a registration result.
            startActivityForResult(intent, 300);
        });
        ImageView imgBack = findViewById(R.id.id_login_back);
        imgBack.setOnClickListener(this);
        TextView tvUserAgreement = findViewById(R.id.id_tv_user_xieyi);
        tvUserAgreement.setOnClickListener(this);
        TextView tvPrivacyPolicy = findViewById(R.id.id_tv_user_yinsi);
        tvPrivacyPolicy.setOnClickListener(this);
        btnQyWxLogin = findViewById(R.id.id_login_qywx_btn);
        btnQyWxLogin.setOnClickListener(this);
        btnUserWxLogin = findViewById(R.id.id_login_userwx_btn);
        btnUserWxLogin.setOnClickListener(this);
        // Switching mode changes the hint, input type and visibility of the send and
        // forget-password controls but keeps the typed text, so a code typed before switching is
        // submitted as a password.
        tvSwitchLogin.setOnClickListener(v -> {
            if (!isPwdLogin) {
                pwdAndCode.setHint(getResources().getString(R.string.login_pwd));
                pwdAndCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                sendButton.setVisibility(View.INVISIBLE);
                isPwdLogin = true;
                tvSwitchLogin.setText("使用验证码登录");
                tvForgetPwd.setVisibility(View.VISIBLE);
            } else {
                pwdAndCode.setHint("验证码");
                pwdAndCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                sendButton.setVisibility(View.VISIBLE);
                isPwdLogin = false;
                tvSwitchLogin.setText("切换成密码登录");
                tvForgetPwd.setVisibility(View.GONE);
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
            public void afterTextChanged(Editable s) {
            }
        };
        usernameEditText.addTextChangedListener(watcher);
        pwdAndCode.addTextChangedListener(watcher);

        // Agreement and privacy links shown on the one-tap auth page, both pointing to the same
        // URLs the in-page links open.
        final List<PrivacyBean> mPrivacyList = new ArrayList<>();

        mPrivacyList.add(new PrivacyBean("用户协议", UrlUtils.getUserAgreement(), SPACE));
        mPrivacyList.add(new PrivacyBean("隐私政策", UrlUtils.getPrivacyPolicy(), SPACE));
        // 授权页面自定义UI
        final JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                //导航栏颜色
                .setNavColor(0xff0086d0)
                //导航栏标题
                .setNavText("登录")
                //导航栏标题颜色
                .setNavTextColor(0xffffffff)
                //导航栏Logo
                .setLogoWidth(70)
                .setLogoHeight(70)
                //设置号码栏字体颜色
                .setNumberColor(0xff333333)
                //登录按钮文字
                .setLogBtnText("本机号码一键登录")
                //登录按钮文字颜色
                .setLogBtnTextColor(0xffffffff)
                .setPrivacyNameAndUrlBeanList(mPrivacyList)
                //隐私协议文字颜色
                .setAppPrivacyColor(0xff666666, 0xff0085d0)
                //slogan字体颜色
                .setSloganTextColor(0x10016814)
                .setNumberSize(25)
                //运营商协议字体大小
                .setPrivacyTextSize(14)
                .setPrivacyState(true)
                //运营商协议边距
                .setPrivacyMarginL(20)
                .setPrivacyCheckboxHidden(true)
                .setPrivacyMarginR(20)
                .setPrivacyCheckboxSize(15)
                .setPrivacyTextCenterGravity(true)
                .setPrivacyOffsetY(86)
                .setLogBtnHeight(45)
                .build();

        loginJiguang = findViewById(R.id.login_jiguang);
        // One-tap flow: network check, then consent, then the overlay, then a one-time SDK init
        // before doOnKeyLogin. An unchecked box diverts to the privacy dialog, which clicks this
        // button again after consent.
        loginJiguang.setOnClickListener(v -> {
            if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {
                if (!cbBtnAgree.isChecked()) {
                    showPrivacyDialog(LOGIN_TYPE_ON_KEY);
                    return;
                }
                showProgress();
                try {
                    if (!isInitJiGuang) {
                        // Init result: 8000 marks the SDK as initialised and continues the login;
                        // any other code passes the message to onJgLoginFatal, which hides the
                        // overlay and shows it.
                        JVerificationInterface.init(PhoneLoginActivity.this, (code, message) -> {
                            if (code == 8000) {
                                isInitJiGuang = true;
                                doOnKeyLogin(uiConfig);
                            } else {
                                onJgLoginFatal(message);
                            }
                        });
                    } else {
                        doOnKeyLogin(uiConfig);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                ToastUtils.showCustomToast(getResources().getString(R.string.net_error3));
            }
        });
        // The keyboard is hidden first so the result toasts stay visible. getStatus runs all field
        // checks and the consent check before any request is built.
        loginButton.setOnClickListener(v -> {
            hideSoftKeyboard(PhoneLoginActivity.this);
            if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {
                if (getStatus()) {
                    showProgress();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", usernameEditText.getText().toString().trim());
                        if (isPwdLogin) {
                            // In password mode only the MD5 digest from HeaderUtils is sent; an
                            // SMS code is sent as typed.
                            jsonObject.put("password", HeaderUtils.md5(pwdAndCode.getText().toString().trim()));
                        } else {
                            jsonObject.put("loginCode", pwdAndCode.getText().toString().trim());
                        }
                        jsonObject.put("terminalType", "SecondPharmacys_Client_Android");
                        jsonObject.put("productId", "18");
                        // The model gets the mode flag together with the body, and its result
                        // comes back through onloginSuccess, onloginCodeSuccess or onloginFaile.
                        loginPhoneModel.login(jsonObject.toString(), isPwdLogin);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtils.showCustomToast(getResources().getString(R.string.net_error3));
            }
        });
        // Unlike the login button, consent is checked before the network and the phone number
        // here, so the privacy dialog can appear even with an empty number.
        sendButton.setOnClickListener(v -> {
            if (!cbBtnAgree.isChecked()) {
                showPrivacyDialog(LOGIN_TYPE_SMS);
                return;
            }
            if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {
                if (getStatusSendPhone()) {
                    // When app config holds a graphic verification URL, the dialog runs first and
                    // then calls doSendSms with its result; otherwise the SMS is sent with an
                    // empty sign.
                    if (!TextUtils.isEmpty(DorsanixCloudApplication.getAppConfigDataBean().GRAPHIC_VERIFICATION_CODE_URL)) {
                        GraphicVerificationCodeDialog.newInstance(this::doSendSms, GraphicVerificationCodeDialog.FROM_LOGIN)
                                .show(getSupportFragmentManager(), "LoginActivity.GraphicVerificationCodeDialog");
                    } else {
                        doSendSms("");
                    }
                }
            } else {
                ToastUtils.showCustomToast(getResources().getString(R.string.net_error3));
            }
        });
    }

    /**
     * The button is disabled before the request so repeated taps cannot send twice; it is enabled
     * again by onSendFaile or when the countdown reaches zero. smsSign is added only when
     * non-empty.
     */
    final void doSendSms(final String smsSign) {
        try {
            sendButton.setEnabled(false);
            sendButton.setTextColor(getResources().getColor(R.color.color_enable_text));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", usernameEditText.getText().toString().trim());
            jsonObject.put("terminalType", "SecondPharmacys_Client_Android");
            jsonObject.put("productId", "18");
            if (!TextUtils.isEmpty(smsSign)) {
                jsonObject.put("smsSign", smsSign);
            }
            loginPhoneModel.sendSms(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onloginSuccess(LoginPwdbean pwdbean) {
        //登录成功
        if (pwdbean == null) {
            showErrorToast();
            return;
        }
        if (pwdbean.getServiceResult() == null) {
            showErrorToast();
            return;
        }
        if (pwdbean.getServiceResult().isWeakPassword()) {
            onRetPwd();
            return;
        }

        // Token and current time are saved before setIntent leaves for LoadingActivity, which
        // opens the next screen with the stored login.
        SpUtils.put(TOKEN, pwdbean.getServiceResult().getToken());
        SpUtils.put(CUR_TIME_MILLIS, String.valueOf(System.currentTimeMillis()));
        ToastUtils.showText(pwdbean.getServiceResult().getMsg());
        hideProgress();
        setIntent();
    }

    @Override
    public void onloginCodeSuccess(LoginCodebean codebean) {
        //登录成功
        if (codebean == null) {
            showErrorToast();
            return;
        }
        if (codebean.getServiceResult() == null) {
            showErrorToast();
            return;
        }
        if (codebean.getServiceResult().isWeakPassword()) {
            onRetPwd();
            return;
        }

        SpUtils.put(TOKEN, codebean.getServiceResult().getToken());
        SpUtils.put(CUR_TIME_MILLIS, String.valueOf(System.currentTimeMillis()));
        ToastUtils.showText(codebean.getServiceResult().getMsg());
        hideProgress();
        setIntent();
    }

    @Override
    public void onloginFaile(String s) {
        // When the device reports a network error, the generic network message replaces the
        // server's text.
        ToastUtils.showCustomToast(NetWorkInfoUtils.isNetWorkError(this) ? getString(R.string.net_error3) : s);
        hideProgress();
    }

    /**
     * Weak-password path: clears the overlay first so the reset dialog is not hidden behind it.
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
     * Replaces any open dialog. Only the password path passes a tip string; the others pass an
     * empty one. On submit the checkbox is ticked and the original button clicked again, so for
     * example an unchecked send tap leads to the dialog, then submit, then
     * sendButton.performClick, which now passes the consent gate.
     */
    private void showPrivacyDialog(int loginType) {
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        privacyDialog = new PrivacyDialog(this, loginType == LOGIN_TYPE_PWD ? getString(R.string.login_tips_agree_user_instructions_login) : "");
        privacyDialog.show();
        privacyDialog.setInterfaceListener(new PrivacyDialog.InterfaceListener() {
            @Override
            public void onSubmitClick() {
                cbBtnAgree.setChecked(true);
                switch (loginType) {
                    case LOGIN_TYPE_SMS:
                        sendButton.performClick();
                        break;
                    case LOGIN_TYPE_PWD:
                        loginButton.performClick();
                        break;
                    case LOGIN_TYPE_WECHAT:
                        btnUserWxLogin.performClick();
                        break;
                    case LOGIN_TYPE_QI_WECHAT:
                        btnQyWxLogin.performClick();
                        break;
                    case LOGIN_TYPE_ON_KEY:
                        loginJiguang.performClick();
                        break;
                }


            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    private void goToResetPwdPage() {
        Intent intent = new Intent(PhoneLoginActivity.this, ResetPwdActivity.class);
        startActivity(intent);
    }

    @Override
    public void goResetPwdPage() {
        goToResetPwdPage();
    }

    @Override
    public void onSendSuccess(SendSmsBean smsBean) {
        // Goes through the handler so the countdown runs on its message queue, where onDestroy can
        // clear it.
        taskHander.sendEmptyMessage(VERIFY_BUTTON_STATE_CHANGE);
    }

    @Override
    public void onSendFaile(String s) {
        // Restores the enabled state and colour that doSendSms changed, so the user can try again
        // at once.
        sendButton.setEnabled(true);
        sendButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        ToastUtils.showCustomToast(NetWorkInfoUtils.isNetWorkError(this) ? getString(R.string.net_error3) : s);
    }

    /**
     * Seconds left in the resend countdown; written by the handler and read by its repeating
     * runnable.
     */
    private int count_temp;

    /**
     * Static handler holding the activity only weakly, so queued messages do not keep a closed
     * screen alive; messages are dropped once the activity is gone or finishing.
     */
    static final class MyHandler extends Handler {

        WeakReference<PhoneLoginActivity> loginActivityWeakReference;

        MyHandler(PhoneLoginActivity phoneLoginActivity) {
            loginActivityWeakReference = new WeakReference<>(phoneLoginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneLoginActivity activity = loginActivityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    // These fixed message codes each map to a single toast and nothing else.
                    case 4104:
                        //注册成功，自动登录失败
                        ToastUtils.showCustomToast(activity.getResources().getString(R.string.page_register_autologin_failure));
                        break;
                    case 100185:
                        ToastUtils.showCustomToast(activity.getResources().getString(R.string.error_send_sms_count_limit));
                        break;
                    case 300011:
                        ToastUtils.showCustomToast(activity.getResources().getString(R.string.page_forget_error_point_request_more_minute));
                        break;
                    case 300012:
                        ToastUtils.showCustomToast(activity.getResources().getString(R.string.page_forget_error_point_request_more_hour));
                        break;
                    // After a successful send: toast, focus the code field and open the keyboard
                    // (failures only logged), start the shared timer, record the start time for
                    // this phone number, then begin the on-screen countdown.
                    case VERIFY_BUTTON_STATE_CHANGE:

                        ToastUtils.showCustomToast(activity.getResources().getString(R.string.page_register_send_verify_success), true);
                        try {
                            activity.pwdAndCode.requestFocus();
                            DesityUtil.openKeyBoard(activity, activity.pwdAndCode);
                        } catch (Exception e) {
                            Log.e(CEXO, "PhoneLoginActivity.VERIFY_BUTTON_STATE_CHANGE error:" + e.getMessage());
                        }

                        DorsanixCloudApplication.getCountTimer().start();

                        DorsanixCloudApplication.getCountTimer().storeStartTime(activity.usernameEditText.getText().toString(), System.currentTimeMillis());

                        activity.count_temp = COUNT_VERIFY_CODE;


                        // Each tick shows count_temp with the suffix and decrements it. Starting
                        // at 60, the button shows 60 down to 1 over 60 ticks; the 61st tick, about
                        // 61 seconds after the send, finds 0 and restores the button's state,
                        // colour and text.
                        activity.taskHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.count_temp == 0) {
                                    activity.sendButton.setEnabled(true);
                                    activity.sendButton.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                                    activity.sendButton.setText(activity.getResources().getString(R.string.page_register_verify_button_prompt));
                                    return;
                                }
                                activity.sendButton.setText(activity.count_temp + activity.getResources().getString(R.string.page_register_verify_button_prompt_count));
                                activity.count_temp--;
                                activity.taskHander.postDelayed(this, DELAY_MILLIS);
                            }
                        }, DELAY_MILLIS);

                        break;
                }
            }
        }
    }

    /**
     * Created at field initialisation, so it exists before onCreate and before any callback that
     * posts to it.
     */
    private final MyHandler taskHander = new MyHandler(this);

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.id_login_back:
                this.finish();
                break;
            case R.id.id_login_qywx_btn:
                if (!cbBtnAgree.isChecked()) {
                    showPrivacyDialog(LOGIN_TYPE_QI_WECHAT);
                    return;
                }
                ToastUtils.showText(LOGINING_STR);
                qwxLogin();
                break;
            case R.id.id_login_userwx_btn:
                if (!cbBtnAgree.isChecked()) {
                    showPrivacyDialog(LOGIN_TYPE_WECHAT);
                    return;
                }
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                ToastUtils.showText(LOGINING_STR);
                wxLogin();
                break;
            case R.id.id_tv_user_xieyi://用户协议
                intent = new Intent(this, WebViewCryActivity.class);
                intent.putExtra(URL, UrlUtils.getUserAgreement());
                startActivity(intent);
                break;
            case R.id.id_tv_user_yinsi://隐私政策
                intent = new Intent(this, WebViewCryActivity.class);
                intent.putExtra(URL, UrlUtils.getPrivacyPolicy());
                startActivity(intent);
                break;
        }
    }

    /**
     * 调用微信客户端的微信登录
     */
    public void wxLogin() {
        // The install check uses the client registered in registerApp, while the request goes
        // through a new client created here. No overlay is shown for this path.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showCustomToast("您的设备未安装微信客户端");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        api.sendReq(req);
    }

    @Override
    public void onQyWxloginSuccess(WxLoginBean wxLoginBean) {
        //登录成功
        if (wxLoginBean == null) {
            showErrorToast();
            return;
        }
        if (wxLoginBean.getServiceResult() == null) {
            showErrorToast();
            return;
        }
        if (wxLoginBean.getServiceResult().isWeakPassword()) {
            onRetPwd();
            return;
        }
        taskHander.sendEmptyMessage(10000);
        SpUtils.put(TOKEN, wxLoginBean.getServiceResult().getToken());
        SpUtils.put(CUR_TIME_MILLIS, String.valueOf(System.currentTimeMillis()));
        ToastUtils.showText(wxLoginBean.getServiceResult().getMsg());
        hideProgress();
        setIntent();
    }

    @Override
    public void onQyWxloginFaile(String s) {
        hideProgress();
        ToastUtils.showCustomToast(NetWorkInfoUtils.isNetWorkError(this) ? getString(R.string.net_error3) : s);
    }

    @Override
    public void onWXBand(WxLoginBean wxBand) {
        // Shows the error text of the returned bean when there is one, after clearing the overlay.
        hideProgress();
        if (wxBand != null) {
            ToastUtils.showCustomToast(wxBand.getError());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a registration result with code 20 is handled. The "tokenr" extra is stored, or an
        // empty string if it is missing, and the flow continues as after a normal login.
        if (requestCode == 300 && resultCode == 20) {
            if (intent != null) {
                String token = intent.getStringExtra("tokenr");
                SpUtils.put(TOKEN, TextUtils.isEmpty(token) ? "" : token);
                SpUtils.put(CUR_TIME_MILLIS, String.valueOf(System.currentTimeMillis()));
                setIntent();
            }
        }
    }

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
            return;
        }
        SpUtils.put(TOKEN, bean.getServiceResult().getToken());
        SpUtils.put(CUR_TIME_MILLIS, String.valueOf(System.currentTimeMillis()));
        hideProgress();
        setIntent();
    }

    @Override
    public void onJgLoginFatal(final String errorMsg) {
        hideProgress();
        ToastUtils.showTextLogin(errorMsg);
    }

    @Override
    public Resources getResources() {
        // Forces fontScale to 1.0 whenever the system scale differs, so this screen's layouts
        // ignore the user's font size. Every getResources call in this class goes through here.
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Every error path uses this, so the overlay never stays up after a bad response.
     */
    private void showErrorToast() {
        hideProgress();
        ToastUtils.showCustomToast(getString(R.string.error_tips));
    }

    private void setIntent() {
        // Clears the H5 cache, opens LoadingActivity with login=true, and finishes this screen so
        // Back does not return to it.
        SpUtils.clearH5Cache();
        Intent intent = new Intent(PhoneLoginActivity.this, LoadingActivity.class);
        intent.putExtra("login", true);
        startActivity(intent);
        this.finish();
    }

    private void registerApp() {
        // Both clients are registered once in onCreate and unregistered in onDestroy; wxLogin and
        // qwxLogin depend on these fields being set.
        iwwapi = WWAPIFactory.createWWAPI(this);
        iwwapi.registerApp("YOUR_WWAUTH_SCHEME");
        api = WXAPIFactory.createWXAPI(PhoneLoginActivity.this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void qwxLogin() {
        WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = "YOUR_WWAUTH_SCHEME";
        req.appId = "YOUR_WW_CORP_APP_ID";
        req.agentId = "YOUR_WW_AGENT_ID";
        req.state = "zyy";
        // Non-auth events are ignored. errCode -1 and 1 only show a toast; 0 shows the overlay and
        // sends the temporary code to getQyWxlogin; any other code does nothing.
        iwwapi.sendMessage(req, event -> {
            if (!(event instanceof WWAuthMessage.Resp)) {
                return;
            }
            WWAuthMessage.Resp authResp = (WWAuthMessage.Resp) event;
            if (authResp != null) {
                if (authResp.errCode == -1) {
                    //认证取消
                    ToastUtils.showCustomToast("登录取消");
                } else if (authResp.errCode == 1) {
                    //认证被拒绝
                    ToastUtils.showCustomToast("登录失败");
                } else if (authResp.errCode == 0) {
                    //认证成功，用临时票据登录
                    showProgress();
                    getQyWxlogin(authResp.code);
                }
            }
        });
    }


    private void doOnKeyLogin(JVerifyUIConfig uiConfig) {
        // The UI config must be applied before loginAuth opens the page. The timeout is 15 * 1000
        // = 15000 ms, and the page closes by itself when done.
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(true);// 设置登录完成后是否自动关闭授权页
        settings.setTimeout(15 * 1000);// 设置超时时间，单位毫秒
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(TAG, "aaaacode=" + cmd);
                // Event 1 clears this activity's overlay while the SDK's own auth page is handling
                // the user.
                if (cmd == 1) {
                    hideProgress();
                }
            }
        });
        JVerificationInterface.loginAuth(this, settings, (code, content, operator, operatorReturn) -> {
            Log.d(TAG, "code=" + code + " ,operator=" + operator);
            // On 6000 the returned content is sent as loginToken with loginType "11", and the
            // overlay stays up until onJgLoginSuccess or onJgLoginFatal. Every other code shows a
            // toast, using the SDK content text when no specific message matches, and hides the
            // overlay.
            if (code == 6000) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("loginToken", content);
                    jsonObject.put(LOGIN_TYPE, "11");
                    jsonObject.put(TERMINAL_TYPE, "SecondPharmacys_Client_Android");
                    jsonObject.put(PRODUCT_ID, "18");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jiGuangLoginModel.loginJiGuang(jsonObject.toString());
            } else {
                if (code == 6002) {
                    ToastUtils.showCustomToast("您已取消一键登录");
                } else if (code == 2016) {
                    ToastUtils.showCustomToast("当前网络环境不支持认证,请切换网络");
                } else if (code == 2005) {
                    ToastUtils.showCustomToast("已超时请重试");
                } else {
                    ToastUtils.showCustomToast(content);
                }
                hideProgress();
            }
        });
    }

    private void getQyWxlogin(String code) {
        // Each code is sent once: a code already marked true in MMKV only clears the overlay. It
        // is marked right after qyLogin is called, so a resubmit of the same code is ignored even
        // if the first request later fails.
        if (NetWorkInfoUtils.verify(getApplicationContext()) != -1) {
            try {
                if (mmkv.decodeBool(code, false)) {
                    hideProgress();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(LOGIN_TYPE, "19");
                jsonObject.put("code", code);
                jsonObject.put(TERMINAL_TYPE, "SecondPharmacys_Client_Android");
                jsonObject.put(PRODUCT_ID, "18");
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

    private void hideProgress() {
        loginProgress.setVisibility(View.GONE);
    }

    private void showProgress() {
        loginProgress.setVisibility(View.VISIBLE);
    }

    //用户名密码和协议验证
    private boolean getStatus() {
        String username = usernameEditText.getText().toString().trim();
        String password = pwdAndCode.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showCustomToast(getResources().getString(R.string.page_login_phone_not_null));
            return false;
        }
        if (!TextUtils.isEmpty(username) && !StringUtils.isMobileNO(username)) {
            ToastUtils.showCustomToast(getResources().getString(R.string.phone_number_error));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            if (isPwdLogin) {
                ToastUtils.showCustomToast(getResources().getString(R.string.page_login_passwd_not_null));
            } else {
                ToastUtils.showCustomToast(getResources().getString(R.string.page_login_code_not_null));
            }
            return false;
        }

        if (!cbBtnAgree.isChecked()) {
            showPrivacyDialog(LOGIN_TYPE_PWD);
            return false;
        }
        return true;
    }

    //用户名验证
    private boolean getStatusSendPhone() {
        // Same two phone checks as getStatus without the consent check, because the send button
        // checks consent itself before calling this.
        String username = usernameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showCustomToast(getResources().getString(R.string.page_login_phone_not_null));
            return false;
        }
        if (!TextUtils.isEmpty(username) && !StringUtils.isMobileNO(username)) {
            ToastUtils.showCustomToast(getResources().getString(R.string.phone_number_error));
            return false;
        }
        return true;
    }
}
