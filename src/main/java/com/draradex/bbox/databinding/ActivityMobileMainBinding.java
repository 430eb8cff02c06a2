/*
 * Binds the mobile main layout and exposes its container frame, logo image and site name text as
 * typed fields. inflate builds the view tree and delegates to bind. bind looks up the three
 * children in turn and fails with the name of the first one missing.
 */
package com.draradex.bbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draradex.bbox.R;

public final class ActivityMobileMainBinding implements ViewBinding {
    public final FrameLayout container;
    public final ImageView logo;
    private final LinearLayout rootView;
    public final TextView tvSiteName;

    private ActivityMobileMainBinding(LinearLayout rootView, FrameLayout container, ImageView logo, TextView tvSiteName) {
        this.rootView = rootView;
        this.container = container;
        this.logo = logo;
        this.tvSiteName = tvSiteName;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMobileMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMobileMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the root; the addView below does. parent must not be null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_mobile_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMobileMainBinding bind(View rootView) {
        // The lookups run in the order container, logo, tvSiteName, and id always names the one
        // just searched, so the exception below reports the first absent view.
        int id = R.id.container;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo != null) {
                id = R.id.tvSiteName;
                TextView tvSiteName = ViewBindings.findChildViewById(rootView, id);
                if (tvSiteName != null) {
                    // The root view must be a LinearLayout for this cast to succeed.
                    return new ActivityMobileMainBinding((LinearLayout) rootView, container, logo, tvSiteName);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
