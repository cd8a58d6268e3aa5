/*
 * Collects values from one of several flows and applies them to a fragment's views, mostly through
 * the presenter held in fragment.previewState. The branch number chosen at construction decides
 * how each value is cast and which screen area it drives. Branch 0 renders the whole screen state:
 * it feeds the sound list, switches between loading, content and error layouts, and hands themes
 * to the timeline adapter. Branches 1 and 2 open or close the volume panel or the track-adjust
 * surface with parallel animations and fill their controls, and any other branch forwards a
 * playback position to the track cut view. The presenter's startTime is shared between the loading
 * and content paths so that processing time can be measured across emissions.
 */
package ui.prirenix

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import app.animation.AnimatorFactory
import app.common.AnimationStartCallback
import ui.prirenix.ConstantUnitFunction
import app.errors.UnknownStateException
import app.animation.createSlideDownAnimator
import app.animation.createSlideUpAnimator
import app.animation.createTranslationByAnimator
import app.dispatch2.makeTintedSnackbar
import app.animation.playAnimatorsTogether
import app.logging.StringUtils
import app.media3.AdvancedAudioVolumeParams
import app.ui.ScrollToPositionAction
import app.utils.LogConfig
import app.util4.SdkLog
import com.fenriro.sdk.core.ui.widget.TrackCutView
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects one of the AI clipping screen flows into the fragment's presenter;
 * [branch] selects which flow this collector handles.
 */
class PrireNixStateCollector(
    val fragment: PrireNixFragment,
    val branch: Int,
) : FlowCollector<Any?> {

    /**
     * The branch number fixes the type that value must have: 0 takes PrireNixUiState, 1 takes
     * nullable AdvancedAudioVolumeParams, 2 takes nullable AdjustTrackState, and any other number
     * takes a nullable Long. A value of another type throws ClassCastException at the cast.
     * Branches 1 and up do nothing while fragment.previewState is null, so those emissions are
     * dropped.
     */
    override suspend fun emit(value: Any?) {
        // branch is a val, so every emission reaching one instance goes down the same arm for the
        // collector's whole life.
        when (branch) {
            0 -> {
                val uiState = value as PrireNixUiState
                handleUiState(fragment, uiState)
            }
            // Branch 1 drives the volume panel: a null value collapses it, and a non-null value
            // expands it and loads both volume rows.
            1 -> {
                val params = value as AdvancedAudioVolumeParams?
                fragment.previewState?.let { presenter ->
                    val switchLambda = presenter.switchLambda
                    val binding = presenter.binding

                    if (params == null) {
                        val previewPanelRoot = binding.previewPanel.root as ConstraintLayout

                        // The first check decides whether the surface is hidden.
                        if (previewPanelRoot.getVisibility() == View.VISIBLE) {
                            presenter.setSurfaceVisible(false)
                        }

                        // Visibility is read again after setSurfaceVisible(false), so the collapse
                        // animation runs only if the panel is still visible once that call
                        // returns.
                        if (previewPanelRoot.getVisibility() == View.VISIBLE) {
                            presenter.setVolumeExpanded(true)

                            val sideButtonsRoot = binding.sidePanel.root as ConstraintLayout
                            val root = binding.root
                            val sideOffset = root.resources.getDimensionPixelSize(2131165270) * 1.0F
                            val panelOffset = root.resources.getDimensionPixelSize(2131165271) * 1.0F
                            val surfaceOffset = root.resources.getDimensionPixelSize(2131165274) * -1.0F
                            val surfaceContainer = binding.cardLayout

                            val surfaceScaleAnim = AnimatorFactory.createScaleAnimator(surfaceContainer, 0.75F)
                            val surfaceTransAnim = createTranslationByAnimator(surfaceContainer, surfaceOffset)
                            val sideUpAnim = createSlideUpAnimator(sideButtonsRoot)
                            val sideTransAnim = createTranslationByAnimator(sideButtonsRoot, -sideOffset)
                            val previewDownAnim = createSlideDownAnimator(previewPanelRoot)
                            val previewTransAnim = createTranslationByAnimator(previewPanelRoot, panelOffset)

                            playAnimatorsTogether(
                                arrayOf(previewTransAnim, previewDownAnim, sideTransAnim, sideUpAnim,
                                    surfaceScaleAnim, surfaceTransAnim),
                                0L,
                                AnimationStartCallback(28),
                                AnimationEndListener(sideButtonsRoot, previewPanelRoot, binding, 0),
                                switchLambda,
                                null
                            )

                            val durationScale = AnimatorFactory.createScaleAnimator(
                                binding.subtitleText, 1.25F
                            )
                            // The subtitle scale runs as its own set with 250L where the panel set
                            // passes 0L, so the two sets are timed independently.
                            playAnimatorsTogether(
                                arrayOf(durationScale), 250L,
                                ConstantUnitFunction.SIX,
                                ConstantUnitFunction.SEVEN,
                                ConstantBooleanConsumer.THREE,
                                null
                            )
                        }
                    } else {
                        // The two volumes become seek bar progress and label text, and the two
                        // availability flags become enabled states.
                        val additionalVolume = params.additionalVolume
                        val originalVolume = params.originalVolume
                        val additionalAvailable = params.additionalAvailable
                        val originalAvailable = params.originalAvailable

                        val audioPanel = binding.previewPanel
                        val previewPanelRoot = audioPanel.root as ConstraintLayout
                        val root = binding.root

                        // The panel is filled only on the emission that opens it. A later non-null
                        // value that arrives while the panel is already visible leaves the seek
                        // bars and labels unchanged.
                        if (previewPanelRoot.getVisibility() != View.VISIBLE) {
                            presenter.setVolumeExpanded(false)

                            val panelOffset = root.resources.getDimensionPixelSize(2131165271) * 1.0F
                            // The local names cross the binding names. The original volume goes to
                            // the timeSeekBar, timeText and timeTitle views, and the additional
                            // volume goes to the volumeSeekBar, volumeText and volumeTitle views.
                            val volumeSeekBar = audioPanel.timeSeekBar as AppCompatSeekBar
                            val sideButtonsRoot = binding.sidePanel.root as ConstraintLayout
                            val sideOffset = root.resources.getDimensionPixelSize(2131165270) * 1.0F
                            val surfaceOffset = root.resources.getDimensionPixelSize(2131165274) * 1.0F
                            val surfaceContainer = binding.cardLayout

                            val surfaceScaleAnim = AnimatorFactory.createScaleAnimator(surfaceContainer, 1.05F)
                            val surfaceTransAnim = createTranslationByAnimator(surfaceContainer, surfaceOffset)
                            val previewUpAnim = createSlideUpAnimator(previewPanelRoot)
                            val previewTransAnim = createTranslationByAnimator(previewPanelRoot, -panelOffset)
                            val sideDownAnim = createSlideDownAnimator(sideButtonsRoot)
                            val sideTransAnim = createTranslationByAnimator(sideButtonsRoot, sideOffset)

                            playAnimatorsTogether(
                                arrayOf(sideTransAnim, sideDownAnim,
                                    previewTransAnim, previewUpAnim,
                                    surfaceScaleAnim, surfaceTransAnim),
                                0L,
                                AnimationStateListener(previewPanelRoot, binding, 1),
                                AnimationStateListener(sideButtonsRoot, binding, 2),
                                switchLambda,
                                null
                            )

                            val durationScale = AnimatorFactory.createScaleAnimator(
                                binding.subtitleText, 0.95F
                            )
                            playAnimatorsTogether(
                                arrayOf(durationScale), 250L,
                                ConstantUnitFunction.VOLUME_EXPAND_START,
                                ConstantUnitFunction.VOLUME_EXPAND_END,
                                ConstantBooleanConsumer.VOLUME_EXPAND,
                                null
                            )

                            val externalSeekBar = audioPanel.volumeSeekBar as AppCompatSeekBar
                            val externalValueView = audioPanel.volumeText as TextView
                            val valueView = audioPanel.timeText as TextView
                            // A disabled row keeps its progress value, so an unavailable original
                            // track still shows originalVolume.
                            volumeSeekBar.setEnabled(originalAvailable)
                            volumeSeekBar.setProgress(originalVolume)
                            valueView.setEnabled(originalAvailable)
                            val originalToggle = audioPanel.timeTitle as TextView
                            originalToggle.setEnabled(originalAvailable)
                            // The shared formatter writes the number into the label, so the label
                            // and the seek bar show the same value.
                            PrireNixPresenter.setVolumeText(valueView, originalVolume)
                            val additionalToggle = audioPanel.volumeTitle as TextView
                            additionalToggle.setEnabled(additionalAvailable)
                            externalValueView.setEnabled(additionalAvailable)
                            externalSeekBar.setEnabled(additionalAvailable)
                            externalSeekBar.setProgress(additionalVolume)
                            PrireNixPresenter.setVolumeText(externalValueView, additionalVolume)
                        }
                    }
                }
            }
            // Branch 2 mirrors branch 1 for the track-adjust surface, with other dimension
            // resources and scale factors. Unlike branch 1, it refills the track cut and labels on
            // every non-null emission, not only when the surface opens.
            2 -> {
                val adjustTrack = value as AdjustTrackState?
                fragment.previewState?.let { presenter ->
                    val binding = presenter.binding
                    val imageLoader = fragment.themeColorsLazy.value
                    val switchLambda = presenter.switchLambda

                    val track = adjustTrack?.track
                    // The log text is built only when both the state and its track are present;
                    // otherwise null goes to logState.
                    val message = if (adjustTrack != null && track != null) {
                        "${track.track.trackName}, default = ${track.defaultPosition},  start = ${track.startPosition}, playback = ${track.playbackPosition}, audioDurationMs = ${track.audioDurationMs}, videoDurationMs = ${track.videoDurationMs}"
                    } else null
                    StringUtils.logState("handleAdjustTrack = ", message, "PrireNixPresenter", "tag", "message")

                    if (adjustTrack == null) {
                        val surfaceRoot = binding.surface.root as ConstraintLayout

                        if (surfaceRoot.getVisibility() == View.VISIBLE) {
                            presenter.setSurfaceVisible(false)
                        }

                        // As in branch 1, visibility is reread after setSurfaceVisible(false)
                        // before the collapse animation is chosen.
                        if (surfaceRoot.getVisibility() == View.VISIBLE) {
                            presenter.setVolumeExpanded(true)

                            val sideButtonsRoot = binding.sidePanel.root as ConstraintLayout
                            val root = binding.root
                            val sideOffset = root.resources.getDimensionPixelSize(2131165270) * 1.0F
                            val panelOffset = root.resources.getDimensionPixelSize(2131165269) * 1.0F
                            val surfaceOffset = root.resources.getDimensionPixelSize(2131165273) * -1.0F
                            val surfaceContainer = binding.cardLayout

                            val surfaceScaleAnim = AnimatorFactory.createScaleAnimator(surfaceContainer, 0.75F)
                            val surfaceTransAnim = createTranslationByAnimator(surfaceContainer, surfaceOffset)
                            val sideUpAnim = createSlideUpAnimator(sideButtonsRoot)
                            val sideTransAnim = createTranslationByAnimator(sideButtonsRoot, -sideOffset)
                            val previewDownAnim = createSlideDownAnimator(surfaceRoot)
                            val previewTransAnim = createTranslationByAnimator(surfaceRoot, panelOffset)

                            // The start callback here is ConstantUnitFunction(0), where branch 1
                            // passes AnimationStartCallback(28). The end listener gets code 1.
                            playAnimatorsTogether(
                                arrayOf(previewTransAnim, previewDownAnim, sideTransAnim, sideUpAnim,
                                    surfaceScaleAnim, surfaceTransAnim),
                                0L,
                                ConstantUnitFunction(0),
                                AnimationEndListener(sideButtonsRoot, surfaceRoot, binding, 1),
                                switchLambda,
                                null
                            )

                            val durationScale = AnimatorFactory.createScaleAnimator(
                                binding.subtitleText, 1.25F
                            )
                            playAnimatorsTogether(
                                arrayOf(durationScale), 250L,
                                ConstantUnitFunction.FOUR,
                                ConstantUnitFunction.FIVE,
                                ConstantBooleanConsumer.TWO,
                                null
                            )
                        }
                    } else {
                        val adjustedTrack = adjustTrack.track
                        val surface = binding.surface
                        val surfaceRoot = surface.root
                        val root = binding.root

                        // The expand animation plays only while the surface is hidden, but the
                        // track data below it runs regardless.
                        if (surfaceRoot.visibility != View.VISIBLE) {
                            presenter.setVolumeExpanded(false)

                            val panelOffset = root.resources.getDimensionPixelSize(2131165269) * 1.0F
                            val sideButtonsRoot = binding.sidePanel.root as ConstraintLayout
                            val sideOffset = root.resources.getDimensionPixelSize(2131165270) * 1.0F
                            val surfaceOffset = root.resources.getDimensionPixelSize(2131165273) * 1.0F
                            val surfaceContainer = binding.cardLayout

                            // The card scales to 0.90 here, against 1.05 when the volume panel
                            // opens.
                            val surfaceScaleAnim = AnimatorFactory.createScaleAnimator(surfaceContainer, 0.90F)
                            val surfaceTransAnim = createTranslationByAnimator(surfaceContainer, surfaceOffset)
                            val previewUpAnim = createSlideUpAnimator(surfaceRoot)
                            val previewTransAnim = createTranslationByAnimator(surfaceRoot, -panelOffset)
                            val sideDownAnim = createSlideDownAnimator(sideButtonsRoot)
                            val sideTransAnim = createTranslationByAnimator(sideButtonsRoot, sideOffset)

                            playAnimatorsTogether(
                                arrayOf(sideTransAnim, sideDownAnim,
                                    previewTransAnim, previewUpAnim,
                                    surfaceScaleAnim, surfaceTransAnim),
                                0L,
                                AnimationStateListener(surfaceRoot, binding, 4),
                                AnimationStateListener(sideButtonsRoot, binding, 5),
                                switchLambda,
                                null
                            )

                            val durationScale = AnimatorFactory.createScaleAnimator(
                                binding.subtitleText, 1.1F
                            )
                            playAnimatorsTogether(
                                arrayOf(durationScale), 250L,
                                ConstantUnitFunction.ADJUST_EXPAND_START,
                                ConstantUnitFunction.ADJUST_EXPAND_END,
                                ConstantBooleanConsumer.ADJUST_EXPAND,
                                null
                            )
                        }

                        val trackCut = surface.trackCut as TrackCutView
                        // The threshold is set again before new data on every emission, so the
                        // view never keeps a value from another source.
                        trackCut.setNumBlocksThreshold(1000)

                        val audioDurationMs = adjustedTrack.audioDurationMs
                        val soundWave = adjustedTrack.soundWave
                        val originalTrackData = adjustedTrack.track
                        // The durations are applied before the wave and the scroll position, so
                        // both are laid against the new lengths.
                        trackCut.setTrackData(audioDurationMs, adjustedTrack.videoDurationMs)

                        // An empty wave only requests a layout. Otherwise filterIsInstance keeps
                        // only the Float elements, so a list with other element types is skipped
                        // element by element instead of failing.
                        if (soundWave.isEmpty()) {
                            trackCut.requestLayout()
                        } else {
                            trackCut.setSoundWave(soundWave.filterIsInstance<Float>())
                        }

                        // Position the cut only once the view has a valid layout
                        if (trackCut.isLaidOut() && !trackCut.isLayoutRequested()) {
                            trackCut.scrollToPosition(adjustedTrack.startPosition)
                        } else {
                            // While the view is not yet measured, LayoutChangeHandler gets the
                            // surface and the whole state with code 0 and is left to act after the
                            // next layout.
                            trackCut.addOnLayoutChangeListener(LayoutChangeHandler(0, surface, adjustTrack))
                        }

                        val hintImageView = surface.endHandle as AppCompatImageView
                        val imageUri = Uri.parse(originalTrackData.imageUrl)
                        // The dimension resource is converted to pixels and passed with the parsed
                        // image Uri to the loader.
                        val hintPx = root.resources.getDimensionPixelSize(2131165279)

                        LogConfig.loadImage(imageLoader, hintImageView, imageUri, null, null, hintPx, 0)

                        (surface.rightHandle as TextView).setText(adjustTrack.timeStart)
                        (surface.leftHandle as TextView).setText(adjustTrack.trackDuration)
                        // The subtitle shows the track name and the title shows the artist. The
                        // right handle gets timeStart and the left gets trackDuration.
                        surface.subtitle.setText(originalTrackData.trackName)
                        surface.title.setText(originalTrackData.artist)
                    }
                }
            }
            else -> {
                // Any branch other than 0, 1 or 2 ends here. A null position is ignored after the
                // view lookup, so the cut keeps its last playback position.
                val playbackPosition = value as Long?
                fragment.previewState?.let { presenter ->
                    val binding = presenter.binding
                    val trackCut = binding.surface.trackCut as TrackCutView
                    playbackPosition?.let { position ->
                        trackCut.setPlaybackPosition(position)
                    }
                }
            }
        }
    }

    /**
     * Handles state in a fixed order. The sound list is submitted first, even without a presenter.
     * The presenter views then take one of three modes: loading when loadingThemesState is set,
     * which wins over everything else; content when errorType is null; error otherwise. Scrolling
     * and theme submission come last, and only when there is no error.
     */
    private fun handleUiState(fragment: PrireNixFragment, uiState: PrireNixUiState) {
        val videoAdapter = fragment.videoAdapter
        val recommendedSounds = uiState.recommendedSounds
        val errorType = uiState.errorType
        val loadingThemesState = uiState.loadingThemesState

        // This runs before the presenter null check, so the list stays current while the preview
        // is not attached.
        videoAdapter.submitItems(recommendedSounds)

        val presenter = fragment.previewState
        presenter?.let { pres ->
            val animationHolder = pres.animationHolder
            val imageLoader = fragment.themeColorsLazy.value
            val binding = pres.binding

            val recommendedSoundInProgress = uiState.recommendedSoundInProgress
            StringUtils.logBooleanState(
                recommendedSoundInProgress,
                "handleState recommedendedSoundInProgress = ",
                "PrireNixPresenter",
                "tag",
                "message"
            )

            if (loadingThemesState != null) {
                if (pres.startTime == -1L) {
                    pres.startTime = SystemClock.elapsedRealtime()
                }

                val infoRow = binding.infoRow
                (infoRow.tertiaryView as TextView).setText(loadingThemesState.progressText)

                binding.controlBar.root.setVisibility(View.GONE)
                binding.cardLayout.setVisibility(View.GONE)
                pres.setSurfaceVisible(false)
                binding.footerControls.secondary.setVisibility(View.GONE)

                (infoRow.root as ConstraintLayout).setVisibility(View.VISIBLE)
                // The loading background replaces the black background that the content and error
                // paths set.
                binding.contentLayout.setBackgroundResource(2131100610)

                val mediaPair = loadingThemesState.mediaPair
                if (mediaPair != null && animationHolder.animatorSet == null) {
                    val overlayImageView = infoRow.imageView as ShapeableImageView
                    animationHolder.startPreviewAnimation(
                        mediaPair.first,
                        mediaPair.second,
                        overlayImageView,
                        imageLoader
                    )
                }
            } else {
                if (errorType == null) {
                    val playButton = binding.closeButton
                    // The close button's visibility follows showPlayButton.
                    playButton.setVisibility(if (uiState.showPlayButton) View.VISIBLE else View.GONE)

                    // While a recommended sound is in progress, only the button changes. The timer
                    // keeps running and the previous layout stays on screen.
                    if (!recommendedSoundInProgress) {
                        // A value above -1 means a loading state was seen. Resetting it to -1
                        // makes each loading period log exactly once.
                        if (pres.startTime > -1L) {
                            val elapsedTime = SystemClock.elapsedRealtime() - pres.startTime
                            pres.startTime = -1L
                            val message = "=== PROCESSING TIME = $elapsedTime"
                            Log.d("PrireNix", message)
                            // The remote copy is sent only when a remote logger is configured; the
                            // local Log.d line is always written.
                            if (LogConfig.remoteLogger != null) {
                                SdkLog.log("PrireNix", message)
                            }
                        }

                        val contentLayout = binding.contentLayout
                        val root = binding.root
                        val titledImage = binding.titledImage

                        contentLayout.setBackgroundResource(android.R.color.black)
                        (binding.infoRow.root as ConstraintLayout).setVisibility(View.GONE)
                        binding.controlBar.root.setVisibility(View.GONE)
                        binding.footerControls.secondary.setVisibility(View.VISIBLE)
                        binding.cardLayout.setVisibility(View.VISIBLE)
                        pres.setSurfaceVisible(true)

                        binding.subtitleText.setText(uiState.durationText)

                        val playingTrackInfo = uiState.playingTrackInfo
                        titledImage.setImageResource(2131232039)
                        val description = playingTrackInfo ?: root.context.getString(2131951942)
                        titledImage.setDescription(description)

                        binding.overlayImage.setVisibility(
                            if (!playingTrackInfo.isNullOrEmpty()) View.VISIBLE else View.GONE
                        )

                        // applyThemeProgress shows the overlay and divider when set, and the image
                        // is selected exactly when it is null.
                        val progress = uiState.applyThemeProgress
                        binding.overlayLayout.setVisibility(
                            if (progress != null) View.VISIBLE else View.GONE
                        )
                        binding.dividerView.setVisibility(
                            if (progress != null) View.VISIBLE else View.GONE
                        )
                        titledImage.binding.titledImageImage.setSelected(progress == null)

                        if (progress != null) {
                            binding.progressIndicator.setProgress(progress)
                            // The progress value is passed as the format argument of the title
                            // string.
                            binding.titleText.setText(
                                root.context.getString(2131952379, progress)
                            )
                        }
                    }
                } else {
                    val animatorSet = animationHolder.animatorSet
                    if (animatorSet != null) {
                        // end() runs before cancel(), and only when the set is running. The holder
                        // is cleared either way, so a finished set never blocks a new preview.
                        if (animatorSet.isRunning()) {
                            animatorSet.end()
                            animatorSet.cancel()
                        }
                    }
                    animationHolder.animatorSet = null

                    // The dispatch uses ordinal, so reordering the error enum changes which arm
                    // runs. 0 shows the control bar over a black background, 1 hides the overlay
                    // and calls onRetry, 2 shows a tinted snackbar, and any higher ordinal throws.
                    when (errorType.ordinal) {
                        0 -> {
                            (binding.infoRow.root as ConstraintLayout).setVisibility(View.GONE)
                            binding.cardLayout.setVisibility(View.GONE)
                            pres.setSurfaceVisible(false)
                            binding.footerControls.secondary.setVisibility(View.GONE)
                            binding.contentLayout.setBackgroundResource(android.R.color.black)
                            binding.controlBar.root.setVisibility(View.VISIBLE)
                        }
                        1 -> {
                            binding.overlayLayout.setVisibility(View.GONE)
                            pres.onRetry.invoke()
                        }
                        2 -> {
                            val root = binding.root as ConstraintLayout
                            val errorMessage = binding.root.resources.getString(2131952032)
                            makeTintedSnackbar(root, errorMessage)
                        }
                        else -> {
                            throw UnknownStateException(0)
                        }
                    }
                }
            }
        }

        // This runs even when the presenter is null, and is skipped whenever an error is present.
        if (errorType == null) {
            if (uiState.scrollToFirstRecommendedSoundTrack) {
                videoAdapter.postScrollAction(ScrollToPositionAction(2, fragment))
            }

            if (loadingThemesState == null) {
                val lifecycleState = fragment.lifecycle.currentState
                // Themes are submitted only at RESUMED or later. A state that arrives earlier
                // drops its themes, and the next qualifying emission supplies them.
                if (lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
                    fragment.timelineAdapterLazy.value.submitThemes(uiState.themes)
                }
            }
        }
    }
}
