package app.effects.model2

import android.graphics.Bitmap
import com.fenriro.sdk.core.effects.QuadVertices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BitmapEffectTest {

    private val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
    private val uuid = UUID.randomUUID()

    @Test
    fun variantGivesTheTypeAndCopiesKeepItWithTheirOwnQuad() {
        val params = QuadVertices(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)
        val still = BitmapEffect(uuid, bitmap, params, 0)
        val unknown = BitmapEffect(uuid, bitmap, params, 5)
        assertEquals(10, still.getType())
        assertEquals(7, unknown.getType())

        val copy = still.createCopy() as BitmapEffect
        assertEquals(10, copy.getType())
        assertEquals(uuid, copy.getUuid())
        assertNotSame(params, copy.params)
        assertEquals(params.values.toList(), copy.params.values.toList())
        assertEquals(7, (unknown.createCopy() as BitmapEffect).getType())
        assertEquals(bitmap.toString(), copy.getCacheKey())
    }
}
