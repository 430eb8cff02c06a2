/*
 * Binds the overlay_info_bar layout, a FrameLayout root holding a channel logo, six text views and
 * a progress bar, to typed final fields. inflate inflates the layout and passes the tree to bind,
 * and bind may also be called on a tree inflated elsewhere. bind checks eight child ids in a fixed
 * order. It builds the binding only when every one is found, and otherwise throws, naming the
 * first absent id.
 */
package com.draradex.bbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draradex.bbox.R;

public final class OverlayInfoBarBinding implements ViewBinding {

    /**
     * Root of the tree, private and reached only through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView infoChannelLogo;

    @NonNull
    public final TextView infoChannelName;

    @NonNull
    public final TextView infoClock;

    @NonNull
    public final TextView infoEndTime;

    @NonNull
    public final TextView infoNextProgram;

    @NonNull
    public final TextView infoProgramTitle;

    @NonNull
    public final ProgressBar infoProgress;

    @NonNull
    public final TextView infoStartTime;

    /**
     * Private, so only bind constructs instances, after confirming that none of the view arguments
     * is null.
     */
    private OverlayInfoBarBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView infoChannelLogo, @NonNull TextView infoChannelName,
            @NonNull TextView infoClock, @NonNull TextView infoEndTime,
            @NonNull TextView infoNextProgram, @NonNull TextView infoProgramTitle,
            @NonNull ProgressBar infoProgress, @NonNull TextView infoStartTime) {
        this.rootView = rootView;
        this.infoChannelLogo = infoChannelLogo;
        this.infoChannelName = infoChannelName;
        this.infoClock = infoClock;
        this.infoEndTime = infoEndTime;
        this.infoNextProgram = infoNextProgram;
        this.infoProgramTitle = infoProgramTitle;
        this.infoProgress = infoProgress;
        this.infoStartTime = infoStartTime;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root has no parent LayoutParams until the caller adds it to
     * a container.
     */
    @NonNull
    public static OverlayInfoBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OverlayInfoBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than parent,
        // which bind needs. When attachToParent is true, the root is added by hand, and a null
        // parent then throws a NullPointerException.
        View root = inflater.inflate(R.layout.overlay_info_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OverlayInfoBarBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // The ids use underscored resource names while the fields use camel case. Each field
            // is paired with its id by this sequence of lookups, not by name.
            id = R.id.info_channel_logo;
            ImageView infoChannelLogo = ViewBindings.findChildViewById(rootView, id);
            if (infoChannelLogo == null) {
                break missingId;
            }

            id = R.id.info_channel_name;
            TextView infoChannelName = ViewBindings.findChildViewById(rootView, id);
            if (infoChannelName == null) {
                break missingId;
            }

            id = R.id.info_clock;
            TextView infoClock = ViewBindings.findChildViewById(rootView, id);
            if (infoClock == null) {
                break missingId;
            }

            id = R.id.info_end_time;
            TextView infoEndTime = ViewBindings.findChildViewById(rootView, id);
            if (infoEndTime == null) {
                break missingId;
            }

            id = R.id.info_next_program;
            TextView infoNextProgram = ViewBindings.findChildViewById(rootView, id);
            if (infoNextProgram == null) {
                break missingId;
            }

            id = R.id.info_program_title;
            TextView infoProgramTitle = ViewBindings.findChildViewById(rootView, id);
            if (infoProgramTitle == null) {
                break missingId;
            }

            id = R.id.info_progress;
            ProgressBar infoProgress = ViewBindings.findChildViewById(rootView, id);
            if (infoProgress == null) {
                break missingId;
            }

            id = R.id.info_start_time;
            TextView infoStartTime = ViewBindings.findChildViewById(rootView, id);
            if (infoStartTime == null) {
                break missingId;
            }

            // Reached only once all eight lookups succeed. The cast throws ClassCastException if
            // the layout's root is not a FrameLayout.
            return new OverlayInfoBarBinding((FrameLayout) rootView, infoChannelLogo, infoChannelName,
                    infoClock, infoEndTime, infoNextProgram, infoProgramTitle, infoProgress,
                    infoStartTime);
        }
        // Example: if info_clock is absent, the break leaves id equal to R.id.info_clock.
        // getResourceName turns it into its full resource name, and the message is the fixed
        // prefix followed by that name. The remaining five lookups never run, so other gaps go
        // unreported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
