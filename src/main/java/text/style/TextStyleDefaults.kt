package text.style

/** The colours that the text style catalogue (TextStyleMap) builds its styles from. */
object TextStyleDefaults {
    val transparentColor = Color2(0f, 0f, 0f, 0f)
    val primaryColor = Color2(1f, 1f, 1f, 1f)
    val secondaryColor = Color2(0f, 0f, 0f, 1f)
    val tertiaryColor = Color2(1f, 0.85f, 0.2f, 1f)
    val shadowColor = Color2(0f, 0f, 0f, 0.5f)
    val shadowColorTwo = Color2(0f, 0f, 0f, 0.4f)
    val highlightColor = Color2(1f, 0.3f, 0.6f, 1f)
    val gradientStart = Color2(1f, 0.55f, 0f, 1f)
    val gradientEnd = Color2(1f, 0.9f, 0.3f, 1f)
    val gradientShadow = Color2(0.5f, 0.1f, 0.1f, 1f)
    val topColor = Color2(0.2f, 0.85f, 1f, 1f)
    val bottomColor = Color2(0.1f, 0.3f, 0.9f, 1f)
    val edgeShadowColor = Color2(0.05f, 0.1f, 0.35f, 1f)
    val glowColor = Color2(0.6f, 1f, 0.3f, 1f)
    val glowAltColor = Color2(0.7f, 0.4f, 1f, 1f)
    val lightGradientStart = Color2(1f, 0.95f, 0.8f, 1f)
    val lightGradientEnd = Color2(0.8f, 0.9f, 1f, 1f)
    val midColorOne = Color2(1f, 0.4f, 0.4f, 1f)
    val midColorTwo = Color2(0.4f, 0.4f, 1f, 1f)
    val darkColorOne = Color2(0.25f, 0.1f, 0.4f, 1f)
    val darkColorTwo = Color2(0.05f, 0.05f, 0.2f, 1f)
    val outlineColor = Color2(0.1f, 0.1f, 0.1f, 1f)
    val innerColor = Color2(1f, 0.8f, 0.1f, 1f)
    val innerColorAlt = Color2(0.3f, 0.9f, 1f, 1f)
}
