/*
 * Applies restored effects to the editor. It sets a captions style derived from a matching text
 * effect, then either arranges a one-time seek to a requested effect or reports EffectNotFound
 * when no effect of the filtered class was restored. Next it registers all the effects with the
 * editor. Stickers that are not hi-res get a source download, and each blur effect is rebuilt as a
 * timed render source in the effects repository. LoadEffectsLambda starts it on the main thread,
 * and it expects editor.effectTypeFilter to be non-null.
 */
package app.di8

import androidx.lifecycle.distinctUntilChanged
import app.captions.model.CaptionsStyle
import com.google.android.gms.internal.measurement.x1_2
import app.gallery.host.TextAlignment
import app.gallery.host.OnceValue
import app.effects.model.BlurEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import effect.keys.EffectRegistry
import effectstate.EffectNotFound
import app.camera.util.CameraImageUtils
import io.sentry.config.a_2
import effect.timeline.VisualTimedEffect

internal class RestoreEffectsLambda(
    private val editor: EffectEditorViewModel,
    private val effects: ArrayList<ObjectEffect>,
) {
    suspend operator fun invoke() {
        val textEffects = effects.firstOrNull {
            x1_2.Z(it)
        }?.let { it as TextEffect }
        // The style takes its alignment, font and style id from the text effect's appearance. With
        // fill background on, the colour is the background colour; otherwise it is the foreground
        // colour. With no matching effect the style is null, and null is passed to
        // setCaptionsStyle.
        val captionsStyle = textEffects?.let { te ->
            val appearance = te.appearanceParams
            editor.updateSelectionForTime(appearance.textStyleId)
            val alignment = TextAlignment.fromCode(appearance.alignmentType)
            val highlight = appearance.isTextFillBackground
            CaptionsStyle(
                alignment,
                appearance.textFontName,
                highlight,
                if (highlight) appearance.backgroundColorRes else appearance.foregroundColorRes,
                appearance.textStyleId
            )
        }
        editor.setCaptionsStyle(captionsStyle)

        // Force-unwrapped, so a null filter throws NullPointerException here.
        val effectParams = editor.effectTypeFilter!!

        val uuid = effectParams.effectUuid
        // With a target uuid, the seek is left to an observer fed from selectedEffects and
        // thumbMetaState, because the effects are only handed to the editor further down in
        // updateEffects.
        if (uuid != null) {
            val combinedLiveData = EffectsReadyLiveData()
            combinedLiveData.effects = emptyList()
            combinedLiveData.addSource(editor.selectedEffects) {
                combinedLiveData.onEffectsChanged(it)
            }
            // distinctUntilChanged forwards thumbMetaState only when its value changes, so
            // repeated equal values do not trigger the source again.
            combinedLiveData.addSource(editor.thumbMetaState.distinctUntilChanged()) {
                combinedLiveData.onSourceChanged(it)
            }
            val seekLiveData = a_2.C(combinedLiveData)
            // observeForever needs no lifecycle owner, and SeekOnEffectObserver removes itself on
            // its first event, so the seek happens at most once.
            seekLiveData.observeForever(SeekOnEffectObserver(seekLiveData, editor, uuid))
        } else {
            // Whether an effect of the requested type was restored
            val hasEffect = when (effectParams.effectClass) {
                StickerEffect::class.java -> effects.isNotEmpty() && effects.any { it is StickerEffect }
                TextEffect::class.java -> {
                    // Once the editor is loaded, only effects accepted by x1_2.Z count; before
                    // that, any TextEffect counts.
                    if (editor.isLoaded)
                        effects.isNotEmpty() && effects.any { x1_2.Z(it) }
                    else
                        effects.isNotEmpty() && effects.any { t2 -> t2 is TextEffect }
                }

                else -> false
            }
            // Any filter class other than sticker or text falls to false, so it always reports
            // EffectNotFound.
            if (!hasEffect) {
                editor.sideEffects.value = OnceValue(EffectNotFound)
            }
        }

        // excludedEffects gets its own copy of all restored effects, and pendingEffects is derived
        // from that copy, before the effects are pushed to the editor.
        editor.excludedEffects = ArrayList(effects)
        editor.pendingEffects = EffectEditorViewModel.filterCaptionEffects(editor.excludedEffects)
        editor.updateEffects(effects, false)
        // Stickers saved without their hi-res version request a source download using their uri
        // and hiResUrl.
        effects.filterIsInstance<StickerEffect>().forEach { sticker ->
            if (!sticker.isHiRes) {
                editor.downloadEffectSource(sticker.uuid, sticker.uri, sticker.hiResUrl)
            }
        }
        effects.filterIsInstance<BlurEffect>().forEach { blurEffect ->
            val texturePoints = com.fenriro.sdk.core.effects.QuadVertices()
            // transformQuad fills texturePoints from the saved position, size, scale and rotation
            // together with editor.transformMatrix, and the result becomes the params of the
            // bitmap source below.
            CameraImageUtils.transformQuad(
                texturePoints,
                blurEffect.coordinatesParams.x,
                blurEffect.coordinatesParams.y,
                blurEffect.coordinatesParams.width,
                blurEffect.coordinatesParams.height,
                blurEffect.coordinatesParams.scale,
                blurEffect.coordinatesParams.rotation,
                editor.transformMatrix
            )
            // Any existing repository entry under this uuid is removed before a new source is
            // created and added under the same uuid.
            editor.effectsRepository.removeEffect(blurEffect.uuid.uuid)
            val effectSource = EffectRegistry.createBitmapSource(
                customUuid = blurEffect.uuid.uuid,
                bitmap = blurEffect.maskBitmap,
                params = texturePoints,
                priority = blurEffect.squareSize
            )
            // Times are truncated to Int milliseconds. For example, a start of 1500 and a duration
            // of 2000 give endTimeMs 3500, and the ranges renderer converts both ends to time
            // bundles.
            val startTimeMs = blurEffect.startOnTimelineMs.toInt()
            val durationMs = blurEffect.effectDurationMs.toInt()
            val endTimeMs = startTimeMs + durationMs
            val timedEffect = VisualTimedEffect(
                effectDrawable = effectSource,
                startTimeBundle = editor.rangesRenderer.getTimeBundleFromTotalPosition(startTimeMs),
                startTotal = startTimeMs,
                endTimeBundle = editor.rangesRenderer.getTimeBundleFromTotalPosition(endTimeMs),
                endTotal = endTimeMs
            )
            editor.effectsRepository.addTypedEffect(timedEffect)
        }
    }
}
