package app.editor.session

import app.garnerex.GarneRexV2BottomSheet

/**
 * Applies a music track chosen in the V2 music sheet: the sheet hands the invoked track to its
 * result callback and closes. [track] and [request] are the chosen track and the request it
 * answers, kept for the caller; [kind] is the caller's action kind.
 */
class ApplyTrackCallback(
    private val fragment: GarneRexV2BottomSheet,
    val track: Any?,
    val request: Any?,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        fragment.onResult(value as app.media3.TrackData?)
    }
}
