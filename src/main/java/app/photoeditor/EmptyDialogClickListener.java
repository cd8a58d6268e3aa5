/*
 * Dialog button listener that does nothing, so a click only closes the dialog.
 */
package app.photoeditor;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
