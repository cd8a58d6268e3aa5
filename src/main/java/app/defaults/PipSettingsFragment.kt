/*
 * Shows the layout entries from CameraViewModel.pipLayouts next to a grid of the checked entry's
 * actions. Tapping an entry asks the view model to rebuild the layouts with that index selected,
 * and observing pipLayouts then refreshes both lists. Action taps go to viewModel.handlePipAction,
 * and the view model state is reset when the view is destroyed.
 */
package app.defaults

import android.os.Bundle
import android.view.View
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import app.garnerex.ListItemAdapter
import dialogs.BaseEditorDialog
import app.camera.effects.CameraEffectEntry
import app.camera.ui.CameraViewModel
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.databinding.FragmentPipSettingsBinding
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class PipSettingsFragment : BaseEditorDialog(R.layout.fragment_pip_settings) {

    private val binding by com.bumptech.glide.e_2.V(this, FragmentPipSettingsBinding::bind)

    private val viewModel: CameraViewModel by activityViewModel()

    private val settingsAdapter = ListItemAdapter(
        callback = {
            val item = it as CameraEffectEntry
            val oldItems = viewModel.pipLayouts.value.orEmpty()
            val oldSelectedIndex = oldItems.indexOfFirst { it.checked }
            val selectedIndex = oldItems.indexOfFirst { it.data == item }

            if (oldSelectedIndex != selectedIndex) {
                viewModel.pipLayouts.value =
                    viewModel.createPipLayouts(selectedIndex = selectedIndex)
            }
        }
    )

    /**
     * Lazy because itemWidth reads the binding, which exists only once the view is created; it is
     * first used in onViewCreated.
     */
    private val actionsAdapter by lazy {
        PipActionAdapter(
            containerWidth = itemWidth,
            onActionClicked = viewModel::handlePipAction
        )
    }

    /**
     * Screen width minus the action list's side margins, e.g. 1080 - 16 - 16 = 1048, which the
     * adapter splits into three cells.
     */
    private val itemWidth by lazy {
        val width = resources.displayMetrics.widthPixels
        val startMargin = binding.pipSettingActionsRecyclerView.marginStart
        val endMargin = binding.pipSettingActionsRecyclerView.marginEnd

        width - startMargin - endMargin
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            pipSettingActionsRecyclerView.adapter = actionsAdapter
            // With no item animator, list updates appear without animation.
            pipSettingActionsRecyclerView.itemAnimator = null

            settingsRecyclerView.adapter = settingsAdapter
            settingsRecyclerView.itemAnimator = null
        }

        io.sentry.config.a_2.C(viewModel.pipLayouts).observeEvents(viewLifecycleOwner) { items ->
            val selectedCameraEffect = items
                .firstOrNull { it.checked }
                ?.data

            // With no checked entry, the action grid gets an empty list.
            val selectedEffectActions =
                selectedCameraEffect
                    ?.effects()
                    ?.toList()
                    .orEmpty()

            actionsAdapter.submitList(selectedEffectActions)
            settingsAdapter.submitList(items.toList())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.resetState()
    }
}
