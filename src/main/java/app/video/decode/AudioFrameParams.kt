/*
 * Pairs a decoded frame with the UUID of the audio worker that produced it.
 */
package app.video.decode

import android.os.ParcelUuid
import app.media7.MediaFrame

data class AudioFrameParams(val uuid: ParcelUuid, val data: MediaFrame)
