package app.editor.session

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import app.effects.media.SourceType
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class EditorSessionParcelTest {

    @Test
    fun aSessionWithClipsAndEffectsReadsBackAsWritten() {
        val source = SerializableVideoSource(
            Uri.parse("file:///clips/a.mp4"), 500L, 4500L, 6000L, Rotation.ROTATION_90, Rotation.ROTATION_0,
            SourceType.GALLERY, false, Uri.EMPTY, true, UUID.randomUUID(),
        )
        val sticker = SerializableStickerEffect(
            2, 1000L, 3000L, 1700000000000L, Uri.parse("file:///stickers/cat.gif"), ParcelUuid(UUID.randomUUID()),
            ObjectEffectCoordinatesParams(0.1f, 0.2f, 0.3f, 0.4f, 1.5f, 45f), "cat", "https://example.invalid/cat.gif", true,
        )
        val timed = SerializableTimedEffect("Rave", 0L, 2000L, "Rave", "file:///effects/rave", 1, 3, "", ParcelUuid(UUID.randomUUID()))
        val session = EditorSessionV2(
            SerializableVideoPlaylist(listOf(source, source.copy(uuid = UUID.randomUUID())), mutableListOf("fade")),
            SerializableEditorEffects(SerializableColorV1Effect("warm"), 0.8f, 0.5f, emptyList(), listOf(sticker), listOf(timed)),
            null,
        )
        val parcel = Parcel.obtain()
        session.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        assertEquals(session, EditorSessionV2.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
