/*
 * Checks on the IO dispatcher whether a track is available locally, using LocalTrackCheckCoroutine
 * with the track data and parser. It then marks the view holder available or not from the Boolean
 * result.
 */
package app.garnerex

import audio.track.DurationTrackData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ToggleCoroutine(
    val owner: TrackViewHolder,
    val category: DurationTrackData,
    val parser: PrireNixParser
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val isAvailable = withContext(Dispatchers.IO, LocalTrackCheckCoroutine(category, parser, null) as suspend CoroutineScope.() -> Boolean)
        owner.setAvailable(isAvailable)
    }
}
