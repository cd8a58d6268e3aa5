/*
 * Rebuilds the session's stored effects as text, sticker and blur effects, and sets layerCounter
 * from the highest blur row. On the main dispatcher it stores the effects as currentEffects,
 * selects one blur effect and publishes the list. It then writes each blur effect to the
 * repository.
 */
package app.prirenix.editor

import app.editor.session.SerializableBlurEffect
import app.editor.session.SerializableStickerEffect
import app.editor.session.SerializableTextEffect
import app.editor.session.SessionFileEditor
import app.effects.model.BlurEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.hardware.DispatcherHolder
import kotlinx.coroutines.withContext

/**
 * Loads the stored effects from the session and applies them on the main dispatcher
 */
internal suspend fun BlurEditorViewModel.loadEffects() {
    val typedEffects = (sessionHelper as SessionFileEditor).deserializeTypedEffects()
    val effects = ArrayList<ObjectEffect>()
    typedEffects.forEach {
        var effect: ObjectEffect? = null
        when (it) {
            is SerializableTextEffect -> {
                // A text effect whose thumbnail loads as null is skipped through return@forEach.
                effect = TextEffect(
                    uuid = it.uuid,
                    startOnTimelineMs = it.startOnTimelineMs,
                    effectDurationMs = it.effectDurationMs,
                    timelineIndex = it.timelineIndex,
                    coordinatesParams = it.coordinatesParams,
                    creationTimestampMs = it.creationTimestampMs,
                    appearanceParams = it.appearanceParams,
                    bitmap = (sessionHelper as SessionFileEditor).loadThumbnail(it.bitmapUri) ?: return@forEach
                )
            }
            is SerializableStickerEffect -> {
                effect = StickerEffect(
                    timelineIndex = it.timelineIndex,
                    startOnTimelineMs = it.startOnTimelineMs,
                    effectDurationMs = it.effectDurationMs,
                    creationTimestampMs = it.creationTimestampMs,
                    uri = it.uri,
                    uuid = it.uuid,
                    coordinatesParams = it.coordinatesParams,
                    title = it.title,
                    hiResUrl = it.hiResUrl,
                    isHiRes = it.isHiRes
                )
            }
            is SerializableBlurEffect -> {
                // A blur effect is rebuilt for the current player size.
                effect = it.createEffect(getPlayerSize())
            }
        }
        effect?.run {
            effects.add(this)
        }
    }

    val blurEffectList = effects.filterIsInstance<BlurEffect>()
    val lastTimelineIndex = blurEffectList.maxByOrNull {
        it.timelineIndex
    }?.timelineIndex ?: -1
    // For example, a highest blur row of 4 with baseIndex 2 gives 5, and no blur effects give
    // max(baseIndex, 0).
    layerCounter = maxOf(objectEditorConfig.baseIndex, lastTimelineIndex + 1)

    withContext(DispatcherHolder.dispatchers.main) {
        currentEffects = effects
        if (blurEffectList.isNotEmpty()) {
            // Falls back to the last blur effect in loaded order when none matches selectedId.
            val selectedEffect =
                blurEffectList.firstOrNull { it.uuid == selectedId } ?: blurEffectList.last()
            selectEffect(selectedEffect)
            selectedEffect.selected = true
        }
        updateEffects(
            effects = effects,
            selectToMoved = false
        )
        // Writes each blur effect from the updated list back to the repository with the current
        // player size.
        getBlurEffects().forEach {
            saveBlurEffect(it, getPlayerSize())
        }
    }
}
