package ui.prirenix;

import android.widget.PopupWindow;

import app.editor3.EditorFragment;
import app.gallery.host.BaseFragment;

/**
 * Clears the owning fragment's popup reference when the popup closes. Kind 0 expects an
 * PrireNixFragment and any other kind an EditorFragment; otherwise the cast fails.
 */
public final class DismissHandler implements PopupWindow.OnDismissListener {
    public final int kind;
    public final BaseFragment owner;

    public DismissHandler(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.owner = baseFragment;
    }

    @Override
    public final void onDismiss() {
        switch (this.kind) {
            case 0:
                ((PrireNixFragment) this.owner).setVariantsView(null);
                return;
            default:
                ((EditorFragment) this.owner).popupWindow = null;
                return;
        }
    }
}
