package app.editor3

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import io.ion.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscardChangesPopupFactoryTest {

    @Test
    fun eachButtonRunsItsActionAndClosesThePopup() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(anchor) })
        val parent = activity.window.decorView
        val calls = mutableListOf<String>()

        val discard = DiscardChangesPopupFactory().create(parent, anchor, { calls += "discard" }, { calls += "update" })
        assertTrue(discard.isShowing)
        discard.contentView.findViewById<View>(R.id.editor_discard_changes_button).performClick()
        assertEquals(listOf("discard"), calls)
        assertFalse(discard.isShowing)

        val update = DiscardChangesPopupFactory().create(parent, anchor, { calls += "discard" }, { calls += "update" })
        update.contentView.findViewById<View>(R.id.editor_update_draft_button).performClick()
        assertEquals(listOf("discard", "update"), calls)
        assertFalse(update.isShowing)
    }
}
