package app.pip

import android.content.Context

import app.audio.DecodedFrame

import q1.F_2

import r1.f_2
import r1.j_2

import z1.q_2
import z1.w_2

class PipRenderersFactory(context: Context, listener: DecodedFrame) : x1.g_2(context), r1.g_2 {

    val audioSink = w_2(listener)

    override fun a(duration: Long): Long {
        return duration
    }

    override fun b(context: Context): q_2 {
        val builder = B9.l(context)
        builder.d = this
        return builder.c()
    }

    override fun c(playbackParameters: F_2): F_2 {
        return playbackParameters
    }

    override fun d(): Long {
        return 0L
    }

    override fun e(enabled: Boolean): Boolean {
        return enabled
    }

    /**
     * Processors are returned in this order: the resampler set to 48000 first, then audioSink,
     * which wraps the DecodedFrame listener.
     */
    override fun f(): Array<f_2> {
        val resampler = j_2()
        resampler.b = 48000
        return arrayOf<f_2>(resampler, audioSink)
    }
}
