/*
 * Binds five views of the activity_vehicles layout, under a RelativeLayout root, to typed final
 * fields: a text input, a progress container with its bar, a RecyclerView and a Toolbar. inflate
 * creates the tree and calls bind. bind looks up the ids in field order and either builds the
 * object or throws a NullPointerException naming the first missing id.
 */
package com.valratix.ashwheels.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;

public final class ActivityVehiclesBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as EditText, so any EditText subclass at auto_complete passes the lookup, but methods
     * that only a subclass has need a cast.
     */
    @NonNull
    public final EditText autoComplete;

    /**
     * The ids progres_indicator and progress_circular are also looked up by
     * ActivityTripDetailBinding, with the same view types.
     */
    @NonNull
    public final RelativeLayout progresIndicator;

    @NonNull
    public final ProgressBar progressCircular;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    private ActivityVehiclesBinding(@NonNull RelativeLayout rootView,
            @NonNull EditText autoComplete, @NonNull RelativeLayout progresIndicator,
            @NonNull ProgressBar progressCircular, @NonNull RecyclerView recyclerView,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.autoComplete = autoComplete;
        this.progresIndicator = progresIndicator;
        this.progressCircular = progressCircular;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVehiclesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVehiclesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies layout params only. Attaching waits for addView below, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_vehicles, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVehiclesBinding bind(@NonNull View rootView) {
        int id;
        // The first null lookup breaks out with id set to the missing view's id, so the later
        // lookups and the constructor are skipped.
        missingId: {
            id = R.id.auto_complete;
            EditText autoComplete = ViewBindings.findChildViewById(rootView, id);
            if (autoComplete == null) {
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

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the root to be a RelativeLayout and throws ClassCastException
            // otherwise.
            return new ActivityVehiclesBinding((RelativeLayout) rootView, autoComplete,
                    progresIndicator, progressCircular, recyclerView, toolbar);
        }
        // The failing id's resource name is appended to the message, e.g. a name ending in
        // id/recycler_view when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
