/*
 * Holds start and end times plus an adjusted start, each as Rational seconds.
 */
package com.fenriro.sdk.ve.media

import app.effects.media.Rational

internal data class SingleAudioParams(
    val startSec: Rational,
    val endSec: Rational,
    val adjustedStartSec: Rational
)
