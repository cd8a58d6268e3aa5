/*
 * Handles toolbar actions and overlay effect events for the editor fragment, turning them into
 * calls on the fragment's view model and effects repository. Toolbar codes drive selection reset,
 * blur mask modes with a restart from zero, music reloading and audio volume parameters.
 * Coordinate changes take one of two paths: a batch path that remaps every matching text effect
 * from the dragged effect's old position, or a single-effect path that rewrites only that effect.
 * Both paths transform the renderer's quad when there is one, replace the effect in the live-data
 * set and the repository, and then sync state on a background dispatcher.
 */
package app.editor3

import android.util.Size
import androidx.lifecycle.viewModelScope
import app.camera.util.CameraImageUtils
import app.effects.blur.logUsage
import app.hardware.DispatcherHolder
import app.media3.AdvancedAudioVolumeParams
import app.math.MathUtils
import app.util3.EffectUtils
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.effects.ve.blur.MaskReloader
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import app.effects.model.BlurEffect
import app.effects.model.InteractionEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import com.google.android.gms.internal.measurement.x1_2
import editor.effects.ConfirmationType
import editor.effects.ObjectCoordinateMapper
import editor.overlay.EffectEventListener
import editor.overlay.OverlayListener
import kotlinx.coroutines.launch
import java.util.Stack

class EffectEditorListener(val presenter: EditorFragment) : EffectEventListener,
  OverlayListener {

  /**
   * Dispatches on the numeric action code, and codes not listed below do nothing. The view model
   * and repository are read once here and shared by every branch.
   */
  fun onToolbarAction(action: Int) {
    val viewModel = presenter.viewModel
    val effects = viewModel.effectsRepository
    when (action) {
      // Restores the start position from the config, drops the current selection and publishes an
      // empty effect stack through the l helper, which sets the value synchronously.
      1000 -> {
        viewModel.startPosition = viewModel.config.startPosition
        viewModel.effectSelection = null
        viewModel.effectsState.l(Stack<ObjectEffect>())
      }

      // The three blur branches differ only in the mask mode they pass (4, 1 or 3). Each one
      // updates the selection with the action code and mode, sets the mask state to the same mode,
      // and then restarts playback from position 0. When videoPlayer is null the seek is skipped,
      // but playback still starts.
      1001 -> {
        viewModel.apply {
          updateBlurEffectsSelection(action, 4)
          setStateOfMask(4)
          videoPlayer?.seekTo(0, true)
          startPlayback()
        }
      }

      2001 -> {
        viewModel.apply {
          updateBlurEffectsSelection(action, 1)
          setStateOfMask(1)
          videoPlayer?.seekTo(0, true)
          startPlayback()
        }
      }

      2002 -> {
        viewModel.apply {
          updateBlurEffectsSelection(action, 3)
          setStateOfMask(3)
          videoPlayer?.seekTo(0, true)
          startPlayback()
        }
      }

      // Marks seeking and keeps the restore job in loadJob. It then copies the repository's music
      // volume into the view model and applies it. The music effect becomes the first one, or null
      // when there is none or the first is not an EditorMusicEffect.
      2005 -> viewModel.apply {
        isSeeking.set(true)
        loadJob = viewModelScope.launch {
          restorePlayerState()
        }
        musicVolume = effects.musicVolume
        updateMusicVolume(musicVolume)

        musicEffect = effects.musicEffects.firstOrNull() as? EditorMusicEffect
        refreshEffectsLabels()
        // The player's music effects are cleared before the track-loading job is launched, and
        // playback is paused last.
        videoPlayer?.setMusicEffects(listOf())
        viewModelScope.launch(block = SuspendingLoadJob(this))
        pausePlayback()
      }

      // Builds volume params from the video ranges and the repository, then publishes them with
      // setValue on the audio params.
      2006 -> {
        with(
          viewModel.advancedAudioVolumeParamsProvider.buildParamsFromRepository(
            viewModel.videoRanges,
            effects
          )
        ) {
          // originalVolume and originalAvailable come straight from the built params.
          // additionalAvailable needs both a music effect and isAudioMuted being true.
          viewModel.audioVolumeParams.setValue(
            AdvancedAudioVolumeParams(
              originalVolume = originalVolume,
              additionalVolume = MathUtils.round(
                viewModel.musicEffect.let {
                  // additionalVolume is the music effect's volume only while isAudioMuted is true,
                  // and 0 otherwise or when there is no music effect. For example, muted with
                  // volume 0.75 gives MathUtils.round of 0.75, while unmuted gives 0.
                  if (viewModel.isAudioMuted) {
                    it?.volume
                  } else 0f
                } ?: 0f
              ),
              originalAvailable = originalAvailable,
              additionalAvailable = viewModel.musicEffect != null && viewModel.isAudioMuted
            )
          )
        }
      }
    }
  }

  /**
   * Puts the overlay into state 107, then starts playback before applying the effect.
   */
  override fun onEffectApplied(effect: ObjectEffect) {
    presenter.binding.overlayView.setState(107)
    presenter.viewModel.apply {
      startPlayback()
      applyEffect(effect)
    }
  }

  /**
   * Clears the current selection first, then routes by effect type. Text and interaction effects
   * also switch the overlay to state 106, while stickers do not. The interaction and blur editors
   * open only when onResultHost is non-null.
   */
  override fun onEffectTapped(effect: ObjectEffect) {
    presenter.viewModel.resetEffectSelection()

    when (effect) {
      is StickerEffect -> {
        presenter.showObjectEffectEditor(StickerEffect::class, effect)
      }

      is TextEffect -> {
        presenter.binding.overlayView.setState(106)
        presenter.showObjectEffectEditor(TextEffect::class, effect)
      }
      is InteractionEffect -> {
        presenter.binding.overlayView.setState(106)
        presenter.onResultHost?.showInteractionOnVideo(effect)
      }
      is BlurEffect -> {
        // The blur editor receives the fragment's current video ranges along with the tapped
        // effect.
        presenter.onResultHost?.showBlurEditor(
          presenter.getVideoRanges(),
          effect
        )
      }
      else -> {
        // Any other effect type is applied directly instead of opening an editor.
        presenter.viewModel.applyEffect(effect)
      }
    }
  }

  /**
   * Applies a finished move, resize or rotation to the stored effect or effects. The overlay
   * switches to state 100 first, and showEffects runs at the end whichever path is taken and
   * whether or not anything was found.
   */
  override fun onEffectCoordinatesChanged(
    effect: ObjectEffect,
    coordinatesParams: ObjectEffectCoordinatesParams
  ) {
    presenter.binding.overlayView.setState(100)

    val viewModel = presenter.viewModel
    with(viewModel) {

      // The view model's matrix is captured once and reused for every quad transform below.
      val matrix = matrix
      val store = effectsRepository
      val liveData = viewModel.objectEffectsLiveData

      // x1_2.Z chooses the path: either the batch path, which updates every live-data effect for
      // which it holds, or the single-effect path.
      val isPreview = x1_2.Z(effect)

      if (isPreview) {
        // newPosition holds the dragged effect's coordinates before the change, and coordinates
        // holds the new ones. Both go to the mapper, so each matching text effect moves relative
        // to them.
        val newPosition = effect.coordinatesParams
        val coordinates = coordinatesParams

        // Works on a copy of the current set so the live data is assigned once, after the loop. A
        // null value yields an empty set, and that empty set is then published.
        val effects = liveData.value?.toMutableSet() ?: mutableSetOf()
        liveData.value
          ?.filter { x1_2.Z(it) }
          ?.forEach { textEffect ->
            val tedatEffect = textEffect as TextEffect
            val uuid = tedatEffect.uuid

            // The live-data entry is matched to its repository container by uuid, and a missing
            // container is skipped the same way as a missing renderer.
            val container = EffectUtils.findEffectByUuid(
              store.effectStack,
              uuid.uuid
            )

            // Effects without a renderer are skipped
            val renderer = (container?.renderer as? EffectRendererFactory) ?: return@forEach
            val newTextEffect = ObjectCoordinateMapper.remapCoordinates(
              tedatEffect,
              newPosition,
              coordinates
            )

            // The quad is transformed only when the provider is a QuadVertices; otherwise only the live
            // data and store change.
            val quadVertices = renderer.renderParamsProvider as? QuadVertices
            quadVertices?.run {
              CameraImageUtils.transformQuad(
                this,
                newTextEffect.x,
                newTextEffect.y,
                newTextEffect.width,
                newTextEffect.height,
                newTextEffect.scale,
                newTextEffect.rotation,
                matrix
              )
            }

            // The copy carries the remapped coordinates and a fresh creation timestamp.
            val timespan = tedatEffect.copy(
              coordinatesParams = newTextEffect,
              creationTimestampMs = System.currentTimeMillis()
            )


            // The set entry is removed and re-added. The repository entry is then replaced by uuid
            // with a new timed effect from the same renderer, using the start and duration
            // converted with toInt.
            effects.remove(timespan)
            effects.add(timespan)
            store.run {
              removeEffect(uuid.uuid)
              addTypedEffect(
                viewModel.createTimedEffect(
                  renderer,
                  timespan.startOnTimelineMs.toInt(),
                  timespan.effectDurationMs.toInt()
                )
              )
            }

            // Each updated effect is synced on the background dispatcher in its own coroutine, so
            // syncing may finish after the live data has been set.
            viewModelScope.launch(DispatcherHolder.dispatchers.background) {
              syncState(effect = timespan)
            }
          }
          liveData.value = effects

      } else {
        // On the single-effect path, only the effect that was moved is looked up and rewritten.
        val effectContainer = EffectUtils.findEffectByUuid(
          store.effectStack,
          effect.uuid.uuid
        )
        val qu = effectContainer?.renderer as? EffectRendererFactory

        // Without an EffectRendererFactory renderer the effect's coordinates are not stored, and only the overlay
        // state and showEffects run.
        if (qu != null) {
          val quadVertices = (qu.renderParamsProvider as? QuadVertices)

          val effects = liveData.value?.toMutableSet() ?: mutableSetOf()

          quadVertices?.run {
            // Here the quad takes the new coordinates directly, with no remapping.
            CameraImageUtils.transformQuad(
              quadVertices,
              coordinatesParams.x,
              coordinatesParams.y,
              coordinatesParams.width,
              coordinatesParams.height,
              coordinatesParams.scale,
              coordinatesParams.rotation,
              matrix
            )
          }

          // Builds the new set by dropping every entry with the same uuid and then adding the
          // copy. The old entry is dropped even when its other fields differ.
          val newEffect = effects.filter { it.uuid != effect.uuid }
            .toMutableSet()
            .apply {
              // Each known type is copied with the new coordinates and the current time, and any
              // other type is kept as it was.
              val timespan = when (effect) {
                is StickerEffect -> {
                  effect.copy(
                    coordinatesParams = coordinatesParams,
                    creationTimestampMs = System.currentTimeMillis()
                  )
                }
                is TextEffect -> effect.copy(
                  coordinatesParams = coordinatesParams,
                  creationTimestampMs = System.currentTimeMillis()
                )
                is InteractionEffect -> effect.copy(
                  coordinatesParams = coordinatesParams,
                  creationTimestampMs = System.currentTimeMillis()
                )
                is BlurEffect -> effect.copy(
                  coordinatesParams = coordinatesParams,
                  creationTimestampMs = System.currentTimeMillis()
                ).also {
                  it.Q.logUsage(it.w, it.P)
                }
                else -> effect
              }
              remove(timespan)
              add(timespan)
              // Blur effects are not replaced in the repository. Instead their mask entry is found
              // by uuid, and when its renderer is a MaskReloader the mask is reloaded and the
              // entry updated. Other types get the remove-and-add replacement with a new timed
              // effect from qu.
              if (timespan is BlurEffect) {
                val uuid = timespan.uuid.uuid
                store.maskStore.findByUuid(uuid)?.run {
                  val reloader = renderer
                  if (reloader is MaskReloader) {
                    reloader.reloadMask()
                    store.updateEffect(this)
                  }
                }
              } else {
                val uuid = effect.uuid.uuid
                store.run {
                  removeEffect(uuid)
                  addTypedEffect(
                    viewModel.createTimedEffect(
                      qu,
                      timespan.startOnTimelineMs.toInt(),
                      timespan.effectDurationMs.toInt()
                    )
                  )
                }
              }

              // Syncing runs on the background dispatcher after the repository change, for every
              // effect type.
              viewModelScope.launch(DispatcherHolder.dispatchers.background) {
                syncState(effect = timespan)
              }
            }

          liveData.value = newEffect
        }
      }
    }
    presenter.viewModel.showEffects()
  }

  override fun onEffectPreview(
    effect: ObjectEffect,
    coordinatesParams: ObjectEffectCoordinatesParams,
    isScaled: Boolean
  ) {
  }

  // A press on the board selects its effect, or on empty space clears the blur selection.
  override fun onEffectSelected(effect: ObjectEffect?) {
    if (effect != null) onEffectSelectionChanged(effect) else presenter.viewModel.resetEffectSelection()
  }

  /**
   * The screen size is the view model's preview size, while the canvas size below is its output
   * size.
   */
  override fun getScreenSize(): Size = presenter.viewModel.getPreviewSize()

  override fun getCanvasSize(): Size {
    return presenter.viewModel.getOutputSize()
  }

  /**
   * Selects the effect as a manual choice, sets overlay state 100, then refreshes the shown
   * effects. onEffectSelected routes non-null effects here.
   */
  override fun onEffectSelectionChanged(effect: ObjectEffect) {
    presenter.run {
      viewModel.selectEffect(effect = effect, isManual = true)
      binding.overlayView.setState(100)
    }
    presenter.viewModel.showEffects()
  }

  /**
   * Resets the overlay either at once or, when there are unsaved effect changes, after the
   * confirmation editor calls onResetPosition. A null effect stack counts as having no changes.
   */
  fun resetEffects() {
    val viewModel = presenter.viewModel
    val effectStack = viewModel.effectStack
    // Ask for confirmation only when the effects differ from the saved ones
    if (effectStack != null && effectStack.currentEffects != effectStack.savedEffects) {
      presenter.showObjectEffectEditor(
        action = ConfirmationType.RESET_EFFECTS,
        onResetPosition = { presenter.binding.overlayView.reset() },
        onSelectChanged = {}
      )
    } else {
      presenter.binding.overlayView.reset()
    }
  }

  /**
   * Exposes the same fragment that is held in presenter.
   */
  val fragment: EditorFragment get() = presenter

  // The interaction screen opens on the tapped effect, which the view model keeps as its element.
  private fun com.fenriro.sdk.ve.flow.WelveFenActivity.showInteractionOnVideo(effect: InteractionEffect) {
    presenter.viewModel.element = effect
    openInteractionEditor(effect)
  }
}

/**
 * Sets the live data's value synchronously through its value setter rather than postValue, so it
 * must run on the main thread.
 */
private fun <T> androidx.lifecycle.MutableLiveData<T>.l(value: T) {
  this.value = value
}
