/*
 * Handles the draw sheet's buttons, with one listener instance per button chosen by effectType.
 * Kind 0 turns the current drawing bitmap into a draw effect. It builds coordinates from the
 * bitmap and video sizes, saves the bitmap, adds a timed drawable and the effect to the effects
 * manager, selects the effect and pushes an undo action. Then it clears the canvas and closes the
 * sheet. Kind 1 turns the value controls back on, and kinds 2 and 3 choose what the progress bar
 * edits. Kind 4 leaves draw editing, kinds 5 and 6 move lines between the drawing history's
 * stacks, and any other kind discards the drawing.
 */
package app.videoeditor

import analytics.EditorFeature
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.ParcelUuid
import android.view.View
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.ui.widget.DrawView
import coordinates.createCoordinatesParams
import app.databinding.EditorV2Binding
import effect.keys.EffectRegistry
import app.effects.model.DrawEffect
import editor.effects.EditorSnapshot
import editor.effects.UndoRedoAction
import effect.timeline.VisualTimedEffect
import transform.TransformUtils
import viewmodel.TimelineDefaults
import java.util.UUID

class DrawToolClickListener(
    private val fragment: DrawBottomSheet,
    private val effectType: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        with(fragment) {
            when (effectType) {
                0 -> {
                    // Value controls are disabled before anything else; kind 1 is the one that
                    // turns them back on.
                    setValuesEnabled(false)
                    val listener = listener
                    // With no listener, the disable above is the only effect of this tap.
                    if (listener != null) {
                        val frg = listener.fragment
                        val viewModel = frg.viewModel
                        val bitmap: Bitmap? = frg.binding.drawView.bitmap
                        val added: Boolean
                        // An empty canvas (no bitmap) adds no effect and reports false, but the
                        // canvas is still cleared and the sheet still closed below.
                        if (bitmap == null) {
                            added = false
                        } else {
                            viewModel.setState(DrawingState, true)
                            viewModel.trackEvent("editor_v2", EditorFeature.DRAW)
                            val effectsManager = viewModel.effectsManager
                            val size = viewModel.preferredVideoSize()
                            // The factory supplies start, end and layer for a Draw effect at the
                            // current playback position. A null result means no effect is created
                            // and added ends up false.
                            val playbackParams = viewModel.playbackParamsFactory.create(
                                com.fenriro.sdk.core.effects.Effect2("Draw", 2012),
                                viewModel.playback.position.value,
                                null,
                                null,
                            )
                            val repository = effectsManager.drawEffectRepository
                            val effect: DrawEffect?
                            if (playbackParams == null) {
                                effect = null
                            } else {
                                val params: ObjectEffectCoordinatesParams = createCoordinatesParams(
                                    width = bitmap.width,
                                    height = bitmap.height,
                                    videoSize = size,
                                    scale = 1.0F,
                                )
                                // This one random UUID ties together the effect, the saved bitmap,
                                // the still source and the timed drawable's v2Uuid.
                                val uuid = ParcelUuid(UUID.randomUUID())
                                val transform = com.fenriro.sdk.core.effects.QuadVertices()
                                val start = playbackParams.start.toLong()
                                // Duration is end minus start; e.g. start 1000 and end 4000 give
                                // 3000.
                                val duration = (playbackParams.end - playbackParams.start).toLong()
                                val layer = playbackParams.layer
                                effect = DrawEffect(
                                    uuid, start, duration, layer, params, System.currentTimeMillis(), bitmap,
                                )
                                TransformUtils.applyTransform(
                                    transform, params.x, params.y, params.width, params.height,
                                    params.scale, params.rotation, Matrix(),
                                )
                                val durationHelper = TimelineDefaults.durationHelper
                                // The still source gets its own QuadVertices, filled from the same
                                // coordinates, scale and rotation.
                                val drawableTransform = com.fenriro.sdk.core.effects.QuadVertices()
                                TransformUtils.applyTransform(
                                    drawableTransform, params.x, params.y, params.width, params.height,
                                    params.scale, params.rotation, Matrix(),
                                )
                                val drawable = EffectRegistry.createStillSource(uuid.uuid, bitmap, drawableTransform)
                                val startPosition = start.toInt()
                                val startBundle = durationHelper.getTimeBundleFromTotalPosition(startPosition)
                                // Timeline positions are Int, so start and duration are narrowed
                                // back from Long; the end position is start plus duration, e.g.
                                // 1000 + 3000 = 4000, matching the factory's end.
                                val endPosition = duration.toInt() + startPosition
                                val endBundle = durationHelper.getTimeBundleFromTotalPosition(endPosition)
                                val timedDrawable = VisualTimedEffect(
                                    drawable, startBundle, startPosition, endBundle, endPosition, layer, v2Uuid = uuid,
                                )
                                // The effect is registered in several places: its bitmap under
                                // uuid, the timed drawable, the effects list and the rendered set.
                                // Only after all of these is it made the selection.
                                repository.saveBitmap(uuid, bitmap)
                                effectsManager.addDrawable(timedDrawable, false)
                                effectsManager.effects.add(effect)
                                effectsManager.updateEffects(effectsManager.toRenderEffects(listOf(effect), true), false)
                                effectsManager.selectEffect(effect, true)
                            }
                            // Only a created effect gets an undo entry, so an empty canvas or null
                            // playback params leave the undo history unchanged.
                            if (effect != null) {
                                viewModel.pushUndoAction(
                                    UndoRedoAction(
                                        EditorSnapshot(drawEffect = effect),
                                        ViewModelCallback(viewModel, 0),
                                        ViewModelCallback(viewModel, 3),
                                    )
                                )
                            }
                            added = effect != null
                        }
                        // onDrawEffectAdded is reported only when the editor has not stayed in
                        // DrawingState at this point.
                        if (frg.viewModel.currentState() !is DrawingState) {
                            frg.panelBinding?.onDrawEffectAdded(added)
                        }
                        // The canvas is cleared whether or not an effect was added.
                        frg.binding.drawView.clear()
                        // Done closes the sheet and the drawing mode, as the sheet's dismiss listener does, and the
                        // screen is back on its plain timeline (DEFAULT: the tool row), nothing selected.
                        DialogDismissListener(frg, 0).onDismiss(requireDialog())
                        dismiss()
                        viewModel.resetViewState()
                    }
                }

                1 -> setValuesEnabled(true)
                2 -> {
                    // Size and opacity share one progress bar; valueType picks which value it
                    // edits, and updateProgressBar reloads the bar for that value.
                    valueType = DrawValueType.SIZE
                    updateProgressBar()
                }

                3 -> {
                    valueType = DrawValueType.OPACITY
                    updateProgressBar()
                }

                4 -> {
                    val listener = listener
                    if (listener != null) {
                        // Only the editor panel is changed here; the sheet itself is not dismissed
                        // by this button.
                        listener.fragment.panelBinding?.setDrawEditing(false, true)
                    }
                }

                5 -> {
                    val listener = listener
                    if (listener != null) {
                        val viewHelper = listener.fragment.panelBinding
                        if (viewHelper != null) {
                            val editorBinding = viewHelper.binding as EditorV2Binding
                            val drawView: DrawView = editorBinding.drawView
                            val history = drawView.history
                            val lines = history.lines
                            val undone = history.undone
                            // Moves the last drawn line to the redo stack
                            if (lines.isNotEmpty()) {
                                undone.push(lines.removeAt(lines.size - 1))
                            }
                            // The callback receives whether undone is non-empty first and whether
                            // lines is non-empty second. For example, 3 lines and 0 undone become
                            // 2 and 1, giving (true, true). An empty lines list changes nothing
                            // but still refreshes the callback and the view.
                            drawView.onRedoUndoChanged.invoke(undone.isNotEmpty(), history.lines.isNotEmpty())
                            drawView.invalidate()
                            // Confirm is hidden after each undo, redo or clear.
                            editorBinding.drawControls.setConfirmVisible(false)
                        }
                    }
                }

                6 -> {
                    val listener = listener
                    if (listener != null) {
                        val viewHelper = listener.fragment.panelBinding
                        if (viewHelper != null) {
                            val editorBinding = viewHelper.binding as EditorV2Binding
                            val drawView: DrawView = editorBinding.drawView
                            val history = drawView.history
                            val undone = history.undone
                            val lines = history.lines
                            // Restores the last undone line
                            if (undone.isNotEmpty()) {
                                // undone is pushed and popped as a stack, so repeated redos
                                // restore lines in the reverse order of their undos.
                                val line = undone.pop()
                                lines.add(line)
                            }
                            drawView.onRedoUndoChanged.invoke(history.undone.isNotEmpty(), lines.isNotEmpty())
                            drawView.invalidate()
                            editorBinding.drawControls.setConfirmVisible(false)
                        }
                    }
                }

                else -> {
                    val listener = listener
                    if (listener != null) {
                        val viewHelper = listener.fragment.panelBinding
                        if (viewHelper != null) {
                            val editorBinding = viewHelper.binding as EditorV2Binding
                            editorBinding.drawControls.setConfirmVisible(false)
                            // The canvas is cleared before finishDrawing(true, true), so this path
                            // discards the drawing without creating an effect.
                            editorBinding.drawView.clear()
                            viewHelper.finishDrawing(true, true)
                        }
                    }
                }
            }
        }
    }
}
