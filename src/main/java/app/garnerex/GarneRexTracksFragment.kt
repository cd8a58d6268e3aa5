/*
 * Fragment that shows a vertical track list for a category, with a tag as an extra filter.
 * onViewCreated sets up the recycler and asks the view model for the first load. It then observes
 * three LiveData streams: the track list, the page status and the playback progress. Each stream
 * goes through TracksObserver, with kind 0, 1 or 2 choosing how the value is applied. Playback
 * pauses in onPause when the view model reports playing, and progress is refreshed again in
 * onResume.
 */
package app.garnerex

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import app.gallery.LiveDataObserver
import gallery.ProxyFunction
import app.gallery.host.BindingFactory
import app.tracks.TrackAdapter as TrackLoadMoreAdapter
import app.utils.LogConfig
import app.util4.SdkLog
import app.util.LazyFactory
import app.effects.media.ImageLoader
import audio.track.AudioContentCategory
import com.fenriro.sdk.garnerex.ui.musiclibrary.NoPredictiveAnimationsLinearLayoutManager
import garnerex.GridBinding

class GarneRexTracksFragment : androidx.fragment.app.Fragment(2131558491) {
    val binding: GridBinding by com.bumptech.glide.e_2.V(this, BindingFactory(1, 8))
    val viewModel by
        lazy<GarneRexV2ViewModel>(
            LazyThreadSafetyMode.NONE,
            LazyFactory(17, this, ProxyFunction(18, this)),
        )
    @JvmField
    val categoryViewModel: Lazy<ImageLoader> =
        lazy<ImageLoader>(
            LazyThreadSafetyMode.SYNCHRONIZED,
            LazyFactory(18, this, FragmentArgumentLambda(this, 2)),
        )
    @JvmField
    val category: Lazy<AudioContentCategory?> = lazy<AudioContentCategory?>(
        LazyThreadSafetyMode.NONE,
        FragmentArgumentLambda(this, 3),
    )
    @JvmField
    val tag: Lazy<AudioContentCategory?> = lazy<AudioContentCategory?>(
        LazyThreadSafetyMode.NONE,
        FragmentArgumentLambda(this, 4),
    )
    /**
     * initialTrack and secondaryTrack read through the category and tag lazies. Only the tag's
     * internalId is passed to loading, and it is null when there is no tag.
     */
    private val initialTrack by category
    private val secondaryTrack by tag
    val tracksAdapter by
        lazy<TrackLoadMoreAdapter>(
            LazyThreadSafetyMode.NONE,
            FragmentArgumentLambda(this, 5),
        )

    override fun onPause() {
        super.onPause()
        // The player is paused only if the view model says it is playing.
        viewModel.let {
            if (it.isPlaying) {
                it.audioPlayer.pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including after onPause has paused the player.
        viewModel.updatePlaybackProgress()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("ABV2", "Tracks: onViewCreated")
        if (LogConfig.logger != null) {
            SdkLog.log("ABV2", "Tracks: onViewCreated")
        }
        val binding = binding
        // The adapter and layout manager are set before loading starts, so the first submitted
        // list has a configured recycler.
        binding.recycler.setAdapter(tracksAdapter)
        binding.recycler.setLayoutManager(NoPredictiveAnimationsLinearLayoutManager(LinearLayoutManager.VERTICAL))
        // The first argument is true for this initial load from onViewCreated.
        viewModel.loadTracks(true, initialTrack, secondaryTrack?.internalId)
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed even
        // if the fragment lives on.
        viewModel.trackListLiveData.observe(viewLifecycleOwner, LiveDataObserver(7, TracksObserver(this, 0)))
        // distinctUntilChanged drops repeated equal values, so the progress bar and playing row
        // are not redrawn for an unchanged status or progress.
        viewModel.mainPageStatusLiveData.distinctUntilChanged().observe(viewLifecycleOwner, LiveDataObserver(7, TracksObserver(this, 1)))
        viewModel.playbackProgressLiveData
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, LiveDataObserver(7, TracksObserver(this, 2)))
    }

    companion object
}
