/*
 * Puts newClip at the front of the manager's track list, removes the previously selected track and
 * pauses the rest. It then records newClip as the selected track and applies the theme as a
 * preview, with a recommended sound effect built from the new list. The filter has to run before
 * garneRexTrack is reassigned, because it compares each track against the old value.
 */
package adjust

import android.net.Uri
import app.prirenix.PrireNixTheme
import app.media3.TrackData
import com.google.android.gms.internal.auth.n_2
import ui.prirenix.PrireNixTrackState

internal suspend fun trackUpdateCoroutine(
    owner: PrireNixManager,
    newClip: PrireNixTrackState,
    theme: PrireNixTheme,
    project: TrackData,
) {
    val state = owner.uiState.tracks

    // Drops the track matching the previous garneRexTrack URL and stops the rest, so only
    // newClip is marked playing.
    val adjustedState = state.mapNotNull { track ->
        if (owner.garneRexTrack?.trackUrl == track.track.trackUrl) {
            null
        } else {
            track.copy(
                isPlaying = false
            )
        }
    }

    owner.garneRexTrack = newClip.track

    val finalState = listOf(newClip) + adjustedState

    owner
        .setTheme(
            theme = theme,
            music = owner.createRecommendedSoundEffect(
                theme = theme,
                tracks = finalState,
                trackId = project.id.toString(),
                file = project.localUri
            ),
            tracks = finalState,
            preview = true
        )
}
