/*
 * Checks that a library track's local file is usable and, if it is, turns it into a downloaded,
 * playing track state that trackUpdateCoroutine applies on the main dispatcher. Any other
 * validation result only logs a warning, so the current theme and tracks stay as they were.
 * Validation runs on the caller's dispatcher; only the update step switches threads.
 */
package adjust

import android.util.Log
import app.prirenix.PrireNixTheme
import app.prirenix.PrireNixTrack
import app.effects.media.DownloadStateType
import app.media3.TrackValidationResult
import app.media3.TrackData
import app.util4.SdkLog
import app.utils.LogConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.prirenix.PrireNixTrackState

internal suspend fun prireNixCoroutine(
    owner: PrireNixManager,
    project: TrackData,
    theme: PrireNixTheme,
) {
    when (owner.trackDataValidator.validate(project.localUri, 100L)) {
        TrackValidationResult.ACCEPTABLE -> {
            // The state starts already DONE and playing. A null artist becomes an empty string,
            // and the stringified project id matches the trackId that trackUpdateCoroutine passes
            // on.
            val newClip =
                PrireNixTrackState(
                    downloadStateType = DownloadStateType.DONE,
                    isPlaying = true,
                    track = PrireNixTrack(
                        id = project.id.toString(),
                        trackName = project.title,
                        subtitle = project.subtitle,
                        artist = project.artist.orEmpty(),
                        trackUrl = project.sourceUrl,
                        imageUrl = project.coverUrl,
                        trackStart = project.fromMs,
                        trackEnd = project.toMs,
                        trackDuration = project.durationMs,
                        isFromMusicLibrary = true
                    )
                )
            // Runs the manager and track-list update on the main thread.
            withContext(Dispatchers.Main) {
                trackUpdateCoroutine(
                    owner = owner,
                    newClip = newClip,
                    theme = theme,
                    project = project
                )
            }
        }

        else -> {
            val message = "Cannot apply track = $project: not valid"
            Log.w("PrireNixManager", message, null)
            // Log.w always runs; SdkLog also gets the message only when LogConfig.instance is
            // set.
            if (LogConfig.instance != null) {
                SdkLog.log("PrireNixManager", message)
            }
        }
    }
}
