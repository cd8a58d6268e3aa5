/*
 * Inflates the gallery item layout, requires its title and bordered thumbnail to be present, and
 * wraps both in a binding that callers use to reach them. Styled attributes, read once at
 * construction, give a checked scale, an unchecked scale and one padding for the thumbnail. Each
 * call to setResource stores the resource, shows the thumbnail border only when that resource is
 * checked, and resets the view's scale.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.bumptech.glide.c_2
import databinding.CheckableGalleryItemBinding
import app.editor2.CheckableSimpleGalleryResource
import app.gallery.host.StyleableAttrs
import androidx.core.view.updatePadding

/**
 * Gallery item view with a title and a bordered thumbnail that shows the checked state
 */
@SuppressLint("ViewConstructor")
internal class CheckableThumbView(context: Context, attrs: AttributeSet?)
    : ConstraintLayout(context, attrs, 0) {

    /**
     * Assigned only by setResource, so reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var galleryResource: CheckableSimpleGalleryResource
        private set

    val checkableGalleryItemBinding: CheckableGalleryItemBinding

    val checkedScale: Float
    val uncheckedScale: Float

    init {
        LayoutInflater.from(context).inflate(R.layout.checkable_gallery_item, this)
        // A null result for either id stops construction with a NullPointerException naming the
        // missing resource, so the binding never holds an absent view.
        val title = c_2.j(this, R.id.title) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.title)
            )
        val thumbImageView = c_2.j(this, R.id.thumb) as BorderedImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.thumb)
            )
        checkableGalleryItemBinding = CheckableGalleryItemBinding(this, title, thumbImageView)

        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.textAttrs)
        // When the attributes are absent the defaults apply, 1.2 for the checked scale and 1.0 for
        // the unchecked one.
        checkedScale = typedArray.getFloat(10, 1.2f)
        uncheckedScale = typedArray.getFloat(11, 1.0f)
        val thumbPadding = typedArray.getDimensionPixelOffset(5, 0)
        // The single offset goes to all four sides, so a value of 8 gives 8 pixels of padding on
        // every side of the thumbnail.
        checkableGalleryItemBinding.thumbImageView.updatePadding(
            thumbPadding,
            thumbPadding,
            thumbPadding,
            thumbPadding
        )
        typedArray.recycle()

        // Lets children draw beyond this layout's bounds.
        clipChildren = false
    }

    fun setResource(newEffect: CheckableSimpleGalleryResource) {
        galleryResource = newEffect
        checkableGalleryItemBinding.thumbImageView.apply {
            drawBorder = galleryResource.checked
        }
        // The unchecked scale is applied whatever the checked state, so with default attributes
        // the view ends at 1.0 on both axes and only the border shows that it is checked.
        val scale = uncheckedScale
        scaleX = scale
        scaleY = scale
    }
}
