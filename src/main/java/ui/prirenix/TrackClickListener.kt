package ui.prirenix

import android.view.View

/** A recommended track row's clicks: kind 0 the row (the adapter's item callback), 1 its adjust button. */
class TrackClickListener(
    private val adapter: MediaListAdapter,
    private val track: PrireNixTrackState,
    private val kind: Int
) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        val callback = if (kind == 0) adapter.itemCallback else adapter.secondaryCallback
        (callback as (PrireNixTrackState) -> Unit).invoke(track)
    }
}
