/*
 * Holds the form that registration and password reset share. Subclasses inflate their layout and
 * then call initForm with their views. The send button checks the phone, then sends the code
 * either directly or through the graphic check dialog, which returns a token. LoginPhoneModel
 * posts sms/send and answers through onSendSuccess or onSendFaile, which this class implements.
 * Confirm runs checkForm, including the subclass's checkMore, shows the progress view and calls
 * the subclass's onConfirm. That method posts formBody and calls onFailed on a refusal.
 */
package com.dorsanix.mall.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.activity.WebViewCryActivity;
import com.dorsanix.client.component.base.BaseActivity;
import com.dorsanix.client.component.bean.SendSmsBean;
import com.dorsanix.client.component.interfacee.contract.LoginContract;
import com.dorsanix.client.component.utils.HeaderUtils;
import com.dorsanix.client.component.utils.StringUtils;
import com.dorsanix.client.component.utils.ToastUtils;
import com.dorsanix.client.component.view.GraphicVerificationCodeDialog;
import com.dorsanix.mall.R;
import com.dorsanix.mall.model.LoginPhoneModel;
import com.dorsanix.union.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form that register and reset password share: phone, SMS code with its countdown, password,
 * agreement box and links, back, and the progress shown while the server answers.
 */
abstract class SmsFormActivity extends BaseActivity implements LoginContract.SendSmsCodeView {
    /**
     * 60 ticks of 1000 ms each keep the send button locked for about a minute.
     */
    private static final int COUNT_VERIFY_CODE = 60;
    private static final int DELAY_MILLIS = 1000;
    /**
     * Uses a main-looper handler so the countdown updates the button on the UI thread; onDestroy
     * clears it.
     */
    private final Handler taskHandler = new Handler(Looper.getMainLooper());
    private LoginPhoneModel loginPhoneModel;
    private EditText phone, code, password;
    private TextView sendButton;
    private CheckBox agree;
    private View progress, confirm;
    /**
     * Seconds still to show on the send button, reset to 60 on each successful send.
     */
    private int countTemp;

    /**
     * Must be called after setContentView and before any click, because every view field stays
     * null until then. graphicFrom is passed on to the graphic check dialog.
     */
    void initForm(String graphicFrom, EditText phone, EditText code, EditText password, TextView sendButton, CheckBox agree,
                  View progress, View confirm, View back, View xieyi, View yinsi) {
        this.phone = phone;
        this.code = code;
        this.password = password;
        this.sendButton = sendButton;
        this.agree = agree;
        this.progress = progress;
        this.confirm = confirm;
        // The model gets only the SMS view, with the other two views null, and this class only
        // ever calls sendSms on it.
        loginPhoneModel = new LoginPhoneModel(null, this, null);
        back.setOnClickListener(v -> finish());
        xieyi.setOnClickListener(v -> openPage(UrlUtils.getUserAgreement()));
        yinsi.setOnClickListener(v -> openPage(UrlUtils.getPrivacyPolicy()));
        sendButton.setOnClickListener(v -> {
            if (!checkPhone()) {
                return;
            }
            // An empty GRAPHIC_VERIFICATION_CODE_URL skips the graphic check and sends the code
            // without a token.
            if (TextUtils.isEmpty(DorsanixCloudApplication.getAppConfigDataBean().GRAPHIC_VERIFICATION_CODE_URL)) {
                sendSms(null);
            } else {
                GraphicVerificationCodeDialog.newInstance(this::sendSms, graphicFrom)
                        .show(getSupportFragmentManager(), "SmsFormActivity.GraphicVerificationCodeDialog");
            }
        });
        confirm.setOnClickListener(v -> {
            if (checkForm()) {
                showProgress(true);
                onConfirm();
            }
        });
    }

    /**
     * Sends a code to the phone, with the graphic check's token when there is one.
     */
    private void sendSms(String smsSign) {
        // Disabling the button before the request blocks a second send. It is enabled again by
        // onSendFaile or when the countdown ends.
        sendButton.setEnabled(false);
        sendButton.setTextColor(getResources().getColor(R.color.color_enable_text));
        // The token is added only when it is non-empty, so sendSms(null) sends just the phone plus
        // the two fixed fields.
        loginPhoneModel.sendSms(TextUtils.isEmpty(smsSign) ? body("phone", phone()) : body("phone", phone(), "smsSign", smsSign));
    }

    /**
     * Sends the checked form to the server.
     */
    abstract void onConfirm();

    /**
     * Further checks of a subclass, after the form's own.
     */
    boolean checkMore() {
        return true;
    }

    private void openPage(String url) {
        startActivity(new Intent(this, WebViewCryActivity.class).putExtra("url", url));
    }

    String phone() {
        return phone.getText().toString().trim();
    }

    String code() {
        return code.getText().toString().trim();
    }

    String password() {
        return password.getText().toString().trim();
    }

    /**
     * The phone, code and password's MD5 as the server takes them.
     */
    String formBody() {
        // Phone and code are sent trimmed; the password is sent only as its HeaderUtils.md5 hash.
        return body("phone", phone(), "code", code(), "password", HeaderUtils.md5(password()));
    }

    /**
     * Takes alternating keys and values and needs an even count, because an odd count reads past
     * the end at i + 1. The two fixed fields are put last, so they replace any caller pair that
     * uses the same key. A JSONException is rethrown unchecked.
     */
    private static String body(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            json.put("terminalType", "SecondPharmacys_Client_Android");
            json.put("productId", "18");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private boolean checkPhone() {
        if (TextUtils.isEmpty(phone())) {
            ToastUtils.showCustomToast(getString(R.string.page_login_phone_not_null));
            return false;
        }
        if (!StringUtils.isMobileNO(phone())) {
            ToastUtils.showCustomToast(getString(R.string.phone_number_error));
            return false;
        }
        return true;
    }

    /**
     * Checks run in this order: phone, code, password, the subclass's checks, then the agreement
     * box. The first failure toasts and stops, so the user sees one message at a time.
     */
    private boolean checkForm() {
        if (!checkPhone()) {
            return false;
        }
        if (TextUtils.isEmpty(code())) {
            ToastUtils.showCustomToast(getString(R.string.page_login_code_not_null));
            return false;
        }
        if (TextUtils.isEmpty(password())) {
            ToastUtils.showCustomToast(getString(R.string.page_login_passwd_not_null));
            return false;
        }
        if (!checkMore()) {
            return false;
        }
        if (!agree.isChecked()) {
            ToastUtils.showCustomToast(getString(R.string.login_tips_agree_user_instructions));
            return false;
        }
        return true;
    }

    /**
     * Confirm stays disabled while the progress view shows, which prevents a second submit during
     * a request.
     */
    void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        confirm.setEnabled(!show);
    }

    /**
     * A refusal: its message, and the form back.
     */
    void onFailed(String message) {
        showProgress(false);
        ToastUtils.showCustomToast(message);
    }

    @Override
    public void onSendSuccess(SendSmsBean smsBean) {
        ToastUtils.showCustomToast(getString(R.string.page_register_send_verify_success), true);
        // Starts the app-wide count timer and records the send time against this phone.
        DorsanixCloudApplication.getCountTimer().start();
        DorsanixCloudApplication.getCountTimer().storeStartTime(phone(), System.currentTimeMillis());
        countTemp = COUNT_VERIFY_CODE;
        // Each run shows the current count and then lowers it. The first run comes after 1 s and
        // shows 60; the 60th shows 1 and leaves 0; the 61st, about 61 s after the send, enables
        // the button again.
        taskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countTemp == 0) {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                    sendButton.setText(R.string.page_register_verify_button_prompt);
                    return;
                }
                sendButton.setText(countTemp + getString(R.string.page_register_verify_button_prompt_count));
                countTemp--;
                taskHandler.postDelayed(this, DELAY_MILLIS);
            }
        }, DELAY_MILLIS);
    }

    @Override
    public void onSendFaile(String message) {
        // A failed send enables the button again at once, with no countdown.
        sendButton.setEnabled(true);
        sendButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        ToastUtils.showCustomToast(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared timer and every pending tick, so nothing touches this screen's views
        // after it is destroyed.
        DorsanixCloudApplication.getCountTimer().cancel();
        taskHandler.removeCallbacksAndMessages(null);
    }
}
