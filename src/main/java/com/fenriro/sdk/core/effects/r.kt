package com.fenriro.sdk.core.effects

/** An effect drawable that makes its renderer, under its short name. */
typealias r = EffectRendererFactory
