package effects

import android.os.Looper
import androidx.room.Room
import app.effects.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import result.ErrorResult
import result.Success
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EffectsLocalDataSourceTest {

    private val database =
        Room.databaseBuilder(RuntimeEnvironment.getApplication(), EffectsDatabase::class.java, "Effects").build()
    private val dataSource = EffectsLocalDataSource(database.getDao())

    @After
    fun close() = database.close()

    @Test
    fun storedEffectsAreReadBackReplacedByIdAndDeleted() = runBlocking {
        val beauty = ArEffect(id = 1, name = "Beauty", uri = "effects/Beauty")
        val weatherman = ArEffect(id = 2, name = "BeautyBGE", uri = "effects/BeautyBGE", eTag = "v1", isDefault = true)
        dataSource.insertEffects(listOf(beauty, weatherman))
        // The same id replaces the stored effect.
        InsertEffects(dataSource, listOf(weatherman.copy(eTag = "v2", preview = "preview.png")))()

        assertEquals(Success(listOf(beauty, weatherman.copy(eTag = "v2", preview = "preview.png"))), GetAllEffects(dataSource)())
        assertEquals(Success(beauty), GetEffectByName(dataSource, "Beauty")())

        DeleteEffect(dataSource, beauty)()
        assertEquals(Success(listOf(weatherman.copy(eTag = "v2", preview = "preview.png"))), GetAllEffects(dataSource)())
    }

    @Test
    fun observedEffectsSeeAnInsertAfterTheFirstValue() {
        val values = mutableListOf<Any?>()
        dataSource.observeEffects().observeForever { values.add(it) }
        idleUntil { values.isNotEmpty() }
        assertEquals(Success(emptyList<ArEffect>()), values.last())
        val effect = ArEffect(id = 3, name = "Mask", uri = "effects/Mask")
        runBlocking { dataSource.insertEffects(listOf(effect)) }
        idleUntil { values.last() == Success(listOf(effect)) }
        assertEquals(Success(listOf(effect)), values.last())
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun anEffectThatIsNotStoredIsAnError() = runBlocking {
        val missing = GetEffectByName(dataSource, null)()
        assertTrue((missing as ErrorResult).exception is EffectNotFoundException)
    }
}
