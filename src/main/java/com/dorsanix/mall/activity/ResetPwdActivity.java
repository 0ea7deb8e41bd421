/*
 * Adds a repeat-password field to the shared SMS form and posts the phone, the code and the hashed
 * password to user/resetPwd. The base class runs checkMore after its own checks, so the repeat is
 * compared only once phone, code and password are all filled in.
 */
package com.dorsanix.mall.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.dorsanix.client.component.bean.LoginCodebean;
import com.dorsanix.client.component.http.utils.OkHttpUtil;
import com.dorsanix.client.component.utils.ToastUtils;
import com.dorsanix.client.component.view.GraphicVerificationCodeDialog;
import com.dorsanix.mall.databinding.ActivityResetPwdBinding;

/**
 * Sets a new password for a phone with an SMS code.
 */
public class ResetPwdActivity extends SmsFormActivity {
    /**
     * This field is only compared on the device; its value is never sent.
     */
    private EditText passwordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityResetPwdBinding binding = ActivityResetPwdBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Assigned before initForm, so it is ready before any confirm click can happen.
        passwordAgain = binding.passwordResetpwdAgain;
        initForm(GraphicVerificationCodeDialog.FROM_RETRIEVEPASSWORD, binding.usernameResetpwd, binding.idPhoneCodeResetpwd, binding.passwordResetpwd, binding.sendSmsResetpwd,
                binding.idResetCheckBtn, binding.idRelativeResetpwdProgress, binding.idResetpwdConfim,
                binding.idResetpwdBack, binding.idTvUserXieyiReset, binding.idTvUserYinsiReset);
    }

    @Override
    boolean checkMore() {
        // Both sides are trimmed, so "abc " and "abc" count as the same password.
        if (!password().equals(passwordAgain.getText().toString().trim())) {
            ToastUtils.showCustomToast("两次输入的密码不一致");
            return false;
        }
        return true;
    }

    @Override
    void onConfirm() {
        OkHttpUtil.getInstance().post("user/resetPwd", formBody(), LoginCodebean.class, result -> {
            // Success finishes with no result set, so the caller receives no token from this
            // screen.
            ToastUtils.showText(result.getServiceResult().getMsg());
            finish();
        }, this::onFailed);
    }
}
