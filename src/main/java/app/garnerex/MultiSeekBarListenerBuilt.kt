package app.garnerex

import android.widget.SeekBar
import app.music.editor.EditVolumeFragment
import app.photoeditor.PhotoEditorFragment
import app.editor5.PlayerAction
import app.videoeditor.VideoPreviewFragment
import com.fenriro.sdk.veui.ui.widget.ColorSeekBar
import template.editor.TemplateEditorFragment
import template.editor.current

/**
 * t picks the branch, and owner must be the type that branch casts to; a mismatch throws
 * ClassCastException on the first callback. The kinds that the tree constructs (0, 4, 5, 6, 7, and the
 * photo editor's intensity slider, any other kind) were moved here from MultiSeekBarListener.kt, which
 * keeps the rest and stays out of the build.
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

// The preview's names that its seek bar (kind 4) reads: the timeline of its clips, whose duration
// the progress is a percentage of, and the player's seek.
private val app.videoeditor.PreviewViewModel.durationInfo get() = pendingChanges
private fun app.captions2.PlayerStateHelper.seek(positionMs: Long) = seekTo(positionMs.toInt())
