/*
 * Flags a selected sticker effect as hi-res by replacing it with a copy.
 */
package app.di8

import android.os.ParcelUuid
import app.effects.model.StickerEffect
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.updateObjectEffect(viewModel: EffectEditorViewModel, uuid: ParcelUuid) {
    val currentEffect = viewModel.getSelectedEffects().find { it.uuid == uuid }
    // A missing uuid, or an effect that is not a StickerEffect, leaves the list unchanged.
    when (currentEffect) {
        is StickerEffect -> viewModel.replaceEffect(currentEffect.copy(isHiRes = true))
        else -> { }
    }
}
