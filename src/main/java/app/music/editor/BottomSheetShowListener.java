/*
 * Show listener that adjusts the bottom-sheet behaviour of the dialog's rl_navigation_panel view
 * once the dialog appears, with the adjustment chosen by the kind set at construction. Kinds 0 and
 * 1 lock the sheet against dragging. Every other kind treats the dialog as an ActionDialog and
 * sizes the collapsed sheet to the panel. If the panel view is not found, nothing happens in any
 * branch.
 */
package app.music.editor;

import android.content.DialogInterface;
import android.view.View;

import app.garnerex.ActionDialog;
import app.loading.LoadingFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import equalizer.EqualizerEditDialogCompanion;
import loader.LoadingFragmentCompanion;
import dialogs.DialogWindow;
import tracks.EditTrackDialogCompanion;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {

    public final BottomSheetDialog owner;
    public final int kind;

    public BottomSheetShowListener(BottomSheetDialog dialogWindow, int i) {
        this.kind = i;
        this.owner = dialogWindow;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int i = this.kind;
        BottomSheetDialog dialog = this.owner;
        switch (i) {
            case 0:
                EqualizerEditDialogCompanion companion = EqualizerEditDialog.companion;
                View find = dialog.findViewById(R.id.rl_navigation_panel);
                if (find != null) {
                    // The layout request comes before the sheet is locked, so that the panel is
                    // measured again. Only this branch requests it.
                    find.requestLayout();
                    BottomSheetBehavior.from(find).setDraggable(false);
                    break;
                }
                break;
            case 1:
                EditTrackDialogCompanion companion2 = EditTrackDialogFragment.Companion;
                View view = dialog.findViewById(R.id.rl_navigation_panel);
                if (view != null) {
                    // Same lock as kind 0, without requesting a layout pass.
                    // BottomSheetBehavior.from throws IllegalArgumentException if the view's
                    // layout params do not hold a BottomSheetBehavior.
                    BottomSheetBehavior.from(view).setDraggable(false);
                    break;
                }
                break;
            default:
                // This cast throws ClassCastException if a dialog that is not an ActionDialog
                // reaches the default kind.
                ActionDialog actionDialog = (ActionDialog) dialog;
                LoadingFragmentCompanion companion3 = LoadingFragment.Companion;
                View view2 = actionDialog.findViewById(R.id.rl_navigation_panel);
                if (view2 != null) {
                    // The peek height equals the panel's measured height, so a panel measured at
                    // 400 px shows all 400 px when collapsed. It is 0 if the view has not been
                    // measured yet.
                    BottomSheetBehavior.from(view2).setPeekHeight(view2.getMeasuredHeight());
                    break;
                }
                break;
        }
    }
}
