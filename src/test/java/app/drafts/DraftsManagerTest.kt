package app.drafts

import app.media3.UriHelper
import app.video.decode.FFmpegRunner
import app.video.decode.GifMaker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DraftsManagerTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun manager(root: File): DraftsManager {
        val context = RuntimeEnvironment.getApplication()
        return DraftsManager(root, UriHelper, lazy { }, lazy { }, GifMaker(FFmpegRunner(context)), context)
    }

    @Test
    fun draftsAreSavedToSessionsJsonAndRestored() {
        val root = folder.newFolder()
        val first = manager(root)
        val initial = first.currentDraftFlow.value
        Thread.sleep(5)
        val added = first.addNewDraft()
        first.updateDraft(added.copy(durationMs = 4_000L))

        val restored = manager(root)

        assertEquals(listOf(initial.creationTimestampMs, added.creationTimestampMs),
            restored.draftsFlow.value.map { it.creationTimestampMs })
        assertEquals(4_000L, restored.draftsFlow.value[1].durationMs)
        assertEquals(File(File(root, "sessions"), added.creationTimestampMs.toString()), restored.draftsFlow.value[1].dir)
        assertEquals(initial.creationTimestampMs, restored.currentDraftFlow.value.creationTimestampMs)
    }

    @Test
    fun deletingTheCurrentDraftSelectsTheNextAndRemovesItsFiles() {
        val root = folder.newFolder()
        val drafts = manager(root)
        val current = drafts.currentDraftFlow.value
        current.dir.mkdirs()
        Thread.sleep(5)
        val other = drafts.addNewDraft()

        drafts.deleteDraft(current)

        assertFalse(current.dir.exists())
        assertEquals(listOf(other.creationTimestampMs), manager(root).draftsFlow.value.map { it.creationTimestampMs })
        assertEquals(other.creationTimestampMs, drafts.currentDraftFlow.value.creationTimestampMs)
    }
}
