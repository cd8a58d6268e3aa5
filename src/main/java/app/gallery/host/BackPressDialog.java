/*
 * Dialog that, on back press, dismisses itself and then fires a callback on the fragment that owns
 * it, instead of running the default back handling.
 */
package app.gallery.host;

import android.app.Dialog;

import alert.dialog.EditorAlertDialogFragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

import camera.reset.ResetDialogFragment;

public final class BackPressDialog extends Dialog {
    public final int type;

    public final DialogFragment owner;

    public BackPressDialog(DialogFragment fragment, FragmentActivity context, int id, int i) {
        super(context, id);
        this.type = i;
        this.owner = fragment;
    }

    @Override
    public final void onBackPressed() {
        // type picks how owner is cast: 0 (InfoAlertDialogFragment) and 1
        // (EditorAlertDialogFragment) call getOnCancel, and any other value (ResetDialogFragment)
        // calls getOnDismissClick; an owner of any other class makes the cast throw after dismiss.
        switch (this.type) {
            case 0:
                {
                    dismiss();
                    ((InfoAlertDialogFragment) this.owner).getOnCancel().invoke();
                    return;
                }
            case 1:
                {
                    dismiss();
                    ((EditorAlertDialogFragment) this.owner).getOnCancel().invoke();
                    return;
                }
            default:
                {
                    dismiss();
                    ((ResetDialogFragment) this.owner).getOnDismissClick().invoke();
                    return;
                }
        }
    }

}
