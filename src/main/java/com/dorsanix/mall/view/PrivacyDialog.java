/*
 * Builds a centered, untitled consent dialog that shows agreement text with two in-app links and
 * has submit and cancel buttons, then reports the choice to a listener. The one-argument
 * constructor does all the setup, and the tip constructor runs it before filling the tip view.
 * Back presses and outside taps are ignored, so the buttons are the way to close it.
 */
package com.dorsanix.mall.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorsanix.mall.R;
import com.dorsanix.mall.utils.TextUtils;

public class PrivacyDialog extends Dialog {

    /**
     * Only applies the theme; no layout, size or buttons are set up here.
     */
    public PrivacyDialog(Context context, int theme) {
        super(context, theme);
    }

    public PrivacyDialog(Context context) {
        super(context, R.style.dialog_common);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setGravity(Gravity.CENTER);
        win.setBackgroundDrawable(new ColorDrawable());
        // The context must be an Activity, because its window manager supplies the screen width.
        Display dp = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams param = win.getAttributes();
        // Width is 80% of the display width, truncated to an int, e.g. 1080 px gives 864.
        param.width = (int) (dp.getWidth() * 0.8);
        win.setAttributes(param);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privace, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setLinksClickable(true);
        // LinkMovementMethod passes taps to the ClickableSpans made by getClickableHtml.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(TextUtils.getClickableHtml(Html.fromHtml("我们非常重视您的个人信息和隐私保护,为了更好的保障您的个人权益,在您使用产品前," +
                "请您务必认真阅读" +
                "<a href=\"https://www.shop.example/html/yinsi/privateMall/yonghu.html\">《用户协议》</a>和<a href=\"https://www.shop.example/html/yinsi/privateMall/yinsi.html\">《隐私协议》</a>内的全部内容," +
                "我们会严格按照内容使用要求保护您的个人信息,感谢您的信任。")));

        Button submit = view.findViewById(R.id.button);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog dismisses only after the listener is told; with no listener set, the
                // tap does nothing.
                if (interface_listener != null) {
                    interface_listener.onSubmitClick();
                    dismiss();
                }
            }
        });
        Button cancel = view.findViewById(R.id.button1);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (interface_listener != null) {
                    interface_listener.onCancelClick();
                    dismiss();
                }
            }
        });
        //设置点击外部区域不消失
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Content is set last, after the text and buttons are wired, and findViewById on the
        // dialog depends on it.
        setContentView(view);
    }

    /**
     * Shows the tip above the agreement text when the tip is not empty.
     */
    public PrivacyDialog(Context context, String tip) {
        this(context);
        // A null or empty tip leaves the tip view as the layout defines it.
        if (!android.text.TextUtils.isEmpty(tip)) {
            TextView tipView = findViewById(R.id.tip);
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read at click time, so it may be set any time before a button is tapped.
     */
    private InterfaceListener interface_listener;

    public void setInterfaceListener(InterfaceListener interface_listener) {
        this.interface_listener = interface_listener;
    }

    public interface InterfaceListener {
        void onSubmitClick();

        void onCancelClick();
    }

}
