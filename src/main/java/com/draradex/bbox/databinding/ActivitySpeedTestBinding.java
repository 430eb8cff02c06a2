/*
 * Binds the speed test layout and gives typed access to its start button, progress bar and the
 * ping, speed and status text views. inflate inflates the layout and passes it to bind. bind
 * resolves each child in a fixed order and throws an exception naming the first one it cannot
 * find.
 */
package com.draradex.bbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draradex.bbox.R;

public final class ActivitySpeedTestBinding implements ViewBinding {
    public final Button btnStart;
    public final ProgressBar progressBar;
    private final LinearLayout rootView;
    public final TextView tvPing;
    public final TextView tvSpeed;
    public final TextView tvStatus;

    private ActivitySpeedTestBinding(LinearLayout rootView, Button btnStart, ProgressBar progressBar, TextView tvPing, TextView tvSpeed, TextView tvStatus) {
        this.rootView = rootView;
        this.btnStart = btnStart;
        this.progressBar = progressBar;
        this.tvPing = tvPing;
        this.tvSpeed = tvSpeed;
        this.tvStatus = tvStatus;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySpeedTestBinding inflate(LayoutInflater inflater) {
        // Uses no parent and no attachment, so the root gets no container layout parameters.
        return inflate(inflater, null, false);
    }

    public static ActivitySpeedTestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root; the addView below does it when asked, which
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_speed_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySpeedTestBinding bind(View rootView) {
        // The lookup order is btnStart, progressBar, tvPing, tvSpeed, tvStatus. id is updated
        // before each search, so it identifies whichever lookup came back null.
        int id = R.id.btnStart;
        Button btnStart = ViewBindings.findChildViewById(rootView, id);
        if (btnStart != null) {
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
                id = R.id.tvPing;
                TextView tvPing = ViewBindings.findChildViewById(rootView, id);
                if (tvPing != null) {
                    id = R.id.tvSpeed;
                    TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
                    if (tvSpeed != null) {
                        id = R.id.tvStatus;
                        TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
                        if (tvStatus != null) {
                            // The cast needs the layout root to be a LinearLayout.
                            return new ActivitySpeedTestBinding((LinearLayout) rootView, btnStart, progressBar, tvPing, tvSpeed, tvStatus);
                        }
                    }
                }
            }
        }
        // If, say, tvPing is absent, id is R.id.tvPing here and the message carries its full
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
