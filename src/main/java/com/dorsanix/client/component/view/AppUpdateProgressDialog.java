/*
 * Starts a download of the update's file through OkHttpUtil as soon as the dialog starts, and
 * draws each reported percent on the bar and its label. When the download completes, it compares
 * the file's MD5 with the hash in the update data, then either opens the install intent or deletes
 * the file. A failed download shows its message instead. The update data is read once in the
 * constructor and kept in update for these callbacks.
 */
package com.dorsanix.client.component.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsanix.client.component.R;
import com.dorsanix.client.component.bean.AppClientUpdateBean;
import com.dorsanix.client.component.http.utils.OkHttpUtil;
import com.dorsanix.client.component.utils.FileUtils;
import com.dorsanix.client.component.utils.ToastUtils;
import com.dorsanix.client.component.utils.Utils;

import java.io.File;

/**
 * Downloads the new version when shown, checks its MD5 and opens the installer.
 */
public class AppUpdateProgressDialog extends Dialog {
    private final AppClientUpdateBean.ServiceResult update;
    private final ProgressBar progressBar;
    private final TextView progressText;

    public AppUpdateProgressDialog(Context context, AppClientUpdateBean bean) {
        super(context, R.style.dialog_common);
        setContentView(R.layout.dialog_app_update_progress);
        setCancelable(false);
        update = bean.getServiceResult();
        progressBar = findViewById(R.id.update_progress);
        progressText = findViewById(R.id.update_progress_text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The file is named after the version, so version 2.1 is saved as 2.1.apk in the app's
        // external downloads folder.
        File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), update.getCurrent_version() + ".apk");
        OkHttpUtil.getInstance().download(update.getDownload_url(), file, percent -> {
            progressBar.setProgress(percent);
            progressText.setText(percent + "%");
        }, () -> {
            // Both ending paths dismiss first, because the dialog cannot be cancelled and would
            // otherwise stay on screen.
            dismiss();
            // The hash check is a plain string equals, so any difference between the two strings,
            // including letter case, counts as a failed check.
            if (update.getFile_hash_code().equals(FileUtils.getFileMD5(file))) {
                getContext().startActivity(Utils.getInstallApkIntent(getContext(), file.getAbsolutePath()));
            } else {
                // Deleting the file that failed the check leaves no unchecked package on disk.
                file.delete();
                ToastUtils.showLongText("安装包校验失败，请重试");
            }
        }, message -> {
            dismiss();
            ToastUtils.showLongText("下载失败：" + message);
        });
    }
}
