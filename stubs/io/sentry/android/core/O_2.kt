// Stand-in for a shortened, merged class: here the API 29 MediaFormat reads (bitrate, profile and
// i-frame interval), each handed on to android.media.MediaFormat.
package io.sentry.android.core

import android.media.MediaFormat

object O_2 {
    @JvmStatic
    fun c(format: MediaFormat): Number? = format.getNumber(MediaFormat.KEY_BIT_RATE)

    @JvmStatic
    fun z(format: MediaFormat): Int = format.getInteger(MediaFormat.KEY_PROFILE, -1)

    @JvmStatic
    fun a(format: MediaFormat): Float = format.getFloat(MediaFormat.KEY_I_FRAME_INTERVAL, -1f)

    @JvmStatic
    fun w(format: MediaFormat): Int = format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL, -1)
}
