/*
 * Routes every trimmer-screen event through one handler whose integer kind, fixed at construction,
 * picks the branch and decides what type the payload p is cast to. Most kinds forward data from
 * the view model to an adapter, the thumb slider or the trim timeline. Kind 10 sets view
 * visibility for each SessionState. The else branch runs the toolbar actions (volume, rotate,
 * split, trim, delete) on the selected range; edits that change the range list post rangesLiveData
 * first and then refresh the timeline, thumbnails, player and audio thumbs.
 */
package app.trimmer

import android.os.Bundle
import android.os.ParcelUuid
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import analytics2.EffectType
import base.PlayState
import app.effects.media.GalleryMode
import app.gallery.host.OnceValue
import app.util4.SdkLog
import app.editor5.DurationResult
import app.editor5.VideoPlaylist
import app.dispatch2.resolveThemeResourceId
import app.track.VideoRecordRange
import app.ui.ViewUtils
import app.utils.LogConfig
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.google.android.gms.internal.measurement.z1_2
import editor.effects.TrimmerAction
import java.util.UUID

// Shared callback for the trimmer screen; `kind` selects which event is handled.
class TrimmerEventHandler(val fragment: VideoTrimmerFragment, val kind: Int) : Function1<Any?, Unit> {

    /** The callback the list views' clicks go to: this handler, by its kind. */
    val callback: TrimmerCallback get() = this

    /**
     * A payload of the wrong type for the kind throws ClassCastException at its cast. The casts to
     * List<Nothing> are unchecked because of erasure, so the list elements are never checked here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?) {
        // Kinds 0 to 19 are matched one by one. Any other value reaches the else branch, which
        // requires a TrimmerAction payload.
        when (kind) {
            0 -> {
                p as View
                with(fragment) {
                    with(viewModel) {
                        // Only PAUSED starts playback. Any other value, including null before a
                        // state has been posted, pauses.
                        if (playStateLiveData.value == PlayState.PAUSED) {
                            startPlayback()
                        } else {
                            pausePlayback()
                        }
                    }
                }
            }
            1 -> {
                val list = p as List<Nothing>?
                with(fragment) {
                    // A null list is passed to the marker adapter unchanged.
                    markerAdapter.submitList(list)
                }
            }
            2 -> {
                val list = p as List<Nothing>
                with(fragment) {
                    // The same list goes to the ScrollRunnable given as submitList's second
                    // argument, with 0 as its last argument. The frame list in kind 13 passes 1
                    // there instead.
                    rangeAdapter.submitList(list, ScrollRunnable(fragment, list, 0))
                }
            }
            3 -> {
                val list = p as List<Nothing>?
                with(fragment) {
                    transitionAdapter.submitList(list)
                }
            }
            4 -> {
                val playlist = p as VideoPlaylist
                with(fragment) {
                    // The slider gets the playlist's videos and transitions through the private
                    // extension n at the end of this file.
                    binding.trimMultiThumbSlider.n(playlist.videos, playlist.transitions)
                }
            }
            5 -> {
                val range = p as VideoRecordRange?
                with(fragment) {
                    // A null range is handed to the video container unchanged.
                    binding.trimMultiThumbSlider.binding.videoContainer.setSelectedRange(range)
                }
            }
            6 -> {
                val progress = p as Long?
                with(fragment) {
                    if (viewModel.isTrimming) {
                        // While trimming, the trim timeline gets the progress shifted by the trim
                        // range's start. For example, progress 1500 with playFromMs 4000 gives
                        // 5500, and with no trimRange the shift is 0. Either branch throws if
                        // progress is null.
                        binding.trimTimeline.setPlayerPosition(progress!! + (viewModel.trimRange?.playFromMs ?: 0L))
                    } else {
                        // Outside trimming, the multi-thumb slider gets the progress as it is,
                        // with no offset.
                        binding.trimMultiThumbSlider.setPlayerPosition(progress!!)
                    }
                }
            }
            7 -> {
                val activated = p as Boolean
                with(fragment) {
                    binding.trimMultiThumbSlider.t0.a.isActivated = activated
                }
            }
            8 -> {
                p as View
                with(fragment) {
                    viewModel.setState(AspectsSelection)
                }
            }
            9 -> {
                val rotation = p as Rotation
                with(fragment) {
                    // The trim timeline's thumbnails are drawn with this rotation.
                    binding.trimTimeline.thumbsRotation = rotation
                }
            }
            10 -> {
                val state = p as SessionState
                with(fragment) {
                    // Each branch sets the visibility of the same set of views, so the new state
                    // decides the layout whatever the previous state was. The exception is
                    // trimPlayButton: Trimmer and AspectsSelection leave it as it was.
                    when (state) {
                        is Preview -> {
                            // Preview is the only state that takes the aspect button's visibility
                            // from the state itself. Every other branch here hides that button.
                            ViewUtils.setButtonVisible(binding.trimAspectBtn, state.aspectVisibility)
                            ViewUtils.setViewVisible(binding.trimmerTimelineActionButtonsRecyclerView, true)
                            ViewUtils.setViewVisible(binding.trimMultiThumbSlider, true)
                            ViewUtils.setViewVisible(binding.trimTimeline, false)
                            ViewUtils.setViewVisible(binding.singleTrimmerTotalTimeView, false)
                            ViewUtils.setViewVisible(binding.trimmerAspectsRecyclerView, false)
                            ViewUtils.setViewVisible(binding.transitionsRecycler, false)
                            ViewUtils.setViewVisible(binding.trimmerThumbsHintText, false)
                            ViewUtils.setViewVisible(binding.trimFramesRecyclerView, false)
                            ViewUtils.setButtonVisible(binding.trimPlayButton, true)
                        }

                        is Trimmer -> {
                            // The trim timeline is put into trimmer mode before it is made visible
                            // in the next line.
                            binding.trimTimeline.setTrimmerState(true)
                            ViewUtils.setViewVisible(binding.trimTimeline, true)
                            ViewUtils.setViewVisible(binding.singleTrimmerTotalTimeView, true)
                            ViewUtils.setButtonVisible(binding.trimAspectBtn, false)
                            ViewUtils.setViewVisible(binding.trimmerTimelineActionButtonsRecyclerView, false)
                            ViewUtils.setViewVisible(binding.trimMultiThumbSlider, false)
                            ViewUtils.setViewVisible(binding.trimmerAspectsRecyclerView, false)
                            ViewUtils.setViewVisible(binding.transitionsRecycler, false)
                            ViewUtils.setViewVisible(binding.trimmerThumbsHintText, false)
                            ViewUtils.setViewVisible(binding.trimFramesRecyclerView, false)
                        }

                        is AspectsSelection -> {
                            ViewUtils.setViewVisible(binding.trimmerAspectsRecyclerView, true)
                            ViewUtils.setButtonVisible(binding.trimAspectBtn, false)
                            ViewUtils.setViewVisible(binding.trimmerTimelineActionButtonsRecyclerView, false)
                            ViewUtils.setViewVisible(binding.trimMultiThumbSlider, false)
                            ViewUtils.setViewVisible(binding.trimTimeline, false)
                            ViewUtils.setViewVisible(binding.singleTrimmerTotalTimeView, false)
                            ViewUtils.setViewVisible(binding.trimmerThumbsHintText, false)
                            ViewUtils.setViewVisible(binding.trimFramesRecyclerView, false)
                            ViewUtils.setViewVisible(binding.transitionsRecycler, false)
                        }

                        is Thumbs -> {
                            ViewUtils.setViewVisible(binding.trimFramesRecyclerView, true)
                            ViewUtils.setViewVisible(binding.trimmerThumbsHintText, true)
                            ViewUtils.setButtonVisible(binding.trimAspectBtn, false)
                            ViewUtils.setButtonVisible(binding.trimPlayButton, false)
                            ViewUtils.setViewVisible(binding.trimmerTimelineActionButtonsRecyclerView, false)
                            ViewUtils.setViewVisible(binding.trimMultiThumbSlider, false)
                            ViewUtils.setViewVisible(binding.trimTimeline, false)
                            ViewUtils.setViewVisible(binding.singleTrimmerTotalTimeView, false)
                            ViewUtils.setViewVisible(binding.trimmerAspectsRecyclerView, false)
                            ViewUtils.setViewVisible(binding.transitionsRecycler, false)
                        }

                        is Transitions -> {
                            ViewUtils.setViewVisible(binding.transitionsRecycler, true)
                            ViewUtils.setButtonVisible(binding.trimPlayButton, false)
                            ViewUtils.setButtonVisible(binding.trimAspectBtn, false)
                            ViewUtils.setViewVisible(binding.trimmerTimelineActionButtonsRecyclerView, false)
                            ViewUtils.setViewVisible(binding.trimMultiThumbSlider, false)
                            ViewUtils.setViewVisible(binding.trimTimeline, false)
                            ViewUtils.setViewVisible(binding.singleTrimmerTotalTimeView, false)
                            ViewUtils.setViewVisible(binding.trimmerAspectsRecyclerView, false)
                            ViewUtils.setViewVisible(binding.trimmerThumbsHintText, false)
                            ViewUtils.setViewVisible(binding.trimFramesRecyclerView, false)
                        }
                    }
                }
            }
            11 -> {
                val result = p as DurationResult
                with(fragment) {
                    val timelineView = binding.trimMultiThumbSlider
                    // The slider label shows the sum of all durations. For example, [3000, 2000]
                    // gives 5000. If b0 is null, the label becomes an empty string.
                    val totalDurationMs = result.durationList.sum()
                    timelineView.binding.durationLabel.text = timelineView.b0?.formatDuration(totalDurationMs) ?: ""

                    // The single-trimmer total shows only changedVideoDurationMs, formatted by
                    // timelineCallback rather than by the slider.
                    binding.singleTrimmerTotalTimeView.text =
                        timelineCallback.formatDuration(result.changedVideoDurationMs)
                }
            }
            12 -> {
                val state = p as PlayState
                with(fragment) {
                    // A state whose iconRes is null leaves the current icon in place. The icon is
                    // resolved against the theme through requireContext, which throws if the
                    // fragment is not attached.
                    state.iconRes?.let { iconRes ->
                        binding.trimPlayButton.setImageResource(requireContext().resolveThemeResourceId(iconRes))
                    }
                }
            }
            13 -> {
                val list = p as List<Nothing>
                with(fragment) {
                    frameAdapter.submitList(list, ScrollRunnable(fragment, list, 1))
                }
            }
            14 -> {
                val list = p as List<Nothing>?
                with(fragment) {
                    // A null selection is sent as an empty list. If no galleryResultHandler is
                    // set, the selection is dropped.
                    galleryResultHandler?.let { handler ->
                        handler.handleSelectedMedia(
                            Bundle.EMPTY,
                            list ?: emptyList(),
                            GalleryMode.ADD_TO_TRIMMER
                        )
                    }
                }
            }
            15 -> {
                p as View
                with(fragment) {
                    // The action callback is cast to WelveFenActivity; a callback of any other
                    // type throws ClassCastException. Nothing happens when actionCallback is null.
                    actionCallback?.let { callback ->
                        (callback as WelveFenActivity).onBackPressed()
                    }
                }
            }
            16 -> {
                val index = p as Int
                with(fragment) {
                    // applyChanges runs only when selectAspectIndex returns false for this index.
                    if (!viewModel.selectAspectIndex(index)) {
                        viewModel.applyChanges()
                    }
                }
            }
            17 -> {
                p as View
                with(fragment) {
                    viewModel.applyChanges()
                }
            }
            18 -> {
                val aspectSettings = p as AspectSettings
                with(fragment) {
                    with(viewModel) {
                        // Playback is paused before the aspect is changed, so the new aspect is
                        // applied while the player is stopped.
                        pausePlayback()
                        selectAspect(aspectSettings)
                    }
                }
            }
            19 -> {
                val provider = p as TransitionEffectProvider<*>
                with(fragment) {
                    with(viewModel) {
                        // The transition list is replaced with the result of markTransition first,
                        // whether or not a preview is open.
                        trackEvent("trimmer", EffectType.TRANSITION)

                        transitionsLiveData.setValue(markTransition(provider))

                        // The preview is updated only when both a preview playlist and a pending
                        // transition exist.
                        val videos = transitionPreviewLiveData.value?.videos
                        if (videos != null) {
                            pendingTransition?.let { transition ->
                                val updated = transition.copy(effectProvider = provider)
                                // pendingTransition is reassigned before the preview playlist is
                                // posted, so the posted playlist and the stored transition carry
                                // the same provider.
                                pendingTransition = updated

                                // The preview playlist keeps the preview's videos, holds only the
                                // updated transition and starts at position 0. Playback then
                                // restarts on it.
                                transitionPreviewLiveData.setValue(VideoPlaylist(videos, listOf(updated), 0L))

                                videoPlayer?.play(true)
                            }
                        }
                    }
                }
            }
            else -> {
                val type = p as TrimmerAction
                with(fragment) {
                    // The volume action is handled here, before any selected range is needed.
                    if (type == TrimmerAction.ADJUST_VOLUME) {
                        with(viewModel) {
                            val videos = rangesLiveData.value?.videos ?: emptyList()
                            // Params are rebuilt from the current ranges on every tap, and the
                            // dialog gets these fresh params. The stored advancedAudioVolumeParams
                            // is set only while it is still null.
                            val params = advancedAudioVolumeParamsProvider.buildParamsFromRepository(videos, effectsRepository)
                            if (null == advancedAudioVolumeParams) {
                                advancedAudioVolumeParams = params
                            }

                            // the dialog fills the space below the volume anchor
                            val anchorBottom =
                                fragment.binding.volumeAnchor.height + fragment.binding.volumeAnchor.y.toInt()
                            // Example: an anchor 48 px tall at y 600 ends at 648; in a container
                            // 1800 px tall, that gives the dialog a maximum height of 1152.
                            val maxHeight = fragment.binding.dialogContainer.height - anchorBottom

                            AdvancedAudioVolumeBottomSheet().apply {
                                arguments = (
                                    bundleOf(
                                        "EXTRA_DIALOG_HEIGHT" to maxHeight,
                                        "EXTRA_VOLUME_PARAMS" to params
                                    )
                                )
                            }.show(fragment.childFragmentManager, "AdvancedAudioVolume")
                        }
                    } else {
                        with(viewModel) {
                            // Every other action needs a selected range; with no selection,
                            // nothing happens.
                            val selected = selectedRangeLiveData.value
                            if (selected != null) {
                                // The selected range is found in the list by mediaId, not by
                                // reference.
                                val index = getRanges().indexOfFirst { it.mediaId == selected.mediaId }

                                if (getRanges().size > index) {
                                    pausePlayback()

                                    when (type) {
                                        TrimmerAction.ROTATE -> {
                                            // The rotated copy keeps its mediaId and replaces the
                                            // selected range in place through replaceRange.
                                            replaceRange(selected.copy(rotation = selected.rotation.rotate()))
                                        }
                                        TrimmerAction.SPLIT -> {
                                            val list = getRanges().toMutableList()
                                            val range = list[index]
                                            val posMs = positionLiveData.value ?: 0L
                                            // position inside the selected range
                                            val cutPointMs = posMs - z1_2.D(list.take(index)).sum()
                                            val minRangeDurationMs = minRangeLength

                                            // Both halves must be at least minRangeLength. With a
                                            // minimum of 1000 and playDurationMs of 3000, a cut at
                                            // 2500 is refused because only 500 would remain, and
                                            // SPLIT is posted as an error.
                                            if (cutPointMs >= minRangeDurationMs &&
                                                range.playDurationMs - cutPointMs >= minRangeDurationMs
                                            ) {
                                                // The first half gets a new random mediaId and ends
                                                // at the cut. The second half keeps the original
                                                // mediaId and starts 1 ms later. For example, with
                                                // playFromMs 2000 and a cut at 2500, the halves are
                                                // 2000 to 4500 and 4501 to the old playToMs.
                                                val parts = arrayOf(
                                                    range.copy(
                                                        mediaId = ParcelUuid(UUID.randomUUID()),
                                                        playToMs = range.playFromMs + cutPointMs
                                                    ),
                                                    range.copy(
                                                        playFromMs = range.playFromMs + cutPointMs + 1L
                                                    )
                                                )

                                                list.removeAt(index)
                                                // The two halves take the selected range's place, so
                                                // every later range shifts up by one index.
                                                list.addAll(index, listOf(*parts))

                                                // Transitions are rebuilt for the new list. The
                                                // playlist position is set 1 ms past the cut
                                                // position.
                                                rangesLiveData.setValue(
                                                    VideoPlaylist(list, buildTransitions(list), posMs + 1L)
                                                )
                                                // Index + 1 is the second half, which keeps the
                                                // mediaId of the range that was selected.
                                                selectedRangeLiveData.setValue(list[index + 1])

                                                // After a split, the steps run in this order: pause,
                                                // publish the timeline, restart the thumbnail job,
                                                // apply the ranges just posted to the player, then
                                                // update the audio thumbs. The !! relies on the
                                                // setValue above.
                                                pausePlayback()
                                                publishTimeline()
                                                restartThumbsJob()
                                                VideoTrimmerViewModel.applyRangesToPlayer(viewModel, rangesLiveData.value!!)
                                                updateAudioThumbs()
                                            } else {
                                                errorLiveData.setValue(OnceValue(TrimmerActionError.SPLIT))
                                            }
                                        }
                                        TrimmerAction.TRIM -> {
                                            // Trimming switches the session to the Trimmer state
                                            // for the selected range and starts playback at once.
                                            setState(Trimmer(selected))
                                            startPlayback()
                                        }
                                        TrimmerAction.DELETE -> {
                                            val list = getRanges().toMutableList()
                                            // Deleting is refused while one or no range is left;
                                            // DELETE is posted as an error and the list is
                                            // unchanged.
                                            if (list.size <= 1) {
                                                errorLiveData.setValue(OnceValue(TrimmerActionError.DELETE))
                                            } else {
                                                val posMs = positionLiveData.value ?: 0L
                                                list.removeAt(index)

                                                // The position is kept, clamped so it is never below
                                                // 0, and transitions are rebuilt for the shorter
                                                // list.
                                                rangesLiveData.setValue(
                                                    VideoPlaylist(
                                                        list,
                                                        buildTransitions(list),
                                                        posMs.coerceAtLeast(0L)
                                                    )
                                                )
                                                // The selection moves to the range that took the
                                                // deleted slot, or to the new last range. For
                                                // example, deleting index 2 of 3 selects index 1 of
                                                // the remaining 2.
                                                selectedRangeLiveData.setValue(list[minOf(index, list.lastIndex)])

                                                // Unlike a split, a delete updates the audio thumbs
                                                // before the timeline and player are refreshed.
                                                updateAudioThumbs()
                                                publishTimeline()
                                                restartThumbsJob()
                                                VideoTrimmerViewModel.applyRangesToPlayer(viewModel, rangesLiveData.value!!)
                                            }
                                        }
                                        TrimmerAction.ADJUST_VOLUME -> {
                                            // In this branch the volume action only logs: a
                                            // warning always, and an SdkLog entry when
                                            // LogConfig.logger is set.
                                            Log.w("VideoTrimmerViewModel", "adjust volume action", null)
                                            if (LogConfig.logger != null) {
                                                SdkLog.log("VideoTrimmerViewModel", "adjust volume action")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The trimmer's playlist on its slider: the video ranges with the transitions between them, and no effects. */
private fun com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView.n(
    ranges: List<VideoRecordRange>,
    transitions: List<transition.TransitionData>,
) {
    // The two-argument n is called with an empty effect list before the transitions are stored on
    // the view. The video container's own n then gets the same ranges and transitions.
    n(ranges, emptyList<effect.timeline.TimelineEffect>())
    this.transitions = transitions
    binding.videoContainer.n(ranges, transitions)
}
