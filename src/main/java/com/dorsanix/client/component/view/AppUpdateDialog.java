/*
 * Shows the new version number from the update bean in a dialog that cannot be cancelled. The
 * caller hands the update button's listener in through showUpdateDialog and must show the dialog
 * itself.
 */
package com.dorsanix.client.component.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorsanix.client.component.R;
import com.dorsanix.client.component.bean.AppClientUpdateBean;

/**
 * Names the new version and offers to update.
 */
public class AppUpdateDialog extends Dialog {
    public AppUpdateDialog(Context context, AppClientUpdateBean bean) {
        super(context, R.style.dialog_common);
        setContentView(R.layout.dialog_app_update);
        // Back presses and taps outside cannot close the dialog, so the update button's listener
        // is the only way out that this code offers.
        setCancelable(false);
        ((TextView) findViewById(R.id.update_version)).setText("发现新版本 " + bean.getServiceResult().getCurrent_version());
    }

    /**
     * Only sets the button's listener; this method neither shows nor dismisses the dialog.
     */
    public void showUpdateDialog(View.OnClickListener listener) {
        findViewById(R.id.btn_update).setOnClickListener(listener);
    }
}
