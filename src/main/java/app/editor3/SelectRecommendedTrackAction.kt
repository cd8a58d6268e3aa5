/*
 * Moves a chosen track to the head of the auto-cut track list and applies it. Entries from the
 * music library and entries with the same id are dropped from the current list. The rest are reset
 * to idle and not playing. The requested track is prepended as done and from the library, with its
 * duration taken as toMs minus fromMs, for example 17000 minus 2000 giving 15000. A one-shot event
 * flag is set, then the id and local file are passed to applyAutoCutMusic.
 */
package app.editor3

import android.util.Log
import androidx.core.net.toFile
import app.prirenix.PrireNixTrack
import app.effects.media.DownloadStateType
import app.media3.TrackData
import app.util4.SdkLog
import app.utils.LogConfig
import app.gallery.host.OnceValue
import ui.prirenix.PrireNixTrackState

class SelectRecommendedTrackAction(
    private val viewModel: EditorViewModel,
    private val track: TrackData
) {
    suspend operator fun invoke() {
                                // Example: a current list of A from the library, B, and C with id
                                // 7, with id 7 requested, becomes the new track 7 then B idle.
                                // After this step the only library entry left is the requested
                                // one.
                                val trackData = track
                                // Ids are compared as strings because PrireNixTrack stores its
                                // id as a String.
                                val libraryTracks = viewModel.autoCutTracks.value
                                    .filter { !it.track.isFromMusicLibrary && it.track.id != trackData.id.toString() }
                                    .map { it.copy(downloadStateType = DownloadStateType.IDLE, isPlaying = false) }

                                val message = "Handle requested track in Recommended Sound = $trackData"
                                Log.d(TAG, message)
                                // The extra log goes to SdkLog only while LogConfig.instance is
                                // set.
                                if (LogConfig.instance != null) {
                                    SdkLog.log(TAG, message)
                                }

                                // The requested track goes first, already downloaded
                                viewModel.autoCutTracks.value = listOf(
                                    PrireNixTrackState(
                                        downloadStateType = DownloadStateType.DONE,
                                        isPlaying = false,
                                        track = PrireNixTrack(
                                            id = trackData.id.toString(),
                                            trackName = trackData.title,
                                            subtitle = trackData.subtitle,
                                            artist = trackData.artist ?: "",
                                            trackUrl = trackData.sourceUrl,
                                            imageUrl = trackData.coverUrl,
                                            trackStart = trackData.fromMs,
                                            trackEnd = trackData.toMs,
                                            trackDuration = trackData.toMs - trackData.fromMs,
                                            isFromMusicLibrary = true
                                        )
                                    )
                                ) + libraryTracks

                                // The event flag is set only after the list is replaced and before
                                // the music is applied.
                                viewModel.recommendedTrackEvent = OnceValue(true)

                                // The id is passed in the same string form stored in the new track
                                // state. localUri must be a file-scheme URI for toFile.
                                viewModel.applyAutoCutMusic(trackData.id.toString(), trackData.localUri.toFile())
                            }

    companion object {
        private const val TAG = "PrireNix"
    }
}
