/*
 * A small centered, dimmed confirmation dialog with cancel and OK buttons. OK asks the listener to
 * open the password reset page and then closes the dialog. Cancel closes it and, when the close
 * flag is set, also finishes the host activity. onAttach resolves both the listener and the flag
 * before onCreateView wires the buttons.
 */
package com.dorsanix.client.component.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dorsanix.client.component.R;
import com.dorsanix.client.component.utils.ScreenUtil;

import org.jetbrains.annotations.NotNull;

public class ResetPwdDialog extends DialogFragment  {

    private static final String TAG = ResetPwdDialog.class.getSimpleName();
    private Button btn_cancel;
    private Button btn_ok;


    private OnResetPwdCallBack listener;
    /**
     * Read from the fragment arguments in onAttach, so it is already set before the buttons get
     * their listeners.
     */
    private boolean isNeedCloseContext;

    public ResetPwdDialog() {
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
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(0.25f);
        return dialog;
    }

    public static ResetPwdDialog newInstance(OnResetPwdCallBack listener) {
        // Uses false for the close flag, so Cancel only dismisses.
        return newInstance(listener,false);
    }

    /**
     * The close flag is kept in the arguments. An instance rebuilt through the empty constructor
     * takes its activity as the listener when the activity is one.
     */
    public static ResetPwdDialog newInstance(OnResetPwdCallBack listener,boolean isNeedCloseContext) {
        ResetPwdDialog f = new ResetPwdDialog();
        f.listener = listener;
        Bundle args = new Bundle();
        args.putBoolean("isNeedCloseContext", isNeedCloseContext);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener passed to newInstance takes precedence. The activity is used only when no
        // listener was set.
        if (listener == null && context instanceof OnResetPwdCallBack) {
            listener = (OnResetPwdCallBack) context;
        }
        // Missing arguments give false.
        isNeedCloseContext = getArguments() != null && getArguments().getBoolean("isNeedCloseContext");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView()");

        // The full size set here is replaced in onStart by a 300 dp width and a height that wraps
        // the content.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        //获取dialog布局
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        getDialog().getWindow().setAttributes(attributes);
        View view = inflater.inflate(R.layout.dialog_reset_pwd, null);
        // 去除dialog的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(view);
        initListeners();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ScreenUtil.dip2px(getActivity(), 300F), WindowManager.LayoutParams.WRAP_CONTENT);

    }



    private void initListeners() {
        btn_cancel.setOnClickListener(v -> {
            // The dialog is dismissed before the host activity is finished.
            dismiss();
            if (isNeedCloseContext) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        btn_ok.setOnClickListener(v -> {
            // With no listener, OK only dismisses the dialog.
            if (listener != null) {
                listener.goResetPwdPage();
            }
            dismiss();
        });
    }


    private void initViews(View view) {
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_ok = view.findViewById(R.id.btn_ok);
    }

    public interface OnResetPwdCallBack {
        void goResetPwdPage();
    }
}
