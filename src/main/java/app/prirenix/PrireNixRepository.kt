/*
 * Builds a track record from a parsed theme and exposes a track's download as a flow of states;
 * observeTrack pairs a one-shot starting Progress with getTrack's states and conflates the result.
 */
package app.prirenix

import app.effectplayer.ThemeProvider
import app.zalvaza.PrireNixParser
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

    var items: List<PrireNixTheme> = emptyList()

    /**
     * The track of a parsed theme: its id, cut range and URL at the tracks service; null when the
     * theme names no track.
     */
    suspend fun loadTrackInfo(theme: PrireNixTrackTheme): PrireNixTrack? {
        if (theme.trackId.isBlank()) return null
        // The name field is filled with the id, the text and image fields stay empty, and duration
        // is end minus start, so 1500 to 4000 gives 2500.
        return PrireNixTrack(theme.trackId, theme.trackId, "", "", dataSource.trackUrl(theme.trackId), "",
            theme.trackStart, theme.trackEnd, theme.trackEnd - theme.trackStart, false)
    }

    fun observeTrack(trackId: String, url: String): Flow<PrireNixState> {
        val rawTrack = pollTheme(trackId)
        val track = getTrack(trackId, url)

        // combine waits until both flows have emitted, and the lambda keeps only the download
        // state, so the starting Progress is never passed on by itself.
        return combine(rawTrack, track) { _, state -> state }
            .conflate()
    }

    private fun pollTheme(trackId: String): Flow<PrireNixState> = flow {
        emit(Progress(trackId, 0))
    }

    fun getTrack(trackId: String, url: String): Flow<PrireNixState> = flow {
        emitAll(dataSource.downloadTrack(url, trackId))
    }.flowOn(Dispatchers.IO)
}
