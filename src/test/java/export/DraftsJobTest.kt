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
import org.robolectric.annotation.Config
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import app.editor.session.SerializableColorV1Effect
import app.editor.session.SerializableEditorEffects
import app.editor3.EditorFragment
import app.effects.media.SourceType
import app.garnerex.DraftsViewHolder
import app.databinding.ScreenBinding
import app.track.VideoRecordRange
import drafts.DraftsFragment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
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

    @Test
    @Config(instrumentedPackages = ["com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector"])
    fun aDraftTappedInTheDraftsOpensTheEditorOnAWorkingCopyOfItsClipsAndEffect() {
        // The launcher's copy of the clip is a 720x1280 video of 3 s, as the media extractor and retriever read it.
        val copy = launcher.editingFile!!
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000L) }
        for (source in listOf(DataSource.toDataSource(context, Uri.fromFile(copy)), DataSource.toDataSource(copy.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        // The editor's session holds two clips and a colour effect; the export's draft step saves it as a draft.
        val session = koin.get<SessionHelper>() as SessionFileEditor
        val clip = VideoRecordRange(durationMs = 3000L, speed = 1f, sourceUri = Uri.fromFile(copy),
            type = SourceType.GALLERY, pipApplied = false, containsAudio = false)
        session.saveEditorSession(listOf(clip, clip.copy(playFromMs = 1000L)))
        session.serializeEditorEffects(SerializableEditorEffects(SerializableColorV1Effect("bw"), 1f, 1f, emptyList(), emptyList(), emptyList()))
        val saved = koin.get<ExportHelper>().createDraft(Bundle())

        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", EntryPoint.DRAFTS)
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        val drafts = activity.supportFragmentManager.fragments.single() as DraftsFragment
        val list = drafts.binding.draftsRecyclerView
        fun row() = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as DraftsViewHolder }
            .firstOrNull { (it.itemView.tag as? app.media3.Draft)?.hasSameCreationTime(saved) == true }
        idleUntil { list.measure(0, 0); list.layout(0, 0, 1080, 1920); row() != null }
        (row()!!.binding as ScreenBinding).draftItemThumbnailImage.performClick()
        idleUntil { activity.supportFragmentManager.fragments.any { it is EditorFragment } }

        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        assertEquals(2, editor.getVideoRanges().data.size)
        val workingCopy = koin.get<DraftsManager>().currentDraftFlow.value
        assertTrue(workingCopy.parent!!.hasSameCreationTime(saved) && !workingCopy.hasSameCreationTime(saved))
        assertEquals("bw", session.deserializeEditorEffects().colorV1?.title)
    }

    @Test
    fun aClipOpenedInTheTrimmerTakesTheEmptyDraftsPlace() {
        val drafts = koin.get<DraftsManager>()
        val empty = drafts.currentDraftFlow.value
        val copy = launcher.editingFile!!
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000L) }
        for (source in listOf(DataSource.toDataSource(context, Uri.fromFile(copy)), DataSource.toDataSource(copy.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        // The launcher opens the trimmer on its clip, in a new draft; the empty one it leaves is no longer listed.
        Robolectric.buildActivity(WelveFenActivity::class.java, shadowOf(launcher).nextStartedActivityForResult.intent).setup()
        idleUntil { !drafts.currentDraftFlow.value.hasSameCreationTime(empty) }
        assertEquals(listOf(drafts.currentDraftFlow.value.creationTimestampMs), drafts.draftsFlow.value.map { it.creationTimestampMs })
    }
}
