/*
 * Pairs one TextRenderSettings with the drawable resource ID of its style.
 */
package text.style

import androidx.annotation.DrawableRes

data class TextStyleInfo(
    val textRenderSettings: TextRenderSettings,
    @DrawableRes val textStyleRes: Int
)
