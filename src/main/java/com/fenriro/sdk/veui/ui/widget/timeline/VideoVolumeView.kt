/*
 * Builds a timeline widget that shows a tinted volume icon next to a text value. Styling is read
 * from XML attributes once, in init, after the binding has inflated the children; afterwards only
 * the text changes, through setVolumeText.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.fenriro.sdk.veui.R
import app.databinding.VideoVolumeBinding
import styleable.StyleableAttrs

class VideoVolumeView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0/*defStyleAttr*/) {
    /**
     * Inflating with this as parent attaches the children to this layout, and since the property
     * is declared above init, the binding exists before init uses it.
     */
    private val binding = VideoVolumeBinding.inflate(LayoutInflater.from(context), this)
    init {

        val iconRes: Int
        val iconTint: Int
        val backgroundDrawable: Int
        val textScale: Float
        context.obtainStyledAttributes(attrs, StyleableAttrs.VideoVolumeView).apply {
            iconRes = getResourceId(2, R.drawable.volume)
            iconTint = getColor(1, context.getColor(R.color.ic_icon_secondary))
            // A default of 0 makes setBackgroundResource clear any background.
            backgroundDrawable = getResourceId(0, 0)
            textScale = getFloat(3, .5f)
            recycle()
        }

        setBackgroundResource(backgroundDrawable)

        val textSize: Int

        context.obtainStyledAttributes(attrs, StyleableAttrs.Dimensions).apply {
            // Pixel size, falling back to the fontTimeVolume dimension when the attribute is
            // absent.
            textSize = getDimensionPixelSize(
                R.styleable.VideoVolumeView_volumeTextSize,
                context.resources.getDimensionPixelSize(R.dimen.fontTimeVolume)
            )
            recycle()
        }
        with(binding) {
            context.resources.getDrawable(iconRes, null).let {
                it.setTint(iconTint)
                volumeIcon.setImageDrawable(it)
            }
            // Convert the pixel size to sp, scaled by the configured factor
            val scaledTextSize = textSize * textScale / resources.displayMetrics.scaledDensity
            volumeValue.setTextColor(iconTint)
            // setTextSize takes sp, so with 40 px, a scale of 0.5 and a scaledDensity of 2 the
            // value is 10 sp, which renders as 20 px.
            volumeValue.setTextSize(scaledTextSize)
        }
    }

    fun setVolumeText(text: String) {
        binding.volumeValue.text = text
    }
}
