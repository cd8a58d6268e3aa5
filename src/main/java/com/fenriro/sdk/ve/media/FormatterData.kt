package com.fenriro.sdk.ve.media

import app.effects.media.Rational

/**
 * Holds a SingleAudioFormatter together with its start and end times in Rational seconds.
 */
data class FormatterData(
    val startSec: Rational,
    val endSec: Rational,
    val formatter: SingleAudioFormatter,
)
