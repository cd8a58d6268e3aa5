package drafts

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import io.ion.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DraftOptionsPopupFactoryTest {

    @Test
    fun editAndDeleteCloseThePopupThenRunTheirOwnAction() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        val anchor = View(activity)
        parent.addView(anchor)
        val calls = mutableListOf<String>()

        var popup = DraftOptionsPopupFactory().create(parent, anchor, { calls += "edit" }, { calls += "delete" })
        popup.contentView.findViewById<View>(R.id.draft_edit).performClick()
        assertFalse(popup.isShowing)

        popup = DraftOptionsPopupFactory().create(parent, anchor, { calls += "edit" }, { calls += "delete" })
        popup.contentView.findViewById<View>(R.id.draft_delete).performClick()
        assertFalse(popup.isShowing)

        assertEquals(listOf("edit", "delete"), calls)
    }
}
