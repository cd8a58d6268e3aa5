package com.fenriro.sdk.core.effects

import android.util.Size

/**
 * Base for a video effect drawn with the given vertex and fragment shader code at the given video size.
 */
abstract class ShaderEffect(
    vertexShader: String,
    fragmentShader: String,
    targetSize: Size
) : ShaderEffectRenderer(
    vertexShader,
    fragmentShader,
    targetSize
)
