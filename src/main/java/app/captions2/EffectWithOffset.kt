/*
 * Pairs a timeline effect with an offset measured from the start of its video.
 */
package app.captions2

import effect.timeline.TimelineEffect

data class EffectWithOffset(val effect: TimelineEffect, val offsetFromStartOfVideo: Long)
