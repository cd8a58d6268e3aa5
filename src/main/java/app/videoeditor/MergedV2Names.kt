package app.videoeditor

import app.effects.media.Rational2
import encoder.AudioEncoder
import java.nio.ByteBuffer

// The names that the moved DispatchingLambda kinds, and the V2 screen files the merged helper keeps, call.

/** A frame's time [Rational2] in seconds times a scale, as a plain number (1/4 s times 1e6 gives 250000.0). */
operator fun Rational2.times(scale: Double): Double = toDouble() * scale

operator fun Rational2.times(scale: Long): Double = toDouble() * scale

/** Queues [buffer] for encoding at [presentationTimeUs]. */
fun AudioEncoder.encode(buffer: ByteBuffer, presentationTimeUs: Long) = encodeBuffer(buffer, presentationTimeUs)
