package app.videoeditor

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Changing the clips' volume in the V2 editor: the volume sheet's value reaches the editor's view model (as Koin
 * makes it), which sets the session's video volume and, once the sheet closes, leaves the volume state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer"], shadows = [io.ion.app.NativeDevice::class])
class EditorV2VolumeTest {

    @After
    fun stop() = EditorStart.stop()

    @Test
    fun theSheetsVolumeBecomesTheSessionsVideoVolume() {
        EditorStart.launch()
        val viewModel = GlobalContext.get().get<EditorV2ViewModel>()
        viewModel.screenState.value = PreviewState.VOLUME

        viewModel.applyVolume(true, 40)
        viewModel.applyVolume(true, null)
        viewModel.finishVolumeEditing()

        assertEquals(0.4f, viewModel.effectsManager.editorSession.videoVolume)
        assertNull(viewModel.currentScreenState())
    }
}
