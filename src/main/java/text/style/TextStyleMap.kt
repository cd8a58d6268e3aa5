/*
 * Holds two fixed lookup tables for text styles, built anew for each TextStyleMap instance.
 * typeToIds groups style IDs under three TextStyleData categories, and styleInfoById maps each ID
 * to its TextRenderSettings and a drawable resource. The ID sets tie the two maps together: every
 * ID listed in typeToIds has an entry in styleInfoById, and styleInfoById has no entry outside
 * those sets. A category's IDs can therefore all be resolved without a miss. IDs 106 and 203
 * appear in neither map, so styleInfoById[106L] returns null.
 */
package text.style

import io.ion.app.R
import kotlin.math.PI

/**
 * Both properties are read-only maps built with mapOf and setOf, which keep insertion order, so
 * iterating a category's set yields IDs in the order listed: BASIC gives 101, 102, 103, 104, 105,
 * 107, 108. The maps offer no way to add or remove entries after construction, so a new style
 * needs its ID added both to its category set here and to styleInfoById below.
 */
class TextStyleMap {

    /**
     * Categories differ in their text colours: every BASIC and MULTICOLOR entry sets textColorUp
     * equal to textColorDown, while every GRADIENT entry sets them differently, as 301 uses
     * lightGradientStart and lightGradientEnd, and 304 and 305 pair a colour with
     * transparentColor. Drawable names follow the category: text_basic_N, text_advanced_N and
     * text_gradient_N. For MULTICOLOR and GRADIENT the suffix is the ID minus 201 or 301, so 204
     * gives text_advanced_3. BASIC numbers its drawables consecutively instead, so 107 gives
     * text_basic_5 and 108 gives text_basic_6.
     */
    val typeToIds: Map<TextStyleData, Set<Long>> = mapOf(
        TextStyleData.BASIC to setOf(
            101,
            102,
            103,
            104,
            105,
            107,
            108
        ),
        TextStyleData.MULTICOLOR to setOf(
            201,
            202,
            204,
            205,
            206,
            207
        ),
        TextStyleData.GRADIENT to setOf(
            301,
            302,
            303,
            304,
            305
        )
    )

    /**
     * Entries set only what differs from the TextRenderSettings defaults; those without shadow
     * parameters keep both shadows at SHADOW_OFF. Only 205 uses a second stroke, 18f wide, and
     * only 108 sets backgroundColor. Only 304 and 305 set strokeOffset to 0.5f and a second
     * shadow, the sole use of ShadowType.SHADOW_ON; every other shadow is STROKED_SHADOW_ON. 304
     * and 305 match in every field except textColorUp and the drawable. The third ShadowParams
     * argument is -PI.toFloat() / 4, about -0.785, or -PI.toFloat() / 2, about -1.571. An optional
     * fourth argument, 24f, appears in 104 and in the second shadows of 304 and 305.
     */
    val styleInfoById: Map<Long, TextStyleInfo> = mapOf(
        101L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 8f,
                stroke1Color = TextStyleDefaults.primaryColor,
                textColorUp = TextStyleDefaults.transparentColor,
                textColorDown = TextStyleDefaults.transparentColor
            ),
            R.drawable.text_basic_0
        ),

        102L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 24f,
                stroke1Color = TextStyleDefaults.transparentColor,
                textColorUp = TextStyleDefaults.primaryColor,
                textColorDown = TextStyleDefaults.primaryColor
            ),
            R.drawable.text_basic_1
        ),

        103L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 24f,
                stroke1Color = TextStyleDefaults.primaryColor,
                textColorUp = TextStyleDefaults.transparentColor,
                textColorDown = TextStyleDefaults.transparentColor,
                shadow1Color = TextStyleDefaults.primaryColor,
                shadow1Params = ShadowParams(
                    ShadowType.STROKED_SHADOW_ON,
                    12f,
                    -PI.toFloat() / 4

                )
            ),
            R.drawable.text_basic_2
        ),

        104L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 0f,
                textColorUp = TextStyleDefaults.transparentColor,
                textColorDown = TextStyleDefaults.transparentColor,
                shadow1Color = TextStyleDefaults.shadowColor,
                shadow1Params = ShadowParams(
                    ShadowType.STROKED_SHADOW_ON,
                    12f,
                    -PI.toFloat() / 2,
                    24f
                )
            ),
            R.drawable.text_basic_3
        ),

        105L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 24f,
                stroke1Color = TextStyleDefaults.transparentColor,
                textColorUp = TextStyleDefaults.primaryColor,
                textColorDown = TextStyleDefaults.primaryColor,
                shadow1Color = TextStyleDefaults.highlightColor,
                shadow1Params = ShadowParams(
                    ShadowType.STROKED_SHADOW_ON,
                    24f,
                    -PI.toFloat() / 4
                )
            ),
            R.drawable.text_basic_4
        ),

        107L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 8f,
                stroke1Color = TextStyleDefaults.transparentColor,
                textColorUp = TextStyleDefaults.primaryColor,
                textColorDown = TextStyleDefaults.primaryColor
            ),
            R.drawable.text_basic_5
        ),

        108L to TextStyleInfo(
            TextRenderSettings(
                backgroundColor = TextStyleDefaults.transparentColor,
                stroke1Width = 8f,
                stroke1Color = TextStyleDefaults.transparentColor,
                textColorUp = TextStyleDefaults.primaryColor,
                textColorDown = TextStyleDefaults.primaryColor
            ),
            R.drawable.text_basic_6
        ),

        201L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 24f,
                stroke1Color = TextStyleDefaults.secondaryColor,
                textColorUp = TextStyleDefaults.transparentColor,
                textColorDown = TextStyleDefaults.transparentColor,
                shadow1Color = TextStyleDefaults.secondaryColor,
                shadow1Params = ShadowParams(
                    ShadowType.STROKED_SHADOW_ON,
                    24f,
                    -PI.toFloat() / 4
                )
            ),
            R.drawable.text_advanced_0
        ),

        202L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 24f,
                stroke1Color = TextStyleDefaults.tertiaryColor,
                textColorUp = TextStyleDefaults.transparentColor,
                textColorDown = TextStyleDefaults.transparentColor
            ),
            R.drawable.text_advanced_1
        ),

        204L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 24f,
                stroke1Color = TextStyleDefaults.gradientStart,
                textColorUp = TextStyleDefaults.gradientEnd,
                textColorDown = TextStyleDefaults.gradientEnd,
                shadow1Color = TextStyleDefaults.gradientShadow,
                shadow1Params = ShadowParams(
                    ShadowType.STROKED_SHADOW_ON,
                    16f,
                    -PI.toFloat() / 4
                )
            ),
            R.drawable.text_advanced_3
        ),

        205L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 8f,
                stroke2Width = 18f,
                stroke1Color = TextStyleDefaults.topColor,
                stroke2Color = TextStyleDefaults.transparentColor,
                textColorUp = TextStyleDefaults.bottomColor,
                textColorDown = TextStyleDefaults.bottomColor,
                shadow1Color = TextStyleDefaults.edgeShadowColor,
                shadow1Params = ShadowParams(
                    ShadowType.STROKED_SHADOW_ON,
                    16f,
                    -PI.toFloat() / 2
                )
            ),
            R.drawable.text_advanced_4
        ),

        206L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 8f,
                stroke1Color = TextStyleDefaults.primaryColor,
                textColorUp = TextStyleDefaults.glowColor,
                textColorDown = TextStyleDefaults.glowColor
            ),
            R.drawable.text_advanced_5
        ),

        207L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 8f,
                stroke1Color = TextStyleDefaults.transparentColor,
                textColorUp = TextStyleDefaults.glowAltColor,
                textColorDown = TextStyleDefaults.glowAltColor
            ),
            R.drawable.text_advanced_6
        ),

        301L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 6f,
                stroke1Color = TextStyleDefaults.primaryColor,
                textColorUp = TextStyleDefaults.lightGradientStart,
                textColorDown = TextStyleDefaults.lightGradientEnd
            ),
            R.drawable.text_gradient_0
        ),

        302L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 22f,
                stroke1Color = TextStyleDefaults.gradientStart,
                textColorUp = TextStyleDefaults.midColorOne,
                textColorDown = TextStyleDefaults.midColorTwo
            ),
            R.drawable.text_gradient_1
        ),

        303L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 8f,
                stroke1Color = TextStyleDefaults.primaryColor,
                textColorUp = TextStyleDefaults.darkColorOne,
                textColorDown = TextStyleDefaults.darkColorTwo
            ),
            R.drawable.text_gradient_2
        ),

        304L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 8f,
                stroke1Color = TextStyleDefaults.outlineColor,
                textColorUp = TextStyleDefaults.innerColor,
                textColorDown = TextStyleDefaults.transparentColor,
                strokeOffset = 0.5f,
                shadow1Color = TextStyleDefaults.outlineColor,
                shadow1Params = ShadowParams(
                    ShadowType.STROKED_SHADOW_ON,
                    8f,
                    -PI.toFloat() / 4
                ),
                shadow2Color = TextStyleDefaults.shadowColorTwo,
                shadow2Params = ShadowParams(
                    ShadowType.SHADOW_ON,
                    24f,
                    -PI.toFloat() / 4,
                    24f
                )
            ),
            R.drawable.text_gradient_3
        ),

        305L to TextStyleInfo(
            TextRenderSettings(
                stroke1Width = 8f,
                stroke1Color = TextStyleDefaults.outlineColor,
                textColorUp = TextStyleDefaults.innerColorAlt,
                textColorDown = TextStyleDefaults.transparentColor,
                strokeOffset = 0.5f,
                shadow1Color = TextStyleDefaults.outlineColor,
                shadow1Params = ShadowParams(
                    ShadowType.STROKED_SHADOW_ON,
                    8f,
                    -PI.toFloat() / 4
                ),
                shadow2Color = TextStyleDefaults.shadowColorTwo,
                shadow2Params = ShadowParams(
                    ShadowType.SHADOW_ON,
                    24f,
                    -PI.toFloat() / 4,
                    24f
                )
            ),
            R.drawable.text_gradient_4
        )
    )
}
