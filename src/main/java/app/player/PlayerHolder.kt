package app.player

import app.prirenix.LoadingResult
import app.prirenix.TracksLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** AI clipping's theme load as a cold flow: each collection runs the loader once. */
class PlayerHolder(private val loader: TracksLoader) : Flow<LoadingResult> {
    override suspend fun collect(collector: FlowCollector<LoadingResult>) {
        loader.load(collector)
    }
}
