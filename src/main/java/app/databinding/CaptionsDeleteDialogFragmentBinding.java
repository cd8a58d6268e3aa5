package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Buttons of the caption delete dialog (layout captions_delete_dialog_fragment).
 */
public final class CaptionsDeleteDialogFragmentBinding implements ViewBinding {

    private final LinearLayout root;
    public final Button cancelButton;
    public final Button closeButton;
    public final Button deleteButton;

    public CaptionsDeleteDialogFragmentBinding(LinearLayout root, Button cancelButton, Button closeButton,
            Button deleteButton) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.deleteButton = deleteButton;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static CaptionsDeleteDialogFragmentBinding bind(View view) {
        return new CaptionsDeleteDialogFragmentBinding((LinearLayout) view,
                view.findViewById(R.id.cancelButton), view.findViewById(R.id.closeButton),
                view.findViewById(R.id.deleteButton));
    }
}
