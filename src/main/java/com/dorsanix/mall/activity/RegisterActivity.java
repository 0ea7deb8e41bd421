/*
 * Fills the shared SMS form and, on confirm, posts the phone, the code and the hashed password to
 * user/register. On success it toasts the server's message, sets the result with the returned
 * token and finishes. On failure it hands the message to onFailed, which brings the form back.
 * Started with wxband 4, the same screen binds a phone instead.
 */
package com.dorsanix.mall.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorsanix.client.component.bean.LoginCodebean;
import com.dorsanix.client.component.http.utils.OkHttpUtil;
import com.dorsanix.client.component.utils.ToastUtils;
import com.dorsanix.client.component.view.GraphicVerificationCodeDialog;
import com.dorsanix.mall.databinding.ActivityRegistBinding;

/**
 * Registers a phone. Result 20 hands the new user's token back in extra "tokenr".
 */
public class RegisterActivity extends SmsFormActivity {
    /**
     * The login screen's test feeds this code back, together with the token, to log the user in.
     */
    public static final int RESULT_REGISTERED = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistBinding binding = ActivityRegistBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Opened with "wxband" 4 to bind a phone to an account.
        boolean bind = getIntent().getIntExtra("wxband", 0) == 4;
        // Binding changes only the title and the origin passed to the graphic check; the request
        // sent is the same.
        binding.idRegistTitle.setText(bind ? "绑定手机号" : "注册");
        initForm(bind ? GraphicVerificationCodeDialog.FROM_BINDPHONE : GraphicVerificationCodeDialog.FROM_SIGNUP, binding.usernameRegist, binding.idPhoneCodeRegist, binding.passwordRegist, binding.sendSmsRegist,
                binding.idRegistCheckBtn, binding.idRelativeRegistProgress, binding.idRegistConfim,
                binding.idRegistBack, binding.idTvUserXieyiRegist, binding.idTvUserYinsiRegist);
    }

    @Override
    void onConfirm() {
        OkHttpUtil.getInstance().post("user/register", formBody(), LoginCodebean.class, result -> {
            ToastUtils.showText(result.getServiceResult().getMsg());
            // The token travels in the extra "tokenr", the key the caller reads.
            setResult(RESULT_REGISTERED, new Intent().putExtra("tokenr", result.getServiceResult().getToken()));
            finish();
        }, this::onFailed);
    }
}
