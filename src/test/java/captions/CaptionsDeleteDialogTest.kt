package captions

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.ion.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaptionsDeleteDialogTest {

    class EditorHost : Fragment(), CaptionsDeleteDialogCallback {
        var deletes = 0
        override fun onDeleteCaption() {
            deletes++
        }
    }

    @Test
    fun deleteReachesTheParentFragmentAndClosesTheDialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = EditorHost()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val dialog = CaptionsDeleteDialog()
        dialog.show(host.childFragmentManager, "CaptionsDeleteDialog")
        host.childFragmentManager.executePendingTransactions()

        dialog.requireView().findViewById<View>(R.id.deleteButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, host.deletes)
        assertNull(host.childFragmentManager.findFragmentByTag("CaptionsDeleteDialog"))
    }
}
