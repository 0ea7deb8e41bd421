/*
 * Shows a bottom-left list of organizations and switches the active one after the user confirms. A
 * tap on a different row opens a confirmation dialog. OK moves the adapter's selection and
 * currentDoctorOrgSelectPosition at once, then sends an asynchronous changeDoctorOrganize
 * component call. MyComponentCallback then either finishes the switch (stores the name, logs out
 * by token, restarts login, destroys the broker database) or puts the old selection back.
 * listDatas and currentDoctorOrgSelectPosition are set only by newInstance, and the adapter and
 * the callback both rely on them.
 */
package com.dorsanix.client.component.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.R;
import com.dorsanix.client.component.adapter.DoctorOrgSelectAdapter;
import com.dorsanix.client.component.bean.QueryDoctorOrganizeBean;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.component.utils.ToastUtils;
import com.dorsanix.client.component.utils.Utils;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;
import java.util.List;

public class DoctorOrgSelectDialog extends DialogFragment implements DoctorOrgSelectAdapter.OnDoctorOrgSelectListener {


    /**
     * Component name that receives both the changeDoctorOrganize and the loseLoginAllByToken
     * calls.
     */
    public static final String APP_COMPONENT = "YZSAppComponent";
    /**
     * Used as both the SpUtils key for the stored token and the parameter name sent with
     * loseLoginAllByToken.
     */
    public static final String TOKEN = "token";
    private RecyclerView rv_doctor_organize_select;
    protected OnClickListenerMiss listener;
    private List<QueryDoctorOrganizeBean.ServiceResultDTO.DataDTO> listDatas;
    private DoctorOrgSelectAdapter doctorOrgSelectAdapter;
    /**
     * Index into listDatas of the organization in use. It is compared on every tap, moved before
     * the switch result is known, and restored if the switch fails.
     */
    private int currentDoctorOrgSelectPosition;
    /**
     * Kept so that a later tap or the destruction of the view can dismiss a confirmation that is
     * still open.
     */
    private Dialog selectConfirmDialog;

    public DoctorOrgSelectDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    /**
     * Values go into plain fields, not into fragment arguments, so only an instance made here
     * carries them.
     */
    public static DoctorOrgSelectDialog newInstance(OnClickListenerMiss listener, List<QueryDoctorOrganizeBean.ServiceResultDTO.DataDTO> dataDTOS, int currentDoctorOrgSelectPosition) {

        DoctorOrgSelectDialog f = new DoctorOrgSelectDialog();
        f.listener = listener;
        f.listDatas = dataDTOS;
        f.currentDoctorOrgSelectPosition = currentDoctorOrgSelectPosition;
        return f;
    }

    /**
     * 回调接口
     */
    public interface OnClickListenerMiss {
        /**
         * 设置确认回调监听
         */
        void setOnclickListener(String code);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // The window is made full size here, and onStart later shrinks it to wrap its content.
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        //获取dialog布局
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        getDialog().getWindow().setAttributes(attributes);
        View view = inflater.inflate(R.layout.dialog_doctor_org_select, null);
        // 去除dialog的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // The order matters: the adapter must exist before initListeners registers on it, and
        // initViews must find the RecyclerView before initData attaches the adapter.
        initVariables();
        initViews(view);
        initListeners();
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replaces the MATCH_PARENT size set in onCreateView, so the dialog only takes the room
        // its list needs.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any confirmation still showing, so it does not outlive the fragment's view.
        if (selectConfirmDialog != null && selectConfirmDialog.isShowing()) {
            selectConfirmDialog.dismiss();
        }
    }

    private void initVariables() {
        doctorOrgSelectAdapter = new DoctorOrgSelectAdapter(getContext(), listDatas, currentDoctorOrgSelectPosition);
    }

    private void initListeners() {
        doctorOrgSelectAdapter.setOnDoctorOrgSelectListener(this);
    }

    private void initViews(View view) {
        rv_doctor_organize_select = view.findViewById(R.id.rv_doctor_organize_select);
    }

    private void initData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_doctor_organize_select.setLayoutManager(mLayoutManager);
        rv_doctor_organize_select.setAdapter(doctorOrgSelectAdapter);
    }

    @Override
    public void onDoctorOrgSelectItemClick(int position) {
        // A tap on the row already in use does nothing.
        if (currentDoctorOrgSelectPosition == position) return;
        if (selectConfirmDialog != null && selectConfirmDialog.isShowing()) {
            selectConfirmDialog.dismiss();
        }
        // Not cancelable, so it closes only through a button. On OK the adapter's selection and
        // the current position move before the switch result arrives, and move back if the
        // switch fails.
        selectConfirmDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setMessage(getString(R.string.txt_select_org_confirm_tips))
                .setNegativeButton(getString(R.string.txt_cancel), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(getString(R.string.txt_ok), (dialog, which) -> {
                    // The old index is captured before it is overwritten, so the callback can
                    // restore it. For example, with current 0 and a tap on 2, the adapter and the
                    // field become 2 and the callback holds 0.
                    int previousPosition = currentDoctorOrgSelectPosition;
                    doctorOrgSelectAdapter.setSelectedPosition(position);
                    currentDoctorOrgSelectPosition = position;
                    doDoctorOrgSelect(position, previousPosition);
                }).show();
    }

    private void doDoctorOrgSelect(int position, int previousPosition) {
        QueryDoctorOrganizeBean.ServiceResultDTO.DataDTO dataDTO = listDatas.get(position);
        // The organization ids go to the app component. Its result comes back on
        // MyComponentCallback together with the organization name and the index to restore.
        CC.obtainBuilder(APP_COMPONENT)
                .setActionName("changeDoctorOrganize")
                .addParam("caOrganizeId", dataDTO.getCaOrganizeId())
                .addParam("organizeId", dataDTO.getOrganizeId())
                .build().callAsync(new MyComponentCallback(this, dataDTO.getCaOrganizeName(), previousPosition));

    }


    /**
     * Holds the dialog only weakly, so a pending call does not keep a closed dialog alive.
     */
    private final class MyComponentCallback implements IComponentCallback {
        private WeakReference<DoctorOrgSelectDialog> doctorOrgSelectDialogWeakReference;
        private String caOrganizeName;
        private final int previousPosition;

        MyComponentCallback(DoctorOrgSelectDialog doctorOrgSelectDialog, String caOrganizeName, int previousPosition) {
            doctorOrgSelectDialogWeakReference = new WeakReference<>(doctorOrgSelectDialog);
            this.caOrganizeName = caOrganizeName;
            this.previousPosition = previousPosition;
        }

        @Override
        public void onResult(CC cc, CCResult result) {
            if (doctorOrgSelectDialogWeakReference == null) return;
            DoctorOrgSelectDialog doctorOrgSelectDialog = doctorOrgSelectDialogWeakReference.get();
            // If the dialog was collected or detached, the result is dropped and no selection is
            // restored.
            if (doctorOrgSelectDialog != null && doctorOrgSelectDialog.getActivity() != null) {
                if (result.isSuccess()) {
                    // Only the toast is posted to the UI thread. The storage and component calls
                    // below run on the thread that delivered the result.
                    doctorOrgSelectDialog.getActivity().runOnUiThread(() -> {

                        ToastUtils.showText(DorsanixCloudApplication.getApplicationsContext().getString(R.string.txt_doctor_org_select_succeed));
                    });
                    // The new organization name is stored before the old session is ended.
                    SpUtils.put("currentCaOrganizeName", caOrganizeName);
                    // A fire-and-forget call. The token falls back to an empty string when none is
                    // stored.
                    CC.obtainBuilder(APP_COMPONENT)
                            .setActionName("loseLoginAllByToken")
                            .addParam(TOKEN, SpUtils.get(TOKEN, ""))
                            .build().callAsync();
                    Utils.reStartLogin();
                    // A synchronous call, made after the restart of login has been requested.
                    CC.obtainBuilder("BrokerComponent")
                            .setActionName("action_broker_db_destroy")
                            .build().call();
                } else {
                    // The revert runs on the UI thread because the adapter redraws its rows.
                    doctorOrgSelectDialog.getActivity().runOnUiThread(() -> {
                        doctorOrgSelectDialog.doctorOrgSelectAdapter.setSelectedPosition(previousPosition);
                        doctorOrgSelectDialog.currentDoctorOrgSelectPosition = previousPosition;
                        ToastUtils.showText(result.getErrorMessage());
                    });
                }
            }
        }
    }


}
