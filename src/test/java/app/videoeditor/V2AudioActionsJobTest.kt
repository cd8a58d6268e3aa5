package app.videoeditor

import android.os.Looper
import android.view.View
import app.captions2.EditorTool
import app.garnerex.GarneRexV2BottomSheet
import app.garnerex.putSongsOnTheDevice
import app.garnerex.tapSong
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** The song [title] of the device's [songs], of 30 s each, kept in the editor (with the adjust screen's cut). */
fun keepSong(editor: EditorV2Fragment, title: String = "Song", songs: List<String> = listOf(title)): com.fenriro.sdk.veui.domain.effects.EditorMusicEffect {
    val before = editor.viewModel.musicEffects.map { it.uuid }
    putSongsOnTheDevice(File.createTempFile("songs", "").apply { delete(); mkdirs() }, *songs.map { it to 30.0 }.toTypedArray())
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO)
    val host = editor.requireActivity().supportFragmentManager
    // The music tool's Music opens the browser; the song tapped there goes to the adjust screen, whose Keep keeps it.
    EditorStart.tapTool(editor, EditorTool.MUSIC)
    EditorStart.tap(editor.popupWindow!!.contentView.findViewById<View>(io.ion.app.R.id.firstButton))
    val browser = editor.childFragmentManager.findFragmentByTag("ABV2") as GarneRexV2BottomSheet
    EditorStart.idleUntil { browser.viewModel.getMainPageTracks().size == songs.size }
    idle()
    browser.tapSong(title)
    EditorStart.idleUntil { host.findFragmentByTag("VEV2AdjustAudio")?.isResumed == true }
    idle()
    EditorStart.tap((host.findFragmentByTag("VEV2AdjustAudio") as AdjustAudioFragment).binding.infoRow.primaryView)
    idle()
    return editor.viewModel.musicEffects.single { it.uuid !in before }
}

/**
 * A song kept on the adjust-audio screen and a voice take recorded in the V2 editor: each shows as a chip on the
 * timeline, a tap on it shows its actions, and its Delete takes it out of the editor and the session (undo brings
 * it back); a take recorded over the song leaves it whole on the timeline, in the editor, the session and the player,
 * and the take's or the song's Delete leaves no stray piece of it; the top back arrow closes a kept song's panel, else
 * offers the leave popup. The clips' volume sheet closed by its Cancel or the Back key, and Undo with a song's panel open,
 * leave the editor on its tool row; with a song kept, the sheet's slides and closes throw nothing and the song still deletes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class V2AudioActionsJobTest {

    @After
    fun stop() = EditorStart.stop()

    /** The first entry of the actions [list] (shown, with an entry) tapped where it stands; the screen's state after it. */
    private fun tapFirstAction(list: androidx.recyclerview.widget.RecyclerView) {
        EditorStart.idleUntil { list.isShown && list.childCount > 0 }
        assertTrue("$list shows no actions", list.isShown && list.childCount > 0)
        EditorStart.tap(list.getChildAt(0))
    }

    /** The songs and takes that the editor's preview player plays, read on the player's thread. */
    private fun played(editor: EditorV2Fragment, of: (com.fenriro.sdk.veui.domain.effects.EditorMusicEffect) -> Any = { it.uuid }): List<Any> {
        val player = editor.viewModel.videoPlayerHelper.player!!
        val read = java.util.concurrent.CompletableFuture<List<Any>>()
        player.handler!!.post { read.complete((player.handler!!.worker as app.video.player.VideoPlayerThread).playerWrapper.musicEffects.map { of(it as com.fenriro.sdk.veui.domain.effects.EditorMusicEffect) }) }
        return read.get(10, java.util.concurrent.TimeUnit.SECONDS)
    }

    private fun session(editor: EditorV2Fragment) = (editor.viewModel.sessionStore as app.editor.session.SessionEditor).deserializeEditorEffects().musics.map { it.uuid }


    /** A take recorded by the record button of the music tool's Voice-over from [from] to [to] ms (Robolectric's player reports no position: the test moves it as playing would). */
    private fun recordTake(editor: EditorV2Fragment, from: Long, to: Long): com.fenriro.sdk.veui.domain.effects.EditorMusicEffect {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO")
        val viewModel = editor.viewModel
        val takes = viewModel.voiceEffects.size
        EditorStart.tapTool(editor, EditorTool.MUSIC)
        EditorStart.tap(editor.popupWindow!!.contentView.findViewById<View>(io.ion.app.R.id.secondButton))
        editor.playerHelperCallbacks.seekTo(from, true)
        viewModel.videoPlayerHelper.positionFlow.value = from
        EditorStart.tap(editor.binding.voiceRecordButton)
        viewModel.videoPlayerHelper.positionFlow.value = to
        idle()
        EditorStart.tap(editor.binding.voiceRecordButton)
        EditorStart.idleUntil { viewModel.voiceEffects.size == takes + 1 }
        return viewModel.voiceEffects.single { take -> take.startOnTimelineMs == from }
    }

    @Test
    fun aKeptSongsChipShowsItsActionsAndItsDeleteTakesItOut() {
        val editor = EditorStart.openV2()
        val song = keepSong(editor)
        // Back to the tool row; the song's chip, tapped, shows the song's actions: its Delete takes it out.
        EditorStart.tap(editor.binding.effectsBack)
        val rows = editor.binding.timelineView.binding.effectsTimeline
        EditorStart.tapChip(rows, song)
        tapFirstAction(editor.binding.audioActionsRecyclerView)
        assertEquals(emptyList<Any>(), editor.viewModel.musicEffects + rows.timelineEffects.filter { it.uuid == song.uuid } + session(editor) + played(editor))
        assertTrue(editor.binding.effectsRecyclerView.isShown)
        // Undo brings it back, on the timeline, in the session and in the player.
        EditorStart.tap(editor.binding.undoViewContainer)
        assertEquals(listOf(song.uuid), editor.viewModel.musicEffects.map { it.uuid })
        assertEquals(listOf(song.uuid, song.uuid, song.uuid), rows.timelineEffects.filter { it.uuid == song.uuid }.map { it.uuid } + session(editor) + played(editor))
    }

    @Test
    fun aVoiceTakesActionsShowAfterItsRecordingAndWhenItsChipIsTapped() {
        val editor = EditorStart.openV2()
        val viewModel = editor.viewModel
        // A take from 0.5 s to 1.5 s.
        val take = recordTake(editor, 500L, 1500L)
        val actions = editor.binding.voiceActionsRecyclerView
        // The take's actions show; its chip, tapped, lets it go (the recording selected it), and tapped again shows them.
        EditorStart.idleUntil { actions.isShown && actions.childCount == 1 }
        assertTrue(actions.isShown && actions.childCount == 1)
        val rows = editor.binding.timelineView.binding.effectsTimeline
        EditorStart.tapChip(rows, take)
        assertTrue(!actions.isShown)
        EditorStart.tapChip(rows, take)
        // Its Delete takes it out; undo brings it back.
        tapFirstAction(actions)
        assertEquals(emptyList<Any>(), viewModel.voiceEffects + rows.timelineEffects.filter { it.uuid == take.uuid } + session(editor))
        EditorStart.tap(editor.binding.undoViewContainer)
        assertEquals(listOf(take.uuid, take.uuid, take.uuid), (viewModel.voiceEffects + rows.timelineEffects.filter { it.uuid == take.uuid }).map { it.uuid } + session(editor))
    }

    @Test
    fun aTakeRecordedOverASongLeavesItWholeAndTheTakesOrTheSongsDeleteLeavesNoStrayPiece() {
        val editor = EditorStart.openV2()
        val song = keepSong(editor)
        EditorStart.tap(editor.binding.effectsBack)
        val take = recordTake(editor, 500L, 1500L)
        val rows = editor.binding.timelineView.binding.effectsTimeline
        // The songs as the timeline, the editor, the session and the player hold them: uuid, start and length each.
        fun songs() = listOf(rows.timelineEffects.filter { it is com.fenriro.sdk.veui.domain.effects.EditorMusicEffect && it.uuid != take.uuid }
            .map { it.uuid to (it.startOnTimelineMs to it.effectDurationMs) }, editor.viewModel.musicEffects.map { it.uuid to (it.startOnTimelineMs to it.effectDurationMs) },
            session(editor).filter { it != take.uuid }, played(editor).filter { it != take.uuid })
        val whole = listOf(song.uuid to (song.startOnTimelineMs to song.effectDurationMs))
        assertEquals(listOf(whole, whole, listOf(song.uuid), listOf(song.uuid)), songs())
        // The take's chip, tapped twice (the recording selected it), shows its actions: its Delete leaves the song whole.
        EditorStart.tapChip(rows, take)
        EditorStart.tapChip(rows, take)
        tapFirstAction(editor.binding.voiceActionsRecyclerView)
        assertEquals(listOf(whole, whole, listOf(song.uuid), listOf(song.uuid)), songs())
        // The song's chip and its Delete leave none.
        EditorStart.tapChip(rows, song)
        tapFirstAction(editor.binding.audioActionsRecyclerView)
        assertEquals(List(4) { emptyList<Any>() }, songs())
    }

    @Test
    fun thePreviewPlayerHoldsTheTimelinesSongAndTakesAfterKeepEachTakeAndATakesUndoAndRedo() {
        val editor = EditorStart.openV2()
        // Once the timeline (of the editor's view as it stands) shows the songs and takes [music], the player holds the same.
        fun shown() = editor.binding.timelineView.binding.effectsTimeline.timelineEffects.filterIsInstance<com.fenriro.sdk.veui.domain.effects.EditorMusicEffect>().map { it.uuid }.toSet()
        fun playsAsShown(vararg music: com.fenriro.sdk.veui.domain.effects.EditorMusicEffect) {
            EditorStart.idleUntil { shown() == music.map { it.uuid }.toSet() }
            assertEquals(List(2) { music.map { it.uuid }.toSet() }, listOf(shown(), played(editor).toSet()))
        }
        val song = keepSong(editor)
        playsAsShown(song)
        EditorStart.tap(editor.binding.effectsBack)
        val first = recordTake(editor, 500L, 1500L)
        playsAsShown(song, first)
        EditorStart.tap(editor.binding.effectsBack)
        val second = recordTake(editor, 1800L, 2800L)
        playsAsShown(song, first, second)
        // Undo takes the second take's recording back, redo records it again.
        EditorStart.tap(editor.binding.undoViewContainer)
        playsAsShown(song, first)
        EditorStart.tap(editor.binding.redoViewContainer)
        playsAsShown(song, first, second)
    }

    @Test
    fun theTopBackArrowClosesAKeptSongsPanelElseOffersTheLeavePopupWhoseDiscardLeaves() {
        val editor = EditorStart.openV2()
        keepSong(editor)
        // The song's panel is open (its back, effectsBack, shows): the arrow closes it, back to the tool row.
        assertTrue(editor.binding.effectsBack.isShown)
        EditorStart.tap(editor.binding.panel.primary)
        assertEquals(listOf(false, true), listOf(editor.binding.effectsBack.isShown, editor.binding.effectsRecyclerView.isShown))
        // No panel open: the arrow offers the leave popup, whose Discard changes leaves.
        val activity = editor.requireActivity()
        EditorStart.tap(editor.binding.panel.primary)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup != null && popup.isShowing)
        EditorStart.tap(popup.contentView.findViewById<View>(io.ion.app.R.id.editor_discard_changes_button))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun afterUndoAndRedoOfASongsKeepThePlayerHoldsTheTimelinesSongsEachWithItsCut() {
        val editor = EditorStart.openV2()
        val first = keepSong(editor, "Cancion", listOf("Cancion", "Lluvia"))
        EditorStart.tap(editor.binding.effectsBack)
        // Kept with the adjust screen's cut: it starts past the track's start.
        val second = keepSong(editor, "Lluvia", listOf("Cancion", "Lluvia"))
        assertTrue("no cut: $second", second.startOnSourceMs > 0)
        // The songs (uuid and cut) on the timeline, in the session and in the player (3 s on), once the timeline shows as many as [kept].
        fun songs(vararg kept: com.fenriro.sdk.veui.domain.effects.EditorMusicEffect): List<Set<Any>> {
            fun shown() = editor.binding.timelineView.binding.effectsTimeline.timelineEffects.filterIsInstance<com.fenriro.sdk.veui.domain.effects.EditorMusicEffect>()
            EditorStart.idleUntil { shown().size == kept.size }
            repeat(3) { idle() }
            val session = (editor.viewModel.sessionStore as app.editor.session.SessionEditor).deserializeEditorEffects().musics.map { it.uuid to it.startOnSourceMs }
            return listOf(shown().map { it.uuid to it.startOnSourceMs }, session, played(editor) { it.uuid to it.startOnSourceMs }).map { it.toSet() }
        }
        fun cuts(vararg kept: com.fenriro.sdk.veui.domain.effects.EditorMusicEffect) = List(3) { kept.map { it.uuid to it.startOnSourceMs }.toSet() }
        EditorStart.tap(editor.binding.undoViewContainer)
        assertEquals(cuts(first), songs(first))
        EditorStart.tap(editor.binding.redoViewContainer)
        assertEquals(cuts(first, second), songs(first, second))
    }

    @Test
    fun afterASecondSongsKeepThePanelShowsItsDeleteAndBackArrowAsAfterTheFirst() {
        val editor = EditorStart.openV2()
        // The song's actions (its Delete) and the back arrow, as the editor's view shows them.
        fun shown() = editor.binding.audioActionsRecyclerView.let { it.isShown && it.childCount == 1 } to editor.binding.effectsBack.isShown
        keepSong(editor, "Cancion", listOf("Cancion", "Lluvia"))
        EditorStart.idleUntil { shown() == (true to true) }
        assertEquals(true to true, shown())
        EditorStart.tap(editor.binding.effectsBack)
        keepSong(editor, "Lluvia", listOf("Cancion", "Lluvia"))
        EditorStart.idleUntil { shown() == (true to true) }
        assertEquals(true to true, shown())
    }

    /** What shows: the tool row, the songs' actions, the panel's back arrow. */
    private fun onToolRow(editor: EditorV2Fragment) =
        listOf(editor.binding.effectsRecyclerView.isShown, editor.binding.audioActionsRecyclerView.isShown, editor.binding.effectsBack.isShown)

    @Test
    fun theClipVolumeSheetsCancelAndBackKeyKeepTheVolumeAndLeaveTheEditorOnItsToolRow() {
        val editor = EditorStart.openV2()
        val volume = editor.viewModel.effectsManager.editorSession.videoVolume
        // The sound tool's volume sheet closed by its Cancel, then by the Back key, twice over.
        for (close in List(2) { listOf("Cancel", "Back") }.flatten()) {
            EditorStart.tapTool(editor, EditorTool.SOUND)
            val sheet = editor.childFragmentManager.findFragmentByTag("VEV2EditVolume") as EditVolumeBottomSheet
            if (close == "Cancel") EditorStart.tap(sheet.requireView().findViewById(io.ion.app.R.id.sheetCancelButton)) else EditorStart.pressBack()

            assertEquals(close, listOf(true, false, false, volume), onToolRow(editor) + editor.viewModel.effectsManager.editorSession.videoVolume)
        }
    }

    @Test
    fun withASongKeptTheClipVolumeSheetsSlideCancelAndBackThrowNothingAndTheSongStillDeletes() {
        // Nothing is to be left uncaught on any thread.
        val uncaught = EditorStart.uncaughtIn {
            val editor = EditorStart.openV2()
            val song = keepSong(editor)
            val volume = editor.viewModel.effectsManager.editorSession.videoVolume
            // The song's panel closed; the sound tool's volume sheet, its bar slid, closed by its Cancel, then by the Back key.
            EditorStart.tap(editor.binding.effectsBack)
            for (close in listOf("Cancel", "Back")) {
                EditorStart.tapTool(editor, EditorTool.SOUND)
                val sheet = editor.childFragmentManager.findFragmentByTag("VEV2EditVolume") as EditVolumeBottomSheet
                val bar = sheet.requireView().findViewById<View>(io.ion.app.R.id.seekBar)
                EditorStart.stroke(bar, bar.width / 2f, bar.width / 5f, bar.height / 2f)
                if (close == "Cancel") EditorStart.tap(sheet.requireView().findViewById(io.ion.app.R.id.sheetCancelButton)) else EditorStart.pressBack()
                assertEquals(close, listOf(true, false, false, volume), onToolRow(editor) + editor.viewModel.effectsManager.editorSession.videoVolume)
            }
            // The song's chip shows its actions: its Delete takes it out.
            EditorStart.tapChip(editor.binding.timelineView.binding.effectsTimeline, song)
            tapFirstAction(editor.binding.audioActionsRecyclerView)
            assertEquals(emptyList<Any>(), editor.viewModel.musicEffects)
        }
        assertEquals(emptyList<String>(), uncaught)
    }

    @Test
    fun undoWithASongsPanelOpenLeavesTheEditorOnItsToolRow() {
        val editor = EditorStart.openV2()
        val song = keepSong(editor)
        // The kept song's panel is open: Undo takes the song out, back to the tool row; Redo puts it back.
        assertEquals(listOf(false, true, true), onToolRow(editor))
        EditorStart.tap(editor.binding.undoViewContainer)
        val undone = onToolRow(editor) + editor.viewModel.musicEffects.size
        EditorStart.tap(editor.binding.redoViewContainer)
        // The song's chip, tapped, opens its panel again; Undo once more.
        EditorStart.tapChip(editor.binding.timelineView.binding.effectsTimeline, song)
        val reopened = onToolRow(editor)
        EditorStart.tap(editor.binding.undoViewContainer)

        assertEquals(listOf(listOf(true, false, false, 0), listOf(false, true, true), listOf(true, false, false, 0)),
            listOf(undone, reopened, onToolRow(editor) + editor.viewModel.musicEffects.size))
    }
}
