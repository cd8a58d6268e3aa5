/*
 * Bottom sheet dialog whose back handling depends on an integer kind: kind 1 dismisses the sheet
 * directly, and every other kind keeps BottomSheetDialog's own handling.
 */
package app.garnerex;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissibleDialog extends BottomSheetDialog {
    public final int type;

    public DismissibleDialog(Context context, int themeResId, int type) {
        super(context, themeResId);
        this.type = type;
    }

    /** A sheet that keeps the default back handling (its own back callbacks run). */
    public DismissibleDialog(Context context, int themeResId) {
        this(context, themeResId, 0);
    }

    @Override
    public void onBackPressed() {
        switch (this.type) {
            case 1:
                // Calling dismiss instead of the base handler means back callbacks registered on
                // the sheet are not run for kind 1.
                this.dismiss();
                return;
            default:
                super.onBackPressed();
                return;
        }
    }
}
