/*
 * Routes the back button of a dialog window to the editor dialog that owns it, choosing the
 * handler by the integer kind fixed at construction. Each kind casts the owner to one concrete
 * type, so an owner of another type passed with that kind throws ClassCastException on the first
 * back press.
 */
package app.garnerex;

import android.content.Context;

import dialogs.BaseEditorDialog;
import dialogs.DialogWindow;
import app.videoeditor.CaptionsBottomSheet;
import app.videoeditor.BaseDialogFragment;
import app.loading.LoadingFragment;
import editor.effects.LoadingType;

public final class ActionDialog extends DialogWindow {
    public final int type;
    public final BaseEditorDialog owner;

    public ActionDialog(BaseEditorDialog owner, Context context, int themeResId, int type) {
        super(context, themeResId);
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onBackPressed() {
        int type = this.type;
        BaseEditorDialog owner = this.owner;
        switch (type) {
            // Back posts BackAction to the browser's view model instead of closing the dialog.
            case 0:
                ((GarneRexFragment)owner).getViewModel().getStackState().tryEmit(BackAction.INSTANCE);
                return;
            case 1:
                ((CaptionsBottomSheet)owner).handleBack();
                return;
            case 2: {
                BaseDialogFragment dialogFragment = (BaseDialogFragment)owner;
                if (dialogFragment.isDismissible()) {
                    dialogFragment.close(true);
                }

                return;
            }
            case 4: {
                LoadingFragment loadingFragment = (LoadingFragment)owner;
                if (loadingFragment.getLoadingType() != LoadingType.EXPORT_DRAFT) {
                    loadingFragment.doOnCancel.invoke();
                }

                return;
            }
        }
    }
}
