/*
 * Builds a LinearLayout of an image and a text container holding a title and a subtitle, inflated
 * from a layout and wrapped in TitledImageBinding, then styles everything from XML attributes in
 * the constructor. setDescriptionPosition sets orientation, child order and padding first, because
 * setDescription and setSubtitle decide visibility from the stored position; called earlier, they
 * would hide the text while the position is still NONE. Afterwards callers change text, icons and
 * state through the public setters, and setActive swaps between icons registered with
 * setStateIcons.
 */
package com.fenriro.sdk.core.ui.widget

import A0.FontLoader
import H4.TitledImageBinding
import K4.DescriptionPosition
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import app.R
import app.utils.LogConfig
import app.util4.SdkLog

/**
 * Passed to super as defStyleAttr, so the secondary constructor's defStyleAttr argument does not
 * reach LinearLayout.
 */
private const val DEFAULT_VALUE: Int = 0

/**
 * Image + text: title + subtitle
 */
open class TitledImageView : LinearLayout {

    /**
     * Null until setStateIcons; while the needed id is null, setActive logs a warning instead of
     * changing the image.
     */
    @DrawableRes
    private var nonActiveIconResId: Int? = null

    @DrawableRes
    private var activeIconResId: Int? = null

    /**
     * Stays NONE until the constructor's setDescriptionPosition call; while NONE, setDescription
     * and setSubtitle hide their text views.
     */
    private var descriptionPosition: DescriptionPosition = DescriptionPosition.NONE

    val binding: TitledImageBinding
    /**
     * When true, contentDescription is fixed to the permanent accessibility string and
     * setContentDescription(Int) leaves it alone.
     */
    private val permanent: Boolean

    var subtitleAvailable = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, DEFAULT_VALUE) {
        // Inflating with this as root adds the layout's children directly to this view; each
        // lookup below throws with the resource name when a required child is missing.
        LayoutInflater.from(context).inflate(R.layout.view_titled_image_container, this)

        val titledImageImage = findViewById<PermanentImageView>(R.id.titled_image_image)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.titled_image_image)
            )
        val titledImageText = findViewById<TextView>(R.id.titled_image_text)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.titled_image_text)
            )
        val titledImageTextContainer = findViewById<LinearLayout>(R.id.titled_image_text_container)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.titled_image_text_container)
            )
        val titledImageTextSubtitle = findViewById<TextView>(R.id.titled_image_text_subtitle)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.titled_image_text_subtitle)
            )

        binding = TitledImageBinding(
            this,
            titledImageImage,
            titledImageText,
            titledImageTextContainer,
            titledImageTextSubtitle
        )

        orientation = VERTICAL

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitledImageView)
        permanent = typedArray.getBoolean(R.styleable.TitledImageView_permanent, false)
        val imageSrc = typedArray.getDrawable(R.styleable.TitledImageView_android_src)
        // Without these attributes the image gets width and height 0.
        val imageWidth = typedArray.getDimensionPixelOffset(R.styleable.TitledImageView_image_width, 0)
        val imageHeight = typedArray.getDimensionPixelOffset(R.styleable.TitledImageView_image_height, 0)

        binding.titledImageImage.run {
            updateLayoutParams<ViewGroup.LayoutParams> {
                width = imageWidth
                height = imageHeight
            }
            // A missing src leaves whatever drawable the inflated layout provides.
            imageSrc?.let {
                setImageDrawable(it)
            }
            permanentState = permanent
            if (permanent) {
                this@TitledImageView.contentDescription =
                    context.getString(R.string.accessibility_permanent_description)
            }
        }

        val spaceDescriptionEnd = typedArray.getDimensionPixelSize(R.styleable.TitledImageView_space_description_end, 0)
        val spaceDescriptionStart =
            typedArray.getDimensionPixelSize(R.styleable.TitledImageView_space_description_start, 0)

        // Without the attribute, 3 is handed to DescriptionPosition.fromValue; both spacings
        // default to 0.
        setDescriptionPosition(
            DescriptionPosition.fromValue(
                typedArray.getInt(
                    R.styleable.TitledImageView_description_position,
                    3
                )
            ),
            spaceDescriptionEnd,
            spaceDescriptionStart
        )

        // Runs after the position is set so its visibility check sees the real position; a missing
        // attribute gives an empty, hidden title.
        setDescription(typedArray.getString(R.styleable.TitledImageView_description).orEmpty())

        binding.titledImageText.apply {
            // Without the attribute the text size is 0 px.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                typedArray.getDimensionPixelSize(R.styleable.TitledImageView_android_text_size, 0).toFloat()
            )
            setTextColor(
                typedArray.getColorStateList(R.styleable.TitledImageView_android_textColor)
                    ?: ColorStateList.valueOf(Color.WHITE)
            )
            val resId = typedArray.getResourceId(R.styleable.TitledImageView_android_fontFamily, 0)
            if (resId != 0) {
                typeface = FontLoader.getFont(context, resId)
            }
            if (typedArray.getBoolean(R.styleable.TitledImageView_android_shadow_enabled, false)) {
                // Shadow of radius 2 px, offset 1 px right and down, in translucent black.
                setShadowLayer(2f, 1f, 1f, "#4c000000".toColorInt())
            }
            if (typedArray.getBoolean(R.styleable.TitledImageView_android_singleLine, false)) {
                // The marquee repeats forever (-1) and only scrolls while the view is selected,
                // hence isSelected = true; the fading edge softens the clipped ends.
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.MARQUEE
                marqueeRepeatLimit = -1
                isHorizontalFadingEdgeEnabled = true
                setFadingEdgeLength(16)
                isSelected = true
            }

            // Falls back to TEXT_ALIGNMENT_INHERIT, so alignment comes from the parent when unset.
            setTextAlignment(
                typedArray.getInteger(
                    R.styleable.TitledImageView_android_textAlignment,
                    TEXT_ALIGNMENT_INHERIT
                )
            )
        }

        setSubtitle(typedArray.getString(R.styleable.TitledImageView_subtitle).orEmpty())
        subtitleAvailable = typedArray.getBoolean(R.styleable.TitledImageView_subtitle_available, false)
        binding.titledImageTextSubtitle.apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                typedArray.getDimensionPixelSize(R.styleable.TitledImageView_subtitle_text_size, 0).toFloat()
            )
            setTextColor(
                typedArray.getColorStateList(R.styleable.TitledImageView_subtitle_text_color)
                    ?: ColorStateList.valueOf(Color.WHITE)
            )
            val resId = typedArray.getResourceId(R.styleable.TitledImageView_subtitle_font_family, 0)
            if (resId != 0) {
                typeface = FontLoader.getFont(context, resId)
            }
            if (typedArray.getBoolean(R.styleable.TitledImageView_subtitle_shadow_enabled, false)) {
                setShadowLayer(2f, 1f, 1f, "#4c000000".toColorInt())
            }
            // Same single-line marquee setup as the title, driven by the subtitle attributes.
            if (typedArray.getBoolean(R.styleable.TitledImageView_subtitle_single_line, false)) {
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.MARQUEE
                marqueeRepeatLimit = -1
                isHorizontalFadingEdgeEnabled = true
                setFadingEdgeLength(16)
                isSelected = true
            }
        }

        // Recycled only after every attribute has been read; the array must not be read
        // afterwards.
        typedArray.recycle()
    }

    private fun setDescriptionPosition(
        descriptionPosition: DescriptionPosition,
        spaceDescriptionEnd: Int,
        spaceDescriptionStart: Int
    ) {
        this.descriptionPosition = descriptionPosition
        // START uses absolute setPadding (start spacing on the left), while ON_BOTTOM and END use
        // relative padding; ON_BOTTOM turns the spacings into top and bottom padding.
        when (descriptionPosition) {
            DescriptionPosition.START -> {
                orientation = HORIZONTAL
                // true puts the text container before the image.
                arrangeChildren(true)
                binding.titledImageTextContainer.setPadding(spaceDescriptionStart, 0, spaceDescriptionEnd, 0)
                binding.titledImageImage.updateLayoutParams<LayoutParams> {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
            DescriptionPosition.ON_BOTTOM -> {
                orientation = VERTICAL
                arrangeChildren(false)
                binding.titledImageTextContainer.setPaddingRelative(0, spaceDescriptionStart, 0, spaceDescriptionEnd)
            }
            DescriptionPosition.END -> {
                orientation = HORIZONTAL
                arrangeChildren(false)
                binding.titledImageTextContainer.setPaddingRelative(spaceDescriptionStart, 0, spaceDescriptionEnd, 0)
                binding.titledImageImage.updateLayoutParams<LayoutParams> {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
            // NONE only logs: orientation and child order stay as the constructor left them
            // (vertical, inflated order) and no padding is applied.
            DescriptionPosition.NONE -> {
                val message = "setDescriptionPosition: unhandled state - $descriptionPosition"
                Log.w("TitledImageView", message, null)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.warn("TitledImageView", message)
                }
            }
        }
    }

    private fun arrangeChildren(reverse: Boolean) {
        // Reverses the children only when the container's place at index 0 disagrees with reverse,
        // so repeated calls do not flip the order back and forth.
        if (reverse && getChildAt(0) != binding.titledImageTextContainer ||
            !reverse && getChildAt(0) == binding.titledImageTextContainer
        ) {
            // Removing from the end toward the front and appending reverses the order: [A,B,C]
            // stays at i=2, becomes [A,C,B] at i=1 and [C,B,A] at i=0.
            var i: Int = childCount - 1
            while (i >= 0) {
                val view = getChildAt(i)
                removeViewAt(i)
                addView(view)
                i--
            }
        }
    }

    fun getDescription(): CharSequence = binding.titledImageText.text

    fun getImageView(): ImageView = binding.titledImageImage

    fun setActive(isActive: Boolean) {
        // Forces enabled and sets the title to ui_app_red in both states; only the icon depends on
        // isActive.
        isEnabled = true
        isActivated = isActive
        binding.titledImageText.setTextColor(context.getColor(R.color.ui_app_red))
        if (isActive) {
            activeIconResId.run {
                if (this != null) {
                    setImageResource(this)
                } else {
                    Log.w("TitledImageView", "activeStateIcon not found", null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.warn("TitledImageView", "activeStateIcon not found")
                    }
                }
            }
        } else {
            nonActiveIconResId.run {
                if (this != null) {
                    setImageResource(this)
                } else {
                    Log.w("TitledImageView", "nonActiveStateIcon not found", null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.warn("TitledImageView", "nonActiveStateIcon not found")
                    }
                }
            }
        }
    }

    fun setContentDescription(@StringRes descResId: Int) {
        if (!permanent) {
            // Ignored when permanent, so the accessibility text set in the constructor is kept.
            contentDescription = context.getString(descResId)
        }
    }

    fun setDescription(descriptionText: String) {
        // The text is stored even when hidden; it shows only if a position other than NONE is set
        // and the text is non-empty.
        binding.titledImageText.isVisible =
            descriptionPosition != DescriptionPosition.NONE && descriptionText.isNotEmpty()
        binding.titledImageText.text = descriptionText
    }

    fun setDescriptionGravity(gravity: Int) {
        binding.titledImageTextContainer.gravity = gravity
    }

    fun setDescriptionVisibility(isVisible: Boolean) {
        // Hides or shows the whole container, title and subtitle together.
        binding.titledImageTextContainer.isVisible = isVisible
    }

    fun setImageBackgroundResource(@DrawableRes resId: Int) {
        binding.titledImageImage.setBackgroundResource(resId)
    }

    fun setImageResource(@DrawableRes resId: Int) {
        binding.titledImageImage.setImageResource(resId)
    }

    /**
     * Set resource id's for icons
     *
     * @param nonActiveResId default state icon
     * @param activeResId active state icon
     * @param disableResId disabled state icon (optional)
     */
    fun setStateIcons(
        @DrawableRes nonActiveResId: Int,
        @DrawableRes activeResId: Int,
        disableResId: Int? = null
    ) {
        // Only stores the ids; the displayed image changes on the next setActive call.
        nonActiveIconResId = nonActiveResId
        activeIconResId = activeResId
    }

    fun setSubtitle(subtitleText: String) {
        // Same visibility rule as setDescription, applied to the subtitle.
        binding.titledImageTextSubtitle.isVisible =
            descriptionPosition != DescriptionPosition.NONE && subtitleText.isNotEmpty()
        binding.titledImageTextSubtitle.text = subtitleText
    }
}
