/*
 * Loads sticker search results page by page. Mode 0 of search starts over with an empty list and
 * cancels running loads, while other modes append the next page unless a load is already running.
 * In both cases a trailing EmptyState placeholder is shown until the page arrives. The
 * StickerLoader runs on a background dispatcher. applyResult then appends the stickers and stores
 * the pagination, while a LoadError goes through publishResult after a delay.
 */
package app.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.editor.BaseScreenViewModel
import app.editor5.EmptyLoadError
import app.editor5.LoadError
import app.editor5.NoLoadError
import app.editor5.StickerLoader
import app.hardware.DispatcherHolder
import app.sticker.giphy.GiphyConfigurations
import editor.effects.StickerBundle
import editor.effects.StickerPaginationResult
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StickerSearchViewModel(
    private val stickerLoader: StickerLoader,
    private val debounceMillis: Long,
    private val gifPickerConfigurations: GiphyConfigurations,
) : BaseScreenViewModel() {

    /**
     * Guards against overlapping page requests; it is set by every search and cleared by both
     * result paths.
     */
    private var isLoading = false

    /**
     * Pagination of the last page received; a new search does not reset it, but mode 0 ignores it.
     */
    private var nextCursor: StickerPaginationResult? = null

    val stateLiveData: MutableLiveData<LoadError?> = MutableLiveData()

    val stickersLiveData: MutableLiveData<List<SearchResult>> = MutableLiveData()

    init {
        // Starts the empty-query first page as soon as the view model is created.
        search()
    }

    fun search(mode:Int = 0,query:String = "")
    {
        if (mode == 0) {
            // Cancels every coroutine in viewModelScope, including loads for an older query, so
            // their results cannot land in the new list.
            viewModelScope.coroutineContext.cancelChildren()
        } else if (isLoading) {
            return
        }

        isLoading = true

        val data: List<SearchResult> = if (mode == 0) {
            emptyList()
        } else {
            stickersLiveData.value ?: emptyList()
        }

        // the placeholder item stays at the end of the list while a page is loading
        if (!data.contains(EmptyState)) {
            // setValue is synchronous and main-thread only, so search must be called on the main
            // thread.
            stickersLiveData.value = data + EmptyState
        }

        viewModelScope.launch {


                try {

                    // request stickers
                    // A new search starts at the first sticker, a next page where the last page ended.
                    val offset = if (mode == 0) 0 else nextCursor?.let { it.offset + it.count } ?: 0
                    val deferred = withContext(DispatcherHolder.dispatchers.background) {
                        stickerLoader.searchStickers(query, offset)
                    }

                    deferred.applyResult()
                } catch (e: LoadError)
                    {
                        // Only LoadError is caught, so cancellation and other exceptions escape;
                        // the error waits debounceMillis before it is published.
                        delay(debounceMillis)
                        e.publishResult()
                    }

        }
    }
    private fun StickerBundle.applyResult() {
        val stickers = stickers
        val result = stickersLiveData

        // An empty page, even a later one, becomes EmptyLoadError; with stickers already shown,
        // this only removes the placeholder and posts NoLoadError.
        if (stickers.isEmpty()) {
            EmptyLoadError.publishResult()
        } else {
            nextCursor = pagination
            // List minus removes the first EmptyState, so the placeholder gives way to the new
            // Success items at the end.
            result.postValue((result.value ?: emptyList()) - EmptyState + stickers.map(::Success))
            isLoading = false
        }
    }

    private fun LoadError.publishResult() {
        val result = stickersLiveData
        val state = result.value ?: emptyList()
        // Example: 20 shown stickers plus the placeholder become 20 stickers with NoLoadError,
        // while a placeholder alone becomes an empty list with this error.
        val stickers = state - EmptyState

        result.postValue(stickers)
        // while earlier results are still shown no error is reported
        stateLiveData.postValue(if (stickers.isNotEmpty()) NoLoadError else this)
        isLoading = false
    }

    companion object {
        /** A new search for [query], as the empty screen's retry button runs it ([flags] is the call site's). */
        @Suppress("UNUSED_PARAMETER")
        fun search(viewModel: StickerSearchViewModel, query: CharSequence?, flags: Int) =
            viewModel.search(0, query?.toString().orEmpty())
    }
}
