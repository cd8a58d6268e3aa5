/*
 * Bundles a list of track states with a Boolean held in a OnceValue.
 */
package app.editor3

import app.gallery.host.OnceValue
import ui.prirenix.PrireNixTrackState

internal data class AutoCutTrackScrollState(
    val trackStates: List<PrireNixTrackState>,
    val needToScrollEvent: OnceValue<Boolean>,
)
