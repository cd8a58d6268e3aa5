/*
 * Routes SeekBar callbacks to one of several owner objects, picked by the code t. The owner is
 * cast to the type that code expects. Progress changes update a colour preview, brush parameters,
 * a volume sheet or a timeline position. Start and stop tracking only reach the timeline owner.
 * Any other code falls through every when and does nothing.
 */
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
 * A t value that does not match the owner's actual type fails at the cast with a
 * ClassCastException.
 */
class MultiSeekBarListener(val t: Int, val owner: Any) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(barView: SeekBar?, progress: Int, fromUser: Boolean) {
        when (t) {
            1 -> {
                val params = owner as ColorPickerBottomSheet
                // Runs on every change, user or programmatic, and copies the picker's current
                // colour into the preview.
                params.binding.colorPreview.setColor(params.binding.colorPicker.getCurrentColor())
            }

            2 -> {
                if (fromUser) {
                    val info = owner as DrawBottomSheet
                    info.params = when (info.sizeMode) {
                        DrawTimelineViewModel.TimelineSizeMode.BRUSH_SIZE -> {
                            // Progress is scaled back to itself with a floor of 4: progress 2
                            // gives 2.0, which is raised to 4.0.
                            info.params.copy(brushSize = ((progress / 100f) * 100f).coerceAtLeast(4f))
                        }
                        DrawTimelineViewModel.TimelineSizeMode.OPACITY -> {
                            // Opacity maps 0..100 onto 0..255 with a floor of 25: progress 50
                            // gives 127, while progress 5 gives 12, which is raised to 25.
                            info.params.copy(opacity = ((progress / 100f) * 255f).toInt().coerceAtLeast(25))
                        }
                    }
                    info.updateProgressText(progress)
                    // The new params are passed on only after the progress text is updated.
                    info.notifyParamsChanged(false)
                }
            }

            3 -> {
                val sheet = owner as EditVolumeBottomSheet
                // Unlike case 2, this runs for programmatic changes too; fromUser is forwarded to
                // the callback as the toggle flag.
                sheet.showVolume(progress)
                sheet.callback?.onToggled(fromUser)
                sheet.callback?.onProgressChanged(progress, sheet.isUseV2())
            }

            8 -> {
                val seekView = owner as TimeLineEditorView
                if (fromUser) {
                    val unit = seekView.w
                    // Progress is divided by the unit w, so progress 30 with w 1.5 gives 20; a w
                    // of 0.0 keeps the raw progress.
                    seekView.i = if (unit != 0.0) (progress / unit).toInt() else progress
                    // The callback is only notified while the view is shown.
                    if (seekView.isShown) {
                        seekView.actionCallback?.onProgress(seekView.i)
                    }
                }
            }

        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        when (t) {
            1, 2, 3 -> {}
            // Only the timeline reacts to touch start, and only while it is shown.
            8 -> {
                val timeline = owner as TimeLineEditorView
                if (timeline.isShown) {
                    timeline.actionCallback?.onStart()
                }
            }

        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        when (t) {
            1, 2, 3 -> {}
            // Stop mirrors start, so callers see matching onStart and onStop calls while the
            // timeline stays shown.
            8 -> {
                val timeline = owner as TimeLineEditorView
                if (timeline.isShown) {
                    timeline.actionCallback?.onStop()
                }
            }

        }
    }
}
