// Stand-in for the native effect player's Java API (not served): whether the player draws each
// frame before the next one is pushed (always, or once an effect is loaded) or on its own thread.
package com.fenriro.sdk.effect_player

enum class ConsistencyMode { SYNCHRONOUS, SYNCHRONOUS_WHEN_EFFECT_LOADED, ASYNCHRONOUS }
