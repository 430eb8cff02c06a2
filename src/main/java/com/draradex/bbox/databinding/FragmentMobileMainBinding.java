/*
 * Binds the widgets of the fragment_mobile_main layout to typed final fields, so callers reach
 * each view without doing their own lookups. Callers get an instance from either inflate overload,
 * which inflates the layout and passes the new tree to bind, or by calling bind directly on a tree
 * inflated elsewhere. bind looks up fourteen child views by id in a fixed order. It builds the
 * binding only when all of them are found, and otherwise throws, naming the first one it could not
 * find. Once built, the fields never change, so the binding holds the same view objects for its
 * whole life.
 */
package com.draradex.bbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.draradex.bbox.R;

public final class FragmentMobileMainBinding implements ViewBinding {

    /**
     * Root of the inflated tree, kept private and reached only through getRoot; every public field
     * comes from a lookup beneath it.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final Button btnHeroInfo;

    @NonNull
    public final Button btnHeroPlay;

    @NonNull
    public final LinearLayout categoryRowsContainer;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final FrameLayout heroContainer;

    @NonNull
    public final ImageView ivHeroPoster;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RecyclerView rvRecent;

    @NonNull
    public final TextView tvAnnouncement;

    @NonNull
    public final TextView tvHeroMeta;

    @NonNull
    public final TextView tvHeroTitle;

    @NonNull
    public final TextView tvRecentLabel;

    @NonNull
    public final TextView tvTicker;

    /**
     * Private, so instances come only from bind, which has already checked that every view
     * argument is non-null.
     */
    private FragmentMobileMainBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBar, @NonNull Button btnHeroInfo,
            @NonNull Button btnHeroPlay, @NonNull LinearLayout categoryRowsContainer,
            @NonNull EditText etSearch, @NonNull FrameLayout heroContainer,
            @NonNull ImageView ivHeroPoster, @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView rvRecent, @NonNull TextView tvAnnouncement,
            @NonNull TextView tvHeroMeta, @NonNull TextView tvHeroTitle,
            @NonNull TextView tvRecentLabel, @NonNull TextView tvTicker) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnHeroInfo = btnHeroInfo;
        this.btnHeroPlay = btnHeroPlay;
        this.categoryRowsContainer = categoryRowsContainer;
        this.etSearch = etSearch;
        this.heroContainer = heroContainer;
        this.ivHeroPoster = ivHeroPoster;
        this.recyclerView = recyclerView;
        this.rvRecent = rvRecent;
        this.tvAnnouncement = tvAnnouncement;
        this.tvHeroMeta = tvHeroMeta;
        this.tvHeroTitle = tvHeroTitle;
        this.tvRecentLabel = tvRecentLabel;
        this.tvTicker = tvTicker;
    }

    /**
     * Narrows the interface's View return type to CoordinatorLayout, so callers get the root's
     * concrete type without a cast.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root has no parent LayoutParams until the caller adds it to
     * a container.
     */
    @NonNull
    public static FragmentMobileMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMobileMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root instead of the parent, which
        // bind needs, while the parent still supplies LayoutParams.
        View root = inflater.inflate(R.layout.fragment_mobile_main, parent, false);
        // With attachToParent true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires rootView to be a CoordinatorLayout whose descendants carry every id below; the cast
     * in the final constructor call throws ClassCastException otherwise.
     */
    @NonNull
    public static FragmentMobileMainBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Any failed lookup breaks straight out to the error code after the block. Each step
        // assigns id before searching, so at that point id still holds the id that was not found.
        missingId: {
            id = R.id.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.btnHeroInfo;
            Button btnHeroInfo = ViewBindings.findChildViewById(rootView, id);
            if (btnHeroInfo == null) {
                break missingId;
            }

            id = R.id.btnHeroPlay;
            Button btnHeroPlay = ViewBindings.findChildViewById(rootView, id);
            if (btnHeroPlay == null) {
                break missingId;
            }

            id = R.id.categoryRowsContainer;
            LinearLayout categoryRowsContainer = ViewBindings.findChildViewById(rootView, id);
            if (categoryRowsContainer == null) {
                break missingId;
            }

            id = R.id.etSearch;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.heroContainer;
            FrameLayout heroContainer = ViewBindings.findChildViewById(rootView, id);
            if (heroContainer == null) {
                break missingId;
            }

            id = R.id.ivHeroPoster;
            ImageView ivHeroPoster = ViewBindings.findChildViewById(rootView, id);
            if (ivHeroPoster == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.rvRecent;
            RecyclerView rvRecent = ViewBindings.findChildViewById(rootView, id);
            if (rvRecent == null) {
                break missingId;
            }

            id = R.id.tvAnnouncement;
            TextView tvAnnouncement = ViewBindings.findChildViewById(rootView, id);
            if (tvAnnouncement == null) {
                break missingId;
            }

            id = R.id.tvHeroMeta;
            TextView tvHeroMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvHeroMeta == null) {
                break missingId;
            }

            id = R.id.tvHeroTitle;
            TextView tvHeroTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvHeroTitle == null) {
                break missingId;
            }

            id = R.id.tvRecentLabel;
            TextView tvRecentLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvRecentLabel == null) {
                break missingId;
            }

            id = R.id.tvTicker;
            TextView tvTicker = ViewBindings.findChildViewById(rootView, id);
            if (tvTicker == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups returned a view, which is what lets every
            // constructor parameter be non-null.
            return new FragmentMobileMainBinding((CoordinatorLayout) rootView, appBar, btnHeroInfo,
                    btnHeroPlay, categoryRowsContainer, etSearch, heroContainer, ivHeroPoster,
                    recyclerView, rvRecent, tvAnnouncement, tvHeroMeta, tvHeroTitle, tvRecentLabel,
                    tvTicker);
        }
        // Example: if appBar and btnHeroInfo are found but btnHeroPlay is not, the break leaves id
        // as R.id.btnHeroPlay, and the message ends with that id's full resource name. Views later
        // in the order are never checked, so only the first gap is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
