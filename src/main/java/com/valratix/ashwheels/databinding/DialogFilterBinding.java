/*
 * Gives typed access to the dialog_filter layout. Its RelativeLayout root holds apply, cancel and
 * reset text views, clientName and serviceType text views each with a matching LinearLayout, and a
 * heading. Creation always goes through bind, which checks the eight child IDs in a fixed order
 * and either returns a fully populated instance or throws, naming the first missing ID. The fields
 * are final, so a binding stays tied to the tree it was made from, and inflating again yields a
 * new tree and a new binding.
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

public final class DialogFilterBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the root to that type, and getRoot returns it as
   * such.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView apply;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView clientName;

  @NonNull
  public final LinearLayout clientNameLl;

  @NonNull
  public final TextView reset;

  @NonNull
  public final TextView serviceType;

  @NonNull
  public final LinearLayout serviceTypeLl;

  @NonNull
  public final TextView tvHintHeading;

  /**
   * Trusts its arguments, since only bind calls it and only after every lookup has succeeded.
   */
  private DialogFilterBinding(@NonNull RelativeLayout rootView, @NonNull TextView apply,
      @NonNull TextView cancel, @NonNull TextView clientName, @NonNull LinearLayout clientNameLl,
      @NonNull TextView reset, @NonNull TextView serviceType, @NonNull LinearLayout serviceTypeLl,
      @NonNull TextView tvHintHeading) {
    this.rootView = rootView;
    this.apply = apply;
    this.cancel = cancel;
    this.clientName = clientName;
    this.clientNameLl = clientNameLl;
    this.reset = reset;
    this.serviceType = serviceType;
    this.serviceTypeLl = serviceTypeLl;
    this.tvHintHeading = tvHintHeading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment, so the layout attributes on the root element of the
   * XML are dropped.
   */
  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; attachment happens below instead, so bind
    // always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order, and the first null result ends the block, so later views
      // are never searched.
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

      id = R.id.client_name;
      TextView clientName = ViewBindings.findChildViewById(rootView, id);
      if (clientName == null) {
        break missingId;
      }

      id = R.id.client_name_ll;
      LinearLayout clientNameLl = ViewBindings.findChildViewById(rootView, id);
      if (clientNameLl == null) {
        break missingId;
      }

      id = R.id.reset;
      TextView reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.service_type;
      TextView serviceType = ViewBindings.findChildViewById(rootView, id);
      if (serviceType == null) {
        break missingId;
      }

      id = R.id.service_type_ll;
      LinearLayout serviceTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (serviceTypeLl == null) {
        break missingId;
      }

      id = R.id.tv_hint_heading;
      TextView tvHintHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHintHeading == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; any other root type throws ClassCastException.
      return new DialogFilterBinding((RelativeLayout) rootView, apply, cancel, clientName,
          clientNameLl, reset, serviceType, serviceTypeLl, tvHintHeading);
    }
    // Example: if reset and service_type are both absent, the break comes at reset and only that
    // name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
