/*
 * Rebuilds editor effects from a saved session. Each serialized text, sticker or blur record is
 * turned into its live effect type, and records that cannot be rebuilt are dropped. The result
 * then feeds the captions, the timeline counter and, on the main thread, RestoreEffectsLambda. A
 * text effect needs a loaded thumbnail bitmap, and a blur effect needs a recognised shape type
 * plus a freshly drawn mask, so either can be skipped. editor.sessionHelper must be a
 * SessionFileEditor and editor.effectTypeFilter must be non-null, because both are force-cast or
 * force-unwrapped.
 */
package app.di8

import android.graphics.Bitmap
import app.graphics.BlurShapes
import app.effects.model.BlurEffect.ShapeType
import app.effects.model.EffectTypes
import app.effects.model.BlurEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.editor.session.SerializableBlurEffect
import app.editor.session.SerializableStickerEffect
import app.editor.session.SerializableTextEffect
import app.editor.session.SessionFileEditor

internal class LoadEffectsLambda(
    private val editor: EffectEditorViewModel
) {
    suspend operator fun invoke() {
        // The cast throws ClassCastException unless the session helper is a SessionFileEditor.
        val sessionFileEditor = editor.sessionHelper as SessionFileEditor
        val serializedEffects = sessionFileEditor.deserializeTypedEffects()
        val deserializedEffects = ArrayList<ObjectEffect>()
        for (effectObj in serializedEffects) {
            // Stays null for record types not handled below, so such records are left out of the
            // result without any error.
            var result: ObjectEffect? = null
            if (effectObj is SerializableTextEffect) {
                val it = effectObj as SerializableTextEffect
                // If loadThumbnail returns null, the `bitmap ?: continue` argument below jumps to
                // the next record before the TextEffect is built, so that text effect is dropped.
                val bitmap = sessionFileEditor.loadThumbnail(it.bitmapUri)
                result = TextEffect(
                    uuid = it.uuid,
                    startOnTimelineMs = it.startOnTimelineMs,
                    effectDurationMs = it.effectDurationMs,
                    timelineIndex = it.timelineIndex,
                    coordinatesParams = it.coordinatesParams,
                    creationTimestampMs = it.creationTimestampMs,
                    appearanceParams = it.appearanceParams,
                    bitmap = bitmap ?: continue
                )
            } else if (effectObj is SerializableStickerEffect) {
                val it = effectObj as SerializableStickerEffect
                result = StickerEffect(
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
            } else if (effectObj is SerializableBlurEffect) {
                val it = effectObj as SerializableBlurEffect
                // Maps the stored type to a mask shape; a type matching neither check gives null,
                // and the blur record is then dropped.
                val resolvedType: ShapeType? = when {
                    EffectTypes.isFirstEffectType(it.type) -> ShapeType.Circle
                    EffectTypes.isSecondEffectType(it.type) -> ShapeType.Square
                    else -> null
                }
                if (resolvedType != null) {
                    val playerSize = editor.getPlayerSize()
                    // The mask is an alpha-only bitmap with the player's current width and height,
                    // and BlurShapes draws the resolved shape into it from the saved coordinates.
                    val maskBitmap = Bitmap.createBitmap(playerSize.width, playerSize.height, Bitmap.Config.ALPHA_8)
                    BlurShapes.drawMask(maskBitmap, it.coordinatesParams, resolvedType)
                    result = BlurEffect(
                        uuid = it.uuid,
                        startOnTimelineMs = it.startOnTimelineMs,
                        effectDurationMs = it.effectDurationMs,
                        timelineIndex = it.timelineIndex,
                        coordinatesParams = it.coordinatesParams,
                        creationTimestampMs = it.creationTimestampMs,
                        selected = false,
                        title = it.title,
                        titleIndex = it.titleIndex,
                        type = resolvedType,
                        maskBitmap = maskBitmap,
                        squareSize = it.squareSize
                    )
                }
            }
            if (result != null) {
                deserializedEffects.add(result)
            }
        }
        val captionsList = editor.captionsList.value
        // Captions are built from the restored effects only when the list is null or empty, so an
        // already populated list is not filled a second time.
        if (captionsList == null || captionsList.isEmpty()) {
            editor.addCaptionsFromEffects(deserializedEffects)
        }
        val filtered = editor.filterEffectsByClass(
            editor.effectTypeFilter!!.effectClass,
            deserializedEffects
        )
        // Sets the next timeline index to one past the highest index among effects of the filtered
        // class, but never below 2. For example, indices 0 and 3 give 4, and no matching effects
        // give -1 + 1 = 0, which is raised to 2.
        editor.timelineCounter = maxOf(2, (filtered.maxByOrNull { it.timelineIndex }?.timelineIndex ?: -1) + 1)
        // Restoring runs on the main thread because it sets LiveData values and calls
        // observeForever, which Android requires on the main thread.
        withContext(Dispatchers.Main) {
            RestoreEffectsLambda(editor, deserializedEffects)()
        }
    }
}
