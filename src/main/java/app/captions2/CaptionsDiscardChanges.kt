/*
 * Restores the repository to the saved caption effects, then emits a discard event.
 */
package app.captions2

import app.events.DiscardChangesEvent

internal suspend fun CaptionsViewModel.discardChanges() {
    captionsRepository.removeAll(false)
    captionsRepository.addAll(captionEffects)
    captionsEvents.emit(DiscardChangesEvent())
}
