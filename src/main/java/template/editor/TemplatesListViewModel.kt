/*
 * Holds the templates screen state in a StateFlow and fills it from the repository. loadTemplates
 * sets a loading state, fetches on the background dispatcher, then replaces the state with either
 * an error state or the parsed cells. Each update builds a fresh state, so any earlier selection
 * flag is dropped.
 */
package template.editor

import androidx.lifecycle.viewModelScope
import api.ApiRepository
import app.hardware.DispatcherHolder
import app.gallery.host.BaseViewModel
import app.license.License
import app.license.Platform
import app.media.TemplateTrackDownloader
import app.media3.DurationFormatter
import app.util4.NetworkMonitor
import com.fenriro.sdk.veui.data.templates.TemplatesResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class TemplatesListViewModel(
    private val templatesRepository: ApiRepository,
    val networkMonitor: NetworkMonitor,
    internal val durationFormatter: DurationFormatter,
    internal val templateTrackLoader: TemplateTrackDownloader
) : BaseViewModel() {

    val state = MutableStateFlow(TemplatesListUiState())

    fun loadTemplates() {
        viewModelScope.launch(DispatcherHolder.dispatchers.background) {
            state.update { TemplatesListUiState(loading = true) }
            val result = templatesRepository.fetchTemplates()
            state.update {
                // A failed fetch yields error=true with no cells; the getOrDefault fallback is
                // only read on success, so it never substitutes for a failure.
                if (result.isFailure) {
                    TemplatesListUiState(error = true)
                } else {
                    TemplatesListUiState(
                        viewCells = result
                            .getOrDefault(TemplatesResponse(categories = emptyList()))
                            .parseCategories()
                    )
                }
            }
        }
    }

    /**
     * Flattens the response into alternating cells, so for categories A and B the list is
     * Title(A), Category(A), Title(B), Category(B), with every template starting unflagged.
     */
    private fun TemplatesResponse.parseCategories(): ArrayList<ViewCell> {
        return ArrayList<ViewCell>().apply {
            categories.forEach { category ->
                add(Title(category.name))
                add(
                    Category(
                        ArrayList<TemplateCell>().apply {
                            category.templates.forEach { template ->
                                add(TemplateCell(template, false))
                            }
                        }
                    )
                )
            }
        }
    }

    /**
     * Read by the fragment's templates check, and caches the first Platform.license() result.
     */
    val musicFeatureState: License by lazy(mode = LazyThreadSafetyMode.NONE) {
        Platform.license()
    }
}
