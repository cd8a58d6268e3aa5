/*
 * Handles view callbacks for GarneRexMainFragment, and caseIndex decides what p1 must be: a
 * clicked View, a category, a list, or a LoadState. Category taps do not open anything directly.
 * They are submitted to owner.clickDebouncer as an OpenCategoryTask tagged with a source index.
 * Every case returns Unit, and a p1 of the wrong type throws ClassCastException at its cast.
 */
package app.garnerex

import android.util.Log
import android.view.View
import app.utils.LogConfig
import app.util4.SdkLog
import app.garnerex.InProgressState as ProgressStatus
import app.garnerex.ShowDialogAction as ReloadContent
import app.garnerex.StatusFlag
import audio.track.AudioContentCategory
import audio.track.CategoryItem
import audio.track.TrackState

// View callbacks of GarneRexTracksFragment, selected by caseIndex.
class ViewEventHandler(private val owner: GarneRexMainFragment, private val caseIndex: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val view = p1 as View
                // The reload stops track processing before the current list and pagination are
                // saved and reset.
                owner.viewModel.cancelTrackProcessing()
                val viewModel = owner.viewModel
                val list = viewModel.trackListLiveData.value
                // With a null list, nothing is saved, so browserState and unfilteredTracks keep
                // their earlier values.
                if (list != null) {
                    viewModel.browserState = viewModel.browserManager.pagination
                    viewModel.unfilteredTracks = list
                }
                // Cleared only after being copied into browserState; doing this first would save
                // null.
                owner.viewModel.browserManager.pagination = null
                // The status is reset to FirstState before loading starts, and ReloadContent is
                // dispatched last.
                viewModel.setMainPageStatus(FirstState.instance, false)
                viewModel.loadMainContent()
                viewModel.dispatch(ReloadContent)
                Unit
            }
            1 -> {
                val e = p1 as AudioContentCategory
                // Case 1 uses source 1, case 2 uses source 2, and the fallback uses source 0.
                owner.clickDebouncer.submit(OpenCategoryTask(owner, e, 1))
                Unit
            }
            2 -> {
                val e = p1 as AudioContentCategory
                owner.clickDebouncer.submit(OpenCategoryTask(owner, e, 2))
                Unit
            }
            3 -> {
                val list = p1 as List<*>
                // Each category is wrapped as a CategoryItem. Case 4 does the same for the second
                // list.
                owner.firstCategoryListAdapter.submitList(list.map { CategoryItem(it as AudioContentCategory) })
                Unit
            }
            4 -> {
                val list = p1 as List<*>
                owner.secondCategoryListAdapter.submitList(list.map { CategoryItem(it as AudioContentCategory) })
                Unit
            }
            5 -> {
                val list = p1 as List<*>
                val size = list.size
                // The message is built but not logged.
                val message = "Received tracks count = $size, items = " + list.joinToString("\n") { it.toString() }
                // Any element that is not a TrackState throws while mapping, before the adapter
                // receives anything.
                owner.tracksAdapter.submitList(list.map { it as TrackState })
                Unit
            }
            6 -> {
                val s = p1 as LoadState
                val message = "Received loading status = $s"
                // Always logs to logcat, and also to SdkLog while a LogConfig instance exists.
                Log.d("ABV2Main", message)
                if (LogConfig.instance != null) {
                    SdkLog.log("ABV2Main", message)
                }
                // EMPTY hides both the list and the progress indicator. Other statuses hide
                // emptyView.
                if (s == StatusFlag.EMPTY) {
                    owner.binding.mainRecycler.visibility = View.GONE
                    owner.binding.progress.visibility = View.GONE
                    owner.binding.emptyView.visibility = View.VISIBLE
                } else {
                    owner.binding.mainRecycler.visibility = View.VISIBLE
                    owner.binding.emptyView.visibility = View.GONE
                    // For example, any status other than EMPTY that is not an InProgressState
                    // shows the list with no progress indicator.
                    owner.binding.progress.visibility = if (s is ProgressStatus) View.VISIBLE else View.GONE
                }
                Unit
            }
            else -> {
                val e = p1 as AudioContentCategory
                // Reached by every index not matched above, including 7 from LazyProvider.
                owner.clickDebouncer.submit(OpenCategoryTask(owner, e, 0))
                Unit
            }
        }
    }
}
