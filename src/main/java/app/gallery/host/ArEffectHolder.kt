/*
 * Holds one AR effect row: casts its view to CheckableArEffectView and sends clicks to a
 * DispatchingClickListener with code 2, this holder and the listener.
 */
package app.gallery.host

import android.view.View
import app.ui.RecyclerViewHolder
import com.fenriro.sdk.core.ui.widget.CheckableArEffectView
import gallery.DispatchingClickListener

class ArEffectHolder(val adapter: ArEffectsAdapter, v: View, listener: EffectListener?) :
    RecyclerViewHolder(v) {

    val view: CheckableArEffectView = v as CheckableArEffectView

    init {
        view.setOnClickListener(DispatchingClickListener(2, this, listener))
    }
}
