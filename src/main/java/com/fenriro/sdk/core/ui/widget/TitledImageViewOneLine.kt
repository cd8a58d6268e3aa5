/*
 * Subclass whose init runs after the TitledImageView constructor, so its one-line, end-ellipsized
 * title replaces any single-line or marquee settings from attributes.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

class TitledImageViewOneLine(
        context: Context,
        attrs: AttributeSet?
) : TitledImageView(context, attrs, 0) {

    init {
        binding.titledImageText.apply {
            /** turning title view to single line */
            setLines(1)
            ellipsize = TextUtils.TruncateAt.END
        }
    }

}
