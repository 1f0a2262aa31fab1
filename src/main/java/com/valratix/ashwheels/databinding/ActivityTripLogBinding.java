/*
 * Binds seven views of the activity_trip_log layout, whose root is a RelativeLayout, to typed
 * final fields. inflate builds the tree, attaches it to a parent only on request, and passes the
 * root to bind. bind looks up each id in field order and constructs the object only when all seven
 * exist; otherwise it throws a NullPointerException naming the first missing id.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valratix.ashwheels.R;

public final class ActivityTripLogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final TextView edit;

    @NonNull
    public final TextView footerDescription;

    @NonNull
    public final TextView footerTitle;

    @NonNull
    public final LinearLayout mainLayout;

    /**
     * This is the androidx.appcompat Toolbar, not android.widget.Toolbar. The view at toolbar must
     * be of that class or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final Toolbar toolbar;

    /**
     * Typed as LinearLayoutCompat while bottomLayout and mainLayout are plain LinearLayouts, so
     * the view at top_layout must be a LinearLayoutCompat or a subclass of it.
     */
    @NonNull
    public final LinearLayoutCompat topLayout;

    private ActivityTripLogBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout bottomLayout, @NonNull TextView edit,
            @NonNull TextView footerDescription, @NonNull TextView footerTitle,
            @NonNull LinearLayout mainLayout, @NonNull Toolbar toolbar,
            @NonNull LinearLayoutCompat topLayout) {
        this.rootView = rootView;
        this.bottomLayout = bottomLayout;
        this.edit = edit;
        this.footerDescription = footerDescription;
        this.footerTitle = footerTitle;
        this.mainLayout = mainLayout;
        this.toolbar = toolbar;
        this.topLayout = topLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTripLogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTripLogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attaching is left to addView below, where a
        // true attachToParent with a null parent fails.
        View root = inflater.inflate(R.layout.activity_trip_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTripLogBinding bind(@NonNull View rootView) {
        int id;
        // The first null lookup leaves this block with id still set to the missing one, skipping
        // the constructor; later ids are not checked.
        missingId: {
            id = R.id.bottom_layout;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.edit;
            TextView edit = ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }

            id = R.id.footer_description;
            TextView footerDescription = ViewBindings.findChildViewById(rootView, id);
            if (footerDescription == null) {
                break missingId;
            }

            id = R.id.footer_title;
            TextView footerTitle = ViewBindings.findChildViewById(rootView, id);
            if (footerTitle == null) {
                break missingId;
            }

            // main_layout and bottom_layout are also looked up by ActivityTripDetailBinding; each
            // binding searches only under its own root.
            id = R.id.main_layout;
            LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.top_layout;
            LinearLayoutCompat topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            // The cast needs the root to be a RelativeLayout; calling bind on an inner view fails
            // here with ClassCastException.
            return new ActivityTripLogBinding((RelativeLayout) rootView, bottomLayout, edit,
                    footerDescription, footerTitle, mainLayout, toolbar, topLayout);
        }
        // Turns the failing id into its resource name for the message, e.g. a missing footer_title
        // is reported with a name ending in id/footer_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
