package app.camera.ui

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util4.SdkLog
import app.utils.LogConfig

/*
    Requests thumbnails for the visible items whenever the scroll state changes to idle or settling.
 */
internal class ScrollListener(
    private val controller: BackgroundPickerFragment
) : RecyclerView.OnScrollListener() {

    //log tag
    private val tag = "BgPickerDialog"

    /*
        Last scroll state, so that only actual state changes are handled
     */
    private var scrollState: Int = RecyclerView.SCROLL_STATE_DRAGGING


    override fun onScrollStateChanged(
        recyclerView: RecyclerView, newState: Int
    ) {
        // Starting from DRAGGING means the first IDLE or SETTLING triggers a request. Repeated
        // reports of the same state are ignored.
        if (scrollState != newState) {
            scrollState = newState
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE, RecyclerView.SCROLL_STATE_SETTLING -> {
                    // This unchecked cast throws if the list has no LinearLayoutManager.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val first = layoutManager.findFirstVisibleItemPosition()
                    val last = layoutManager.findLastVisibleItemPosition()
                    // Both ends are NO_POSITION when the list is empty or nothing is laid out, and
                    // then nothing is requested.
                    if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
                        // The range is inclusive at both ends. For example, first 3 and last 7
                        // request 3..7, which is five items.
                        val requestRange = first..last
                        val msg = "Scroller request = $requestRange"
                        Log.d(tag, msg)
                        if (LogConfig.logger != null) {
                            SdkLog.log(tag, msg)
                        }
                        //request thumbnails for the visible items
                        controller.callback?.prepareThumbnails(requestRange)
                    }
                }
            }
        }
    }
}
