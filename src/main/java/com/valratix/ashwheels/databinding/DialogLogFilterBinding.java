/*
 * Wraps the dialog_log_filter layout. Its RelativeLayout root holds apply and cancel text views,
 * date and status text views each beside a LinearLayout, and a heading. The inflate overloads
 * create the tree and defer to bind, which looks up the seven child IDs in order and builds an
 * unchangeable binding only when every one of them is present.
 */
package com.valratix.ashwheels.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;

public final class DialogLogFilterBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot with its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView apply;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView date;

  @NonNull
  public final LinearLayout dateLl;

  @NonNull
  public final TextView status;

  @NonNull
  public final LinearLayout statusLl;

  @NonNull
  public final TextView tvHintHeading;

  /**
   * Parameter order mirrors the lookup order in bind, so adding a view means updating the field,
   * this constructor and bind together.
   */
  private DialogLogFilterBinding(@NonNull RelativeLayout rootView, @NonNull TextView apply,
      @NonNull TextView cancel, @NonNull TextView date, @NonNull LinearLayout dateLl,
      @NonNull TextView status, @NonNull LinearLayout statusLl, @NonNull TextView tvHintHeading) {
    this.rootView = rootView;
    this.apply = apply;
    this.cancel = cancel;
    this.date = date;
    this.dateLl = dateLl;
    this.status = status;
    this.statusLl = statusLl;
    this.tvHintHeading = tvHintHeading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent, the inflater uses it to build the root's layout params even though
    // attachment waits for the addView call.
    View root = inflater.inflate(R.layout.dialog_log_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.apply;
      TextView apply = ViewBindings.findChildViewById(rootView, id);
      if (apply == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // date and status are TextViews here, so the XML element for each ID must be a TextView or a
      // subclass, or the implicit cast on assignment throws ClassCastException.
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.date_ll;
      LinearLayout dateLl = ViewBindings.findChildViewById(rootView, id);
      if (dateLl == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.status_ll;
      LinearLayout statusLl = ViewBindings.findChildViewById(rootView, id);
      if (statusLl == null) {
        break missingId;
      }

      id = R.id.tv_hint_heading;
      TextView tvHintHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHintHeading == null) {
        break missingId;
      }

      // Takes the seven non-null children plus the cast root; the cast fails if the layout's top
      // element is not a RelativeLayout.
      return new DialogLogFilterBinding((RelativeLayout) rootView, apply, cancel, date, dateLl,
          status, statusLl, tvHintHeading);
    }
    // Resolves the ID left from the failed step. For example, if date is found but date_ll is
    // absent, the message names date_ll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
