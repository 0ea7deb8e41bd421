/*
 * Splash screen that first asks for privacy consent, then checks whether the server offers a newer
 * build, and finally sends the user to a login or loading screen. onCreate picks the theme and
 * either shows the consent dialog or calls init. Every onResume then runs requestApkUpdate, which
 * shows a spinner and hands the activity to HtmlZipModel as the AppClientUpdate listener; the
 * answer arrives in onUpdateSuccess or onUpdateFaile. The download step and the routing step are
 * posted as messages to MyHandler, so onDestroy can cancel them together. updateBean, the dialog
 * fields, isFirst and checkNoNetworkCount are shared across these callbacks.
 */
package com.dorsanix.telescreen.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.base.BaseActivity;
import com.dorsanix.client.component.bean.AppClientUpdateBean;
import com.dorsanix.client.component.http.Http;
import com.dorsanix.client.component.http.utils.OkHttpUtil;
import com.dorsanix.client.component.interfacee.contract.HtmlContract;
import com.dorsanix.client.component.model.HtmlZipModel;
import com.dorsanix.client.component.utils.DeviceInfoUtils;
import com.dorsanix.client.component.utils.DisplayUtil;
import com.dorsanix.client.component.utils.FileUtils;
import com.dorsanix.client.component.utils.HeaderUtils;
import com.dorsanix.client.component.utils.NetWorkInfoUtils;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.component.utils.StateUtils;
import com.dorsanix.client.component.utils.Utils;
import com.dorsanix.client.component.view.AppUpdateDialog;
import com.dorsanix.client.component.view.AppUpdateProgressDialog;
import com.dorsanix.mall.R;
import com.dorsanix.union.BuildConfig;
import com.dorsanix.union.MyApplication;
import com.dorsanix.union.MyApplicationHelper;
import com.dorsanix.mall.activity.LoadingActivity;
import com.dorsanix.mall.view.PrivacyDialog;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class WelcomeActivity extends BaseActivity implements HtmlContract.AppClientUpdate {
    public static final String WELCOME_ACTIVITY = "WelcomeActivity";
    public static final String WELCOME_ACTIVITY_REQUEST_APK_UPDATE = WELCOME_ACTIVITY + ".requestApkUpdate()";
    public static final String APK = ".apk";
    public static final int CHECK_NETWORK_STATUS_DELAY_MILLIS = 5000;
    public static final String CHECK_NO_NETWORK_COUNT = ";checkNoNetworkCount:";
    public static final String KDKDKD = "kdkdkd";
    public static final int MAX_CHECK_NO_NETWORK_COUNT = 3;
    public static final String NETWORK_STATUS_1 = "networkStatus1:";
    private static final int REQUEST_PERMISSION_CODE = 111;
    private static final int MSG_CHECK_LOGIN_STATUS = 1002;
    private static final int MSG_DOWN_APK_FOR_UPDATE = 1001;
    /**
     * Created in the field initializer, so it is bound to the main looper. Every delayed step goes
     * through it: network rechecks, the download and the routing.
     */
    private MyHandler handler = new MyHandler(this);
    private Dialog tipsDialog;
    private AppUpdateDialog appUpdateDialog;
    private RotateAnimation rotate;
    private Dialog errorDialog;
    private PrivacyDialog privacyDialog;
    private HtmlZipModel htmlZipModel;
    private AppClientUpdateBean updateBean;
    private ImageView headerChrysanthemumIv;
    public static final String PRIVACY = "privacy";
    /**
     * Counts the delayed network rechecks made on the first resume. MAX_CHECK_NO_NETWORK_COUNT
     * caps it.
     */
    private int checkNoNetworkCount = 0;
    /**
     * Stays true only until the first onResume ends. After that, a missing network shows the error
     * dialog at once instead of waiting.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TV splash theme is used only when the screen is landscape and the device is a TV, a
        // TV build or a pad. A portrait tablet still gets the phone theme.
        setTheme(DisplayUtil.isHorizontalScreen(this) && (DeviceInfoUtils.isTVDevice() || BuildConfig.isTV || StateUtils.isPad(this)) ? R.style.TvSplashTheme : R.style.SplashTheme);
        // Consent is stored in MMKV under the "privacy" key. TV devices and TV builds never see
        // the dialog and go straight to init.
        if (!Objects.requireNonNull(MMKV.defaultMMKV()).decodeBool(PRIVACY) && !DeviceInfoUtils.isTVDevice() && !BuildConfig.isTV) {
            showPrivacyDialog();
        } else {
            init();
        }
        Log.e(KDKDKD, "WelcomeActivity.onCreate()");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only at start, so the update check repeats after the user
        // returns from Wi-Fi settings, app settings or the installer.
        requestApkUpdate();
        Log.e(KDKDKD, "WelcomeActivity.onResume():" + isFirst);
        // Example: the first resume sees isFirst true and may take the delayed recheck path. Every
        // later resume sees false.
        isFirst = false;

    }

    private void requestApkUpdate() {


        // Until the application reports that it is initialised, a resume does nothing here.
        if (MyApplication.isIsInitialed()) {

            // If the update prompt is still showing when the user comes back, for example from the
            // installer, no spinner or second check is started over it.
            if (appUpdateDialog != null && appUpdateDialog.isShowing()) {
                return;
            }

            showLoading(getString(R.string.loading_hhr));
            // The wait-and-recheck logic applies only when the app config is loaded, its
            // isYangCangTvType flag is set and the network is down. Every other case goes straight
            // to the update request.
            if (DorsanixCloudApplication.getAppConfigDataBean() != null && DorsanixCloudApplication.getAppConfigDataBean().isYangCangTvType && NetWorkInfoUtils.isNetWorkError(this)) {
                if (!isFirst) {
                    showNetWorkErrorDialog();
                } else {
                    // On first launch, re-check the network a few times before showing the error
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Trace: the first check runs 5 s after resume with count 1. If still
                            // offline, it is posted again; count 2 comes at 10 s and count 3 at 15
                            // s. At 3, the test 3 < 3 fails, so the else branch decides: error
                            // dialog if still offline, update check otherwise.
                            checkNoNetworkCount++;
                            Log.e(WELCOME_ACTIVITY, WELCOME_ACTIVITY_REQUEST_APK_UPDATE + " " + NETWORK_STATUS_1 + NetWorkInfoUtils.isNetWorkError(WelcomeActivity.this) + CHECK_NO_NETWORK_COUNT + checkNoNetworkCount);
                            Http.sendLog(WELCOME_ACTIVITY, WELCOME_ACTIVITY_REQUEST_APK_UPDATE, NETWORK_STATUS_1 + NetWorkInfoUtils.isNetWorkError(WelcomeActivity.this) + CHECK_NO_NETWORK_COUNT + checkNoNetworkCount, "11111111111", "warn");
                            if (NetWorkInfoUtils.isNetWorkError(WelcomeActivity.this) && checkNoNetworkCount < MAX_CHECK_NO_NETWORK_COUNT) {
                                // Posting this same Runnable again keeps one chain of checks
                                // instead of creating new ones.
                                handler.postDelayed(this, CHECK_NETWORK_STATUS_DELAY_MILLIS);
                            } else {
                                if (NetWorkInfoUtils.isNetWorkError(WelcomeActivity.this)) {
                                    showNetWorkErrorDialog();
                                } else {
                                    doUpdateAppCheck();
                                }
                            }
                        }
                    }, CHECK_NETWORK_STATUS_DELAY_MILLIS);
                }
            } else {
                doUpdateAppCheck();
            }
        }
    }

    private void doUpdateAppCheck() {
        // The model is created once and reused by every retry from the error dialogs.
        if (htmlZipModel == null) {
            htmlZipModel = new HtmlZipModel(this);
        }
        htmlZipModel.updateApp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made in downLoadAppForUpdate uses this code. A grant re-posts
        // the download message, so the download logic runs again and now passes the permission
        // test. A denial sends the user to this app's settings page and closes the splash.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.sendEmptyMessage(MSG_DOWN_APK_FOR_UPDATE);
            } else {
                Toast.makeText(this, R.string.txt_sdcard_permission_error, Toast.LENGTH_LONG).show();
                openAppSettings();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping all pending messages and runnables stops a queued route or network recheck from
        // starting activities or dialogs after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        hideLoading();
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
        if (appUpdateDialog != null && appUpdateDialog.isShowing()) {
            appUpdateDialog.dismiss();
        }
    }

    @Override
    public void onUpdateSuccess(AppClientUpdateBean appClientUpdateBean) {
        hideLoading();
        // A null answer or a null service result is treated like a failed request: the user gets
        // retry or exit.
        if (appClientUpdateBean == null) {
            showErrorDialog(getString(R.string.txt_request_app_update));
            return;
        }
        if (appClientUpdateBean.getServiceResult() == null) {
            showErrorDialog(getString(R.string.txt_request_app_update));
            return;
        }
        int versionCode = HeaderUtils.getAppVersionCode(WelcomeActivity.this);
        // Kept so downLoadAppForUpdate, run later from the handler, knows the target version, hash
        // and file name.
        updateBean = appClientUpdateBean;
        // Example: server inner version 25 against installed version code 24 shows the update
        // prompt. Equal or lower versions skip updating and route onward after one second.
        if (appClientUpdateBean.getServiceResult().getCurrent_inner_version() > versionCode) {
            if (appUpdateDialog != null && appUpdateDialog.isShowing()) {
                appUpdateDialog.dismiss();
            }
            try {
                appUpdateDialog = new AppUpdateDialog(WelcomeActivity.this, appClientUpdateBean);
                appUpdateDialog.show();
                // The button posts a message instead of calling the download directly, so the
                // handler's finishing check applies to it too.
                appUpdateDialog.showUpdateDialog(view -> handler.sendEmptyMessage(MSG_DOWN_APK_FOR_UPDATE));
            } catch (Exception e) {
                Log.e("cexo", "WelcomeActivity.onUpdateSuccess() error:" + e.getMessage());
            }
        } else {
            handler.sendEmptyMessageDelayed(MSG_CHECK_LOGIN_STATUS, 1000);
        }
    }

    private void downLoadAppForUpdate() {
        // From Android 10 on the storage permission is not asked for: the download goes to the
        // app's own folder, which needs none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // With no stored update answer, there is nothing to download, so the flow routes
            // onward after 1.5 s.
            if (updateBean != null) {
                // The APK is named after the server's current_version plus ".apk", for example
                // "2.3.1.apk", inside this app's external Downloads folder.
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), updateBean.getServiceResult().getCurrent_version() + APK);
                String fileMD5 = FileUtils.getFileMD5(file);
                String versionHashCode = updateBean.getServiceResult().getFile_hash_code();
                // An earlier download is reused only when its MD5 is non-empty and equals the
                // server's file_hash_code. Any other file is ignored and the progress dialog
                // downloads it again.
                if (!TextUtils.isEmpty(fileMD5) && fileMD5.equals(versionHashCode) && file.exists()) {
                    String apkPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + updateBean.getServiceResult().getCurrent_version() + APK;
                    // The path rebuilt here names the same file as the File object above and is
                    // passed to the install intent.
                    startActivity(Utils.getInstallApkIntent(this, apkPath));
                } else {
                    // The prompt is closed first so the progress dialog is the only update UI
                    // shown.
                    appUpdateDialog.dismiss();
                    AppUpdateProgressDialog appUpdateProgressDialog = new AppUpdateProgressDialog(this, updateBean);
                    if (!isFinishing()) {
                        appUpdateProgressDialog.show();
                    }
                }
            } else {
                handler.sendEmptyMessageDelayed(MSG_CHECK_LOGIN_STATUS, 1500);
            }
        } else {
            // The answer arrives in onRequestPermissionsResult with REQUEST_PERMISSION_CODE.
            ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
        }
    }

    @Override
    public void onUpdateFaile(String msg) {
        hideLoading();
        // The failure and the current network state are reported before the dialog is shown.
        Http.sendLog(WELCOME_ACTIVITY, WELCOME_ACTIVITY_REQUEST_APK_UPDATE, "WelcomeActivity.onUpdateFaile():" + msg + ";networkStatus:" + NetWorkInfoUtils.isNetWorkError(this), "11111", "warn");
        // The message is chosen by network state: net_error when isNetWorkError is false,
        // net_error3 when it is true.
        showErrorDialog(getString(!NetWorkInfoUtils.isNetWorkError(this) ? R.string.net_error : R.string.net_error3));
    }

    /**
     * Only one error dialog is kept: any visible one is dismissed before building the new one.
     */
    private void showNetWorkErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        // The dialog cannot be cancelled, so the user must pick Wi-Fi settings or retry. Settings
        // opens in a new task without finishing this screen, and the next resume runs the check
        // again.
        errorDialog = new androidx.appcompat.app.AlertDialog.Builder(this).
                setCancelable(false).
                setTitle(getString(R.string.txt_tips)).
                setMessage(getString(R.string.net_error4)).
                setNegativeButton(getString(R.string.net_settings), (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }).
                setPositiveButton(getString(R.string.txt_retry), (dialog, which) -> {
                    requestApkUpdate();
                }).show();
        // The spinner shown by requestApkUpdate is closed here because this path never reaches
        // onUpdateSuccess or onUpdateFaile.
        hideLoading();
    }

    /**
     * Same single-dialog rule as the network dialog. Here the negative button closes the splash
     * instead of opening settings.
     */
    private void showErrorDialog(String msg) {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = new androidx.appcompat.app.AlertDialog.Builder(this).
                setCancelable(false).
                setTitle(getString(R.string.txt_tips)).
                setMessage(msg).
                setNegativeButton(getString(R.string.txt_exit), (dialog, which) -> {
                    finish();
                }).
                setPositiveButton(getString(R.string.txt_retry), (dialog, which) -> {
                    requestApkUpdate();
                }).show();

    }

    /**
     * Runs on the UI thread so listener callbacks from any thread can call it. Any existing
     * spinner dialog is torn down before a fresh one is built with the new message.
     */
    public void showLoading(String message) {
        this.runOnUiThread(() -> {
            if (tipsDialog != null && !this.isFinishing()) {
                headerChrysanthemumIv.clearAnimation();
                rotate = null;
                tipsDialog.dismiss();
                tipsDialog = null;
            }
            updateDialog(message);
        });
    }

    /**
     * Stops the rotation and drops both the dialog and the animation. It does nothing while the
     * activity is finishing.
     */
    public void hideLoading() {
        this.runOnUiThread(() -> {
            if (tipsDialog != null && !this.isFinishing()) {
                headerChrysanthemumIv.clearAnimation();
                rotate = null;
                tipsDialog.dismiss();
                tipsDialog = null;
            }
        });
    }


    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }


    /**
     * The animation makes one linear full turn around the view's centre every 2 s and repeats
     * forever. It attaches to the current headerChrysanthemumIv, so that view must already be
     * looked up.
     */
    private void initAnimation() {
        rotate = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);
        rotate.setStartOffset(10);
        headerChrysanthemumIv.setAnimation(rotate);
    }

    @SuppressLint("SetTextI18n")
    private void updateDialog(String message) {
        this.runOnUiThread(() -> {
            // The dialog is built once per show: showLoading and hideLoading set it back to null,
            // so the next call builds it again.
            if (tipsDialog == null) {
                tipsDialog = new Dialog(WelcomeActivity.this, R.style.mainDownLoadStyle);
                tipsDialog.setContentView(R.layout.dialog_appupdate);
                tipsDialog.setCancelable(false);
            }
            if (!this.isFinishing()) {
                Window window = tipsDialog.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);   //防止背景变暗
                window.setGravity(Gravity.CENTER);
                LinearLayout headerChrysanthemumLl = window.findViewById(R.id.downloading_ll);
                // This lookup must come before initAnimation, which attaches the rotation to this
                // view.
                headerChrysanthemumIv = window.findViewById(R.id.id_loading_iv);
                TextView tv = window.findViewById(R.id.loading_text);
                initAnimation();
                headerChrysanthemumLl.setVisibility(View.VISIBLE);
                tipsDialog.show();
                // The text is set after show(), on the view found in the dialog's window.
                tv.setText(message);
            }
        });
    }


    private void init() {
        // Application data setup runs on the calling thread. The IP lookup runs on its own thread,
        // keeping that network call off the main thread.
        MyApplicationHelper.getInstance().getApplication().initData();
        new Thread(() -> {
            OkHttpUtil.getInstance().getNetIp();
        }).start();
    }

    private void showPrivacyDialog() {
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        // Any dialog already showing is dismissed first, so repeated calls leave only one consent
        // dialog on screen.
        privacyDialog = new PrivacyDialog(this);
        privacyDialog.show();
        privacyDialog.setInterfaceListener(new PrivacyDialog.InterfaceListener() {
            @Override
            public void onSubmitClick() {
                // Consent is saved before init, so the next launch skips the dialog. The update
                // check starts right away because onResume has already run by the time the user
                // taps.
                Objects.requireNonNull(MMKV.defaultMMKV()).encode(PRIVACY, true);
                init();
                requestApkUpdate();
            }

            @Override
            public void onCancelClick() {
                // Declining closes the splash without storing consent, so the dialog returns on
                // the next launch.
                finish();
            }
        });
    }

    /**
     * Holds the activity weakly and ignores every message once the activity is gone or finishing.
     */
    private class MyHandler extends Handler {

        WeakReference<WelcomeActivity> welcomeActivityWeakReference;

        MyHandler(WelcomeActivity activity) {
            welcomeActivityWeakReference = new WeakReference<>(activity);
        }

        @SuppressLint("SdCardPath")
        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity welcomeActivity = welcomeActivityWeakReference.get();
            if (welcomeActivity != null && !welcomeActivity.isFinishing()) {
                // Routing rule: TV devices and TV builds always go to TVLoginActivity. Otherwise a
                // non-empty "token" from SpUtils leads to LoadingActivity with a fade, and no
                // token leads to PhoneLoginActivity.
                if (msg.what == MSG_CHECK_LOGIN_STATUS) {
                    if (DeviceInfoUtils.isTVDevice() || BuildConfig.isTV) {
                        welcomeActivity.startActivity(new Intent(welcomeActivity, TVLoginActivity.class));
                    } else {
                        String token = (String) SpUtils.get("token", "");

                        if (!TextUtils.isEmpty(token) && token != null) {
                            welcomeActivity.startActivity(new Intent(welcomeActivity, LoadingActivity.class));
                            welcomeActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } else {
                            welcomeActivity.startActivity(new Intent(welcomeActivity, PhoneLoginActivity.class));
                        }
                    }
                    // The splash is closed after every route, so Back does not return to it.
                    finish();
                } else if (msg.what == MSG_DOWN_APK_FOR_UPDATE) {
                    // Reached from the update prompt's button or after a storage permission grant.
                    welcomeActivity.downLoadAppForUpdate();
                }
            }
        }
    }
}
