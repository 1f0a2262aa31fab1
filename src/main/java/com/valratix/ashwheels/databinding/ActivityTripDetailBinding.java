/*
 * Binds the views of the activity_trip_detail layout to typed final fields, so callers reach them
 * without their own id lookups. An instance comes from inflate, which builds the layout, adds it
 * to a parent only when asked and then hands the root to bind. It can also come from bind called
 * directly on a tree that already exists. bind resolves twenty-two ids in a fixed order and builds
 * the object only when every one is found; the first absent id ends the call with a
 * NullPointerException that names it. The root must be a CoordinatorLayout, and getRoot hands back
 * that same root.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;

public final class ActivityTripDetailBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot; bind casts the root to this type, so the
     * layout's top view must be a CoordinatorLayout.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Each public field is assigned once, in the constructor, and refers to the view found under
     * the root, so changes made through it act on that view in the tree.
     */
    @NonNull
    public final ImageView arrow;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final LinearLayout btnAccept;

    @NonNull
    public final Button btnDecline;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final TextView distanceTextView;

    @NonNull
    public final LinearLayout llBottomSheet;

    @NonNull
    public final ProgressBar loadingData;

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
     * Private so that instances come only from bind, which has already confirmed every argument is
     * non-null; the arguments map one-to-one onto the fields in declaration order.
     */
    private ActivityTripDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView arrow,
            @NonNull LinearLayout bottomLayout, @NonNull LinearLayout btnAccept, @NonNull Button btnDecline,
            @NonNull ImageView closeImage, @NonNull TextView distanceTextView,
            @NonNull LinearLayout llBottomSheet, @NonNull ProgressBar loadingData,
            @NonNull ProgressBar loadingSpinner, @NonNull TextView loadingText,
            @NonNull LinearLayout mainLayout, @NonNull LinearLayout mapDustDurLayout,
            @NonNull RelativeLayout progresIndicator, @NonNull ProgressBar progressCircular,
            @NonNull TextView recenterTextView, @NonNull TextView timeTextView,
            @NonNull LinearLayout topBtnStatus, @NonNull ProgressBar topLoadingSpinner,
            @NonNull TextView topLoadingText, @NonNull Button tripLog,
            @NonNull TextView tvBottomDialogSheetTitle, @NonNull ImageView zoomOutImage) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.bottomLayout = bottomLayout;
        this.btnAccept = btnAccept;
        this.btnDecline = btnDecline;
        this.closeImage = closeImage;
        this.distanceTextView = distanceTextView;
        this.llBottomSheet = llBottomSheet;
        this.loadingData = loadingData;
        this.loadingSpinner = loadingSpinner;
        this.loadingText = loadingText;
        this.mainLayout = mainLayout;
        this.mapDustDurLayout = mapDustDurLayout;
        this.progresIndicator = progresIndicator;
        this.progressCircular = progressCircular;
        this.recenterTextView = recenterTextView;
        this.timeTextView = timeTextView;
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
        // Returns the same root object that was given to bind, already typed as CoordinatorLayout
        // so callers need no cast.
        return rootView;
    }

    @NonNull
    public static ActivityTripDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTripDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build the root's layout params from it.
        // Attach is always false here; when attaching is asked for, addView below does it before
        // bind runs.
        View root = inflater.inflate(R.layout.activity_trip_detail, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it without
        // a check.
        if (attachToParent) {
            parent.addView(root);
        }
        // If the layout lacks a required id, bind throws even though the root may already have
        // been added to parent.
        return bind(root);
    }

    @NonNull
    public static ActivityTripDetailBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up; after a break it still names the id that failed,
        // which the message below reads.
        int id;
        // Labeled block: each lookup breaks out on its first null, skipping the constructor and
        // falling through to the throw. When several ids are absent, only the earliest in this
        // order is reported.
        missingId: {
            id = R.id.arrow;
            // findChildViewById searches the views below rootView rather than rootView itself, and
            // returns null when no view there carries the id.
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.bottom_layout;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.btn_accept;
            // The result is cast to LinearLayout on assignment, so a view of another class at
            // btn_accept throws ClassCastException here instead of taking the missing-id path.
            LinearLayout btnAccept = ViewBindings.findChildViewById(rootView, id);
            if (btnAccept == null) {
                break missingId;
            }

            id = R.id.btn_decline;
            Button btnDecline = ViewBindings.findChildViewById(rootView, id);
            if (btnDecline == null) {
                break missingId;
            }

            // The ids closeImage, distanceTextView, recenterTextView, timeTextView and
            // zoomOutImage are also resolved by ActivityTripMapBinding. Each binding searches only
            // under its own root, so the two sets of lookups do not interfere.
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

            id = R.id.loading_data;
            ProgressBar loadingData = ViewBindings.findChildViewById(rootView, id);
            if (loadingData == null) {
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

            // Reached only when all twenty-two lookups succeeded. The cast throws
            // ClassCastException if rootView is not a CoordinatorLayout, for example when bind is
            // handed an inner view instead of the layout root.
            return new ActivityTripDetailBinding((CoordinatorLayout) rootView, arrow, bottomLayout,
                    btnAccept, btnDecline, closeImage, distanceTextView, llBottomSheet,
                    loadingData, loadingSpinner, loadingText, mainLayout, mapDustDurLayout,
                    progresIndicator, progressCircular, recenterTextView, timeTextView,
                    topBtnStatus, topLoadingSpinner, topLoadingText, tripLog, tvBottomDialogSheetTitle,
                    zoomOutImage);
        }
        // getResourceName turns the failing id into its full name, so a missing zoomOutImage is
        // reported as a name ending in id/zoomOutImage.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown rather than returning null, which keeps the @NonNull contract of bind for every
        // return.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
