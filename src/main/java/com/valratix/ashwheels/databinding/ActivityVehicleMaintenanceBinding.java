/*
 * Binds nine views of the activity_vehicle_maintenance layout, whose root is a LinearLayout, to
 * typed final fields. inflate builds the tree, adds it to a parent only when asked, and hands the
 * root to bind. bind resolves the ids in field order and returns a new binding only when all nine
 * are found; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.valratix.ashwheels.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;

public final class ActivityVehicleMaintenanceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Named like a button but typed as LinearLayout; the view at btn_complete must be a
     * LinearLayout or the lookup in bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout btnComplete;

    @NonNull
    public final ImageView docImage;

    @NonNull
    public final TextView imageText;

    @NonNull
    public final ProgressBar loadingSpinner;

    @NonNull
    public final TextView loadingText;

    /**
     * An android.widget.Spinner, distinct from the loadingSpinner ProgressBar above; it is found
     * at the id statusSpiner.
     */
    @NonNull
    public final Spinner statusSpiner;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Holds the TextView at vehicle_id, a view rather than an identifier value.
     */
    @NonNull
    public final TextView vehicleId;

    /**
     * Separate from statusSpiner: this is a TextView at the id vehiclestatus.
     */
    @NonNull
    public final TextView vehiclestatus;

    /**
     * Private so instances come only from bind, after every one of the nine views has been found.
     */
    private ActivityVehicleMaintenanceBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout btnComplete, @NonNull ImageView docImage,
            @NonNull TextView imageText, @NonNull ProgressBar loadingSpinner,
            @NonNull TextView loadingText, @NonNull Spinner statusSpiner,
            @NonNull Toolbar toolbar, @NonNull TextView vehicleId, @NonNull TextView vehiclestatus) {
        this.rootView = rootView;
        this.btnComplete = btnComplete;
        this.docImage = docImage;
        this.imageText = imageText;
        this.loadingSpinner = loadingSpinner;
        this.loadingText = loadingText;
        this.statusSpiner = statusSpiner;
        this.toolbar = toolbar;
        this.vehicleId = vehicleId;
        this.vehiclestatus = vehiclestatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVehicleMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVehicleMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Attaching happens through addView below, which
        // requires parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_vehicle_maintenance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVehicleMaintenanceBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: a null lookup breaks out with id still set to that view's id, then skips
        // the remaining lookups and the constructor and reaches the throw.
        missingId: {
            id = R.id.btn_complete;
            LinearLayout btnComplete = ViewBindings.findChildViewById(rootView, id);
            if (btnComplete == null) {
                break missingId;
            }

            id = R.id.doc_image;
            ImageView docImage = ViewBindings.findChildViewById(rootView, id);
            if (docImage == null) {
                break missingId;
            }

            id = R.id.image_text;
            TextView imageText = ViewBindings.findChildViewById(rootView, id);
            if (imageText == null) {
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

            id = R.id.vehicle_id;
            TextView vehicleId = ViewBindings.findChildViewById(rootView, id);
            if (vehicleId == null) {
                break missingId;
            }

            id = R.id.vehiclestatus;
            TextView vehiclestatus = ViewBindings.findChildViewById(rootView, id);
            if (vehiclestatus == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout, so bind on any other kind
            // of view throws ClassCastException here.
            return new ActivityVehicleMaintenanceBinding((LinearLayout) rootView, btnComplete,
                    docImage, imageText, loadingSpinner, loadingText, statusSpiner, toolbar,
                    vehicleId, vehiclestatus);
        }
        // Builds the message from the resource name of the failing id, e.g. a missing statusSpiner
        // gives a name ending in id/statusSpiner.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
