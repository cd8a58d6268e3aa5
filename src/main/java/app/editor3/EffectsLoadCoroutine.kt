/*
 * Rebuilds the editor's effects from a saved session. It clears the repository and the current
 * object effects, restores the video volume and the colour filter name, hands type-4 effects to
 * effectsMediator and turns the other saved effects into timed effects. It recreates sticker and
 * blur objects both as models in objectEffectsLiveData and as timed effects, and uses the result
 * of addMaskEffect for text objects. Music is set next, then all timed effects go to the
 * repository in one call. Finally the updating flag is cleared, the applied-effect flags are
 * published and effectState becomes stopped.
 */
package app.editor3

import androidx.lifecycle.viewModelScope
import app.editor.session.SerializableBlurEffect
import app.editor.session.SerializableDrawEffect
import app.editor.session.SerializableEditorEffects
import app.editor.session.SerializableStickerEffect
import app.editor.session.SerializableTextEffect
import app.effects.model.BlurEffect
import app.effects.model.EffectTypes
import app.effects.model.InteractionEffect
import app.effects.model.StickerEffect
import effect.keys.EffectRegistry
import app.gallery.host.OnceValue
import app.camera.util.CameraImageUtils.Companion.transformQuad
import app.hardware.DispatcherHolder
import com.fenriro.sdk.core.effects.QuadVertices
import app.effects.model.BlurEffect.ShapeType
import effect.timeline.TimedEffect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Suspends only while blur masks are built on the IO dispatcher; every other step runs in the
 * caller's context, one object after another.
 */
private suspend fun EditorViewModel.loadEffects(effectsFromFile: SerializableEditorEffects) {
    // The old state is cleared first, so restored effects are not added on top of those from the
    // current session.
    effectsRepository.clearEffects()
    val current = objectEffectsLiveData.value.orEmpty()
    // InteractionEffect entries are kept; every other object effect is removed.
    current.filter { it !is InteractionEffect }
        .forEach { removeEffect(it, false) }
    effectSelection?.clearEffect()
    trackStates.clear()
    sourceStates.clear()
    timeRanges.clear()
    // The volume reaches the player only if a player exists.
    videoPlayer?.setVolume(effectsFromFile.videoVolume)
    // With no colorV1, no title event is sent and the pending filter name is left unchanged.
    effectsFromFile.colorV1?.let { color ->
        titleEvent.value = OnceValue(color.title)
        // The saved filter is chosen again by its name (arEffectsMediator applies it once the filters are listed).
        pendingEffectName.value = color.title
    }
    // Type-4 effects go to effectsMediator alone, so they are taken out before the rest are turned
    // into timed effects.
    val type4Effects = effectsFromFile.effects.filter { it.type == 4 }
    effectsMediator.effects = ArrayList(type4Effects)
    effectsMediator.refreshEffects()
    val restoredFilterEffects = effectsFromFile.effects - type4Effects.toSet()

    // Effects for which restoreTimedEffect returns null are dropped.
    val regularEffectModels = restoredFilterEffects.mapNotNull { effect ->
        restoreTimedEffect(effect)
    }
    val restoredObjectEffects = mutableListOf<TimedEffect>()
    // Objects are handled in the order set by EffectComparator(2), which fixes the order in which
    // they enter objectEffectsLiveData and restoredObjectEffects.
    effectsFromFile.objects.sortedWith(EffectComparator(2))
        .forEach { objectEffect ->
            val effectModel = when (objectEffect) {
                is SerializableDrawEffect -> {
                    // Draw effects produce no timed effect and are not added to objectEffectsLiveData.
                    null
                }

                is SerializableTextEffect -> {
                    // Whatever addMaskEffect returns becomes the restored timed effect for a text
                    // object.
                    addMaskEffect(objectEffect)
                }

                is SerializableStickerEffect -> {
                    with(objectEffect) {
                        // effectTexCoords is handed to the GIF source before transformQuad fills
                        // it from coordinatesParams and matrix.
                        val effectTexCoords = QuadVertices()
                        val gifSource = EffectRegistry.createGifSource(uuid.uuid, uri, effectTexCoords)
                        val effectModel = StickerEffect(
                            timelineIndex = timelineIndex,
                            startOnTimelineMs = startOnTimelineMs,
                            effectDurationMs = effectDurationMs,
                            creationTimestampMs = creationTimestampMs,
                            uri = uri,
                            uuid = uuid,
                            coordinatesParams = coordinatesParams,
                            title = title,
                            hiResUrl = hiResUrl,
                            isHiRes = isHiRes
                        )
                        (objectEffectsLiveData.value?.toMutableSet() ?: mutableSetOf()).run {
                            // Works on a copy of the current set, or on a new empty set when there
                            // is none, then writes the copy back, so observers receive a new set
                            // instance.
                            transformQuad(
                                effectTexCoords,
                                coordinatesParams.x,
                                coordinatesParams.y,
                                coordinatesParams.width,
                                coordinatesParams.height,
                                coordinatesParams.scale,
                                coordinatesParams.rotation,
                                matrix
                            )
                            add(effectModel)
                            objectEffectsLiveData.value = this
                        }

                        // A sticker that is not hi-res starts a hi-res GIF load in viewModelScope
                        // on the IO dispatcher; the load is not awaited, so the restore goes on
                        // without it.
                        if (!isHiRes) {
                            viewModelScope.launch(DispatcherHolder.dispatchers.io) {
                                loadHiResGif(uri, hiResUrl, uuid)
                            }
                        }
                        // Start and duration are Long values cut to Int by toInt, so values beyond
                        // the Int range wrap.
                        createTimedEffect(
                            gifSource,
                            startOnTimelineMs.toInt(),
                            effectDurationMs.toInt()
                        )
                    }
                }

                is SerializableBlurEffect -> {
                    with(objectEffect) {
                        // A null mask skips this object entirely: it gets no model and no timed
                        // effect.
                        val bitmap = withContext(DispatcherHolder.dispatchers.io) {
                            createBlurMask(objectEffect)
                        } ?: return@forEach
                        // Only the two recognised blur types get a shape, the first a Circle and
                        // the second a Square; any other type skips the object after its mask has
                        // already been built.
                        val shapeType: ShapeType = when {
                            EffectTypes.isFirstEffectType(objectEffect.type) -> {
                                ShapeType.Circle
                            }

                            EffectTypes.isSecondEffectType(objectEffect.type) -> {
                                ShapeType.Square
                            }

                            else -> {
                                null
                            }
                        } ?: return@forEach
                        val blurModel = BlurEffect(
                            uuid,
                            startOnTimelineMs,
                            effectDurationMs,
                            timelineIndex,
                            coordinatesParams,
                            creationTimestampMs,
                            false,
                            title,
                            titleIndex,
                            shapeType,
                            bitmap,
                            squareSize
                        )
                        // The blur model is appended with plus, which also yields a new set; when
                        // the set is null, a new set holding only this model is created.
                        objectEffectsLiveData.value = objectEffectsLiveData.value?.plus(blurModel) ?: setOf(blurModel)

                        // Placement goes into a fresh QuadVertices built from the same coordinates
                        // and matrix as for stickers, and is then passed to the bitmap source
                        // together with squareSize.
                        val texNdcTransform = QuadVertices()
                        transformQuad(
                            texNdcTransform,
                            coordinatesParams.x,
                            coordinatesParams.y,
                            coordinatesParams.width,
                            coordinatesParams.height,
                            coordinatesParams.scale,
                            coordinatesParams.rotation,
                            matrix
                        )
                        val bitmapSource = EffectRegistry.createBitmapSource(
                            uuid.uuid,
                            bitmap,
                            texNdcTransform,
                            squareSize
                        )
                        createTimedEffect(
                            bitmapSource,
                            startOnTimelineMs.toInt(),
                            effectDurationMs.toInt()
                        )
                    }
                }
                else -> null
            }
            // Null results are not added.
            effectModel?.let(restoredObjectEffects::add)
        }
    val restoredMusicEffects = com.google.android.gms.internal.auth.i_2.B(
        effectsFromFile.musics,
        editorEffects
    )
    effectsRepository.setMusicEffects(restoredMusicEffects)
    // Regular effects come before object effects in the combined list.
    val restoredEffects = regularEffectModels + restoredObjectEffects
    // Drawables of type 1 or 3 whose type matches the selection's active type are pushed onto its
    // stack in list order. For example, with active type 3 a type-3 drawable is pushed and a
    // type-1 drawable is skipped. With no effectSelection nothing is pushed.
    restoredEffects.filter { it.drawable.type == 3 || it.drawable.type == 1 }
        .forEach { effect ->
            effectSelection?.let { selection ->
                val drawable = effect.drawable
                if (drawable.type == selection.activeType) {
                    selection.stack.push(drawable)
                }
            }
        }
    // All restored timed effects enter the repository in one call, after the music effects.
    effectsRepository.addEffects(restoredEffects)
    // Clearing the flag lets EditorStateCallback publish flags again; here they are built at once
    // from the repository state that was just filled.
    updatingEffects.set(false)
    if (!updatingEffects.get()) {
        appliedEffectsLiveData.value = with(effectsRepository) {
            AppliedEffectsState(
                containsColor = hasEffectOfType0(),
                containsTime = hasAppliedEffects(),
                containsVisual = hasEffectOfType1(),
                containsMask = hasEffectOfType4(),
                containsMusic = getPendingTracks().isNotEmpty() ||
                        hasVolumeChanged(),
                containsText = hasEffectOfType7(),
                containsSticker = hasEffectOfType2(),
                containsInteraction = hasMaskEffects(),
                containsBlur = hasEffectOfType6(),
                containsCaptions = hasEffectOfType10(),
                showCaptions = isAutoCutAvailable(),
            )
        }
    }
    // Any restoreJob still held is cancelled once loading is done, and then the state becomes
    // stopped.
    restoreJob?.cancel()
    effectState.value = EffectState.stopped
}

/**
 * Runs [loadEffects] with the effects read from the session file; the restore job of
 * startEditorJobCoroutine hands it to withContext.
 */
internal class EffectsLoadCoroutine(
    private val viewModel: EditorViewModel,
    private val effectsFromFile: SerializableEditorEffects,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; loading runs in whatever context invoke is called from.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = viewModel.loadEffects(effectsFromFile)
}
