/*
 * Binds five views of the activity_trip_map layout, under a RelativeLayout root, to typed final
 * fields: two ImageViews and three TextViews. inflate creates the tree and delegates to bind. bind
 * looks up the five ids in turn and either builds the object or throws a NullPointerException
 * naming the first id it could not find.
 */
package com.valratix.ashwheels.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;

public final class ActivityTripMapBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final TextView distanceTextView;

    @NonNull
    public final TextView recenterTextView;

    @NonNull
    public final TextView timeTextView;

    @NonNull
    public final ImageView zoomOutImage;

    /**
     * Private, so only bind creates instances, and only after confirming none of the five views is
     * null.
     */
    private ActivityTripMapBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView closeImage, @NonNull TextView distanceTextView,
            @NonNull TextView recenterTextView, @NonNull TextView timeTextView,
            @NonNull ImageView zoomOutImage) {
        this.rootView = rootView;
        this.closeImage = closeImage;
        this.distanceTextView = distanceTextView;
        this.recenterTextView = recenterTextView;
        this.timeTextView = timeTextView;
        this.zoomOutImage = zoomOutImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTripMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTripMapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater derive the root's layout params, while attach stays
        // false. addView below does the attaching and needs parent to be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_trip_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTripMapBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out here with id naming that view, so a layout missing both
        // recenterTextView and timeTextView reports only recenterTextView.
        missingId: {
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

            id = R.id.zoomOutImage;
            ImageView zoomOutImage = ViewBindings.findChildViewById(rootView, id);
            if (zoomOutImage == null) {
                break missingId;
            }

            // The cast requires the root to be a RelativeLayout and throws ClassCastException
            // otherwise.
            return new ActivityTripMapBinding((RelativeLayout) rootView, closeImage, distanceTextView,
                    recenterTextView, timeTextView, zoomOutImage);
        }
        // getResourceName gives the full resource name of the failing id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
