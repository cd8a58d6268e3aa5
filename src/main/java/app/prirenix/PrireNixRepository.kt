package app.prirenix

import app.effectplayer.ThemeProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class PrireNixRepository(
    val themeProvider: ThemeProvider,
    parser: PrireNixParser,
    val dataSource: AutoCutTrackLoader,
) {

    var items: List<PrireNixTrack> = emptyList()

    fun observeTrack(trackId: String, url: String): Flow<PrireNixState> {
        val rawTrack = pollTheme(trackId)
        val track = getTrack(trackId, url)

        // combine waits for both flows to emit once; pollTheme emits a single Progress, so
        // afterwards only download states pass through. conflate lets a slow collector skip to the
        // latest state.
        return combine(rawTrack, track) { _, state -> state }
            .conflate()
    }

    private fun pollTheme(trackId: String): Flow<PrireNixState> = flow {
        emit(Progress(trackId, 0))
    }

    /**
     * flowOn runs the download collection on the IO dispatcher.
     */
    fun getTrack(trackId: String, url: String): Flow<PrireNixState> = flow {
        emitAll(dataSource.downloadTrack(url, trackId))
    }.flowOn(Dispatchers.IO)
}
