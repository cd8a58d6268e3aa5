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
import org.junit.Assert.assertFalse
import android.os.ParcelUuid
import app.lut.LutEffect
import com.fenriro.sdk.effects.ve.visual.cathode.CathodeDrawable
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import java.util.UUID
import org.robolectric.shadows.ShadowStatFs
import permissions.Permissions
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.robolectric.annotation.Config
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import app.editor.session.SerializableColorV1Effect
import app.editor.session.SerializableEditorEffects
import app.editor3.EditorFragment
import app.camera.ui.CameraFragment
import app.effects.media.SourceType
import app.garnerex.DraftsViewHolder
import app.databinding.ScreenBinding
import app.videoeditor.EditorStart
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
    fun aDraftsOptionsRemoveItWhenConfirmedAndCancelKeepsAnother() {
        editedSession()
        val (removed, kept) = List(2) { koin.get<ExportHelper>().createDraft(Bundle()) }
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", EntryPoint.DRAFTS)
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        val drafts = activity.supportFragmentManager.fragments.single() as DraftsFragment
        val list = drafts.binding.draftsRecyclerView
        fun options(draft: app.media3.Draft) = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as DraftsViewHolder }
            .firstOrNull { (it.itemView.tag as? app.media3.Draft)?.hasSameCreationTime(draft) == true }?.let { (it.binding as ScreenBinding).optionsView }
        // A draft's options button, tapped where it stands, opens its popup; its Remove asks "Remove the draft?", answered by [button].
        fun removeAnswering(draft: app.media3.Draft, button: Int) {
            idleUntil { options(draft) != null }
            EditorStart.tap(options(draft)!!)
            EditorStart.tap(shadowOf(context).latestPopupWindow.contentView.findViewById(io.ion.app.R.id.draft_delete))
            idleUntil { drafts.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment")?.view?.isShown == true }
            EditorStart.tap(drafts.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment")!!.requireView().findViewById(button))
            idleUntil { drafts.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment") == null }
        }
        removeAnswering(removed, io.ion.app.R.id.alertPositiveButton)
        idleUntil { options(removed) == null }
        removeAnswering(kept, io.ion.app.R.id.alertNegativeButton)

        val listed = koin.get<DraftsManager>().draftsFlow.value
        assertEquals(listOf(false, true), listOf(removed, kept).map { draft -> listed.any { it.hasSameCreationTime(draft) } })
        assertEquals(listOf(false, true), listOf(removed, kept).map { options(it) != null })
    }

    /** The launcher's copy of the clip, a 720x1280 video of 3.6 s as the media extractor and retriever read it. */
    private fun clip(): VideoRecordRange {
        val copy = launcher.editingFile!!
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 3_600_000L) }
        for (source in listOf(DataSource.toDataSource(context, Uri.fromFile(copy)), DataSource.toDataSource(copy.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        return VideoRecordRange(durationMs = 3600L, speed = 1f, sourceUri = Uri.fromFile(copy), type = SourceType.GALLERY, pipApplied = false, containsAudio = false)
    }

    /** The editor's session (the current draft's) holds clips of 2.5 s and 3.6 s, Warm and [effects]. */
    private fun editedSession(vararg effects: SerializableTimedEffect): SessionFileEditor {
        val session = koin.get<SessionHelper>() as SessionFileEditor
        val clip = clip()
        session.saveEditorSession(listOf(clip.copy(playToMs = 2500L), clip))
        session.serializeEditorEffects(SerializableEditorEffects(SerializableColorV1Effect("Warm"), 1f, 1f, emptyList(), emptyList(), effects.toList()))
        return session
    }

    @Test
    @Config(instrumentedPackages = ["com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector"])
    fun aDraftTappedInTheDraftsOpensTheEditorOnAWorkingCopyOfItsClipsAndEffects() {
        // The editor's session holds a visual effect, Cathode, over the whole video; the export's draft step saves it as a draft.
        val cathode = SerializableTimedEffect("CathodeDrawable", 0L, 6100L, "Cathode", "", 0, 1, "", ParcelUuid(UUID.randomUUID()))
        editedSession(cathode)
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

        // The editor is on a working copy of the draft, with its two clips and both effects: Warm, and Cathode over the whole video.
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        assertEquals(listOf(2500L, 3600L), editor.getVideoRanges().data.map { it.playDurationMs })
        val workingCopy = koin.get<DraftsManager>().currentDraftFlow.value
        assertTrue(workingCopy.parent!!.hasSameCreationTime(saved) && !workingCopy.hasSameCreationTime(saved))
        val applied = editor.viewModel.effectsRepository.effectsState.visualStack
        idleUntil { applied.size == 2 }
        assertEquals(setOf(LutEffect::class.java, CathodeDrawable::class.java), applied.map { it.drawable.javaClass }.toSet())
        assertEquals(0 to 6100, applied.single { it.drawable is CathodeDrawable }.let { it.startTotal to it.endTotal })
    }

    /** The drafts list opened on the launcher's intent, and [saved]'s row tapped where it stands. */
    private fun tapTheDraftInTheList(saved: app.media3.Draft): org.robolectric.android.controller.ActivityController<WelveFenActivity> {
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", EntryPoint.DRAFTS)
        val controller = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup()
        val list = (controller.get().supportFragmentManager.fragments.single() as DraftsFragment).binding.draftsRecyclerView
        fun row() = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as DraftsViewHolder }
            .firstOrNull { (it.itemView.tag as? app.media3.Draft)?.hasSameCreationTime(saved) == true }
        idleUntil { row() != null }
        EditorStart.tap((row()!!.binding as ScreenBinding).draftItemThumbnailImage)
        return controller
    }

    @Test
    @Config(instrumentedPackages = ["com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector"])
    fun aDraftsEditorLeftByTheBackKeyReturnsToTheListWhoseBackArrowLeavesTheApp() {
        editedSession()
        val activity = tapTheDraftInTheList(koin.get<ExportHelper>().createDraft(Bundle())).get()
        idleUntil { activity.supportFragmentManager.fragments.any { it is EditorFragment } }
        // The Back key as the device sends it, down and up to the window's root, returns to the list.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.window.decorView.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        idleUntil { activity.supportFragmentManager.fragments.singleOrNull()?.view?.isShown == true }
        val drafts = activity.supportFragmentManager.fragments.single() as DraftsFragment
        // The list's back arrow, tapped where it stands, leaves the app: no empty screen.
        EditorStart.tap(drafts.binding.backView)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aDraftWithNoClipsOpensTheCameraThatATripToTheBackgroundLeavesAloneAndBackLeaves() {
        // A draft of the session with no clips, tapped in the drafts list where it stands, opens the camera.
        val controller = tapTheDraftInTheList(koin.get<ExportHelper>().createDraft(Bundle()))
        val activity = controller.get()
        idleUntil { activity.supportFragmentManager.fragments.any { it is CameraFragment } }
        // The app sent to the background and brought back, as the system does.
        controller.pause().stop().restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // The camera stands alone, and the Back key, as the device sends it to the window's root, leaves the app.
        assertEquals(listOf(CameraFragment::class.java), activity.supportFragmentManager.fragments.map { it.javaClass })
        EditorStart.pressBack()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(instrumentedPackages = ["com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector"])
    fun aKeptDraftStaysWhenTheLauncherOpensTheNextClipAndAnEmptyOneGoes() {
        val drafts = koin.get<DraftsManager>()
        val kept = drafts.currentDraftFlow.value
        val sessionFile = editedSession().getSessionFile()
        val sessionText = sessionFile.readText()
        val launch = shadowOf(launcher).nextStartedActivityForResult.intent
        // The clips may be read, and the device has room for the session's files.
        shadowOf(context).grantPermissions(*Permissions.storagePermissions)
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        fun openTheNextClip() {
            val current = drafts.currentDraftFlow.value
            Robolectric.buildActivity(WelveFenActivity::class.java, Intent(launch)).setup()
            idleUntil { !drafts.currentDraftFlow.value.hasSameCreationTime(current) }
        }
        // The launcher opens the trimmer on its clip, in a new draft; the kept one stays listed, with its session.
        openTheNextClip()
        val empty = drafts.currentDraftFlow.value
        assertEquals(listOf(kept, empty).map { it.creationTimestampMs }, drafts.draftsFlow.value.map { it.creationTimestampMs })
        assertEquals(sessionText, sessionFile.readText())
        // The next clip opened, the empty draft it leaves is no longer listed.
        openTheNextClip()
        assertEquals(listOf(kept, drafts.currentDraftFlow.value).map { it.creationTimestampMs }, drafts.draftsFlow.value.map { it.creationTimestampMs })
        assertFalse(empty.dir.exists())
    }
}
