package export

import android.os.Bundle
import app.captions2.ExportHelper
import app.drafts.DraftsManager
import app.editor.session.SessionFileEditor
import app.editor.session.SessionHelper
import drafts.DraftsViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import android.content.Intent
import app.track.EntryPoint
import com.fenriro.sdk.ve.flow.WelveFenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Drafts: the editor's session is saved as a draft (the export's draft step), the drafts screen
 * lists it, and it is restored from sessions/sessions.json with the session's files.
 */
@RunWith(RobolectricTestRunner::class)
class DraftsJobTest : ExportJobsTestBase() {

    @Test
    fun theSessionSavedAsADraftIsListedAndRestoredWithItsFiles() {
        val session = koin.get<SessionHelper>() as SessionFileEditor
        session.serializeVideoVolume(0.25f)
        val sessionFile = session.getSessionFile().relativeTo(koin.get<DraftsManager>().currentDraftFlow.value.dir)
        val sessionText = session.getSessionFile().readText()

        val saved = koin.get<ExportHelper>().createDraft(Bundle())

        // The drafts screen lists it.
        runBlocking { withTimeout(10_000) { koin.get<DraftsViewModel>().viewState.first { list -> list.any { it.hasSameCreationTime(saved) } } } }
        // The program starts again: its drafts come back from sessions/sessions.json.
        stop()
        startBehindTheLicence()
        val restored = koin.get<DraftsManager>().draftsFlow.value.single { it.hasSameCreationTime(saved) }
        assertEquals(saved.dir, restored.dir)
        assertEquals(sessionText, File(restored.dir, sessionFile.path).readText())
    }

    @Test
    fun withDraftsOffTheSavedEditorClosesTheVideoCreationScreen() {
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", EntryPoint.DRAFTS)
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        activity.handleDraftResult(null, true)
        assertTrue(activity.isFinishing)
    }
}
