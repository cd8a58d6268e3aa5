/*
 * Bundles immutable text styling values: a background, two strokes, up and down text colours, an
 * offset and two shadows.
 */
package text.style

/**
 * Only textColorUp and textColorDown are required. Widths and the offset default to 0f, colours to
 * all-zero components and shadows to SHADOW_OFF, except the shadow colours, whose last component
 * defaults to 0.5f.
 */
class TextRenderSettings(
    val backgroundColor: Color2 = Color2(0f, 0f, 0f, 0f),
    val stroke1Width: Float = 0f,
    val stroke2Width: Float = 0f,
    val stroke1Color: Color2 = Color2(0f, 0f, 0f, 0f),
    val stroke2Color: Color2 = Color2(0f, 0f, 0f, 0f),
    val stroke1OverTextColor: Color2 = Color2(0.0f, 0.0f, 0.0f, 0.0f),
    val textColorUp: Color2,
    val textColorDown: Color2,
    val strokeOffset: Float = 0f,
    val shadow1Color: Color2 = Color2(0f, 0f, 0f, 0.5f),
    val shadow1Params: ShadowParams = ShadowParams(
        ShadowType.SHADOW_OFF,
        0f,
        0f
    ),
    val shadow2Color: Color2 = Color2(0f, 0f, 0f, 0.5f),
    val shadow2Params: ShadowParams = ShadowParams(
        ShadowType.SHADOW_OFF,
        0f,
        0f
    )

)
