package app.garnerex

import audio.track.DurationTrackData as TrackData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ToggleCoroutine(
    val owner: TrackViewHolder,
    val category: TrackData,
    val parser: PrireNixParser
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // The check runs on the IO dispatcher. setAvailable runs afterwards on the caller's
        // context.
        val isAvailable = withContext(Dispatchers.IO, LocalTrackCheckCoroutine(category, parser, null) as suspend CoroutineScope.() -> Boolean)
        owner.setAvailable(isAvailable)
    }
}
