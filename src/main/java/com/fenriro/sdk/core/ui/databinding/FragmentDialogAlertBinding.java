package com.fenriro.sdk.core.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of the editor's alert dialog (layout fragment_dialog_alert): title, description and the
 * positive, negative and okay buttons that EditorAlertDialogFragment fills from its params.
 */
public final class FragmentDialogAlertBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final TextView alertDescriptionText;
    public final TextView alertNegativeButton;
    public final TextView alertOkayButton;
    public final TextView alertPositiveButton;
    public final TextView alertTitleText;

    public FragmentDialogAlertBinding(ConstraintLayout root, TextView alertDescriptionText,
            TextView alertNegativeButton, TextView alertOkayButton, TextView alertPositiveButton,
            TextView alertTitleText) {
        this.root = root;
        this.alertDescriptionText = alertDescriptionText;
        this.alertNegativeButton = alertNegativeButton;
        this.alertOkayButton = alertOkayButton;
        this.alertPositiveButton = alertPositiveButton;
        this.alertTitleText = alertTitleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentDialogAlertBinding bind(View view) {
        return new FragmentDialogAlertBinding((ConstraintLayout) view,
                view.findViewById(R.id.alertDescriptionText), view.findViewById(R.id.alertNegativeButton),
                view.findViewById(R.id.alertOkayButton), view.findViewById(R.id.alertPositiveButton),
                view.findViewById(R.id.alertTitleText));
    }
}
