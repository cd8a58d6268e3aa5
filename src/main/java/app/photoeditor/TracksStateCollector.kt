/*
 * Combines layer state, pending effect, applied effects and the processing LiveData into
 * UpdateMainState, but only the applied effects are used: the template-active flag becomes true
 * when their template list is non-empty.
 */
package app.photoeditor

import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

class TracksStateCollector(
    private val owner: PhotoEditorViewModel
) {

    suspend fun CoroutineScope.collectTracks() {
        val v = owner
        // combine emits only after every source has emitted once, so the flag stays unset until
        // the processing LiveData holds a value; null templates count as inactive.
        combine(
            v.layerState,
            v.photoEditorRepository.pendingEffect,
            v.photoEditorRepository.effects,
            v.isProcessingLiveData.asFlow()
        ) { tracksState, photoEffect, videoEffect, processing ->
            UpdateMainState(

                // Extract media items and panel visibility
                mediaItems = tracksState.mediaItems,
                isPanelVisible = tracksState.isPanelVisible,

                // Video effects and processing status
                videoEffects = videoEffect,
                pendingEffect = photoEffect,
                isProcessing = processing,
            )
        }.collect { updateMainState ->
            v._isTemplateActive.value = updateMainState.videoEffects.templates?.isNotEmpty() ?: false
        }
    }
}
