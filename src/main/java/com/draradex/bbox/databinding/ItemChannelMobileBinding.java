/*
 * Binds the item_channel_mobile layout, whose root is a CardView, to typed fields for a logo
 * image, two text views and the card itself. inflate builds the tree and hands it to bind, and
 * bind may also be called on a tree inflated elsewhere. bind looks up the three children by id in
 * order and throws, naming the first one it could not find, if any lookup fails.
 */
package com.draradex.bbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draradex.bbox.R;

public final class ItemChannelMobileBinding implements ViewBinding {

    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView imageViewLogo;

    /**
     * The same object as rootView, exposed as a public field as well as through getRoot.
     */
    @NonNull
    public final CardView root;

    @NonNull
    public final TextView textViewCategory;

    @NonNull
    public final TextView textViewTitle;

    private ItemChannelMobileBinding(@NonNull CardView rootView, @NonNull ImageView imageViewLogo,
            @NonNull CardView root, @NonNull TextView textViewCategory,
            @NonNull TextView textViewTitle) {
        this.rootView = rootView;
        this.imageViewLogo = imageViewLogo;
        this.root = root;
        this.textViewCategory = textViewCategory;
        this.textViewTitle = textViewTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChannelMobileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChannelMobileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent only for its LayoutParams. It attaches only when attachToParent
        // is true, and a null parent then throws at addView.
        View root = inflater.inflate(R.layout.item_channel_mobile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChannelMobileBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.imageViewLogo;
            ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
            if (imageViewLogo == null) {
                break missingId;
            }

            // The root needs no lookup or null check because it is the view passed in. The cast
            // throws ClassCastException if the layout's root is not a CardView.
            CardView root = (CardView) rootView;

            id = R.id.textViewCategory;
            TextView textViewCategory = ViewBindings.findChildViewById(rootView, id);
            if (textViewCategory == null) {
                break missingId;
            }

            id = R.id.textViewTitle;
            TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
            if (textViewTitle == null) {
                break missingId;
            }

            return new ItemChannelMobileBinding((CardView) rootView, imageViewLogo, root,
                    textViewCategory, textViewTitle);
        }
        // id still holds the id whose lookup failed. So a missing textViewCategory is reported
        // even when textViewTitle is missing too, since the later lookup never runs.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
