/*
 * Binds the registration layout and holds its button, card, four text inputs, logo, progress bar
 * and two text views as typed fields. Both inflate overloads end in bind, which checks all ten
 * children before constructing anything, so a returned binding never has a null field. Callers
 * that already hold a view inflated from this layout can skip inflation and call bind on it.
 */
package com.draradex.bbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draradex.bbox.R;

public final class ActivityRegisterBinding implements ViewBinding {
    public final Button btnRegister;
    public final CardView cardView;
    public final EditText etConfirmPassword;
    public final EditText etEmail;
    public final EditText etPassword;
    public final EditText etUsername;
    public final ImageView logo;
    /**
     * Private root, returned by getRoot as the concrete ConstraintLayout type instead of a plain
     * View.
     */
    private final ConstraintLayout rootView;
    public final ProgressBar progressBar;
    public final TextView title;
    public final TextView tvLogin;

    private ActivityRegisterBinding(ConstraintLayout rootView, Button btnRegister, CardView cardView, EditText etConfirmPassword, EditText etEmail, EditText etPassword, EditText etUsername, ImageView logo, ProgressBar progressBar, TextView title, TextView tvLogin) {
        this.rootView = rootView;
        this.btnRegister = btnRegister;
        this.cardView = cardView;
        this.etConfirmPassword = etConfirmPassword;
        this.etEmail = etEmail;
        this.etPassword = etPassword;
        this.etUsername = etUsername;
        this.logo = logo;
        this.progressBar = progressBar;
        this.title = title;
        this.tvLogin = tvLogin;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityRegisterBinding inflate(LayoutInflater inflater) {
        // Shortcut for inflating without a parent, so no container layout parameters are applied
        // to the root.
        return inflate(inflater, null, false);
    }

    public static ActivityRegisterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The third argument is false so that attaching happens through the addView below, and
        // parent is used only for layout parameters. With attachToParent true, parent must be
        // non-null.
        View root = inflater.inflate(R.layout.activity_register, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityRegisterBinding bind(View rootView) {
        // Each branch sets id before its lookup. If any lookup returns null, the nesting falls
        // through with id still naming that view.
        int id = R.id.btnRegister;
        Button btnRegister = ViewBindings.findChildViewById(rootView, id);
        if (btnRegister != null) {
            id = R.id.cardView;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView != null) {
                id = R.id.etConfirmPassword;
                EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
                if (etConfirmPassword != null) {
                    id = R.id.etEmail;
                    EditText etEmail = ViewBindings.findChildViewById(rootView, id);
                    if (etEmail != null) {
                        id = R.id.etPassword;
                        EditText etPassword = ViewBindings.findChildViewById(rootView, id);
                        if (etPassword != null) {
                            id = R.id.etUsername;
                            EditText etUsername = ViewBindings.findChildViewById(rootView, id);
                            if (etUsername != null) {
                                id = R.id.logo;
                                ImageView logo = ViewBindings.findChildViewById(rootView, id);
                                if (logo != null) {
                                    id = R.id.progressBar;
                                    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                                    if (progressBar != null) {
                                        id = R.id.title;
                                        TextView title = ViewBindings.findChildViewById(rootView, id);
                                        if (title != null) {
                                            id = R.id.tvLogin;
                                            TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
                                            if (tvLogin != null) {
                                                // Reached only when all ten lookups succeed; the
                                                // cast requires the layout's root to be a
                                                // ConstraintLayout.
                                                return new ActivityRegisterBinding((ConstraintLayout) rootView, btnRegister, cardView, etConfirmPassword, etEmail, etPassword, etUsername, logo, progressBar, title, tvLogin);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, with btnRegister and cardView present but etConfirmPassword missing, id
        // equals R.id.etConfirmPassword and the NullPointerException message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
