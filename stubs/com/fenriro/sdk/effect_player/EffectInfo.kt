// Stand-in for the native effect player's Java API (not served): what an effect's folder says it
// needs, read from its config.json (background separation, touches).
package com.fenriro.sdk.effect_player

class EffectInfo(val url: String, val usesBgSeparation: Boolean, val usesTouches: Boolean)
