package app.garnerex

import android.os.Bundle
import android.view.View
import app.captions2.EditorTool
import app.captions2.PopupFactory
import app.editortext.EditorTextFragment
import app.effects.media.GalleryMode
import app.gallery.host.EmptyHostComponent
import app.track.ResolutionCalculator
import app.hardware.HardwareClassSource
import com.fenriro.sdk.ve.data.EditorAspectSettings
import app.videoeditor.DismissListener
import app.videoeditor.EditorActionFunction0
import app.videoeditor.EditorMode
import app.videoeditor.EditorV2Fragment
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * A single callable that dispatches on operationId. isLoading and value are untyped and cast per
 * case, so wrong argument types for an id throw ClassCastException when invoked, not when
 * constructed. The ids that the tree constructs (3, 5, 6, 9, 10, 18) were moved here from
 * DelegatedAction.kt, which keeps the rest and stays out of the build.
 */
class DelegatedAction(

    private val operationId: Int,
    private val isLoading: Any?,
    private val value: Any?

) : () -> Any {

    /** The template editor's media size step: id 18 hands [resolver] on to its CompositeFileOperator. */
    constructor(resolver: ResolutionCalculator) : this(18, resolver, null)

    /**
     * Most cases return Unit. Cases 9, 11, 13 and 16 return whatever their last expression yields.
     */
    override fun invoke(): Any {
        return when (operationId) {
            3 -> {
                val activity = isLoading as WelveFenActivity
                val mode = value as GalleryMode
                val uris = activity.viewModel.pendingVideos
                activity.P(Bundle.EMPTY, uris, mode)
                Unit
            }


            5 -> {
                val fragment = isLoading as EditorV2Fragment
                val tool = value as EditorTool
                fragment.viewModel.selectTool(tool)
                fragment.viewModel.updateState()
                // A popup is shown only when a real host component exists. With EmptyHostComponent
                // the editor is closed instead.
                if (fragment.viewModel.hostComponent !is EmptyHostComponent) {
                    fragment.popupWindow = PopupFactory.createPopup(
                        fragment.resources,
                        fragment.requireActivity().layoutInflater,
                        2131952350,
                        2131232038,
                        2131952591,
                        2131232134,
                        EditorActionFunction0(fragment, 9),
                        EditorActionFunction0(fragment, 10)
                    )
                    fragment.popupWindow?.showAsDropDown(fragment.binding.backButton)

                    fragment.popupWindow?.setOnDismissListener(DismissListener(fragment, 2))
                } else {
                    fragment.viewModel.navigationEvent.l(EditorMode.Close)
                }
                Unit
            }


            6 -> {
                val fragment = isLoading as EditorV2Fragment
                val anchor = value as View
                fragment.popupWindow = PopupFactory.createPopup(
                    fragment.resources,
                    fragment.requireActivity().layoutInflater,
                    2131951663,
                    2131232056,
                    2131951664,
                    2131232060,
                    EditorActionFunction0(fragment, 7),
                    EditorActionFunction0(fragment, 8)
                )
                fragment.popupWindow?.showAsDropDown(anchor)
                fragment.popupWindow?.setOnDismissListener(DismissListener(fragment, 1))
                Unit
            }


            10 -> {
                val editText = isLoading as AutoSizeEditText
                val fragment = value as EditorTextFragment
                val alignmentIndex = fragment.alignmentIndex
                val textSize = fragment.textSizeSource
                com.bumptech.glide.c_2.t(
                    textSize,
                    editText.textSize / 4,
                    alignmentIndex,
                    editText
                )
                Unit
            }


            9 -> {
                val calculator = isLoading as ResolutionCalculator
                val result = value as HardwareClassSource
                // The size is computed for the hardware class's maximum resolution at the 9:16
                // aspect ratio.
                calculator.calculateSizeForResolution(
                    result.hardwareClass.maxResolution,
                    EditorAspectSettings._9_16.aspectRatio
                )
            }

            18 -> isLoading as ResolutionCalculator

            else -> Unit
        }
    }
}

/** The editor's popup with its two actions given as the editor's own callbacks. */
private fun PopupFactory.createPopup(
    resources: android.content.res.Resources,
    inflater: android.view.LayoutInflater,
    titleRes: Int,
    firstIconRes: Int,
    secondTextRes: Int,
    secondIconRes: Int,
    firstCallback: EditorActionFunction0,
    secondCallback: EditorActionFunction0
) = createPopup(resources, inflater, titleRes, firstIconRes, secondTextRes, secondIconRes, { firstCallback() }, { secondCallback() })

// The V2 editor's names that the back popup (id 5) reads: the host of its media (an empty one
// closes the editor at once), the editor's mode as its navigation, and the panel's back button.
private val app.videoeditor.EditorV2ViewModel.hostComponent get() = galleryProvider
private val app.videoeditor.EditorV2ViewModel.navigationEvent get() = editorMode
private val app.databinding.EditorV2Binding.backButton get() = effectsBack
