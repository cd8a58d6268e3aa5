/*
 * Combines the repository's applied effects with the selected category into UpdatePlayerState
 * values and passes each to the view model's players method. For a photo the duration is always 0,
 * and position, playing, buffering, frozen and crop values come from a PhotoPlayerState built from
 * the player manager's current ready value.
 */
package app.photoeditor

import app.di.PhotoEditorActionEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

class PlayerStateCollector(
    private val owner: PhotoEditorViewModel
) {
    // The photo's effects as the player shows them: a still frame with no duration, in the
    // player's current state.
    private val List<PhotoEditorActionEffect>.videoEditPlayerState get() = PhotoPlayerState(owner.playerManager.ready.value)
    /**
     * Always 0 whatever the list holds, since a still photo has no track length.
     */
    private val List<PhotoEditorActionEffect>.videoTrackDuration get() = 0L

    suspend fun CoroutineScope.collectPlayer() {
        val v = owner
        combine(
            v.photoEditorRepository.effects,
            v.selectedCategoryState
                .combine(v.playerManager.ready) { selectedCategory, _ -> selectedCategory }
        ) { videoEffects, selectedCategory ->
            val videoEditPlayerState = videoEffects.videoEditPlayerState
            UpdatePlayerState(
                videoDurationMs = videoEffects.videoTrackDuration,
                position = videoEditPlayerState.position,
                isPlaying = videoEditPlayerState.isPlaying,
                isBuffering = videoEditPlayerState.isBuffering,
                isFrozen = videoEditPlayerState.isFrozen,
                selectedCategory = selectedCategory,
                localCrops = videoEditPlayerState.localCrops,
            )
        }.collect { state ->
            v.players(state)
        }
    }
}
