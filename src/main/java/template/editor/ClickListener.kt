/*
 * Routes every tap on the templates screen by a type code fixed at construction, so one instance
 * serves exactly one kind of view. A template tap first records a selection event through the view
 * model. It then opens the preview when the active network reports internet capability. Otherwise
 * it starts network monitoring, flags the tapped template in the UI state and shows a
 * no-connection snackbar. Dismissing that snackbar stops monitoring and clears the flag.
 */
package template.editor

import android.net.NetworkCapabilities
import androidx.core.os.bundleOf
import app.analytics.TemplateSelected
import app.dispatch2.makeTintedSnackbar
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.templates.Template
import com.google.android.gms.internal.measurement.Z1_2
import com.google.android.material.snackbar.BaseTransientBottomBar.BaseCallback
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.update

/**
 * Handles clicks of the templates screen: 0 - back button, 1 - error button, else - template item.
 */
class ClickListener(
    private val fragment: TemplatesListFragment,
    private val type: Int
) : (Any) -> Unit {
    override fun invoke(v: Any) {
        when (type) {
            0 -> {
                fragment.activity?.onBackPressed()
            }

            1 -> {
                fragment.viewModel.loadTemplates()
            }

            else -> {
                // Any type code other than 0 or 1 requires the tapped value to be a Template, and
                // anything else throws ClassCastException here.
                v as Template
                val viewModel = fragment.viewModel
                val action = TemplateSelected(v.name)
                viewModel.applyEffect(action)
                val networkMonitor = viewModel.networkMonitor
                // Internet counts as absent when there is no active network or it has no
                // capabilities: a null activeNetwork makes the chain null, and the elvis turns
                // that into false.
                val hasNetwork = networkMonitor.connectivityManager.run {
                    activeNetwork?.let { getNetworkCapabilities(it) }
                }?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    ?: false
                if (hasNetwork) {
                    // With no callback the tap only records the analytics event. A host that is
                    // not a WelveFenActivity makes this cast throw.
                    fragment.callback?.let { callback ->
                        callback as WelveFenActivity
                        val filter = callback.supportFragmentManager
                        val previewFragment = TemplatePreviewFragment()
                        previewFragment.arguments = bundleOf("argTemplate" to v)
                        // Shows the preview of the selected template
                        Z1_2.K(
                            filter,
                            previewFragment,
                            "TemplatePreviewFragment",
                            R.id.container,
                            false
                        )
                    }
                } else {
                    // Starts watching the default network only on the offline path; the snackbar
                    // dismissal below is what calls stopMonitoring.
                    networkMonitor.connectivityManager.registerDefaultNetworkCallback(
                        networkMonitor.networkCallback
                    )

                    // Sets the loading flag to true on the cell whose videoUrl matches the tapped
                    // template and to false on the others.
                    viewModel.state.update { uiState ->
                        uiState.markSelected(v)
                    }

                    makeTintedSnackbar(
                        fragment.binding.root, fragment.getString(R.string.common_no_internet_connection)
                    ).addCallback(object : BaseCallback<Snackbar>() {
                        // Runs for every dismissal event, so the flag is cleared however the
                        // snackbar goes away; markSelected(null) compares each videoUrl with null,
                        // which clears every cell whose videoUrl is non-null.
                        override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                            networkMonitor.stopMonitoring()
                            viewModel.state.update { uiState ->
                                uiState.markSelected(null)
                            }
                        }
                    })
                }
            }
        }
    }
}
