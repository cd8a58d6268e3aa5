package encoder

import android.os.ParcelUuid
import app.media7.MediaFrame

/** Takes the PCM samples of one audio source, by its uuid, on to the audio encoder. */
fun interface AudioSender {
    fun send(uuid: ParcelUuid, samples: MediaFrame)
}
