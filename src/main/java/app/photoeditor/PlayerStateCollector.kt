package app.photoeditor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

/**
 * Passes effect player state, joined with the selected category, to
 * [PhotoEditorViewModel.players].
 */
class PlayerStateCollector(
    private val owner: PhotoEditorViewModel
) {

    suspend fun CoroutineScope.collectPlayer() {
        val v = owner
        // Emits only after both flows have emitted once. A later change in either rebuilds the
        // whole player state.
        combine(
            v.photoEditorRepository.effects,
            v.selectedCategoryState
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
