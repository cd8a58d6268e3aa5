package com.fenriro.sdk.ve.media

import app.effects.media.Rational2

/**
 * Value equality and copy cover all three times, including adjustedStartSec.
 */
internal data class SingleAudioParams(
    val startSec: Rational2,
    val endSec: Rational2,
    val adjustedStartSec: Rational2
)
