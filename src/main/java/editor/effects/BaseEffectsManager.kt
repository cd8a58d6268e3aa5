/*
 * Keeps the editor's effect pickers in LiveData. getEffects turns the AR effects held by
 * arEffectsHandler into Effect2 items. The two notify methods publish a CheckableEffectsBundle
 * into checkableEffectsLiveData with the matching item checked, and selectEffect publishes the
 * current timeline effect into selectedEffectLiveData. getEffects yields an empty list until
 * arEffectsHandler's effectsLiveData holds a value. The companion's withCoordinates moves an
 * object effect by returning a restamped copy that carries the new coordinates.
 */
package editor.effects

import app.R
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.editor5.MaskEffectsViewModel
import app.effects.model.BlurEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.util3.EffectUtils.describe as describeTimelineEffect
import app.util3.EffectUtils
import app.util3.EffectUtils.checkableEffectsByUri as markSelectedEffects
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.google.android.gms.internal.measurement.x1_2
import effect.timeline.CheckableEffectsBundle
import effect.timeline.TimelineEffect
import effect.timeline.VisualTimedEffect
import mask.drawShape

abstract class BaseEffectsManager(
    val editorEffects: EditorEffects,
    val context: Context,
    val arEffectsHandler: MaskEffectsViewModel,
    val visualEffectsRepository: NoneEffectProvider,
    val textEffectRepository: TextEffectRepository,
    val transitionEffectsRepository: EditorEffectsHolder,
    colorEffectsRepository: ColorEffectFactory,
) {
    // 1000: "无" 效果类型
    val noneEffect = Effect2(
        context.getString(R.string.effects_item_none_text),
        1000,
    )

    // 1001: 原始效果类型
    val originalEffect = Effect2(
        context.getString(R.string.color_filters_original),
        1001,
    )


    /**
     * Reads currentState once, at construction; this property is not re-read later.
     */
    val textEffects = textEffectRepository.currentState
    val checkableEffectsLiveData = MutableLiveData<CheckableEffectsBundle>()

    /**
     * Starts as null, meaning no effect is selected; getSelectedEffect reads it back.
     */
    val selectedEffectLiveData = MutableLiveData<TimelineEffect?>(null)
    fun getEffects(): List<Effect2> {

        // An entry whose URI fails to parse falls back to Uri.EMPTY and is dropped. A null
        // LiveData value gives an empty list rather than null.
        return arEffectsHandler.effectsLiveData.value
            ?.mapNotNull { ar ->
                val effectUri = runCatching { Uri.parse(ar.a.uri) }.getOrDefault(Uri.EMPTY)
                when (effectUri) {
                    Uri.EMPTY -> null
                    else -> {
                        val arEf = ar.a
                        // The preview URI is parsed only when the AR effect has one; otherwise it
                        // stays null.
                        Effect2(arEf.name, arEf.typeId, arEf.uri, effectUri,
                            arEf.preview?.let { previewImg-> Uri.parse(previewImg) })
                    }
                }
            } ?: emptyList()
    }

    fun getSelectedEffect(): TimelineEffect? = selectedEffectLiveData.value

    // Loads the AR effects, the colour filters among them, before a template looks them up by name.
    suspend fun getColorEffectFactory() = arEffectsHandler.refreshMasks()

    fun notifyColorEffectsChanged(
        checkedUri: Uri,
        effect: TimelineEffect?,
    ) {
        val message = "notifyColorEffectsChanges checked = $checkedUri"
        Log.d("BaseEffectsManager", message)
        // The message always goes to Logcat, but it goes to SdkLog only when a remote logger is
        // configured.
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("BaseEffectsManager", message)
        }
        // The none effect is put first so the picker always offers it, ahead of the AR effects in
        // their LiveData order.
        val allEffects = listOf(noneEffect) + getEffects()
        // Assigning value calls LiveData.setValue, so this must run on the main thread.
        checkableEffectsLiveData.value =
            CheckableEffectsBundle(
                items = markSelectedEffects(checkedUri, allEffects),
                name = context.getString(2131952272),
                extraEffect = effect,
            )
    }

    fun notifyPreviewSelected(
        previewUri: Uri,
        effect: VisualTimedEffect?,
    ) {
        // Unlike the colour list, this one has no none item. It lists the repository's available
        // effects as they are and checks those whose effectUri equals previewUri.
        checkableEffectsLiveData.value =
            CheckableEffectsBundle(
                items = EffectUtils.checkableEffects(visualEffectsRepository.availableEffects) { preview ->
                    preview.effectUri == previewUri },
                name = context.getString(2131952271),
                extraEffect = effect,
            )
    }

    fun selectEffect(effect: TimelineEffect?, immediately: Boolean) {
        val message = "Select effect immediately = $immediately, ${
            effect?.let(::describeTimelineEffect)
        }"
        Log.d("BaseEffectsManager", message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log("BaseEffectsManager", message)
        }
        // With immediately, setValue updates observers synchronously and needs the main thread.
        // Otherwise postValue may be called from any thread and delivers later on the main thread,
        // where only the last of several quick posts is seen.
        if (immediately) {
            selectedEffectLiveData.value = effect
        } else {
            selectedEffectLiveData.postValue(effect)
        }
    }

    companion object {
        @JvmStatic
        fun withCoordinates(
            effect: ObjectEffect,
            coordinatesParams: ObjectEffectCoordinatesParams,
        ): ObjectEffect? {
            // Each handled branch returns a copy carrying coordinatesParams and a fresh creation
            // timestamp; any other ObjectEffect subtype yields null.
            return when (effect) {
                is TextEffect -> {
                    // When x1_2.Z holds for the effect, ObjectCoordinateMapper derives the new
                    // params from the old ones and the requested ones. Otherwise the requested
                    // params are used as given.
                    val newCoordinates = if (x1_2.Z(effect)) {
                        ObjectCoordinateMapper.remapCoordinates(
                            effect,
                            effect.coordinatesParams,
                            coordinatesParams,
                        )
                    } else coordinatesParams
                    effect.copy(coordinatesParams = newCoordinates, creationTimestampMs = System.currentTimeMillis())
                }

                is StickerEffect -> effect.copy(
                    coordinatesParams = coordinatesParams,
                    creationTimestampMs = System.currentTimeMillis(),
                )

                is BlurEffect -> effect.copy(
                    coordinatesParams = coordinatesParams,
                    creationTimestampMs = System.currentTimeMillis(),
                ).also { blurEffect ->
                    blurEffect.maskBitmap.drawShape(
                        coordinatesParams = blurEffect.coordinatesParams,
                        shapeType = blurEffect.type,
                    )
                }

                else -> null
            }
        }
    }
}
