/*
 * Binds the views of the activity_add_passenger layout, a LinearLayout root holding two EditText
 * inputs, a button, loading indicators and a toolbar, to typed fields. inflate creates the view
 * tree and passes its root to bind. bind looks up seven children in order and either returns a
 * binding holding them all or throws naming the first missing id.
 */
package com.valratix.ashwheels.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;

public final class ActivityAddPassengerBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts it to LinearLayout, so a different top element makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnComplete;

  @NonNull
  public final Button delete;

  @NonNull
  public final EditText inputContactNumber;

  @NonNull
  public final EditText inputName;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final TextView loadingText;

  /**
   * Declared with the fully qualified AppCompat Toolbar, the same type as the imported Toolbar
   * that bind looks up.
   */
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  private ActivityAddPassengerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnComplete, @NonNull Button delete,
      @NonNull EditText inputContactNumber, @NonNull EditText inputName,
      @NonNull ProgressBar loadingSpinner, @NonNull TextView loadingText,
      @NonNull androidx.appcompat.widget.Toolbar toolbar) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.delete = delete;
    this.inputContactNumber = inputContactNumber;
    this.inputName = inputName;
    this.loadingSpinner = loadingSpinner;
    this.loadingText = loadingText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddPassengerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddPassengerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated view rather than parent; parent only supplies layout params
    // here.
    View root = inflater.inflate(R.layout.activity_add_passenger, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddPassengerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the missing view can be named in the exception.
    int id;
    // A failed lookup breaks out with id set to that view's id; for example, if btn_complete and
    // delete are found but input_contact_number is not, the exception names input_contact_number
    // and the later lookups never run.
    missingId: {
      id = R.id.btn_complete;
      LinearLayout btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.input_contact_number;
      EditText inputContactNumber = ViewBindings.findChildViewById(rootView, id);
      if (inputContactNumber == null) {
        break missingId;
      }

      id = R.id.input_name;
      EditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded.
      return new ActivityAddPassengerBinding((LinearLayout) rootView, btnComplete, delete,
          inputContactNumber, inputName, loadingSpinner, loadingText, toolbar);
    }
    // Converts the failed id into its resource name so the message says which view is missing
    // rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
