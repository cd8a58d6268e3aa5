/*
 * Click handler for the two buttons of VideoDragDropSheet. Kind 0 closes the sheet with false and
 * asks the host to apply the swap with true, and any other kind does the reverse pair.
 */
package app.videoeditor;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final VideoDragDropSheet owner;

    public ToggleClickListener(VideoDragDropSheet videoDragDropSheet, int i) {
        this.kind = i;
        this.owner = videoDragDropSheet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.owner;
        switch (i) {
            case 0:
                FragmentCompanion companion = VideoDragDropSheet.Companion;
                ((VideoDragDropSheet) obj).close(false);
                // The sheet is closed first, and a null host means only the close happens. The
                // host is cast to EditorV2Fragment, so any other VideoSwapHost would throw
                // ClassCastException here.
                VideoSwapHost videoSwapHost = ((VideoDragDropSheet) obj).host;
                if (videoSwapHost != null) {
                    ((EditorV2Fragment) videoSwapHost).applyVideoSwap(true);
                    return;
                }
                return;
            default:
                FragmentCompanion companion2 = VideoDragDropSheet.Companion;
                ((VideoDragDropSheet) obj).close(true);
                VideoSwapHost videoSwapHost2 = ((VideoDragDropSheet) obj).host;
                if (videoSwapHost2 != null) {
                    ((EditorV2Fragment) videoSwapHost2).applyVideoSwap(false);
                    return;
                }
                return;
        }
    }
}
