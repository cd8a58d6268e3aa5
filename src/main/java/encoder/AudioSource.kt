package encoder

import android.os.ParcelUuid
import java.util.UUID

/**
 * An audio input of the encoder, told apart from the others by its uuid in the mixer.
 */
abstract class AudioSource {
    val uuid: ParcelUuid = ParcelUuid(UUID.randomUUID())
}
