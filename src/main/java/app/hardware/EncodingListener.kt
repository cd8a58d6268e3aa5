package app.hardware

import java.io.File

/** Told when a recording's file is written: its duration in ms, or the error that cut it short. */
fun interface EncodingListener {
    fun onEncodingCompleted(file: File, duration: Long, e: Exception?)
}
