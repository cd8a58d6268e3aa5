package app.videoeditor

import android.content.ContentUris
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManagerGlobal
import app.captions2.EditorTool
import app.drafts.DraftsManager
import app.effects.model.DrawEffect
import app.media3.Draft
import androidx.fragment.app.Fragment
import effect.timeline.VisualTimedEffect
import app.prirenix.AiClippingJobTest
import autocut.LocalAutoCutService
import gallery2.GalleryFragment
import gallery2.GalleryPagerFragment
import app.editor3.EditorFragment
import app.track.EntryPoint
import com.fenriro.sdk.ve.flow.WelveFenActivity
import io.ion.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import permissions.Permissions
import ui.prirenix.PrireNixFragment
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The editors' Back where the editor is the only screen: the V1 editor's ends the activity; the V2 editor's offers its
 * popup, whose "Update draft" keeps the edit as a draft and "Discard changes" leaves without one, both ending the activity;
 * AI clipping's Back offers the same popup.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class EditorBackJobTest {

    @After
    fun stop() = EditorStart.stop()

    @Test
    fun backInTheV1EditorOpenedAloneEndsTheActivity() {
        val intent = EditorStart.launch().putExtra("EXTRA_ENTRY_POINT", EntryPoint.EDITOR)
        val clip = intent.getParcelableArrayExtra("EXTRA_PREDEFINED_VIDEOS")!!.single() as Uri
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000L) }
        for (source in listOf(DataSource.toDataSource(RuntimeEnvironment.getApplication(), clip), DataSource.toDataSource(clip.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.storagePermissions)
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * The V2 editor on two clips, Back pressed as [backThriceThenTap] does, and [button] of the popup it offers tapped where
     * it stands; the drafts listed before Back with the activity and the drafts; [edit] is done in the editor first.
     */
    private fun backAnswering(button: Int, edit: (EditorV2Fragment) -> Unit = {}): Triple<List<Draft>, WelveFenActivity, DraftsManager> {
        val editor = EditorStart.openV2(2)
        edit(editor)
        val drafts = GlobalContext.get().get<DraftsManager>()
        val before = drafts.draftsFlow.value
        val activity = editor.requireActivity() as WelveFenActivity
        backThriceThenTap(button)
        return Triple(before, activity, drafts)
    }

    /**
     * Back pressed three times as a device sends it, the leave popups on screen counted after each: one, none (a Back
     * while it shows closes it), one; then [button] of the one shown tapped where it stands, which leaves none on screen.
     */
    private fun backThriceThenTap(button: Int) {
        val popups = { WindowManagerGlobal.getInstance().windowViews.filter { it.findViewById<View>(button) != null } }
        assertEquals(listOf(1, 0, 1), List(3) { EditorStart.pressBack(); popups().size })
        EditorStart.tap(popups().single().findViewById(button))
        assertEquals(0, popups().size)
    }

    /**
     * After Back's "Update draft" (the drafts listed [before] it): the activity ends, a draft is added, the editor's; the
     * drafts list, its row tapped where it stands, opens the editor: the screen it shows.
     */
    private fun reopened(before: List<Draft>, activity: WelveFenActivity, drafts: DraftsManager): Fragment {
        assertTrue(activity.isFinishing)
        val list = EditorStart.openNewDraft(activity, drafts, before)
        EditorStart.idleUntil { list.supportFragmentManager.fragments.any { it is EditorFragment || it is EditorV2Fragment } }
        return list.supportFragmentManager.fragments.single()
    }

    @Test
    fun theV2EditorsUpdateDraftKeepsTheEditAsADraftThatTheDraftsListReopens() {
        // Two drawings, each a stroke on the preview from the draw tool's sheet, then its Done.
        var drawn = emptyList<Any>()
        val (before, activity, drafts) = backAnswering(R.id.editor_update_draft_button) { editor ->
            repeat(2) {
                EditorStart.tapTool(editor, EditorTool.DRAW)
                val draw = editor.binding.drawView
                EditorStart.stroke(draw, draw.width / 6f, draw.width * 5 / 6f, draw.height / (2f + it))
                EditorStart.tap((editor.childFragmentManager.findFragmentByTag("DrawV2BottomSheet") as DrawBottomSheet).binding.headerRow.secondaryView)
            }
            drawn = editor.viewModel.effectsManager.currentEffects().filterIsInstance<DrawEffect>().map { it.uuid }
        }
        assertEquals(2, drawn.size)
        val opened = reopened(before, activity, drafts)
        assertEquals(2, (opened as? EditorFragment)?.getVideoRanges()?.data?.size ?: (opened as EditorV2Fragment).viewModel.videos.size)
        // The drawings are back in the editor, on the timeline and on the preview's board.
        val editor = opened as EditorV2Fragment
        EditorStart.idleUntil { editor.viewModel.effectsManager.currentEffects().size == 2 }
        assertEquals(List(3) { drawn.map { "$it" }.sorted() }, listOf(editor.viewModel.effectsManager.currentEffects().filterIsInstance<DrawEffect>(),
            editor.binding.timelineView.binding.effectsTimeline.timelineEffects, editor.binding.timelineEffectsBoardView.effects).map { it.map { e -> "${e.uuid}" }.sorted() })
    }

    @Test
    fun aV2DraftWithATransitionAndAFilterReopensWithThem() {
        fun EditorV2Fragment.placed() = viewModel.effectsManager.currentEffects().filterIsInstance<VisualTimedEffect>().map { it.name }.sorted()
        var placed = emptyList<String>()
        // Nothing is to be left uncaught on any thread, from the first editor to the reopened one.
        val uncaught = CopyOnWriteArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, failure -> uncaught.add(failure) }
        try {
            // Spin on the mark; the filters tool's first filter, Done, and the filter panel's back.
            val (before, activity, drafts) = backAnswering(R.id.editor_update_draft_button) { editor ->
                editor.giveTheMarkATransition("Spin")
                EditorStart.idleUntil { editor.viewModel.effectsManager.arEffectsHandler.effectsLiveData.value.orEmpty().size > 1 }
                editor.pickTheFirstFilter()
                // A reset of the preview alone set late, after Done opened the filter's panel (as an undo step's coroutine sets it,
                // EditorActionSupplier kinds 0, 1, 3); a close (resetState) resets the screen's state too.
                editor.viewModel.setPreviewState(PreviewState.DEFAULT, true)
                EditorStart.tap(editor.binding.effectsBack)
                placed = editor.placed()
            }
            val editor = reopened(before, activity, drafts) as EditorV2Fragment
            EditorStart.idleUntil { uncaught.isNotEmpty() || editor.placed().size == 2 }
            assertEquals(listOf(emptyList<String?>(), placed), listOf(uncaught.map { it.message }, editor.placed()))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(2, placed.size)
    }

    @Test
    fun theV2EditorsDiscardChangesLeavesWithoutADraft() {
        val (before, activity, drafts) = backAnswering(R.id.editor_discard_changes_button)
        assertTrue(activity.isFinishing)
        assertEquals(before, drafts.draftsFlow.value)
    }

    @Test
    fun aiClippingsBackOffersThePopupWhoseUpdateDraftKeepsADraftAndLeaves() {
        // AI clipping as AiClippingJobTest opens it: AutoCut's stand-in serves a track, the device's store a video of 4 s.
        val tracks = Files.createTempDirectory("autocut").toFile().also { File(it, "pulse.wav").writeBytes(ByteArray(16_000) { i -> (i % 40 - 20).toByte() }) }
        val service = LocalAutoCutService(tracks).start()
        System.setProperty("autocut.base.url", service.baseUrl)
        try {
            val picked = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1L)
            Robolectric.setupContentProvider(AiClippingJobTest.OneVideoStore::class.java, "media")
            val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 4_000_000L) }
            for (source in listOf(DataSource.toDataSource(RuntimeEnvironment.getApplication(), picked), DataSource.toDataSource(AiClippingJobTest.OneVideoStore.video.path))) {
                ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
            }
            ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.storagePermissions)
            val intent = EditorStart.launch().putExtra("EXTRA_ENTRY_POINT", EntryPoint.AI_CLIPPING).putExtra("EXTRA_BUNDLE", Bundle())
            val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
            val gallery = activity.supportFragmentManager.fragments.single() as GalleryPagerFragment
            val grid = { (gallery.childFragmentManager.fragments.single() as GalleryFragment).binding.galleryRecyclerView }
            EditorStart.idleUntil { grid().findViewHolderForAdapterPosition(0) != null }
            EditorStart.tap(grid().findViewHolderForAdapterPosition(0)!!.itemView)
            EditorStart.idleUntil { gallery.viewModel.selectedItems.isNotEmpty() }
            EditorStart.tap(gallery.binding.fullWidthActionButton)
            EditorStart.idleUntil { activity.supportFragmentManager.fragments.last() is PrireNixFragment }
            val drafts = GlobalContext.get().get<DraftsManager>()
            val before = drafts.draftsFlow.value

            backThriceThenTap(R.id.editor_update_draft_button)
            EditorStart.idleUntil { activity.supportFragmentManager.fragments.none { it is PrireNixFragment } }
            assertTrue(activity.supportFragmentManager.fragments.none { it is PrireNixFragment })
            assertEquals(1, drafts.draftsFlow.value.count { draft -> before.none { it.hasSameCreationTime(draft) } })
        } finally {
            System.clearProperty("autocut.base.url")
            service.close()
        }
    }
}
