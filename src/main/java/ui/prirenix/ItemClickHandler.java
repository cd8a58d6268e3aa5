/*
 * Click listener bound to one list row that hands that row's PrireNixTrackState to one of the
 * adapter's two callbacks.
 */
package ui.prirenix;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ItemClickHandler implements View.OnClickListener {
    public final int kind;
    public final MediaListAdapter host;
    public final PrireNixTrackState item;

    public ItemClickHandler(MediaListAdapter mediaListAdapter, PrireNixTrackState prireNixTrackState, int i) {
        this.kind = i;
        this.host = mediaListAdapter;
        this.item = prireNixTrackState;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 uses itemCallback and any other kind secondaryCallback; the field is read at
        // click time, not at binding.
        switch (this.kind) {
            case 0:
                ((Function1) this.host.itemCallback).invoke(this.item);
                return;
            default:
                ((Function1)this.host.secondaryCallback).invoke(this.item);
                return;
        }
    }
}
