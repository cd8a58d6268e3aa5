// Stand-in for the native effect player's Java API (not served): whether a player plays its effect.
package com.fenriro.sdk.effect_player

enum class EffectPlayerPlaybackState {
    ACTIVE,
    PAUSED,
    STOPPED,
}
