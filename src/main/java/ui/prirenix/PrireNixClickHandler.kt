/*
 * Routes each click or track callback of the AI clipping screen to the fragment's view model and
 * its PrireNixManager, with the branch fixed by nextAction. Simple branches call one view-model or
 * fragment method. Larger branches build export parameters from the manager's theme and selected
 * effect, open the recommended-sound panel with animations, download or drop a recommended track,
 * ask GarneRex for a music picker, or publish an AdjustTrack into the manager's selected-effect
 * flow. Several branches read the same manager state (theme, selected effect, ui state flow)
 * before acting.
 */
package ui.prirenix

import adjust.AdjustTrack
import adjust.ExportParams
import android.animation.Animator
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.animation.createSlideUpAnimator
import app.animation.createTranslationByAnimator
import app.animation.playAnimatorsTogether
import app.gallery.host.RequestUi as DelegatedAction
import app.collections.ArrayUtils
import app.databinding.VideoScreenBinding
import app.util4.SdkLog
import app.media3.ContentType
import app.audio.AudioItem
import effect.timeline.Effects
import app.track.VideoRangeList
import app.utils.LogConfig
import app.animation.AnimatorFactory
import com.bumptech.glide.e_2
import com.google.android.gms.internal.measurement.z1_2
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Listener for the AI clipping screen; nextAction picks the callback. The argument is an
 * PrireNixTrackState for actions 9 and 12 and a View otherwise, and any other type throws
 * ClassCastException at the cast.
 */
class PrireNixClickHandler(
    val fragment: PrireNixFragment,
    val nextAction: Int
) : (Any?) -> Unit {

    // Each action index stands for one click or track callback of the AI clipping screen.
    override fun invoke(argument: Any?) {

        // nextAction never changes after construction, so one handler instance always runs the
        // same branch, and any value outside 0 to 12 falls through to back navigation.
        when (nextAction) {

            // Actions 0 and 1 both call handleAdjustTrackResult and differ only in the flag, which
            // is false here and true in action 1.
            0 -> {
                val view = argument as View
                fragment.viewModel.handleAdjustTrackResult(false)
            }

            1 -> {
                val view = argument as View
                fragment.viewModel.handleAdjustTrackResult(true)
            }

            2 -> {
                val view = argument as View
                fragment.viewModel.cancelApplyingTheme()
            }

            3 -> {
                val view = argument as View
                fragment.viewModel.requestClose()
            }

            // With a null theme, two warnings are logged, one for the missing theme and one for
            // the missing params, and nothing is exported; otherwise the theme's videos and
            // effects and the manager's music volume go to exportHelper.export.
            4 -> {
                val view = argument as View
                val viewModel = fragment.viewModel
                // Wrapped in a lambda so the fragment moves on only when the export callback
                // fires, not when the click happens.
                val onActionNext = { fragment.onActionNext() }
                val manager = viewModel.prireNixManager
                val theme = manager.theme
                val exportParams = if (theme == null) {
                    Log.w("PrireNixManager", "Cannot provide ExportParams: selected theme is undefined!", null)
                    // The remote copy of a log line is sent only when a remote logger is
                    // configured, and every branch repeats this guard.
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("PrireNixManager", "Cannot provide ExportParams: selected theme is undefined!")
                    }
                    null
                } else {
                    val effect = manager.getSelectedEffect()
                    // Holds at most one music effect, the selected effect if present, so an export
                    // with no selected track still goes ahead with an empty list.
                    val musicEffects = effect?.let { listOf(it) } ?: emptyList()
                    ExportParams(theme, musicEffects, manager.getUiState().musicVolume)
                }
                if (exportParams == null) {
                    Log.w("PrireNixVM", "Cannot export: no params!", null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("PrireNixVM", "Cannot export: no params!")
                    }
                } else {
                    val selectedTheme = exportParams.theme
                    Log.d("PrireNixVM", "Prepare export")
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("PrireNixVM", "Prepare export")
                    }
                    val stack = ArrayUtils.toStack(selectedTheme.effects)
                    // Only AudioItem entries of the music effects reach the export, so any other
                    // effect type in the list is dropped here.
                    viewModel.exportHelper.export(
                        false,
                        VideoRangeList(selectedTheme.videos),
                        { _, _ -> onActionNext() },
                        extras = bundleOf(),
                        musicEffects = exportParams.musicEffects.filterIsInstance<AudioItem>(),
                        videoVolume = exportParams.videoVolume,
                        effects = Effects(stack),
                    )
                }
            }

            5 -> {
                val view = argument as View
                val viewModel = fragment.viewModel
                Log.d("PrireNixVM", "Restart")
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log("PrireNixVM", "Restart")
                }
                // Runs in viewModelScope, so the restart work is cancelled if the view model is
                // cleared, and it reuses the stored restartParams.
                viewModel.prireNixManager.restart(viewModel.viewModelScope, viewModel.restartParams)
            }

            6 -> {
                val view = argument as View
                fragment.viewModel.removeRecommendedSoundTrack(true)
            }

            // Marks the panel as shown, starts the recommendation fetch, pauses playback, and then
            // animates only if the fragment has a previewState.
            7 -> {
                val view = argument as View
                val viewModel = fragment.viewModel
                viewModel.isRecommendedSoundShown = true
                val manager = viewModel.prireNixManager
                val scope = viewModel.viewModelScope
                manager.getSelectedEffect()?.copy()
                // Launched on the IO dispatcher and not awaited, so the panel opens before any
                // recommendations arrive.
                scope.launch(Dispatchers.IO) { manager.fetchRecommendedSoundTracks() }
                viewModel.pause(true)
                val presenter = fragment.previewState
                if (presenter != null) {
                    presenter.setRecommendedSoundExpanded(true)
                    val binding = presenter.binding as VideoScreenBinding
                    val recommendedSoundRoot = binding.sidePanel.root
                    val root = binding.root
                    val recommendedSoundOffset = root.resources.getDimensionPixelSize(2131165270)
                    // Negated so the surface shifts in the negative direction; for example, a 40
                    // px dimension gives -40f.
                    val surfaceOffset = root.resources.getDimensionPixelSize(2131165272) * -1.0f
                    val surfaceContainer = binding.cardLayout
                    val surfaceAnimators = arrayOf(
                        AnimatorFactory.createScaleAnimator(surfaceContainer, 0.75f),
                        createTranslationByAnimator(surfaceContainer, surfaceOffset)
                    )
                    val animators = arrayOf(createSlideUpAnimator(recommendedSoundRoot)) + surfaceAnimators
                    // The panel's translation and slide-up start together with the card's scale to
                    // 0.75 and its shift. The panel becomes visible only at start, and
                    // onExpandAnimationEnd runs when the set ends.
                    playAnimatorsTogether(
                        arrayOf<Animator>(
                            createTranslationByAnimator(recommendedSoundRoot, recommendedSoundOffset * -1.0f)
                        ) + animators,
                        onStart = { recommendedSoundRoot.visibility = View.VISIBLE },
                        onEnd = { presenter.onExpandAnimationEnd(binding) },
                        onUpdate = presenter.animationUpdateListener
                    )
                    // The close button and subtitle each scale to 1.25 in their own run of
                    // duration 250L with no-op callbacks, started right after the main set.
                    playAnimatorsTogether(
                        arrayOf<Animator>(AnimatorFactory.createScaleAnimator(binding.closeButton, 1.25f)),
                        250L,
                        {},
                        {},
                        {}
                    )
                    playAnimatorsTogether(
                        arrayOf<Animator>(AnimatorFactory.createScaleAnimator(binding.subtitleText, 1.25f)),
                        250L,
                        {},
                        {},
                        {}
                    )
                }
            }

            8 -> {
                val view = argument as View
                fragment.hideRecommendedSound()
            }

            // Tapping the playing track removes it with false, unlike action 6, which passes true.
            // Tapping any other track sets processing and starts its download by id and URL in the
            // view-model scope.
            9 -> {
                val trackState = argument as PrireNixTrackState
                val viewModel = fragment.viewModel
                if (trackState.isPlaying) {
                    viewModel.removeRecommendedSoundTrack(false)
                } else {
                    viewModel.setProcessing(true)
                    val manager = viewModel.prireNixManager
                    val scope = viewModel.viewModelScope
                    val message = "applyRecommendedSoundTrack track = $trackState"
                    Log.d("PrireNixManager", message)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("PrireNixManager", message)
                    }
                    val track = trackState.track
                    manager.prireNixMusicHelper.downloadTrack(scope, track.id, track.trackUrl)
                }
            }

            // The volume loads in the background on the IO dispatcher, while the panel is hidden
            // and playback is paused at once.
            10 -> {
                val view = argument as View
                val viewModel = fragment.viewModel
                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.loadRecommendedSoundsVolume() }
                fragment.hideRecommendedSound()
                viewModel.pause(true)
            }

            11 -> {
                val view = argument as View
                val viewModel = fragment.viewModel
                // The weak reference lets GarneRex hold the fragment without keeping it alive
                // after it is destroyed.
                val weakFragment = WeakReference<Fragment>(fragment)
                viewModel.setProcessing(true)
                val manager = viewModel.prireNixManager
                val garneRex = manager.garneRex
                Log.d("PrireNixManager", "requestRecommendedSoundTrackFromGarneRex")
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log("PrireNixManager", "requestRecommendedSoundTrackFromGarneRex")
                }
                garneRex.attach(weakFragment)
                // Throws IllegalArgumentException if the fragment has already been collected or
                // has no context.
                val context = requireNotNull(weakFragment.get()?.context)
                val result = garneRex.resolve(
                    context,
                    e_2.i(ContentType.ALL, null, manager.musicConfig.mode, manager.session.params, manager.requestKey)
                )
                // Only a DelegatedAction result launches a picker. Any other result is just
                // logged, and processing is cleared.
                if (result is DelegatedAction) {
                    garneRex.launch(weakFragment, result.action) {}
                } else {
                    viewModel.setProcessing(false)
                    Log.w("PrireNixManager", "Cannot pick music: No implementation", null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("PrireNixManager", "Cannot pick music: No implementation")
                    }
                }
            }

            // Clears the player source first. If either the theme or the selected effect is
            // missing, the flow is set to null, so no earlier AdjustTrack stays published.
            12 -> {
                val trackState = argument as PrireNixTrackState
                val viewModel = fragment.viewModel
                viewModel.playerControl?.setSource(null)
                val manager = viewModel.prireNixManager
                val track = trackState.track
                val adjustTrackState = manager.selectedEffectFlow
                val theme = manager.theme
                if (theme == null) {
                    Log.w("PrireNixManager", "Cannot request adjust track data: theme is not selected!", null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("PrireNixManager", "Cannot request adjust track data: theme is not selected!")
                    }
                    adjustTrackState.update { null }
                } else {
                    val effect = manager.getSelectedEffect()
                    if (effect == null) {
                        Log.w("PrireNixManager", "Cannot request adjust track data: track is not selected!", null)
                        if (LogConfig.remoteLogger != null) {
                            SdkLog.log(
                                "PrireNixManager",
                                "Cannot request adjust track data: track is not selected!"
                            )
                        }
                        adjustTrackState.update { null }
                    } else {
                        val startOnSourceMs = effect.startOnSourceMs
                        val message = "requestAdjustTrack from = $startOnSourceMs, track = ${track.toShortString()}"
                        adjustTrackState.update {
                            // The effect's start position fills three slots: with startOnSourceMs
                            // 3000, the third, fifth and last arguments are all 3000, and the
                            // float list is empty.
                            AdjustTrack(
                                effect.sourceDurationMs,
                                z1_2.g(theme.videos),
                                startOnSourceMs,
                                track,
                                effect.startOnSourceMs,
                                emptyList<Float>(),
                                startOnSourceMs
                            )
                        }
                        // After publishing the adjust data, play is unrequested and disabled
                        // through a copy of the current ui state.
                        manager.uiStateFlow.update { it.copy(playRequested = false, isPlayDisabled = true) }
                    }
                }
            }

            else -> {
                // Acts as back navigation, and nothing happens if the fragment has no activity.
                val view = argument as View
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }
}
