/*
 * Shows the template categories in a RecyclerView that is driven by the view model's state flow.
 * In onViewCreated, the back and retry buttons get listeners with type codes 0 and 1, and the
 * adapter gets type 2 for template taps. When the license supports both templates and FeedFM, it
 * loads the templates, reloads whenever the network changes and renders each new state; otherwise
 * it logs the problem and finishes the activity. onAttach resolves the host callback, which
 * ClickListener needs to open the preview.
 */
package template.editor

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import app.license.Platform
import templates.TemplateListHost
import ui.prirenix.BackPressHandler
import util.ViewUtils
import app.util4.SdkLog
import app.videoeditor.BaseCaptionsSheet
import app.utils.LogConfig
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentTemplatesListBinding
import com.bumptech.glide.e_2
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Displays list of all available templates in the SDK, that user can choose between.
 */
class TemplatesListFragment : BaseCaptionsSheet(R.layout.fragment_templates_list) {

    companion object {
        const val TAG = "TemplateListFragment"
    }

    val binding by e_2.V(this, FragmentTemplatesListBinding::bind)

    /**
     * Created on first access without synchronization, so it relies on being read from the main
     * thread, as the lifecycle and click callbacks here are.
     */
    internal val viewModel: TemplatesListViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
        getViewModel<TemplatesListViewModel>()
    }

    /**
     * Type code 2 is neither 0 nor 1, so ClickListener treats each value passed to it as a tapped
     * Template.
     */
    private val adapter: TemplateCategoriesAdapter by lazy(LazyThreadSafetyMode.NONE) {
        TemplateCategoriesAdapter(get { parametersOf(this) }, viewModel.durationFormatter, ClickListener(this, 2))
    }

    /**
     * The host that is notified when there is a need to interact with it.
     */
    var callback: TemplateListHost? = null

    /**
     * No screen name: opening the list sends no screen event.
     */
    override fun getScreenName(): String? = null

    override val views: Sequence<View?>
        get() = arrayOf<View?>(binding.titlePanel.root).asSequence()

    override fun getBackCallback(): BackPressHandler = BackPressHandler(this)

    override fun getRootLayout() = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated")
        // The same line is mirrored to SdkLog only when a remote logger is configured; this
        // pattern repeats for each log call below.
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(TAG, "onViewCreated")
        }

        binding.titlePanel.apply {
            ViewUtils.setClickListener(backButton, ClickListener(this@TemplatesListFragment, 0))
            nextButton.isVisible = false
            titleView.apply {
                isVisible = true
                text = getString(R.string.title_templates)
            }
        }
        // tertiary and secondary are cast to TextView to hold the error heading and the connection
        // hint; a different view type there would throw.
        binding.errorPanel.apply {
            (tertiary as TextView).text = getString(R.string.common_error)
            (secondary as TextView).text =
                getString(R.string.common_check_connection)
            ViewUtils.setClickListener(errorButton as Button, ClickListener(this@TemplatesListFragment, 1))
        }
        binding.recyclerView.apply {
            adapter = this@TemplatesListFragment.adapter
            // With no item animator, a resubmitted list, such as one where markSelected flipped a
            // single loading flag, redraws without change animations.
            itemAnimator = null
        }
        // Both license checks must pass to reach the return. Failing either one falls through to
        // the error log and finish below. musicFeatureState is lazily the same Platform.license()
        // value read in the inner check.
        with(viewModel) {
            if (musicFeatureState.supportsTemplates) {
                if (Platform.license().supportsFeedFM) {
                    loadTemplates()
                    // Every network change triggers a full reload, which first resets the state to
                    // plain loading and so drops any selection flag.
                    networkMonitor.onNetworkChanged = ::loadTemplates
                    collectWhenStarted {
                        state.collect { updateUi(it) }
                    }
                    // Returning here is the only way to skip the unsupported-license path below.
                    return
                }
                // Reached when templates are supported but FeedFM is not; after this warning it
                // still falls through to the license error and the finish.
                Log.w("TemplateListVM", "!!! TEMPLATES FEATURE REQUIRES FENRIRO MUSIC !!!", null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log("TemplateListVM", "!!! TEMPLATES FEATURE REQUIRES FENRIRO MUSIC !!!")
                }
            }
        }
        Log.e(TAG, "!!! THE LICENSE DOES NOT SUPPORT TEMPLATES !!!", null)
        if (LogConfig.remoteLogger != null) {
            SdkLog.log(TAG, "!!! THE LICENSE DOES NOT SUPPORT TEMPLATES !!!")
        }
        // Finishing closes the whole host activity, not just this fragment.
        requireActivity().finish()
    }

    /**
     * Maps the state to panel visibility, with the list shown only when neither flag is set. For
     * example, loading=false and error=true shows just the error panel.
     */
    private fun updateUi(uiState: TemplatesListUiState) {
        binding.apply {
            loadingPanel.root.isVisible = uiState.loading
            errorPanel.root.isVisible = uiState.error
            recyclerView.isVisible = uiState.loading.not() && uiState.error.not()
            if (uiState.loading) {
                loadingPanel.progressBar.isVisible = true
            }
        }
        // Cells are submitted in every state; the loading and error states from the view model
        // carry an empty list.
        adapter.submitList(uiState.viewCells)
        // This runs after the loading check above, so the progress bar follows the loading flag.
        binding.loadingPanel.progressBar.isVisible = uiState.loading
    }

    /**
     * Resolves the callback by checking a parent fragment that implements TemplateListHost first
     * and then the context; otherwise it logs and leaves the callback null, so template taps never
     * open the preview.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = when {
            parentFragment is TemplateListHost -> {
                parentFragment as TemplateListHost
            }

            getContext() is TemplateListHost -> {
                getContext() as TemplateListHost
            }
            getContext() == null -> {
                val tag = TemplatesListFragment::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log(tag, "Fragment not attached to host")
                }
                null
            }

            else -> {
                val tag = TemplatesListFragment::class.java.simpleName
                val message = "Can not get ${TemplateListHost::class.java.simpleName} callback"
                Log.e(tag, message, null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log(tag, message)
                }
                null
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
