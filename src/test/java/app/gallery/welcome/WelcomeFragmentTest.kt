package app.gallery.welcome

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import io.ion.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The photo editor's permissions screen. */
@RunWith(RobolectricTestRunner::class)
class WelcomeFragmentTest {

    private fun welcome(): Pair<FragmentActivity, View> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = WelcomeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment.requireView()
    }

    @Test
    fun theActionButtonOpensTheAppSettingsWhereAccessIsGranted() {
        val (activity, view) = welcome()

        view.findViewById<View>(R.id.root).performClick()

        val started: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals("package:${activity.packageName}", started.dataString)
    }

    @Test
    fun theCloseIconLeavesThePhotoEditor() {
        val (activity, view) = welcome()

        view.findViewById<View>(R.id.content).performClick()

        assertTrue(activity.isFinishing)
    }
}
