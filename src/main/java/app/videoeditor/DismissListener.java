/*
 * Popup dismissal handler for EditorV2Fragment whose action depends on kind. Kinds 0, 1 and 2 all
 * clear the view model's dismiss callback, and any other kind drops the fragment's reference to
 * its auxiliary popup window.
 */
package app.videoeditor;

import android.widget.PopupWindow;

public final class DismissListener implements PopupWindow.OnDismissListener {
    public final int kind;
    public final EditorV2Fragment owner;

    public DismissListener(EditorV2Fragment editorV2Fragment, int i) {
        this.kind = i;
        this.owner = editorV2Fragment;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        int i = this.kind;
        EditorV2Fragment editorV2Fragment = this.owner;
        switch (i) {
            case 0:
                FragmentCompanion companion = EditorV2Fragment.Companion;
                editorV2Fragment.getViewModel().setDismissCallback(null);
                return;
            case 1:
                FragmentCompanion companion2 = EditorV2Fragment.Companion;
                editorV2Fragment.getViewModel().setDismissCallback(null);
                return;
            case 2:
                FragmentCompanion companion3 = EditorV2Fragment.Companion;
                editorV2Fragment.getViewModel().setDismissCallback(null);
                return;
            default:
                // Only this branch touches the fragment itself; the view model's dismiss callback
                // is left as it was.
                editorV2Fragment.auxPopupWindow = null;
                return;
        }
    }
}
