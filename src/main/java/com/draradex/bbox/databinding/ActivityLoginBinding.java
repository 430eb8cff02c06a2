/*
 * Wraps the inflated login layout so callers reach its views through typed final fields instead of
 * repeated lookups. Both inflate overloads inflate the layout and pass the result to bind. bind
 * resolves every required child by id and builds the instance only when all of them exist. A
 * caller can also call bind directly on a view already inflated from the same layout.
 */
package com.draradex.bbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draradex.bbox.R;

public final class ActivityLoginBinding implements ViewBinding {
    public final Button btnActivate;
    public final EditText etPin;
    public final ImageView logo;
    public final LinearLayout macContainer;
    /**
     * Kept private with the layout's concrete root type; getRoot exposes it, typically as the view
     * an activity sets as its content.
     */
    private final ConstraintLayout rootView;
    public final ProgressBar progressBar;
    public final TextView subtitle;
    public final TextView title;
    public final TextView tvMac;

    private ActivityLoginBinding(ConstraintLayout rootView, Button btnActivate, EditText etPin, ImageView logo, LinearLayout macContainer, ProgressBar progressBar, TextView subtitle, TextView title, TextView tvMac) {
        this.rootView = rootView;
        this.btnActivate = btnActivate;
        this.etPin = etPin;
        this.logo = logo;
        this.macContainer = macContainer;
        this.progressBar = progressBar;
        this.subtitle = subtitle;
        this.title = title;
        this.tvMac = tvMac;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        // Uses a null parent and no attachment, so the root gets no layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // False is passed even when attaching, so the inflater only uses parent to build layout
        // parameters and the addView below does the attaching. parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLoginBinding bind(View rootView) {
        // id is reassigned before each lookup. When a lookup returns null and control falls out of
        // the nested ifs, id still holds the id that failed.
        int id = R.id.btnActivate;
        Button btnActivate = ViewBindings.findChildViewById(rootView, id);
        if (btnActivate != null) {
            id = R.id.etPin;
            EditText etPin = ViewBindings.findChildViewById(rootView, id);
            if (etPin != null) {
                id = R.id.logo;
                ImageView logo = ViewBindings.findChildViewById(rootView, id);
                if (logo != null) {
                    id = R.id.macContainer;
                    LinearLayout macContainer = ViewBindings.findChildViewById(rootView, id);
                    if (macContainer != null) {
                        id = R.id.progressBar;
                        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                        if (progressBar != null) {
                            id = R.id.subtitle;
                            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
                            if (subtitle != null) {
                                id = R.id.title;
                                TextView title = ViewBindings.findChildViewById(rootView, id);
                                if (title != null) {
                                    id = R.id.tvMac;
                                    TextView tvMac = ViewBindings.findChildViewById(rootView, id);
                                    if (tvMac != null) {
                                        // The cast needs the layout's root to be a
                                        // ConstraintLayout; any other root type throws
                                        // ClassCastException here.
                                        return new ActivityLoginBinding((ConstraintLayout) rootView, btnActivate, etPin, logo, macContainer, progressBar, subtitle, title, tvMac);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if etPin is absent, id still equals R.id.etPin and the message ends with
        // its full resource name, such as com.draradex.bbox:id/etPin.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
