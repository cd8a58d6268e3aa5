/*
 * Shows a two-column grid in one of two modes, chosen by the fragment arguments. Without a
 * category parcelable, it lists tracks of an AudioContentType. With one, it lists that category's
 * items. Both modes store a coroutine, launched in the shared view model's scope, in loadJob, and
 * both feed playlistLiveData into the adapter for the view's lifetime, so the grid fills whenever
 * the view model posts. Taps go back to the view model as dispatched actions: EffectSelected for a
 * track, or CategorySelected for a subcategory.
 */
package app.garnerex

import io.ion.app.R
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import app.utils.LogConfig
import app.util4.SdkLog
import app.effects.media.ImageLoader
import app.garnerex.TracksByCategoryArgs as CategorySelected
import app.gallery.host.ArEffectsAdapter
import app.gallery.host.SpacingItemDecoration
import audio.track.AudioContentType
import audio.track.AudioContentCategory
import com.fenriro.sdk.garnerex.databinding.FragmentGarneRexV2CategoriesBinding
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.launch

class CategoriesFragment : Fragment(R.layout.fragment_audio_browser_v2_categories) {

    /**
     * The binding is valid only between view creation and view destruction, so it is touched only
     * from onViewCreated.
     */
    private val binding by viewBinding(FragmentGarneRexV2CategoriesBinding::bind)
    /**
     * NONE skips locking, so this must only be read on the main thread. The view model belongs to
     * the activity, as the sheet's does, so sibling fragments share it; the sheet makes it first.
     */
    private val viewModel: GarneRexV2ViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[GarneRexV2ViewModel::class.java]
    }
    /**
     * Uses the default synchronized lazy, unlike the other delegates, and needs an attached
     * context on first use.
     */
    private val imageLoader: ImageLoader by lazy { ImageLoader(requireContext()) }

    /**
     * Null when there are no arguments or no category under the key. This value alone picks the
     * mode in onViewCreated.
     */
    private val categoryState: AudioContentCategory? by lazy(LazyThreadSafetyMode.NONE) { arguments?.getParcelable<AudioContentCategory>("ARG_CATEGORY_DATA") }
    /**
     * Being lazy, this is evaluated only in the branch where categoryState is null, so category
     * mode never reads ARG_CATEGORY_TYPE.
     */
    private val typeState: AudioContentType by lazy(LazyThreadSafetyMode.NONE) { AudioContentType.valueOf(arguments?.getString("ARG_CATEGORY_TYPE") ?: "") }

    companion object {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logDebug("Categories: onViewCreated")
        if (categoryState == null) {
            logDebug("Categories: init with type = $typeState")
            // Each tapped track is dispatched as EffectSelected with false as its second argument.
            val adapter = ArEffectsAdapter(imageLoader) { track ->
                viewModel.dispatch(EffectSelected(track, false))
            }
            binding.recyclerView.apply {
                this.adapter = adapter
                layoutManager = GridLayoutManager(requireContext(), 2)
                resources.getDimensionPixelSize(R.dimen.grid_paddings).also { paddings ->
                    addItemDecoration(SpacingItemDecoration(paddings, 1))
                }
            }
            val type = typeState
            // Ordinal 0 launches fetchTracks and ordinal 3 launches fetchStoredTracks. Any other
            // ordinal starts no fetch and leaves loadJob as it was, so the grid shows whatever
            // playlistLiveData already holds.
            when (type.ordinal) {
                // The job runs in viewModelScope, so it is not tied to this fragment's view and
                // keeps running across view recreation.
                0 -> viewModel.loadJob = viewModel.viewModelScope.launch { viewModel.fetchTracks() }
                3 -> viewModel.loadJob = viewModel.viewModelScope.launch { viewModel.fetchStoredTracks() }
            }
            // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
            // LiveData hands over its current value on start, so data posted earlier appears at
            // once.
            viewModel.playlistLiveData.observe(viewLifecycleOwner, Observer { items ->
                adapter.listChanged(items)
            })
        } else {
            logDebug("Categories: init with category = $categoryState")
            // Unwraps the lazily read category, which cannot be smart-cast.
            categoryState?.let { category ->
                val adapter = ListItemAdapter { selection ->
                    viewModel.dispatch(CategorySelected(category, selection as AudioContentCategory))
                }
                binding.recyclerView.apply {
                    this.adapter = adapter
                    layoutManager = GridLayoutManager(requireContext(), 2)
                    addItemDecoration(
                        AlternatingSpacingDecoration(
                            evenSpacing = resources.getDimensionPixelSize(R.dimen.small_paddings),
                            oddSpacing = resources.getDimensionPixelSize(R.dimen.tiny_paddings)
                        )
                    )
                }
                // Only the id is captured by the coroutine, not the parcelable.
                val categoryId = category.id
                viewModel.loadJob = viewModel.viewModelScope.launch { viewModel.fetchCategoryTracks(categoryId) }
                viewModel.playlistLiveData.observe(viewLifecycleOwner, Observer { items ->
                    adapter.listChanged(items)
                })
            }
        }
    }

    /**
     * Always writes to logcat under the tag ABV2.
     */
    private fun logDebug(message: String) {
        Log.d("ABV2", message)
        // Remote logging happens only while a LogConfig instance exists.
        if (LogConfig.instance != null) {
            SdkLog.log("ABV2", message)
        }
    }
}
