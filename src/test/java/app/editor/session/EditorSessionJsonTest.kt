package app.editor.session

import android.net.Uri
import android.os.ParcelUuid
import app.effects.media.SerializableCameraRecording
import app.effects.media.SourceType
import app.track.VideoRecordRange
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import editor.effects.startKoinBehindTheLicence
import editor.effects.stopKoinAndLicence
import io.ion.app.NativeDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NativeDevice::class], instrumentedPackages = ["com.fenriro.sdk.core"])
class EditorSessionJsonTest {

    @After
    fun tearDown() = stopKoinAndLicence()

    private fun clip(name: String, durationMs: Long, fromMs: Long) = VideoRecordRange(
        durationMs = durationMs, speed = 1f, sourceUri = Uri.parse("file:///clips/$name.mp4"),
        playFromMs = fromMs, type = SourceType.values().first(), pipApplied = false, containsAudio = true,
    )

    @Test
    fun theSessionsClipsEffectsAndMusicAreWrittenToJsonAndReadBack() {
        val session = startKoinBehindTheLicence().get<SessionHelper>()
        // an empty session: nothing to restore, full volumes
        assertNull(session.deserializeEditorSessionV2())
        assertEquals(SerializableEditorEffects(null, 1f, 1f, emptyList(), emptyList(), emptyList()), session.deserializeEditorEffects())

        val clips = listOf(clip("beach", 8000, 1000), clip("party", 5000, 0))
        val sticker = SerializableStickerEffect(
            1, 2000, 1500, 7L, Uri.parse("file:///gifs/cat.gif"), ParcelUuid(UUID.randomUUID()),
            ObjectEffectCoordinatesParams(0.3f, 0.6f, 0.2f, 0.2f, 1.5f, 30f), "cat", "https://gifs/cat-hd.gif", false,
        )
        val zoom = SerializableTimedEffect("ZoomDrawable", 500, 3000, "Zoom", "", 0, 1, "", ParcelUuid(UUID.randomUUID()))
        val song = SerializableMusicEffect(
            ParcelUuid(UUID.randomUUID()), Uri.parse("file:///music/song.m4a"), Uri.parse("file:///music/song.m4a"), null,
            6000, 2000, 1000, 0.7f, 2, "Song", 30_000, MusicEffectType.TRACK, 6000, Uri.parse("file:///music/song.m4a"),
            "Artist", FadeEffect(500, 1000), "", "", "",
        )
        val effects = SerializableEditorEffects(SerializableColorV1Effect("Warm"), 0.5f, 0.8f, listOf(song), listOf(sticker), listOf(zoom))
        session.saveEditorSession(clips)
        session.serializeEditorEffects(effects)

        val restored = session.deserializeEditorSessionV2()!!
        assertEquals(clips.map { it.sourceUri to (it.playFromMs to it.playToMs) },
            restored.playlist.sources.map { it.toMediaSource().let { c -> c.sourceUri to (c.playFromMs to c.playToMs) } })
        assertEquals(effects, restored.editorEffectsParams)
        assertEquals(listOf(song), session.deserializeMusicEffects())
    }

    @Test
    fun aDrawingSavedAsAnObjectEffectIsReadBackWithTheEditorEffects() {
        val session = startKoinBehindTheLicence().get<SessionHelper>()
        val drawing = SerializableDrawEffect(
            ParcelUuid(UUID.randomUUID()), ObjectEffectCoordinatesParams(0.3f, 0.6f, 0.2f, 0.2f, 1.5f, 30f),
            1000, 2500, 1, 7L, Uri.parse("file:///drawings/heart.png"),
        )
        session.serializeObjectEffects(arrayListOf(drawing))
        assertEquals(listOf(drawing), session.deserializeEditorEffects().objects)
    }

    @Test
    fun theCameraRecordingsOutliveAClearedEditorSession() {
        val session = startKoinBehindTheLicence().get<SessionHelper>() as SessionFileEditor
        val recordings = listOf("first", "second").map {
            SerializableCameraRecording("file:///camera/$it.mp4", listOf("Beauty"), false, SourceType.CAMERA, true, Uri.EMPTY)
        }
        session.sessionRepository.writeCameraRecordings(session.getSessionFile(), recordings)
        session.clearEditorSession()
        assertEquals(recordings, session.sessionRepository.readTrimmerClips(session.getSessionFile()))
    }
}
