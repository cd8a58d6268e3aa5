/*
 * Publishes a new object effects set in which the sticker found by uuid is a copy with isHiRes
 * set. A missing or non-sticker effect leaves the LiveData untouched.
 */
package app.editor3

import android.os.ParcelUuid
import app.effects.model.StickerEffect

class UpdateRecommendedTrackAction(
    private val viewModel: EditorViewModel,
    private val uuid: ParcelUuid
) {
    suspend operator fun invoke() {
        // Copying gives a new set instance to publish; a null value starts from an empty ordered
        // set.
        val newList = viewModel.objectEffectsLiveData.value?.toMutableSet() ?: LinkedHashSet()

        // Replace the sticker with its hi-res copy
        (viewModel.findEffectByUuid(uuid) as? StickerEffect)?.copy(isHiRes = true)
            ?.also { effect ->
                newList.remove(effect)
                newList.add(effect)
                viewModel.objectEffectsLiveData.value = newList
            }
    }
}
