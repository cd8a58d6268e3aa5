/*
 * Dialog whose back press handling is chosen by an int mode that is set once at construction.
 */
package app.gallery.host;

import android.app.Dialog;
import android.content.Context;

public final class DismissableDialog
extends Dialog {
    public final int mode;

    public DismissableDialog(Context context, int themeResId, int type) {
        super(context, themeResId);
        int dismissMode = type;
        this.mode = dismissMode;
    }

    @Override
    public void onBackPressed() {
        // Mode 1 only dismisses; every other value keeps Dialog's own back press handling.
        switch (this.mode) {
            case 1: {
                this.dismiss();
                break;
            }
            default: {
                super.onBackPressed();
                break;
            }
        }
    }
}
