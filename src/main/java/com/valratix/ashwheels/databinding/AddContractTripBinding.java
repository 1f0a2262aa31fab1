/*
 * Holds direct references to the views of the add_contract_trip layout, so callers reach them
 * through final fields instead of repeated lookups. Both inflate overloads create the view tree
 * and hand it to bind, which resolves all sixteen child IDs and then calls the private
 * constructor. bind can also be called on its own with a tree inflated elsewhere. Once built, an
 * instance never changes: each field points at the same view for its lifetime, and getRoot returns
 * the top LinearLayout.
 */
package com.valratix.ashwheels.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;

public final class AddContractTripBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as the concrete LinearLayout
   * that bind casts it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dropOffParentLayout;

  @NonNull
  public final LinearLayout dropOffPointLayout;

  @NonNull
  public final TextView dropoffPoint;

  @NonNull
  public final TextView monthlyContract;

  @NonNull
  public final RecyclerView passengerList;

  @NonNull
  public final LinearLayout pickUpParentLayout;

  @NonNull
  public final TextView pickupPoint;

  @NonNull
  public final LinearLayout pickupPointLayout;

  @NonNull
  public final TextView rig;

  @NonNull
  public final LinearLayout rigLayout;

  @NonNull
  public final LinearLayout rigParentLayout;

  @NonNull
  public final Spinner statusSpiner;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tripPassengerTextView;

  @NonNull
  public final TextView vehicleId;

  @NonNull
  public final TextView vehicleId1;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found in the tree; the constructor itself does no checks.
   */
  private AddContractTripBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dropOffParentLayout, @NonNull LinearLayout dropOffPointLayout,
      @NonNull TextView dropoffPoint, @NonNull TextView monthlyContract,
      @NonNull RecyclerView passengerList, @NonNull LinearLayout pickUpParentLayout,
      @NonNull TextView pickupPoint, @NonNull LinearLayout pickupPointLayout, @NonNull TextView rig,
      @NonNull LinearLayout rigLayout, @NonNull LinearLayout rigParentLayout,
      @NonNull Spinner statusSpiner, @NonNull Toolbar toolbar,
      @NonNull TextView tripPassengerTextView, @NonNull TextView vehicleId,
      @NonNull TextView vehicleId1) {
    this.rootView = rootView;
    this.dropOffParentLayout = dropOffParentLayout;
    this.dropOffPointLayout = dropOffPointLayout;
    this.dropoffPoint = dropoffPoint;
    this.monthlyContract = monthlyContract;
    this.passengerList = passengerList;
    this.pickUpParentLayout = pickUpParentLayout;
    this.pickupPoint = pickupPoint;
    this.pickupPointLayout = pickupPointLayout;
    this.rig = rig;
    this.rigLayout = rigLayout;
    this.rigParentLayout = rigParentLayout;
    this.statusSpiner = statusSpiner;
    this.toolbar = toolbar;
    this.tripPassengerTextView = tripPassengerTextView;
    this.vehicleId = vehicleId;
    this.vehicleId1 = vehicleId1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout attributes on the root element are not resolved against
   * any container; use the three-argument form when a parent is known.
   */
  @NonNull
  public static AddContractTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddContractTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, so parent only supplies layout
    // params and the root is added explicitly below. If attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.add_contract_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the sixteen IDs one at a time in a fixed order and leaves the labeled block at the
   * first view not found; reaching the return means every lookup succeeded.
   */
  @NonNull
  public static AddContractTripBinding bind(@NonNull View rootView) {
    // Declared outside the block so that after a break it still holds the ID that failed, which
    // the error message reports.
    int id;
    missingId: {
      id = R.id.dropOffParentLayout;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself.
      // It returns null when no descendant has the ID or when rootView is not a ViewGroup.
      LinearLayout dropOffParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (dropOffParentLayout == null) {
        break missingId;
      }

      id = R.id.dropOff_point_layout;
      LinearLayout dropOffPointLayout = ViewBindings.findChildViewById(rootView, id);
      if (dropOffPointLayout == null) {
        break missingId;
      }

      id = R.id.dropoff_point;
      TextView dropoffPoint = ViewBindings.findChildViewById(rootView, id);
      if (dropoffPoint == null) {
        break missingId;
      }

      id = R.id.monthly_contract;
      TextView monthlyContract = ViewBindings.findChildViewById(rootView, id);
      if (monthlyContract == null) {
        break missingId;
      }

      id = R.id.passenger_list;
      RecyclerView passengerList = ViewBindings.findChildViewById(rootView, id);
      if (passengerList == null) {
        break missingId;
      }

      id = R.id.pickUpParentLayout;
      LinearLayout pickUpParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickUpParentLayout == null) {
        break missingId;
      }

      id = R.id.pickup_point;
      TextView pickupPoint = ViewBindings.findChildViewById(rootView, id);
      if (pickupPoint == null) {
        break missingId;
      }

      id = R.id.pickup_point_layout;
      LinearLayout pickupPointLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickupPointLayout == null) {
        break missingId;
      }

      // Order decides the error: if both rig and toolbar are absent, the break happens here and
      // the message names rig, because toolbar is checked later.
      id = R.id.rig;
      TextView rig = ViewBindings.findChildViewById(rootView, id);
      if (rig == null) {
        break missingId;
      }

      id = R.id.rig_layout;
      LinearLayout rigLayout = ViewBindings.findChildViewById(rootView, id);
      if (rigLayout == null) {
        break missingId;
      }

      id = R.id.rigParentLayout;
      LinearLayout rigParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (rigParentLayout == null) {
        break missingId;
      }

      id = R.id.statusSpiner;
      Spinner statusSpiner = ViewBindings.findChildViewById(rootView, id);
      if (statusSpiner == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tripPassengerTextView;
      TextView tripPassengerTextView = ViewBindings.findChildViewById(rootView, id);
      if (tripPassengerTextView == null) {
        break missingId;
      }

      id = R.id.vehicle_id;
      TextView vehicleId = ViewBindings.findChildViewById(rootView, id);
      if (vehicleId == null) {
        break missingId;
      }

      id = R.id.vehicle_id1;
      TextView vehicleId1 = ViewBindings.findChildViewById(rootView, id);
      if (vehicleId1 == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root type throws
      // ClassCastException here instead of the NullPointerException used for missing children.
      return new AddContractTripBinding((LinearLayout) rootView, dropOffParentLayout,
          dropOffPointLayout, dropoffPoint, monthlyContract, passengerList, pickUpParentLayout,
          pickupPoint, pickupPointLayout, rig, rigLayout, rigParentLayout, statusSpiner, toolbar,
          tripPassengerTextView, vehicleId, vehicleId1);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message,
    // and throws Resources.NotFoundException itself if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown type is NullPointerException even though nothing was dereferenced, so code
    // catching the failure must expect that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
