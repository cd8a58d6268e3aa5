package com.fenriro.sdk.ve.media

import app.effects.media.Rational

/**
 * The part of a source that a mixed audio plays, in seconds on the source, with the position
 * reached so far.
 */
data class AudioSourceRange(val startSec: Rational, val endSec: Rational, val positionSec: Rational)
