package app.activityresult

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityResultTest {

    private fun roundTrip(result: ActivityResult): ActivityResult {
        val parcel = Parcel.obtain()
        result.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return ActivityResult.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun aResultReadsBackWithOrWithoutItsIntent() {
        val withData = roundTrip(ActivityResult(Activity.RESULT_OK, Intent("pick").putExtra("uri", "a")))
        assertEquals(Activity.RESULT_OK, withData.resultCode)
        assertEquals("a", withData.data!!.getStringExtra("uri"))
        val without = roundTrip(ActivityResult(7, null))
        assertEquals(7, without.resultCode)
        assertNull(without.data)
        assertEquals("ActivityResult{resultCode=7, data=null}", without.toString())
    }
}
