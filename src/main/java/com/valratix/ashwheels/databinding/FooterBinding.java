/*
 * Binds the footer layout to final fields through the same inflate-then-bind path. Its
 * LinearLayoutCompat root contains two text views, a LinearLayout and a ProgressBar. bind checks
 * the four child IDs in order and throws a NullPointerException naming the first one it does not
 * find.
 */
package com.valratix.ashwheels.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;

public final class FooterBinding implements ViewBinding {
  /**
   * Declared as LinearLayoutCompat to match the cast in bind, and getRoot returns that type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * add_new is a TextView here but a Button in contract_trip_list; each binding's field type
   * follows its own layout, so the same ID name does not imply the same class.
   */
  @NonNull
  public final TextView addNew;

  @NonNull
  public final LinearLayout createTrip;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final TextView loadingText;

  private FooterBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView addNew,
      @NonNull LinearLayout createTrip, @NonNull ProgressBar loadingSpinner,
      @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.addNew = addNew;
    this.createTrip = createTrip;
    this.loadingSpinner = loadingSpinner;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached and added below only when requested, and parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_new;
      TextView addNew = ViewBindings.findChildViewById(rootView, id);
      if (addNew == null) {
        break missingId;
      }

      id = R.id.create_trip;
      LinearLayout createTrip = ViewBindings.findChildViewById(rootView, id);
      if (createTrip == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // Requires the footer's top element to be a LinearLayoutCompat or a subclass, otherwise
      // ClassCastException is thrown.
      return new FooterBinding((LinearLayoutCompat) rootView, addNew, createTrip, loadingSpinner,
          loadingText);
    }
    // id holds the ID of whichever of the four lookups first returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
