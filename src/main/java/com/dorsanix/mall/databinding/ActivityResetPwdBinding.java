/*
 * Binds the activity_reset_pwd layout: sixteen typed child views under a LinearLayout root, held
 * in public final fields. Both inflate overloads inflate R.layout.activity_reset_pwd, add it to
 * the parent only on request, and hand it to bind. bind resolves the ids one by one in field order
 * and builds the binding only if none is null; otherwise the first missing id is named in a
 * NullPointerException. The two EditText fields passwordResetpwd and passwordResetpwdAgain have
 * separate ids and are bound separately.
 */
package com.dorsanix.mall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorsanix.mall.R;

public final class ActivityResetPwdBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout, so callers can use it without casting.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are final and non-null once constructed, since bind passes only views it has checked
   * against null.
   */
  @NonNull
  public final LinearLayout idLinearlayoutEdit;

  @NonNull
  public final ProgressBar idLoadingResetpwd;

  @NonNull
  public final EditText idPhoneCodeResetpwd;

  @NonNull
  public final LinearLayout idRelativeResetpwdProgress;

  @NonNull
  public final CheckBox idResetCheckBtn;

  @NonNull
  public final LinearLayout idResetCheckLinear;

  @NonNull
  public final ImageView idResetpwdBack;

  @NonNull
  public final Button idResetpwdConfim;

  @NonNull
  public final TextView idResetpwdTitle;

  @NonNull
  public final TextView idTeTvPhoneResetpwd;

  @NonNull
  public final TextView idTvUserXieyiReset;

  @NonNull
  public final TextView idTvUserYinsiReset;

  @NonNull
  public final EditText passwordResetpwd;

  /**
   * Bound from its own id, password_resetpwd_again, separate from password_resetpwd.
   */
  @NonNull
  public final EditText passwordResetpwdAgain;

  @NonNull
  public final TextView sendSmsResetpwd;

  @NonNull
  public final EditText usernameResetpwd;

  /**
   * Only bind calls this private constructor; its parameter order matches both the field order and
   * the lookup order.
   */
  private ActivityResetPwdBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout idLinearlayoutEdit, @NonNull ProgressBar idLoadingResetpwd,
      @NonNull EditText idPhoneCodeResetpwd, @NonNull LinearLayout idRelativeResetpwdProgress,
      @NonNull CheckBox idResetCheckBtn, @NonNull LinearLayout idResetCheckLinear,
      @NonNull ImageView idResetpwdBack, @NonNull Button idResetpwdConfim,
      @NonNull TextView idResetpwdTitle, @NonNull TextView idTeTvPhoneResetpwd,
      @NonNull TextView idTvUserXieyiReset, @NonNull TextView idTvUserYinsiReset,
      @NonNull EditText passwordResetpwd, @NonNull EditText passwordResetpwdAgain,
      @NonNull TextView sendSmsResetpwd, @NonNull EditText usernameResetpwd) {
    this.rootView = rootView;
    this.idLinearlayoutEdit = idLinearlayoutEdit;
    this.idLoadingResetpwd = idLoadingResetpwd;
    this.idPhoneCodeResetpwd = idPhoneCodeResetpwd;
    this.idRelativeResetpwdProgress = idRelativeResetpwdProgress;
    this.idResetCheckBtn = idResetCheckBtn;
    this.idResetCheckLinear = idResetCheckLinear;
    this.idResetpwdBack = idResetpwdBack;
    this.idResetpwdConfim = idResetpwdConfim;
    this.idResetpwdTitle = idResetpwdTitle;
    this.idTeTvPhoneResetpwd = idTeTvPhoneResetpwd;
    this.idTvUserXieyiReset = idTvUserXieyiReset;
    this.idTvUserYinsiReset = idTvUserYinsiReset;
    this.passwordResetpwd = passwordResetpwd;
    this.passwordResetpwdAgain = passwordResetpwdAgain;
    this.sendSmsResetpwd = sendSmsResetpwd;
    this.usernameResetpwd = usernameResetpwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false), giving a detached root with no parent layout
   * params.
   */
  @NonNull
  public static ActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, so the addView below is the
    // single place the root joins parent.
    View root = inflater.inflate(R.layout.activity_reset_pwd, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetPwdBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The labeled block lets every failed lookup jump to the same reporting code, with id set to
    // that lookup.
    missingId: {
      id = R.id.id_linearlayout_edit;
      LinearLayout idLinearlayoutEdit = rootView.findViewById(id);
      if (idLinearlayoutEdit == null) {
        break missingId;
      }

      id = R.id.id_loading_resetpwd;
      ProgressBar idLoadingResetpwd = rootView.findViewById(id);
      if (idLoadingResetpwd == null) {
        break missingId;
      }

      // Bound as EditText, so the view under id_phone_code_resetpwd must be an EditText or
      // subclass.
      id = R.id.id_phone_code_resetpwd;
      EditText idPhoneCodeResetpwd = rootView.findViewById(id);
      if (idPhoneCodeResetpwd == null) {
        break missingId;
      }

      id = R.id.id_relative_resetpwd_progress;
      LinearLayout idRelativeResetpwdProgress = rootView.findViewById(id);
      if (idRelativeResetpwdProgress == null) {
        break missingId;
      }

      // idResetCheckBtn must be a CheckBox in the layout; a view of another type throws
      // ClassCastException at this assignment.
      id = R.id.id_reset_check_btn;
      CheckBox idResetCheckBtn = rootView.findViewById(id);
      if (idResetCheckBtn == null) {
        break missingId;
      }

      id = R.id.id_reset_check_linear;
      LinearLayout idResetCheckLinear = rootView.findViewById(id);
      if (idResetCheckLinear == null) {
        break missingId;
      }

      id = R.id.id_resetpwd_back;
      ImageView idResetpwdBack = rootView.findViewById(id);
      if (idResetpwdBack == null) {
        break missingId;
      }

      id = R.id.id_resetpwd_confim;
      Button idResetpwdConfim = rootView.findViewById(id);
      if (idResetpwdConfim == null) {
        break missingId;
      }

      id = R.id.id_resetpwd_title;
      TextView idResetpwdTitle = rootView.findViewById(id);
      if (idResetpwdTitle == null) {
        break missingId;
      }

      id = R.id.id_te_tv_phone_resetpwd;
      TextView idTeTvPhoneResetpwd = rootView.findViewById(id);
      if (idTeTvPhoneResetpwd == null) {
        break missingId;
      }

      id = R.id.id_tv_user_xieyi_reset;
      TextView idTvUserXieyiReset = rootView.findViewById(id);
      if (idTvUserXieyiReset == null) {
        break missingId;
      }

      id = R.id.id_tv_user_yinsi_reset;
      TextView idTvUserYinsiReset = rootView.findViewById(id);
      if (idTvUserYinsiReset == null) {
        break missingId;
      }

      id = R.id.password_resetpwd;
      EditText passwordResetpwd = rootView.findViewById(id);
      if (passwordResetpwd == null) {
        break missingId;
      }

      // If both password ids are missing, only password_resetpwd is reported, since it is looked
      // up first.
      id = R.id.password_resetpwd_again;
      EditText passwordResetpwdAgain = rootView.findViewById(id);
      if (passwordResetpwdAgain == null) {
        break missingId;
      }

      // sendSms_resetpwd is looked up as a TextView, so a Button there would also satisfy the
      // cast.
      id = R.id.sendSms_resetpwd;
      TextView sendSmsResetpwd = rootView.findViewById(id);
      if (sendSmsResetpwd == null) {
        break missingId;
      }

      id = R.id.username_resetpwd;
      EditText usernameResetpwd = rootView.findViewById(id);
      if (usernameResetpwd == null) {
        break missingId;
      }

      // Reached after all sixteen lookups succeed; rootView is cast to LinearLayout, so the layout
      // root must be one.
      return new ActivityResetPwdBinding((LinearLayout) rootView, idLinearlayoutEdit,
          idLoadingResetpwd, idPhoneCodeResetpwd, idRelativeResetpwdProgress, idResetCheckBtn,
          idResetCheckLinear, idResetpwdBack, idResetpwdConfim, idResetpwdTitle,
          idTeTvPhoneResetpwd, idTvUserXieyiReset, idTvUserYinsiReset, passwordResetpwd,
          passwordResetpwdAgain, sendSmsResetpwd, usernameResetpwd);
    }
    // getResourceName gives the full name of the failed id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
