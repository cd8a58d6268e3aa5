package app.garnerex

import android.net.Uri
import audio.track.AudioContentCategory
import audio.track.AudioSource
import kotlinx.coroutines.CoroutineScope

/** Loads page [index] of the plain track list (the first page replaces the list). */
internal class LoadTracksCoroutine(val viewModel: GarneRexV2ViewModel, val index: Int, val first: Boolean) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.loadTracks(first, index)
}

/** Loads page [index] of [category]'s tracks, filtered by [tag] (the first page replaces the list). */
internal class LoadVideoPair(
    val viewModel: GarneRexV2ViewModel,
    val category: AudioContentCategory,
    val tag: String?,
    val index: Int,
    val first: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        LoadPageCoroutine(viewModel, category, tag ?: "", index, first)(scope)
}

/** Searches the tracks for [query]; [reset] starts again from the first page. */
internal class SearchTracksCoroutine(val viewModel: GarneRexV2ViewModel, val reset: Boolean, val query: String) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.loadSearchTracks(query, reset)
}

/** Loads the selected [trackState]'s audio at [audioUri] into the player and plays it from the start. */
internal class UriLoader(val viewModel: GarneRexV2ViewModel, val trackState: AudioSource, val audioUri: Uri) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.audioPlayer.prepareTrack(audioUri)
        viewModel.audioPlayer.play(0L)
        viewModel.isPlaying = true
    }
}
