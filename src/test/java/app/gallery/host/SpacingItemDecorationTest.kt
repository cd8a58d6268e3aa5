package app.gallery.host

import android.graphics.Rect
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SpacingItemDecorationTest {

    private fun laidOutList(decoration: RecyclerView.ItemDecoration): RecyclerView {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(decoration)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(50, 50) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit

            override fun getItemCount() = 3
        }
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 200)
        return list
    }

    private fun offsets(list: RecyclerView, position: Int): Rect {
        val child = list.layoutManager!!.findViewByPosition(position)!!
        return Rect().also { list.layoutManager!!.calculateItemDecorationsForChild(child, it) }
    }

    @Test
    fun evenSpacingPadsEveryItemAndTheList() {
        val list = laidOutList(SpacingItemDecoration(16))

        assertEquals(Rect(8, 8, 8, 8), offsets(list, 1))
        assertEquals(8, list.paddingLeft)
        assertFalse(list.clipToPadding)
    }

    @Test
    fun edgeSpacingGoesToTheFirstAndLastItemsOnly() {
        val list = laidOutList(SpacingItemDecoration(12, 2))

        assertEquals(Rect(12, 12, 0, 0), offsets(list, 0))
        assertEquals(Rect(0, 12, 0, 0), offsets(list, 1))
        assertEquals(Rect(0, 12, 12, 0), offsets(list, 2))
    }
}
