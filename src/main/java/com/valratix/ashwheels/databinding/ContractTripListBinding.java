/*
 * Binds the contract_trip_list layout to final fields. Its RelativeLayout root holds a button, two
 * progress bars, a progress container, a MySwipeRefreshLayout and a ViewAnimator. The inflate
 * overloads build the tree and pass it to bind, which resolves the six child IDs in order and
 * throws on the first one it does not find; the resulting object keeps those references unchanged.
 */
package com.valratix.ashwheels.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;
import com.valratix.ashwheels.widgets.MySwipeRefreshLayout;

public final class ContractTripListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addNew;

  @NonNull
  public final ProgressBar loadingSpinner;

  /**
   * progresIndicator is a RelativeLayout container, while progressCircular and loadingSpinner are
   * the two ProgressBar views; the field spelling follows the layout ID progres_indicator.
   */
  @NonNull
  public final RelativeLayout progresIndicator;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final MySwipeRefreshLayout swipe;

  @NonNull
  public final ViewAnimator viewAnimator;

  private ContractTripListBinding(@NonNull RelativeLayout rootView, @NonNull Button addNew,
      @NonNull ProgressBar loadingSpinner, @NonNull RelativeLayout progresIndicator,
      @NonNull ProgressBar progressCircular, @NonNull MySwipeRefreshLayout swipe,
      @NonNull ViewAnimator viewAnimator) {
    this.rootView = rootView;
    this.addNew = addNew;
    this.loadingSpinner = loadingSpinner;
    this.progresIndicator = progresIndicator;
    this.progressCircular = progressCircular;
    this.swipe = swipe;
    this.viewAnimator = viewAnimator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContractTripListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContractTripListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the RelativeLayout root take layout params sized for that
    // parent before the optional addView below. A null parent with attachToParent set to true
    // fails at addView.
    View root = inflater.inflate(R.layout.contract_trip_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContractTripListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_new;
      Button addNew = ViewBindings.findChildViewById(rootView, id);
      if (addNew == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.progres_indicator;
      RelativeLayout progresIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progresIndicator == null) {
        break missingId;
      }

      id = R.id.progress_circular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.swipe;
      // The lookup is generic, so the ID must belong to a MySwipeRefreshLayout or a subclass in
      // the XML. A different view type fails with ClassCastException at this assignment, not with
      // the missing-view error.
      MySwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.viewAnimator;
      ViewAnimator viewAnimator = ViewBindings.findChildViewById(rootView, id);
      if (viewAnimator == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the root cast requires the layout's
      // top element to be a RelativeLayout.
      return new ContractTripListBinding((RelativeLayout) rootView, addNew, loadingSpinner,
          progresIndicator, progressCircular, swipe, viewAnimator);
    }
    // id still holds the value from the failing lookup. For example, if swipe and viewAnimator are
    // both absent, the message names swipe because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
