package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * The editor's back popup: discard the changes, or update the draft.
 */
public final class PopupDiscardChangesBinding implements ViewBinding {

    public final LinearLayout root;
    public final TextView editorDiscardChangesButton;
    public final TextView editorUpdateDraftButton;

    public PopupDiscardChangesBinding(LinearLayout root, TextView editorDiscardChangesButton, TextView editorUpdateDraftButton) {
        this.root = root;
        this.editorDiscardChangesButton = editorDiscardChangesButton;
        this.editorUpdateDraftButton = editorUpdateDraftButton;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static PopupDiscardChangesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.popup_discard_changes, parent, attachToParent);
        return new PopupDiscardChangesBinding((LinearLayout) view,
                view.findViewById(R.id.editor_discard_changes_button),
                view.findViewById(R.id.editor_update_draft_button));
    }
}
