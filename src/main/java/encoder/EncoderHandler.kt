/*
 * Handles encoder control messages on a worker thread whose worker is an EncoderMessage. Code 1
 * drains the encoder and reports a video failure, then quits, when draining reports no retry. Code
 * 2 drains, closes the encoder, marks video finished on the muxer and asks it to finish output
 * before quitting. Any other code throws.
 */
package encoder

import android.os.Build
import android.os.Message
import android.util.Log
import app.utils.LogConfig
import app.util4.SdkLog
import worker.BaseMessageHandler
import worker.BaseWorkThread
import java.util.concurrent.TimeUnit

class EncoderHandler(thread: BaseWorkThread) : BaseMessageHandler(thread) {
    override fun handleMessage(msg: Message) {
        (worker as EncoderMessage?)?.run {
            when (msg.what) {
                1 -> {
                    // Only API levels above UPSIDE_DOWN_CAKE drain with 3. Earlier levels drain
                    // with 2.
                    val needRetry = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        encoder.drain(3)
                    } else {
                        encoder.drain(2)
                    }

                    if (!needRetry) {
                        muxer?.onVideoEncodingFailed()
                        quitLooper()
                    }
                }

                2 -> {
                    // Drains with 3 and then with 1 before close(), so pending output is pulled
                    // before the encoder is closed.
                    encoder.drain(3)
                    encoder.drain(1)

                    encoder.close()

                    val duration = encoder.maxPresentationTimeUs - encoder.startPresentationTimeUs
                    Math.round((TimeUnit.SECONDS.toMicros(1L) / 30L + duration) / 1000.0)

                    muxer?.run {
                        // The muxer is locked so that setting videoFinished and calling
                        // finishOutput happen as one step.
                        synchronized(this) {
                            Log.d("MediaEncoder", "Muxer. Video encoding finished!")
                            if (LogConfig.logWriter != null) {
                                SdkLog.log("MediaEncoder", "Muxer. Video encoding finished!")
                            }
                            videoFinished = true

                            finishOutput()
                        }
                    }

                    quitLooper()
                }

                else -> throw IllegalArgumentException("Unknown Message ${msg.what}")
            }
        }
    }

    companion object {
        /**
         * No branch of handleMessage handles the value 0, so a message with this what reaches the
         * else branch.
         */
        const val DEFAULT_WHAT = 0
    }
}
