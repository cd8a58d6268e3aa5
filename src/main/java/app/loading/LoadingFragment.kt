/*
 * Shows a loading dialog whose kind of work is passed as a LoadingType in its arguments.
 * newInstance stores the type under PARAM_LOADING_TYPE_KEY. When the view is created, the type
 * supplies the title and stage texts, and any stored progress values are replayed onto the
 * progress view. Neither back presses nor outside touches dismiss the dialog. Draft export also
 * hides the cancel button and switches to indeterminate progress.
 */
package app.loading

import android.app.Dialog
import android.os.Bundle
import android.view.View
import dialogs.BaseEditorDialog
import app.databinding.FragmentLoadingBinding
import app.garnerex.ActionDialog
import app.videoeditor.DispatchingLambda
import editor.effects.LoadingType
import app.music.editor.BottomSheetShowListener
import app.utils.LogConfig
import app.utils.bindClick as onClick
import com.bumptech.glide.e_2

/**
 * Argument key shared by newInstance, loadingType and DispatchFunction0 kind 0.
 */
internal const val PARAM_LOADING_TYPE_KEY = "PARAM_LOADING_TYPE_KEY"

/**
 * Non-cancelable dialog that shows the loading progress.
 */
class LoadingFragment : BaseEditorDialog(2131558510) {
    val binding by e_2.V(this, FragmentLoadingBinding::bind)

    /**
     * Computed once on first access, without synchronization.
     */
    val loadingType by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getSerializable(PARAM_LOADING_TYPE_KEY) as LoadingType
    }

    @JvmField
    var doOnCancel: () -> Any? = {}
    val progressValues = arrayListOf<Number>()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(binding) {
        loadingScreenLoadingTextView.text = getString(loadingType.title)
        loadingScreenStageTextView.text = getString(loadingType.description)

        loadingScreenCancelButton.onClick(DispatchingLambda(9, this@LoadingFragment))

        // Values are applied in list order, so the view ends on the last one.
        progressValues.forEach {
            loadingScreenProgressView.setProgress(it.toInt(), true)
        }

        if (loadingType == LoadingType.EXPORT_DRAFT) {
            loadingScreenCancelButton.visibility = View.GONE
            loadingScreenProgressView.isIndeterminate = true
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ActionDialog(this, requireContext(), theme, 4)
        // Dim amount comes from a theme attribute
        val attributes = requireContext().obtainStyledAttributes(intArrayOf(2130969729))
        // Index 0 is the only requested attribute, and 0f is used if the theme does not define it.
        val dimAmount = attributes.getFloat(0, 0f)
        attributes.recycle()
        dialog.window?.setDimAmount(dimAmount)
        dialog.setCanceledOnTouchOutside(false)
        // Also marks the fragment non-cancelable, so back presses do not dismiss the dialog.
        isCancelable = false

        dialog.setOnShowListener(BottomSheetShowListener(dialog, 2))

        return dialog
    }

    companion object : loader.LoadingFragmentCompanion {
        fun newInstance(loadingType: LoadingType): LoadingFragment {
            return LoadingFragment().apply {
                arguments = LogConfig.argumentsOf(PARAM_LOADING_TYPE_KEY to loadingType)
            }
        }
    }
}
