// Stand-in for the offscreen effect player's Java API (not served): the settings of a player that
// makes its own effect player: its plain settings, the effect player's, and the picture's size,
// always taken upright (the shorter side is the width).
package com.fenriro.sdk.offscreen

import com.fenriro.sdk.effect_player.EffectPlayerConfiguration

class OffscreenEffectPlayerConfig(
    val simpleConfig: OffscreenSimpleConfig,
    val effectPlayerConfig: EffectPlayerConfiguration,
    width: Int,
    height: Int,
) {
    val minDimension = minOf(width, height)
    val maxDimension = maxOf(width, height)
    val verticalPictureWidth get() = minDimension
    val verticalPictureHeight get() = maxDimension
    val useFutureFrameFilter get() = simpleConfig.useFutureFrameFilter
    val realtimeProcessorMode get() = simpleConfig.realtimeProcessorMode
}
