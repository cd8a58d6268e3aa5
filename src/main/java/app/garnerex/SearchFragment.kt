/*
 * Runs the search screen: typed text goes through a debounced watcher into view-model searches,
 * while every edit at once switches the page status between IDLE and FirstState.instance. Results,
 * pagination, playback progress and load status arrive as LiveData on the activity-scoped view
 * model and are pushed into the results adapter, the progress bar and the no-matches view. onStart
 * and onStop pair up to install and remove a keyboard insets listener on the window's decor view
 * and to resume or record playback. onDestroy hands the view model back its saved pagination and
 * unfiltered track list.
 */
package app.garnerex

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import app.utils.LogConfig
import app.tracks.TrackAdapter as SearchResultsAdapter
import app.tracks.TrackViewHolder
import app.util4.DebouncedTextWatcher
import app.util4.SdkLog
import com.fenriro.sdk.garnerex.R
import com.fenriro.sdk.garnerex.databinding.FragmentGarneRexV2SearchBinding
import com.fenriro.sdk.garnerex.ui.musiclibrary.NoPredictiveAnimationsLinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.e_2
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf
import app.effects.media.ImageLoader

internal class SearchFragment : Fragment(R.layout.fragment_audio_browser_v2_search) {

    /**
     * Scoped to the activity, so this screen and the activity's other screens share one view model
     * instance and its track list.
     */
    val viewModel: GarneRexV2ViewModel by activityViewModel(
        ownerProducer = { requireActivity() }
    )

    /**
     * Holds the last text handed to the view model's search; it is set by the debounced callback,
     * not on each keystroke.
     */
    @JvmField
    var query = ""

    private val binding by viewBinding(FragmentGarneRexV2SearchBinding::bind)

    /** The screen's views, as the search callbacks read them. */
    fun getBinding2(): FragmentGarneRexV2SearchBinding = binding

    /**
     * Resolved on first use, which is in onViewCreated, with this fragment passed to Koin as the
     * parameter for building the loader.
     */
    private val imageLoader by lazy {
        get<ImageLoader> { parametersOf(this@SearchFragment) }
    }

    /**
     * Cancels any running search and clears the results before starting the new one, so the list
     * is empty while the new query runs.
     */
    private val debounced: (String) -> Unit = { s ->
        viewModel.cancelSearch()
        viewModel.clearResults()
        query = s
        viewModel.search(s, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("ABV2", "Search: onDestroy")
        // SdkLog gets the entry only when a LogConfig instance exists.
        if (LogConfig.instance != null) {
            SdkLog.d("ABV2", "Search: onDestroy")
        }
        // Puts the saved browserState back as pagination and the unfiltered tracks back into
        // trackListLiveData, so the shared view model no longer holds search results once this
        // screen is gone.
        viewModel.apply {
            browserManager.pagination = browserState
            trackListLiveData.value = unfilteredTracks
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        Log.d("ABV2", "Search: onViewCreated")
        if (LogConfig.instance != null) {
            SdkLog.d("ABV2", "Search: onViewCreated")
        }
        with(binding) {
            searchView.apply {
                setHint(getString(R.string.bnb_wishlist_audio_browser_search_hint))
                val searchEditText = editText
                // The DebouncedTextWatcher receives DEBOUNCE_TIMEOUT and forwards the text to
                // debounced, which starts the actual search.
                searchEditText.addTextChangedListener(
                    DebouncedTextWatcher(
                        DEBOUNCE_TIMEOUT,
                        { text -> debounced(text) },
                        searchEditText
                    )
                )
                editText.apply {
                    // This second watcher has no delay and runs on every edit, updating the status
                    // while the debounced search is still pending.
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            // Do nothing
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // Do nothing
                        }

                        override fun afterTextChanged(s: Editable?) {
                            with(viewModel) {
                                // Example: "  " is blank and gives IDLE; "ab" gives
                                // FirstState.instance, which the status observer below shows as
                                // the progress bar.
                                val status = if (s.toString().isBlank()) {
                                    StatusFlag.IDLE
                                } else {
                                    FirstState.instance
                                }
                                setMainPageStatus(status, true)
                            }
                            // Any edit hides the no-matches message; the track list observer
                            // decides whether it returns.
                            noMatchesView.visibility = View.GONE
                        }
                    })
                }
                // The cancel and delete buttons, like the adapter callbacks below, go through
                // EditorActionCallback, each with its own code number.
                setCancelButtonClickListener { EditorActionCallback(this@SearchFragment, 3)() }
                setDeleteButtonClickListener { EditorActionCallback(this@SearchFragment, 4)() }
            }
            with(viewModel) {

                val adapter = SearchResultsAdapter(
                    imageLoader = imageLoader,
                    placeholderRes = browserManager.listMode(),
                    trackCallback = browserListener,
                    durationFormatter = durationFormatter,
                    onLoadMore = { EditorActionCallback(this@SearchFragment, 0)() },
                    onListUpdated = { EditorActionCallback(this@SearchFragment, 1)() },
                )
                binding.searchResults.adapter = adapter

                binding.searchResults.layoutManager =
                    NoPredictiveAnimationsLinearLayoutManager(LinearLayoutManager.VERTICAL)

                with(Companion) {

                    trackListLiveData.observe(viewLifecycleOwner) { items ->
                        adapter.loadMoreEnabled = browserManager.pagination != null
                        adapter.submitList(items.orEmpty())
                        // Example: an empty result with "xyz" in the field and status IDLE shows
                        // no-matches. The same empty result with an empty field keeps it hidden.
                        val showNoResults = items.isNullOrEmpty() && binding.searchView.text.isNotEmpty()
                        val isIdle =
                            mainPageStatusLiveData.distinctUntilChanged().value == StatusFlag.IDLE
                        binding.noMatchesView.isVisible = showNoResults && isIdle
                    }

                    playbackProgressLiveData.distinctUntilChanged().observe(viewLifecycleOwner) { progress ->
                        val playingTrackIndex =
                            adapter.currentList.indexOfFirst { viewModel -> viewModel.isPlaying }
                        val viewHolder =
                            binding.searchResults.findViewHolderForLayoutPosition(playingTrackIndex) as?
                                TrackViewHolder
                        if (playingTrackIndex != -1 && viewHolder != null) {
                            viewHolder.setPlayingProgress(progress)
                        }
                    }

                    // Each distinct status is also passed to the adapter, which updates its load
                    // state.
                    mainPageStatusLiveData.distinctUntilChanged().observe(
                        viewLifecycleOwner,
                        adapter::updateLoadState
                    )

                    mainPageStatusLiveData.distinctUntilChanged().observe(viewLifecycleOwner) { status ->
                        binding.searchProgress.isVisible = status == FirstState.instance
                        if (status != StatusFlag.IDLE) {
                            binding.noMatchesView.visibility = View.GONE
                        }
                    }

                    loadingLiveData.observe(viewLifecycleOwner) { isLoading ->
                        if (isLoading) {
                            // The keyboard is hidden only when loading turns true; false leaves it
                            // as it is.
                            context?.let { (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(binding.searchView.windowToken, 0) }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("ABV2", "Search: onResume")
        if (LogConfig.instance != null) {
            SdkLog.d("ABV2", "Search: onResume")
        }
        with(binding.searchView) {
            // The keyboard opens and the cancel button shows only if the search view actually
            // gained focus.
            if (requestFocus()) {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
                setCancelButtonVisibility(true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Log.d("ABV2", "Search: onStart")
        if (LogConfig.instance != null) {
            SdkLog.d("ABV2", "Search: onStart")
        }

        with(viewModel) {
            // Restarts the audio player from bufferedProgress when the view model still marks a
            // track as playing.
            if (isPlaying) {
                audioPlayer.play(bufferedProgress)
            }
        }

        // Keep the content above the keyboard
        activity?.window?.decorView?.let { decorView ->
            ViewCompat.setOnApplyWindowInsetsListener(decorView) { insetsView, insets ->
                insetsView.updatePadding(
                    bottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                )
                // Example: a keyboard inset of 800 gives a bottom padding of 800, and a closed
                // keyboard gives 0. The insets are returned unconsumed, so the decor view's
                // children still receive them.
                insets
            }
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d("ABV2", "Search: onStop")
        if (LogConfig.instance != null) {
            SdkLog.d("ABV2", "Search: onStop")
        }
        binding.searchView.hasFocus()

        // Removes the listener set in onStart, so the decor view is no longer padded for the
        // keyboard after this screen stops.
        activity?.window?.decorView?.let { decorView ->
            ViewCompat.setOnApplyWindowInsetsListener(decorView, null)
        }
        // Asks the view model to update playback progress as the screen stops.
        viewModel.updatePlaybackProgress()
    }

    private companion object {
        /**
         * Timeout given to the DebouncedTextWatcher on the search field.
         */
        private const val DEBOUNCE_TIMEOUT = 300L
    }

}
