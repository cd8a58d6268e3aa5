package app.captions2

import android.content.Intent
import android.media.AudioRecord
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.media3.CheckableData
import app.music.config.AddTrackCommand
import app.music.config.AddVoiceRecordingCommand
import app.music.config.VolumeCommand
import app.music.config.EditCommand
import app.music.editor.EditTrackDialogFragment
import app.music.editor.EditVolumeFragment
import app.music.editor.MusicEditorFragment
import app.music.editor.ViewState
import app.track.EntryPoint
import app.editor3.EditorFragment
import app.garnerex.GarneRexV2BottomSheet
import app.garnerex.putSongsOnTheDevice
import app.garnerex.tapSong
import app.videoeditor.EditorStart
import app.videoeditor.EditorV2Fragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import editor.effects.TimelineEffectEditorActionButton
import io.ion.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import permissions.Permissions
import app.video.player.VideoPlayerThread
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.time.Duration

/**
 * Voice-overs recorded from each editor, started as the program starts it on the launcher's clip of 3 s: two takes,
 * the first stopped by the record button, the second by Back (in the V2 editor after a take too short to keep), each
 * a VOICE track of the session over its time, a WAV file of the microphone's samples; the V1 editor's music editor
 * hands them, with a song from the music browser, to the editor as its Done leaves it. Robolectric's players don't
 * play, so the test moves the playhead as playback would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class VoiceOverJobTest {

    @After
    fun tearDown() = EditorStart.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    internal fun open(entryPoint: EntryPoint, extras: Bundle, durationMs: Long = 3_000): WelveFenActivity {
        // What EGL14's native class set-up leaves on a device: the null handles (the preview player's thread reads them).
        val none = ClassParameter.from(Long::class.javaPrimitiveType, 0L)
        EGL14.EGL_NO_SURFACE = ReflectionHelpers.callConstructor(EGLSurface::class.java, none)
        EGL14.EGL_NO_DISPLAY = ReflectionHelpers.callConstructor(EGLDisplay::class.java, none)
        EGL14.EGL_NO_CONTEXT = ReflectionHelpers.callConstructor(EGLContext::class.java, none)
        val intent = Intent(EditorStart.launch()).putExtra("EXTRA_ENTRY_POINT", entryPoint).putExtra("EXTRA_BUNDLE", extras)
        val clip = intent.getParcelableArrayExtra("EXTRA_PREDEFINED_VIDEOS")!!.single() as Uri
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, durationMs * 1000) }
        for (source in listOf(DataSource.toDataSource(RuntimeEnvironment.getApplication(), clip), DataSource.toDataSource(clip.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.storagePermissions, "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_AUDIO")
        return Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun assertTakes(takes: List<EditorMusicEffect>) {
        assertEquals(listOf(MusicEffectType.VOICE to (500L to 1000L), MusicEffectType.VOICE to (1800L to 800L)),
            takes.map { it.type to (it.startOnTimelineMs to it.effectDurationMs) })
        for (take in takes) {
            val file = File(take.playUri.path!!)
            assertTrue(file.name.startsWith("voice_record_") && String(file.readBytes(), 0, 4) == "RIFF" && file.length() > 44)
        }
    }

    @Test
    fun takesRecordedFromTheV2EditorsMusicToolAreVoiceTracksOfTheSession() {
        val activity = open(EntryPoint.TRIMMER, Bundle().apply { putBoolean("EXTRA_USE_EDITOR_V2", true) })
        val editor = activity.supportFragmentManager.fragments.single() as EditorV2Fragment
        val viewModel = editor.viewModel
        // The music tool offers music or a voice-over: the voice-over shows its record button.
        val tools = editor.binding.effectsRecyclerView
        val music = editor.mainAdapter.currentList.indexOfFirst { (it as CheckableData<*>).data == EditorTool.MUSIC }
        tools.scrollToPosition(music); tools.measure(0, 0); tools.layout(0, 0, 4000, 400)
        tools.findViewHolderForAdapterPosition(music)!!.itemView.performClick()
        idle()
        editor.popupWindow!!.contentView.findViewById<View>(R.id.secondButton).performClick()
        idle()
        val record = editor.binding.voiceRecordButton
        // Robolectric's player draws no frame, so it reports no position: the test reports the playhead's, as the
        // playing player would.
        val position = viewModel.videoPlayerHelper.positionFlow
        assertTrue(record.visibility == View.VISIBLE)

        fun take(from: Int, to: Int, takes: Int, stop: () -> Unit) {
            editor.playerHelperCallbacks.seekTo(from.toLong(), true)
            position.value = from.toLong()
            idle()
            record.performClick()
            idle()
            position.value = to.toLong()
            idle()
            stop()
            EditorStart.idleUntil { viewModel.voiceRecorderHelper.currentRecording == null && viewModel.voiceEffects.size == takes }
        }
        // A take shorter than 0.5 s is dropped: the editor is ready for the next.
        take(500, 700, 0) { record.performClick() }
        assertEquals(null, viewModel.voiceRecorderHelper.currentRecording)
        take(500, 1500, 1) { record.performClick() }
        take(1800, 2600, 2) { activity.onBackPressedDispatcher.onBackPressed() }

        assertTakes(viewModel.voiceEffects.sortedBy { it.startOnTimelineMs })
        // Back stopped the take: the editor stays open.
        assertEquals(listOf(EditorV2Fragment::class.java), activity.supportFragmentManager.fragments.map { it.javaClass })
    }

    /** A finger put on [view] where it stands on screen (it must show, with a size), at [x] of its width, moved to [toX]. */
    internal fun touch(view: View, x: Float = 0.5f, toX: Float = x) {
        assertTrue(view.isShown && view.width > 0 && view.height > 0)
        val root = view.rootView
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val rootAt = IntArray(2).also { root.getLocationOnScreen(it) }
        val y = at[1] - rootAt[1] + view.height / 2f
        val now = SystemClock.uptimeMillis()
        for ((action, f) in listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] - rootAt[0] + view.width * f, y, 0))
        }
        idle()
    }

    /** The seek bar dragged by a finger from its thumb to [progress]. */
    private fun drag(bar: SeekBar, progress: Int) {
        val x = { p: Int -> (bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * p / bar.max.toFloat()) / bar.width }
        touch(bar, x(bar.progress), x(progress))
    }

    @Test
    fun theClipsVolumeSetInTheMusicEditorIsTheEditorsAndItsSessionsAfterItsDone() {
        val activity = open(EntryPoint.EDITOR, Bundle())
        for (volume in listOf(30, 70)) {
            EditorStart.tap(activity.findViewById<View>(2131362254))
            EditorStart.idleUntil { activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment")?.isResumed == true }
            val music = activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment") as MusicEditorFragment
            val actions = music.binding.timelineList
            val action = { (0 until actions.childCount).map { actions.getChildAt(it) }.firstOrNull { (it.tag as TimelineEffectEditorActionButton).action is VolumeCommand } }
            EditorStart.idleUntil { action() != null }
            idle()
            // The volume action, and nothing before it, opens the clip's volume sheet (at the clip's volume: 100 the
            // first time, the one set before the second): its bar dragged, then its Done.
            val sheet = { listOf(music.childFragmentManager, activity.supportFragmentManager).firstNotNullOfOrNull { it.findFragmentByTag("EditVolumeBottomSheet") } }
            assertEquals(null, sheet())
            touch(action()!!)
            EditorStart.idleUntil { sheet() != null }
            idle()
            val bar = (sheet() as EditVolumeFragment).binding.seekBar
            assertEquals(if (volume == 30) 100 else 30, bar.progress)
            drag(bar, volume)
            touch((sheet() as EditVolumeFragment).binding.volumeDoneButton)
            // The music editor's Done leaves it: the editor, shown again, and its session have the volume.
            touch(music.binding.playbackController.findViewById(2131362967))
            EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }
            val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
            assertEquals(volume / 100f, editor.viewModel.effectsRepository.videoVolume)
            assertEquals(volume / 100f, editor.viewModel.sessionHelper.deserializeEditorEffects().videoVolume)
            // The music's volume is as it was.
            assertEquals(1f, editor.viewModel.effectsRepository.audioVolume)
        }
    }

    /** The V1 editor's player's volume, read on the player's thread once it handled what was sent to it. */
    private fun playerVolume(activity: WelveFenActivity): Float {
        val player = (activity.supportFragmentManager.fragments.single() as EditorFragment).viewModel.videoPlayer!!
        val read = CompletableFuture<Float>()
        player.handler!!.post { read.complete((player.handler!!.worker as VideoPlayerThread).playerWrapper.exoPlayer!!.volume) }
        return read.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun theClipsSoundIsAsItWasAfterAVisitToTheMusicEditor() {
        val activity = open(EntryPoint.EDITOR, Bundle())
        fun volume() = playerVolume(activity)
        assertEquals(1f, volume())
        // Music, then its Done, with no volume touched.
        EditorStart.tap(activity.findViewById<View>(2131362254))
        EditorStart.idleUntil { activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment")?.isResumed == true }
        idle()
        touch((activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment") as MusicEditorFragment).binding.playbackController.findViewById(2131362967))
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }
        idle()
        assertEquals(1f, volume())
    }

    @Test
    fun backAfterAClipVolumeChangeAsksAndItsResetPutsTheVolumeBackEverywhere() {
        val activity = open(EntryPoint.EDITOR, Bundle())
        // The V1 editor's Music, then the music editor's volume action: the clip's volume sheet, as it shows.
        fun sheet(): EditVolumeFragment {
            EditorStart.tap(activity.findViewById<View>(2131362254))
            EditorStart.idleUntil { activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment")?.isResumed == true }
            val music = activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment") as MusicEditorFragment
            tap(music) { it is VolumeCommand }
            EditorStart.idleUntil { music.childFragmentManager.findFragmentByTag("EditVolumeBottomSheet")?.isResumed == true }
            idle()
            return music.childFragmentManager.findFragmentByTag("EditVolumeBottomSheet") as EditVolumeFragment
        }
        // Its bar dragged to 20, its Done, then the Back key: the question, whose Reset leaves the music editor.
        val volumeSheet = sheet()
        drag(volumeSheet.binding.seekBar, 20)
        touch(volumeSheet.binding.volumeDoneButton)
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.window.decorView.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        val music = activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment") as MusicEditorFragment
        val alert = { music.takeIf { it.isAdded }?.childFragmentManager?.findFragmentByTag("EditorAlertDialogFragment")?.view }
        EditorStart.idleUntil { alert() != null || activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }
        val asked = alert() != null
        alert()?.let { EditorStart.tap(it.findViewById(R.id.alertPositiveButton)) }
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }
        // The editor's repository, its session and its player have the clip's volume as it was, and so has the sheet
        // of the next visit.
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        assertEquals(listOf(true, 1f, 1f, 1f), listOf(asked, editor.viewModel.effectsRepository.videoVolume,
            editor.viewModel.sessionHelper.deserializeEditorEffects().videoVolume, playerVolume(activity)))
        assertEquals(100, sheet().binding.seekBar.progress)
    }

    /** The music editor's action that [action] picks, tapped where its row shows it. */
    internal fun tap(music: MusicEditorFragment, action: (Any) -> Boolean) {
        val actions = music.requireView().findViewById<RecyclerView>(R.id.timelineList)
        val button = { (0 until actions.childCount).map { actions.getChildAt(it) }.firstOrNull { action((it.tag as TimelineEffectEditorActionButton).action) } }
        EditorStart.idleUntil { button() != null }
        EditorStart.tap(button()!!)
    }

    /**
     * The V1 editor's Music, then the music editor's add-music action, which opens the music browser: the device's
     * [song] tapped there, its cut applied as it opens, goes in at the playhead. The music editor, the song placed.
     */
    internal fun placeTheSong(activity: WelveFenActivity, song: String = "Song"): MusicEditorFragment {
        EditorStart.tap(activity.findViewById<View>(2131362254))
        EditorStart.idleUntil { activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment") != null }
        val music = activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment") as MusicEditorFragment
        tap(music) { it is AddTrackCommand }
        EditorStart.idleUntil { music.childFragmentManager.findFragmentByTag("ABV2") != null }
        val browser = music.childFragmentManager.findFragmentByTag("ABV2") as GarneRexV2BottomSheet
        EditorStart.idleUntil { browser.viewModel.getMainPageTracks().isNotEmpty() }
        idle()
        browser.tapSong(song)
        EditorStart.idleUntil { browser.childFragmentManager.findFragmentByTag("TrackCutBottomSheet") != null }
        idle()
        EditorStart.tap(browser.childFragmentManager.findFragmentByTag("TrackCutBottomSheet")!!.requireView().findViewById(R.id.trackCutApply))
        EditorStart.idleUntil { music.viewModel.timelineEffects().size == 1 }
        return music
    }

    @Test
    fun aSongsVolumeChangedInItsEditSheetKeepsItsCut() {
        putSongsOnTheDevice(File.createTempFile("songs", "").apply { delete(); mkdirs() }, "Song" to 12.0)
        val activity = open(EntryPoint.EDITOR, Bundle())
        val music = placeTheSong(activity)
        fun List<Any>.held() = map { it as EditorMusicEffect }.map { Triple(it.startOnTimelineMs, it.effectDurationMs, it.volume) }
        // The 12 s song is cut at the 3 s clip's end.
        assertEquals(listOf(Triple(0L, 3000L, 1f)), music.viewModel.timelineEffects().held())

        // The song goes in selected: the action row swiped along by a finger to its Edit, which opens the song's sheet,
        // whose volume bar is dragged to 40, then its Done.
        val row = music.binding.timelineList
        EditorStart.drag(row, row.width * 0.95f, -row.width * 0.9f)
        tap(music) { it is EditCommand }
        val sheet = { activity.supportFragmentManager.findFragmentByTag("EditTrackBottomSheet") as EditTrackDialogFragment? }
        EditorStart.idleUntil { sheet()?.isResumed == true }
        idle()
        drag(sheet()!!.binding.editTrackVolumeProgress, 40)
        touch(sheet()!!.binding.editTrackDoneBtn)
        EditorStart.idleUntil { sheet() == null }
        val kept = listOf(Triple(0L, 3000L, 0.4f))
        assertEquals(kept, music.viewModel.timelineEffects().held())
        // The music editor's Done leaves it: the editor and its session hold the song so too.
        touch(music.binding.playbackController.findViewById(2131362967))
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        assertEquals(kept, editor.viewModel.effectsRepository.musicEffects.held())
        assertEquals(kept, editor.viewModel.sessionHelper.deserializeEditorEffects().musics.map { Triple(it.startOnTimelineMs, it.effectDurationMs, it.volume) })
    }

    @Test
    fun aSongAndTakesPlacedInTheMusicEditorAreTheEditorsAndItsSessionsAfterItsDoneAndItReopensOnThem() {
        putSongsOnTheDevice(File.createTempFile("songs", "").apply { delete(); mkdirs() }, "Song" to 4.0)
        val activity = open(EntryPoint.EDITOR, Bundle())
        val music = placeTheSong(activity)
        val viewModel = music.viewModel
        val record = music.binding.recordButton
        val done = music.binding.playbackController.findViewById<View>(2131362967)
        // The song goes in selected, and the add actions wait while an effect is selected. The selection holds the song as
        // picked, its chip the song as placed (cut at the clip's end): a first tap on the chip selects that, a second lets it go.
        repeat(2) { EditorStart.tapChip(music.binding.timeline.binding.effectsTimeline, viewModel.timelineEffects().single()) }
        EditorStart.idleUntil { viewModel.getSelectedEffect() == null }

        fun take(from: Int, to: Int, effects: Int, stop: () -> Unit) {
            // The voice action opens the recording; the playhead stands at [from] when the record button starts the take.
            tap(music) { it is AddVoiceRecordingCommand }
            EditorStart.idleUntil { viewModel.viewState.value == ViewState.START_VOICE_RECORDING }
            assertEquals(ViewState.START_VOICE_RECORDING, viewModel.viewState.value)
            viewModel.currentIndex.value = from
            record.performClick()
            EditorStart.idleUntil { viewModel.voiceRecorder.audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING && record.recording && viewModel.voiceRecorder.pcmBytes.isNotEmpty() }
            viewModel.currentIndex.value = to
            stop()
            EditorStart.idleUntil { viewModel.viewState.value == ViewState.STOP_VOICE_RECORDING && viewModel.timelineEffects().size == effects }
            // Done keeps the take.
            done.performClick()
            EditorStart.idleUntil { viewModel.viewState.value == ViewState.EDIT_MUSIC }
        }
        take(500, 1500, 2) { record.performClick() }
        take(1800, 2600, 3) { activity.onBackPressedDispatcher.onBackPressed() }

        // Done, while editing, leaves the music editor: the editor, shown again, has the song and the takes, as its
        // session has.
        done.performClick()
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        val placed = editor.viewModel.effectsRepository.musicEffects
        EditorStart.idleUntil { placed.size == 3 }
        val (songs, takes) = placed.map { it as EditorMusicEffect }.partition { it.type == MusicEffectType.TRACK }
        assertEquals(listOf("Song" to 0L), songs.map { it.sourceTitle to it.startOnTimelineMs })
        assertTakes(takes.sortedBy { it.startOnTimelineMs })
        assertEquals(placed.map { it.uuid }, editor.viewModel.sessionHelper.deserializeEditorEffects().musics.map { it.uuid })

        // Reopened on them, the music editor reads their sound on a worker, and nothing is left uncaught there.
        val uncaught = CopyOnWriteArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, failure -> uncaught.add(failure) }
        val reopened = { (activity.supportFragmentManager.findFragmentByTag("MusicEditorFragment") as MusicEditorFragment?)?.viewModel?.timelineEffects() }
        try {
            EditorStart.tap(activity.findViewById<View>(2131362254))
            EditorStart.idleUntil { uncaught.isNotEmpty() || reopened()?.let { it.size == 3 && it.all { effect -> effect.waveData != null } } == true }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<String?>(), uncaught.map { it.message })
        assertEquals(placed.map { it.uuid }.toSet(), reopened()!!.filter { it.waveData != null }.map { it.uuid }.toSet())
    }
}
