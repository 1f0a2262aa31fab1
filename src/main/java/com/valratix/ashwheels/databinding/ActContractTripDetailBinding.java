/*
 * Binds the views of the act_contract_trip_detail layout to typed fields so callers can reach them
 * without looking up ids. Either inflate overload builds the view tree and hands its root to bind.
 * bind looks up each required child in a fixed order and either builds an instance holding all of
 * them or throws naming the first id it could not find. Every field is final and set once by the
 * private constructor, so a binding stays tied to the one view tree it was built from.
 */
package com.valratix.ashwheels.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;

public final class ActContractTripDetailBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts it to CoordinatorLayout, so the layout's top element
   * must be that type or bind throws ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below is a view found under the root by its id; bind refuses to build an
   * instance if any is absent, so none of them is null once a binding exists.
   */
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout btnStatus;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView distanceTextView;

  @NonNull
  public final LinearLayout llBottomSheet;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final LinearLayout mapDustDurLayout;

  @NonNull
  public final RelativeLayout progresIndicator;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final TextView recenterTextView;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topBtnStatus;

  @NonNull
  public final ProgressBar topLoadingSpinner;

  @NonNull
  public final TextView topLoadingText;

  @NonNull
  public final Button tripLog;

  @NonNull
  public final TextView tvBottomDialogSheetTitle;

  @NonNull
  public final ImageView zoomOutImage;

  /**
   * Only bind calls this constructor, after checking every argument for null; the argument order
   * must match the call in bind, because several parameters share a type (LinearLayout, TextView,
   * ProgressBar) and a swap would still compile.
   */
  private ActContractTripDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView arrow,
      @NonNull LinearLayout bottomLayout, @NonNull LinearLayout btnStatus,
      @NonNull ImageView closeImage, @NonNull TextView distanceTextView,
      @NonNull LinearLayout llBottomSheet, @NonNull ProgressBar loadingSpinner,
      @NonNull TextView loadingText, @NonNull LinearLayout mainLayout,
      @NonNull LinearLayout mapDustDurLayout, @NonNull RelativeLayout progresIndicator,
      @NonNull ProgressBar progressCircular, @NonNull TextView recenterTextView,
      @NonNull TextView timeTextView, @NonNull Toolbar toolbar, @NonNull LinearLayout topBtnStatus,
      @NonNull ProgressBar topLoadingSpinner, @NonNull TextView topLoadingText,
      @NonNull Button tripLog, @NonNull TextView tvBottomDialogSheetTitle,
      @NonNull ImageView zoomOutImage) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.bottomLayout = bottomLayout;
    this.btnStatus = btnStatus;
    this.closeImage = closeImage;
    this.distanceTextView = distanceTextView;
    this.llBottomSheet = llBottomSheet;
    this.loadingSpinner = loadingSpinner;
    this.loadingText = loadingText;
    this.mainLayout = mainLayout;
    this.mapDustDurLayout = mapDustDurLayout;
    this.progresIndicator = progresIndicator;
    this.progressCircular = progressCircular;
    this.recenterTextView = recenterTextView;
    this.timeTextView = timeTextView;
    this.toolbar = toolbar;
    this.topBtnStatus = topBtnStatus;
    this.topLoadingSpinner = topLoadingSpinner;
    this.topLoadingText = topLoadingText;
    this.tripLog = tripLog;
    this.tvBottomDialogSheetTitle = tvBottomDialogSheetTitle;
    this.zoomOutImage = zoomOutImage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same root passed to bind, typed as CoordinatorLayout rather than View so callers
    // can use it directly, for example with setContentView.
    return rootView;
  }

  @NonNull
  public static ActContractTripDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container; the caller attaches it
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActContractTripDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because LayoutInflater.inflate returns the parent instead
    // of the new view when it attaches, and bind needs the layout's own top view; parent is still
    // passed so the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.act_contract_trip_detail, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActContractTripDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this labelled block, skipping the constructor and falling
    // through to the exception with id still holding that lookup's id. Lookups run in field order,
    // so if both bottom_layout and toolbar are missing, only bottom_layout is reported.
    missingId: {
      id = R.id.arrow;
      // findChildViewById searches the views below rootView, not rootView itself; if rootView is
      // not a ViewGroup every lookup yields null, so bind fails at the first one, arrow.
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btn_status;
      LinearLayout btnStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnStatus == null) {
        break missingId;
      }

      id = R.id.closeImage;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.distanceTextView;
      TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceTextView == null) {
        break missingId;
      }

      id = R.id.ll_bottom_sheet;
      LinearLayout llBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (llBottomSheet == null) {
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

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.mapDustDurLayout;
      LinearLayout mapDustDurLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapDustDurLayout == null) {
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

      id = R.id.recenterTextView;
      TextView recenterTextView = ViewBindings.findChildViewById(rootView, id);
      if (recenterTextView == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_btn_status;
      LinearLayout topBtnStatus = ViewBindings.findChildViewById(rootView, id);
      if (topBtnStatus == null) {
        break missingId;
      }

      id = R.id.top_loading_spinner;
      ProgressBar topLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (topLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.top_loading_text;
      TextView topLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (topLoadingText == null) {
        break missingId;
      }

      id = R.id.trip_log;
      Button tripLog = ViewBindings.findChildViewById(rootView, id);
      if (tripLog == null) {
        break missingId;
      }

      id = R.id.tv_bottom_dialog_sheet_title;
      TextView tvBottomDialogSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomDialogSheetTitle == null) {
        break missingId;
      }

      id = R.id.zoomOutImage;
      ImageView zoomOutImage = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutImage == null) {
        break missingId;
      }

      // Reached only when all 21 lookups found their view.
      return new ActContractTripDetailBinding((CoordinatorLayout) rootView, arrow, bottomLayout,
          btnStatus, closeImage, distanceTextView, llBottomSheet, loadingSpinner, loadingText,
          mainLayout, mapDustDurLayout, progresIndicator, progressCircular, recenterTextView,
          timeTextView, toolbar, topBtnStatus, topLoadingSpinner, topLoadingText, tripLog,
          tvBottomDialogSheetTitle, zoomOutImage);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing
    // bottom_layout is reported with a name ending in id/bottom_layout rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
