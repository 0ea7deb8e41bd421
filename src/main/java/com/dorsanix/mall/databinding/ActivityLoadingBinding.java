/*
 * Binds the activity_loading layout: a RelativeLayout root with a LinearLayout, an ImageView and a
 * TextView beneath it. Both inflate overloads end in bind, which resolves the three ids in the
 * order listed and returns a binding only when all are found. Otherwise it throws a
 * NullPointerException carrying the resource name of the missing one.
 */
package com.dorsanix.mall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorsanix.mall.R;

public final class ActivityLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout downloadingLl;

  @NonNull
  public final ImageView idLoadingIv;

  @NonNull
  public final TextView loadingText;

  private ActivityLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout downloadingLl, @NonNull ImageView idLoadingIv,
      @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.downloadingLl = downloadingLl;
    this.idLoadingIv = idLoadingIv;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; with attachToParent false, as in the
    // one-argument overload, the root stays detached.
    View root = inflater.inflate(R.layout.activity_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Order matters for the error message: if downloading_ll and loading_text are both absent,
    // only downloading_ll is reported.
    missingId: {
      id = R.id.downloading_ll;
      LinearLayout downloadingLl = rootView.findViewById(id);
      if (downloadingLl == null) {
        break missingId;
      }

      id = R.id.id_loading_iv;
      ImageView idLoadingIv = rootView.findViewById(id);
      if (idLoadingIv == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = rootView.findViewById(id);
      if (loadingText == null) {
        break missingId;
      }

      // rootView must itself be a RelativeLayout, since it is cast directly to fill the root
      // field.
      return new ActivityLoadingBinding((RelativeLayout) rootView, downloadingLl, idLoadingIv,
          loadingText);
    }
    // getResourceName turns the failed id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
