/*
 * Dispatches single-argument callbacks from the template editor screen, choosing the action by the
 * integer id fixed at construction. Each branch casts the untyped argument to what it expects. It
 * then opens the trim or effects bottom sheet, forwards text colour, typeface or style changes,
 * seeks playback, submits lists to the fragment's adapters, navigates back, or prepares an export.
 * Opening a sheet sets the fragment's bottom-sheet-showing flag, and its dialog's dismiss is
 * routed to DialogDismissListener with id 3. Every branch returns Unit.
 */
package template.editor

import android.util.Log
import androidx.core.os.bundleOf
import app.captions2.PlayerViewPortParams
import app.databinding.FragmentTemplateEditorBinding
import app.track.VideoRangeList
import app.track.VideoRecordRange
import app.util4.SdkLog
import app.utils.LogConfig
import app.videoeditor.DialogDismissListener
import app.videoeditor.EffectsBottomSheet
import app.videoeditor.VideoTrimBottomSheet
import collections.ListUtils
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.bumptech.glide.c_2
import com.google.android.gms.internal.auth.n_2
import editor.effects.TextStyle
import effect.timeline.CheckableEffectsBundle
import effect.timeline.Effects
import effect.timeline.VisualTimedEffect
import jallalio.TextTypeface

class TemplateEditorCallbacks(
    val fragment: TemplateEditorFragment,
    val id: Int
) : (Any?) -> Any? {

    // Each id selects one of the fragment's single-argument callbacks
    override fun invoke(value: Any?): Any? {
        when (id) {
            0 -> {
                // A null range does nothing. A non-null one opens the trim sheet, sized to the
                // fragment's available height and limited to the range's play duration.
                val slot = value as VideoRecordRange?
                if (slot != null) {
                    // Skip when the trim bottom sheet is already visible
                    if (fragment.findTrimFragment()?.isVisible != true) {
                        fragment.setBottomSheetShowing(true)
                        val sheet = VideoTrimBottomSheet()
                        sheet.arguments = bundleOf(
                            "MAX_HEIGHT" to fragment.availableHeight(),
                            "EXTRA_VIDEO" to slot,
                            "EXTRA_LIMIT_DURATION" to slot.playDurationMs
                        )
                        sheet.onOutsideMotionEvent = fragment::handleSurfaceTouch
                        sheet.showNow(fragment.childFragmentManager, "VEV2Trim")
                        // showNow has made the dialog; the sheet's own dismiss handling (it leaves the fragment manager) runs first.
                        sheet.dialog?.setOnDismissListener { sheet.onDismiss(it); DialogDismissListener(fragment, 3).onDismiss(it) }
                    }
                }
            }
            1 -> {
                fragment.viewModel.loadTemplateEffects()
            }
            2 -> {
                val color = value as Int
                val repository = fragment.viewModel.effectsManager.textEffectRepository
                repository.selectColor(color)
                // Each selection is followed by updateStyle, as in the typeface branch.
                repository.updateStyle()
            }
            3 -> {
                val typeface = value as TextTypeface
                val repository = fragment.viewModel.effectsManager.textEffectRepository
                repository.selectTypeface(typeface)
                repository.updateStyle()
            }
            4 -> {
                val thumbIndex = value as Int
                // Thumb taps are ignored while the trim sheet is visible or any bottom sheet is
                // marked showing, so playback is not moved under an open sheet.
                if (fragment.findTrimFragment()?.isVisible == true || fragment.isBottomSheetShowing()) {
                    return Unit
                }
                val viewModel = fragment.viewModel
                viewModel.pause(true)
                // Playback is paused even if the mapping fails. A negative position skips the
                // seek; otherwise a mapped position of 1000 seeks to 1060.
                val position = viewModel.indexMapper.positionOf(thumbIndex)
                if (position >= 0) {
                    viewModel.playerControl?.seekTo(position + 60, false)
                }
            }
            5 -> {
                val bundle = value as CheckableEffectsBundle?
                if (bundle != null) {
                    var sheet: EffectsBottomSheet? = null
                    // When a sheet is already marked showing, the one tagged EffectsV2BottomSheet
                    // is reused. If that tag finds nothing of that type, sheet stays null and
                    // nothing is shown or updated.
                    if (fragment.isBottomSheetShowing()) {
                        val existing = fragment.findBottomSheet("EffectsV2BottomSheet")
                        if (existing is EffectsBottomSheet) {
                            sheet = existing
                        }
                    } else {
                        fragment.setBottomSheetShowing(true)
                        // The first flag is true only when the bundle's first item has effect type
                        // id 2007; an empty bundle or a missing effect yields false.
                        val effectType = bundle.items.firstOrNull()?.effect?.typeId
                        val newSheet = EffectsBottomSheet.newInstance(
                            effectType == 2007,
                            true,
                            bundle.name,
                            fragment.availableHeight()
                        )
                        sheet = newSheet
                        newSheet.onOutsideMotionEvent = fragment::handleSurfaceTouch
                        newSheet.showNow(fragment.childFragmentManager, "EffectsV2BottomSheet")
                        // The image loader is set only on a newly created sheet; a reused sheet
                        // keeps the one it already has.
                        newSheet.effectsAdapter().imageLoader = fragment.imageLoader()
                    }
                    if (sheet != null) {
                        sheet.effectsAdapter().clickListener = fragment.effectSelectionListener
                    }
                    // Closing the sheet clears the showing flag, as the trim sheet's does.
                    val shown = sheet
                    shown?.dialog?.setOnDismissListener { shown.onDismiss(it); DialogDismissListener(fragment, 3).onDismiss(it) }
                    // Both new and reused sheets receive the bundle.
                    sheet?.setEffects(bundle)
                }
            }
            6 -> {
                val params = value as PlayerViewPortParams
                fragment.binding.effectsPreview.setScreenViewport(params.viewPort)
                fragment.binding.effectsPreview.setPosition(params.playerPositionMs)
            }
            7 -> {
                val style = value as TextStyle?
                val presenter = fragment.presenter
                if (presenter != null) {
                    // With a presenter present, a null style throws NullPointerException; with no
                    // presenter the branch does nothing.
                    val textStyle = style!!
                    val message = "setTextStyle = $textStyle"
                    Log.d("TemplateEditorPresenter", message)
                    // SdkLog only receives the message when a log sink is configured.
                    if (LogConfig.logSink != null) {
                        SdkLog.log("TemplateEditorPresenter", message)
                    }
                    // Both casts throw ClassCastException if the values are not of those types.
                    val editText = (presenter.e as FragmentTemplateEditorBinding).textEditor.editText as AutoSizeEditText
                    editText.gravity = textStyle.alignment.gravity
                    editText.typeface = textStyle.typeface
                    editText.setTextColor(editText.context.getColor(textStyle.colorRes))
                    c_2.t(
                        ((presenter.i as Lazy<*>).value as Number).toFloat(),
                        editText.textSize / 4,
                        textStyle.size,
                        editText
                    )
                }
            }
            8 -> {
                // The list is cast unchecked, so element types are not verified here.
                fragment.videosAdapter.submitList(value as List<Nothing>)
            }
            9 -> {
                fragment.stickersAdapter.submitList(value as List<Nothing>)
            }
            10 -> {
                // Goes through the activity's back dispatcher so registered back callbacks run;
                // with no attached activity nothing happens.
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            11 -> {
                fragment.viewModel.p()
            }
            else -> {
                // Any id above 11 prepares an export of the current session.
                val viewModel = fragment.viewModel
                // TemplateEditorListener with id 1 takes its else branch, which releases player
                // resources and reports the export result to the activity.
                val onActionNext = TemplateEditorListener(fragment, 1)
                val manager = viewModel.effectsManager
                val state = manager.state.value
                val visual = ArrayList<VisualTimedEffect>()
                // Only VisualTimedEffect entries are kept from the visual list, while text objects
                // are converted one by one through the repository with the manager's duration
                // helper.
                visual.addAll(state.visual.filterIsInstance<VisualTimedEffect>())
                // Text effects are exported as visual effects
                visual.addAll(state.objects.filterIsInstance<app.effects.model.TextEffect>().map { effect ->
                    manager.textEffectRepository.createDrawableEffect(effect, manager.durationHelper)
                })
                val music = state.music
                Log.d("TemplateEditorVM", "Prepare export")
                if (LogConfig.logSink != null) {
                    SdkLog.log("TemplateEditorVM", "Prepare export")
                }
                // Passes the session's video ranges, the default export parameters, the current
                // music and an immutable effects list built from the collected visual effects.
                viewModel.exportHelper.prepareExport(
                    false,
                    VideoRangeList(n_2.G(viewModel.sessionState.effects)),
                    onActionNext,
                    false,
                    LogConfig.defaultExportParams(),
                    music,
                    0.0f,
                    Effects(ListUtils.toImmutable(visual), 2)
                )
            }
        }
        return Unit
    }
}
