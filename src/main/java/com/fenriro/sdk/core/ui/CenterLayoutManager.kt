/*
 * After the normal layout pass, this horizontal LinearLayoutManager shifts every laid-out child by
 * the same offset. The run from the first child's left edge to the last child's right edge then
 * sits centered in the view.
 */
package com.fenriro.sdk.core.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager(context: Context) :
    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)

        if (childCount > 0) {
            val firstItem = getChildAt(0)
            val lastItem = getChildAt(childCount - 1)
            // The offset is half the free space. With width 1000, first left 100 and last right
            // 700, (1000 - 700 - 100) / 2 = 100, which moves the run to 200..800.
            val newStart = (this.width - (lastItem?.right ?: 0) - (firstItem?.left ?: 0)) / 2
            for (i in 0 until childCount) {
                getChildAt(i)?.offsetLeftAndRight(newStart)
            }
        }
    }
}
