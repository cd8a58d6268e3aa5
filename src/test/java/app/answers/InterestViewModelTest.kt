package app.answers

import editor.effects.InterestData
import app.videoeditor.EditorStart
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The interest interaction's search, as its text field's watcher runs it on the view model that Koin makes: the typed text, then blank text. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer"], shadows = [io.ion.app.NativeDevice::class])
class InterestViewModelTest {

    @After
    fun stop() = EditorStart.stop()

    @Test
    fun theTypedInterestIsListedAndBlankTextListsNone() {
        EditorStart.launch()
        val viewModel = GlobalContext.get().get<InterestViewModel>()

        runBlocking { InterestLoadCoroutine(viewModel, " cats ") }
        ShadowLooper.idleMainLooper()
        assertEquals(Success(listOf(InterestData("cats"))), viewModel.interestsLiveData.value)

        runBlocking { InterestLoadCoroutine(viewModel, "   ") }
        ShadowLooper.idleMainLooper()
        assertEquals(Success(emptyList()), viewModel.interestsLiveData.value)
    }
}
