package app.garnerex

import android.widget.SeekBar
import app.music.editor.EditVolumeFragment
import app.editor5.PlayerAction
import app.photoeditor.PhotoEditorFragment
import app.videoeditor.ColorPickerBottomSheet
import app.videoeditor.DrawBottomSheet
import app.videoeditor.EditVolumeBottomSheet
import app.videoeditor.VideoPreviewFragment
import com.fenriro.sdk.veui.ui.widget.ColorSeekBar
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView
import template.editor.TemplateEditorFragment

/**
 * t picks the branch, and owner must be the type that branch casts to; a mismatch throws
 * ClassCastException on the first callback.
 */
class MultiSeekBarListener(val t: Int, val owner: Any) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(barView: SeekBar?, progress: Int, fromUser: Boolean) {
        when (t) {
            0 -> {
                // Only user drags seek, so progress set from code does not post a seek back to the
                // player.
                if (fromUser) {
                    (owner as TrackAdapter).let { holder ->
                        (holder.listener.host as GarneRexFragment).let { fragment ->
                            val player = fragment.viewModel.audioPlayer
                            player.post(PlayerAction(player, progress.toLong(), 1))
                        }
                    }
                }
            }

            1 -> {
                val params = owner as ColorPickerBottomSheet
                // This reads the picker's current color instead of progress, so the preview
                // follows both user and programmatic changes.
                params.binding.colorPreview.setColor(params.binding.colorPicker.getCurrentColor())
            }

            2 -> {
                if (fromUser) {
                    val info = owner as DrawBottomSheet
                    info.params = when (info.sizeMode) {
                        DrawTimelineViewModel.TimelineSizeMode.BRUSH_SIZE -> {
                            // (progress / 100) * 100 equals progress, so brush size tracks
                            // progress with a floor of 4. For example, 2 gives 4 and 50 gives 50.
                            info.params.copy(brushSize = ((progress / 100f) * 100f).coerceAtLeast(4f))
                        }
                        DrawTimelineViewModel.TimelineSizeMode.OPACITY -> {
                            // Maps 0..100 onto 0..255 with a floor of 25. For example, 50 gives
                            // 127 (127.5 truncated), and 5 gives 12, which is raised to 25.
                            info.params.copy(opacity = ((progress / 100f) * 255f).toInt().coerceAtLeast(25))
                        }
                    }
                    info.updateProgressText(progress)
                    info.notifyParamsChanged(false)
                }
            }

            3 -> {
                val sheet = owner as EditVolumeBottomSheet
                sheet.showVolume(progress)
                // Callbacks fire on every change, user or not, and fromUser is passed on as the
                // toggle flag.
                sheet.callback?.onToggled(fromUser)
                sheet.callback?.onProgressChanged(progress, sheet.isUseV2())
            }

            4 -> {
                if (fromUser) {
                    val trackFragment = owner as VideoPreviewFragment
                    val viewModel = trackFragment.viewModel
                    // Progress is read as a percentage of the duration; duration / 100 is computed
                    // before the multiply.
                    val time = (progress * (viewModel.durationInfo.duration / 100))
                    viewModel.videoPlayerHelper.seek(time)
                }
            }

            5 -> {
                val fragment = owner as EditVolumeFragment
                // The label shows the raw progress value through a formatted string resource.
                fragment.binding.label.text = fragment.getString(2131952379, progress)
                fragment.callback?.onProgressChanged(progress, true)
            }

            6 -> {
                if (fromUser) {
                    val viewModel = (owner as TemplateEditorFragment).viewModel
                    val clip = viewModel.sessionState.current
                    val duration = com.google.android.gms.internal.auth.n_2.G(clip)
                    // Progress is a percentage here, and the resulting position is truncated to
                    // Int.
                    val time = ((progress / 100f) * com.google.android.gms.internal.measurement.z1_2.g(duration)).toInt()
                    viewModel.videoPlayer?.seekTo(time, false)
                }
            }

            7 -> {
                val picker = owner as ColorSeekBar
                // The preview updates on every change, but O is invoked only for user changes.
                picker.y.setColor(picker.c(picker.getProgress()))
                picker.invalidate()
                if (fromUser) {
                    picker.O?.invoke(picker.c(progress))
                }
            }

            8 -> {
                val seekView = owner as TimeLineEditorView
                if (fromUser) {
                    val unit = seekView.w
                    // A zero w would be a zero divisor, so i then takes progress unchanged.
                    seekView.i = if (unit != 0.0) (progress / unit).toInt() else progress
                    // Callbacks go out only while the view is shown. The start and stop handlers
                    // below check the same condition.
                    if (seekView.isShown) {
                        seekView.actionCallback?.onProgress(seekView.i)
                    }
                }
            }

            else -> {
                val editor = owner as PhotoEditorFragment
                // During a drag, intensity is passed with false; the final value is passed with
                // true when tracking stops.
                PhotoEditorFragment.startFadeAnimation(editor)
                editor.viewModel.onIntensityChanged(progress, false)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        when (t) {
            0 -> {
                (owner as TrackAdapter).let {
                    (it.listener.host as GarneRexFragment).viewModel.uiEvents.tryEmit(DismissState.instance)
                }
            }

            1, 2, 3 -> {}
            4 -> {
                val fragment = owner as VideoPreviewFragment
                // Playback is paused for the drag and resumed on stop only when isPlaying is true.
                fragment.viewModel.applyPlayState(false)
            }

            5 -> {
                (owner as EditVolumeFragment).callback?.onToggled(true)
            }

            6 -> {
                val viewModel = (owner as TemplateEditorFragment).viewModel
                viewModel.setInteracting(true)
            }

            7 -> {}
            8 -> {
                val timeline = owner as TimeLineEditorView
                if (timeline.isShown) {
                    timeline.actionCallback?.onStart()
                }
            }

            else -> {
                val editor = owner as PhotoEditorFragment
                PhotoEditorFragment.startFadeAnimation(editor)
                // pendingRestore stays true from touch start until tracking stops.
                editor.pendingRestore = true
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        when (t) {
            0 -> {
                (owner as TrackAdapter).let {
                    (it.listener.host as GarneRexFragment).viewModel.uiEvents.tryEmit(FinishedState.instance)
                }
            }

            1, 2, 3 -> {}
            4 -> {
                val trackFragment = owner as VideoPreviewFragment
                if (trackFragment.viewModel.isPlaying.value == true) {
                    trackFragment.viewModel.applyPlayState(true)
                }
            }

            5 -> {
                (owner as EditVolumeFragment).callback?.onToggled(false)
            }

            6, 7 -> {}
            8 -> {
                val timeline = owner as TimeLineEditorView
                if (timeline.isShown) {
                    timeline.actionCallback?.onStop()
                }
            }

            else -> {
                val editor = owner as PhotoEditorFragment
                val viewModel = editor.viewModel
                // binding must be non-null when tracking stops; otherwise !! throws.
                val binding = editor.binding!!
                // Progress is read from intensitySeekBar, not from the seekBar argument.
                viewModel.onIntensityChanged(binding.intensitySeekBar.progress, true)
                editor.pendingRestore = false
            }
        }
    }
}
