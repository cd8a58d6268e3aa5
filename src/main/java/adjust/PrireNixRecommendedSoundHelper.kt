/*
 * Builds and holds the recommended-sound list and relays track download events. prepareTracks
 * fills tracksFlow from the saved session's themes. It puts the optional source track first and
 * moves the music now applied to the top. downloadTrack forwards one repository download at a time
 * into trackEvents, and release cancels it. clearLoadedTracks empties the list and emits a
 * Progress event.
 */
package adjust

import android.util.Log
import app.prirenix.PrireNixRepository
import app.prirenix.PrireNixTrack
import app.prirenix.Progress
import app.editor.session.SessionFileEditor
import app.editor.session.SessionHelper
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import editor.effects.EditorEffectsRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

class PrireNixRecommendedSoundHelper(
    private val effectsRepository: EditorEffectsRepository,
    private val sessionHelper: SessionHelper,
    private val autoCutThemesRepository: PrireNixRepository
) {
    val tracksFlow = MutableStateFlow<List<PrireNixTrack>>(emptyList())
    /**
     * Without replay, an event sent while nothing collects is lost; the one spare slot holds a
     * single pending event.
     */
    val trackEvents = MutableSharedFlow<app.prirenix.PrireNixState>(extraBufferCapacity = 1)

    var downloadJob: Job? = null

    fun clearLoadedTracks() {
        tracksFlow.value = emptyList()
        // tryEmit never suspends; when the spare slot is full it returns false and the event is
        // dropped.
        trackEvents.tryEmit(Progress("", 0))
    }

    fun downloadTrack(coroutineScope: CoroutineScope, trackId: String, trackUrl: String) {
        // Only one download is observed at a time. emit suspends while the one-slot buffer is
        // full and subscribers have not taken the pending progress value.
        downloadJob?.cancel()
        // Kept so that the next downloadTrack or release can cancel it, which also stops the
        // collection of the repository flow.
        downloadJob = coroutineScope.launch {
            autoCutThemesRepository
                .observeTrack(trackId, trackUrl)
                .collect { progress -> trackEvents.emit(progress) }
        }
    }

    fun prepareTracks(source: PrireNixTrack?): Unit {
        // Any helper other than a SessionFileEditor throws ClassCastException; a missing session
        // counts as no themes.
        val session = (sessionHelper as SessionFileEditor).deserializePrireNixSession()
        val themes = session?.serailizableThemes?.themes ?: emptyList()
        // The list is emptied here even when a source track is given.
        if (themes.isEmpty()) {
            Log.w("PrireNixRecommendedSoundHelper", "No tracks available for Recommended Sounds", null)
            if (LogConfig.instance != null) {
                SdkLog.log("PrireNixRecommendedSoundHelper", "No tracks available for Recommended Sounds")
            }
            tracksFlow.value = emptyList()
            return
        }
        val sources = source?.let { listOf(it) } ?: emptyList()
        val songs = (sources + themes.map { theme ->
            PrireNixTrack(
                theme.trackId,
                theme.trackName,
                theme.subtitle,
                theme.trackArtist,
                theme.trackUrl,
                theme.trackCoverUrl,
                0L,
                theme.trackDuration,
                theme.trackDuration,
                false
            )
        }).toMutableList()

        val musicEffect = effectsRepository.musicEffects.firstOrNull() as? EditorMusicEffect
        // The match is by URL, and only against the first music effect now applied.
        val firstTrack = songs.find { it.trackUrl == musicEffect?.sourceTrackUrl }

        if (firstTrack != null) {
            // Every entry with that URL is removed and the first match is put on top, so [A, B, C]
            // with the effect on C's URL gives [C, A, B].
            songs.removeAll { it.trackUrl == musicEffect?.sourceTrackUrl }
            songs.add(0, firstTrack)
        } else if (musicEffect != null) {
            // Applied music that matches no entry is added on top, with its uuid as id and true in
            // the last place.
            val track = PrireNixTrack(
                musicEffect.uuid.uuid.toString(),
                musicEffect.sourceTitle,
                musicEffect.subtitle,
                musicEffect.sourceArtist ?: "",
                musicEffect.sourceTrackUrl,
                musicEffect.coverUrl,
                0L,
                musicEffect.sourceDurationMs,
                musicEffect.sourceDurationMs,
                true
            )
            val message = "Put track to top = $track"
            Log.d("PrireNixRecommendedSoundHelper", message)
            if (LogConfig.instance != null) {
                SdkLog.log("PrireNixRecommendedSoundHelper", message)
            }
            songs.add(0, track)
        }

        tracksFlow.value = songs
    }

    /** When the editor goes: the track download that is still running stops. */
    fun release() {
        downloadJob?.cancel()
        downloadJob = null
    }
}
