package effects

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
import result.ErrorResult
import result.Success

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
    fun anEffectThatIsNotStoredIsAnError() = runBlocking {
        val missing = GetEffectByName(dataSource, null)()
        assertTrue((missing as ErrorResult).exception is EffectNotFoundException)
    }
}
