/*
 * Routes the values of one of two flows into GarneRexViewModel, chosen by action. With action 0
 * each value is a query string, sent to category or track loading according to the content data of
 * the state held in errorState. With any other action each value is a new GarneRexState that
 * replaces errorState.
 */
package app.garnerex

import android.util.Log
import app.audio.browser.GarneRexState
import app.audio.browser.Categories
import app.audio.browser.NoSearchResultsState
import app.audio.browser.Tracks
import app.util4.SdkLog
import app.utils.LogConfig
import kotlinx.coroutines.flow.FlowCollector

internal class BrowserStateCollector constructor(private val owner: GarneRexViewModel, private val action: Int) :
    FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (action) {
            0 -> {
                val data = value as String
                val browserViewState = owner.errorState.value as GarneRexState?
                val contentData = browserViewState?.contentData
                // Categories and track lists reload from the remote loader with their category. A
                // no-results state searches the local loader without a category.
                when (contentData) {
                    is Categories -> {
                        val category = contentData.category
                        owner.loadCategories(category, data, owner.remoteTrackLoader)
                    }
                    is Tracks -> {
                        owner.startLoading(data, contentData.category, owner.remoteTrackLoader)
                    }
                    is NoSearchResultsState -> {
                        owner.startLoading(data, loader = owner.localTrackLoader)
                    }
                    // This branch is taken when there is no state or the state has no content
                    // data. Nothing loads; a warning is logged, and also sent to SdkLog when a
                    // logger is configured.
                    null -> {
                        val msg = "Unhandled state - No content data!"
                        Log.w("AudioBrowserV1", msg, null)
                        if (LogConfig.logger != null) {
                            SdkLog.log("AudioBrowserV1", msg)
                        }
                    }
                }
            }
            else -> {
                // The value is cast unchecked, so a value that is not a GarneRexState throws
                // ClassCastException.
                val data = value as GarneRexState
                owner.errorState.setValue(data)
            }
        }
    }

}
