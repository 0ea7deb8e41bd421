/*
 * Binds the activity_regist layout to fifteen typed child views under a LinearLayout root,
 * exposing them as public final fields once bind has found them all. The inflate overloads create
 * the tree from R.layout.activity_regist, optionally add it to a parent, and pass it to bind. bind
 * looks up the ids in alphabetical order of their resource names and throws a NullPointerException
 * naming the first one absent, so a binding object never holds a null field. id_linearlayout_edit
 * is the same resource id that ActivityResetPwdBinding looks up.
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

public final class ActivityRegistBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which returns it typed as a LinearLayout
   * rather than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Child views are public and final, so code using the binding reads them directly and cannot
   * reassign them.
   */
  @NonNull
  public final LinearLayout idLinearlayoutEdit;

  @NonNull
  public final ProgressBar idLoadingRegist;

  @NonNull
  public final EditText idPhoneCodeRegist;

  @NonNull
  public final ImageView idRegistBack;

  @NonNull
  public final CheckBox idRegistCheckBtn;

  @NonNull
  public final LinearLayout idRegistCheckLinear;

  @NonNull
  public final Button idRegistConfim;

  @NonNull
  public final TextView idRegistTitle;

  @NonNull
  public final LinearLayout idRelativeRegistProgress;

  @NonNull
  public final TextView idTeTvPhoneRegist;

  @NonNull
  public final TextView idTvUserXieyiRegist;

  @NonNull
  public final TextView idTvUserYinsiRegist;

  @NonNull
  public final EditText passwordRegist;

  @NonNull
  public final TextView sendSmsRegist;

  @NonNull
  public final EditText usernameRegist;

  /**
   * Private, so bind is the only way to build an instance; the arguments follow the same order as
   * the lookups in bind.
   */
  private ActivityRegistBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout idLinearlayoutEdit, @NonNull ProgressBar idLoadingRegist,
      @NonNull EditText idPhoneCodeRegist, @NonNull ImageView idRegistBack,
      @NonNull CheckBox idRegistCheckBtn, @NonNull LinearLayout idRegistCheckLinear,
      @NonNull Button idRegistConfim, @NonNull TextView idRegistTitle,
      @NonNull LinearLayout idRelativeRegistProgress, @NonNull TextView idTeTvPhoneRegist,
      @NonNull TextView idTvUserXieyiRegist, @NonNull TextView idTvUserYinsiRegist,
      @NonNull EditText passwordRegist, @NonNull TextView sendSmsRegist,
      @NonNull EditText usernameRegist) {
    this.rootView = rootView;
    this.idLinearlayoutEdit = idLinearlayoutEdit;
    this.idLoadingRegist = idLoadingRegist;
    this.idPhoneCodeRegist = idPhoneCodeRegist;
    this.idRegistBack = idRegistBack;
    this.idRegistCheckBtn = idRegistCheckBtn;
    this.idRegistCheckLinear = idRegistCheckLinear;
    this.idRegistConfim = idRegistConfim;
    this.idRegistTitle = idRegistTitle;
    this.idRelativeRegistProgress = idRelativeRegistProgress;
    this.idTeTvPhoneRegist = idTeTvPhoneRegist;
    this.idTvUserXieyiRegist = idTvUserXieyiRegist;
    this.idTvUserYinsiRegist = idTvUserYinsiRegist;
    this.passwordRegist = passwordRegist;
    this.sendSmsRegist = sendSmsRegist;
    this.usernameRegist = usernameRegist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is built without layout params from a parent
   * and left detached.
   */
  @NonNull
  public static ActivityRegistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_regist, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false, since this branch calls addView on
      // it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out with id still naming that view, so the code after the block
    // reports the right one.
    missingId: {
      id = R.id.id_linearlayout_edit;
      LinearLayout idLinearlayoutEdit = rootView.findViewById(id);
      if (idLinearlayoutEdit == null) {
        break missingId;
      }

      id = R.id.id_loading_regist;
      ProgressBar idLoadingRegist = rootView.findViewById(id);
      if (idLoadingRegist == null) {
        break missingId;
      }

      id = R.id.id_phone_code_regist;
      EditText idPhoneCodeRegist = rootView.findViewById(id);
      if (idPhoneCodeRegist == null) {
        break missingId;
      }

      id = R.id.id_regist_back;
      ImageView idRegistBack = rootView.findViewById(id);
      if (idRegistBack == null) {
        break missingId;
      }

      id = R.id.id_regist_check_btn;
      CheckBox idRegistCheckBtn = rootView.findViewById(id);
      if (idRegistCheckBtn == null) {
        break missingId;
      }

      id = R.id.id_regist_check_linear;
      LinearLayout idRegistCheckLinear = rootView.findViewById(id);
      if (idRegistCheckLinear == null) {
        break missingId;
      }

      // If the view under id_regist_confim is not a Button or subclass, this assignment throws a
      // ClassCastException rather than the missing-view exception.
      id = R.id.id_regist_confim;
      Button idRegistConfim = rootView.findViewById(id);
      if (idRegistConfim == null) {
        break missingId;
      }

      id = R.id.id_regist_title;
      TextView idRegistTitle = rootView.findViewById(id);
      if (idRegistTitle == null) {
        break missingId;
      }

      id = R.id.id_relative_regist_progress;
      LinearLayout idRelativeRegistProgress = rootView.findViewById(id);
      if (idRelativeRegistProgress == null) {
        break missingId;
      }

      id = R.id.id_te_tv_phone_regist;
      TextView idTeTvPhoneRegist = rootView.findViewById(id);
      if (idTeTvPhoneRegist == null) {
        break missingId;
      }

      id = R.id.id_tv_user_xieyi_regist;
      TextView idTvUserXieyiRegist = rootView.findViewById(id);
      if (idTvUserXieyiRegist == null) {
        break missingId;
      }

      id = R.id.id_tv_user_yinsi_regist;
      TextView idTvUserYinsiRegist = rootView.findViewById(id);
      if (idTvUserYinsiRegist == null) {
        break missingId;
      }

      id = R.id.password_regist;
      EditText passwordRegist = rootView.findViewById(id);
      if (passwordRegist == null) {
        break missingId;
      }

      // sendSms_regist is bound as a TextView, so any TextView subclass in the layout satisfies
      // the cast.
      id = R.id.sendSms_regist;
      TextView sendSmsRegist = rootView.findViewById(id);
      if (sendSmsRegist == null) {
        break missingId;
      }

      id = R.id.username_regist;
      EditText usernameRegist = rootView.findViewById(id);
      if (usernameRegist == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; the root cast requires the layout's root to
      // be a LinearLayout.
      return new ActivityRegistBinding((LinearLayout) rootView, idLinearlayoutEdit, idLoadingRegist,
          idPhoneCodeRegist, idRegistBack, idRegistCheckBtn, idRegistCheckLinear, idRegistConfim,
          idRegistTitle, idRelativeRegistProgress, idTeTvPhoneRegist, idTvUserXieyiRegist,
          idTvUserYinsiRegist, passwordRegist, sendSmsRegist, usernameRegist);
    }
    // For a failed lookup such as username_regist, the message carries its full resource name from
    // getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
