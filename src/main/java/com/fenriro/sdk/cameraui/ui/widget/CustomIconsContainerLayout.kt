/*
 * After the normal LinearLayout measure, lines up titled icons in one shared column to the right
 * of the widest item picker. It takes the picker width from the containers, finds the widest
 * titled view (direct, or first inside a container) capped at that picker width, and sets start
 * margins that centre each titled view in that column. Each container's first untitled child is
 * shifted the same way, counting its icon's inner padding. Finally it reports its own width as
 * picker width plus column width.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.ui.widget.TitledImageView

/**
 * LinearLayout that evaluate width of [TitledImageView] views
 * and add margins to centering their content
 */
@Suppress("MemberVisibilityCanBePrivate")
internal class CustomIconsContainerLayout(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // detect max width of views in ItemPicker view
        val maxPickerWidth = getMaxPickerWidth()

        // find max width of titled views
        var maxWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val measuredWidth = when {
                child is TitledImageView -> {
                    child.measuredWidth
                }
                child is ViewGroup -> {
                    // get first titled child
                    child.children.firstOrNull { it is TitledImageView }?.measuredWidth ?: 0
                }
                else -> 0
            }
            // A wider child is capped at the picker width: with a picker of 100, children of 150
            // and then 80 leave maxWidth at 100.
            if (maxPickerWidth != 0 && measuredWidth > maxPickerWidth) {
                maxWidth = maxPickerWidth
            } else if (measuredWidth > maxWidth) {
                maxWidth = measuredWidth
            }
        }

        // adding margins to make icons on same area
        children.filter { it is TitledImageView }.forEach { view ->
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // With maxWidth 100, a view 60 wide and a picker 40 wide, the margin is (100 - 60)
                // / 2 + 40 = 60.
                marginStart = ((maxWidth - view.measuredWidth) / 2) + maxPickerWidth
            }
        }

        val iterator = children.filter { it !is TitledImageView }.iterator()
        iterator.forEach { containerView ->
            if (containerView !is ViewGroup) return@forEach
            val titledChild = containerView.children.firstOrNull { it is TitledImageView }
            // Half the gap between the titled child and its icon: 80 and 48 give 16, and 0 when
            // the container has no titled child.
            val maxPickerWidthWithoutPadding = titledChild?.run {
                // Each titled child must contain its icon (titled_image_image), otherwise requireNotNull throws
                // IllegalArgumentException.
                val icon = requireNotNull(findViewById<View>(R.id.titled_image_image))
                (measuredWidth - icon.measuredWidth) / 2
            } ?: 0
            val iconWidth = titledChild?.measuredWidth ?: 0

            containerView.children.firstOrNull { it !is TitledImageView }
                ?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    // With maxWidth 100, iconWidth 80 and an inner offset of 16, the margin is 10
                    // + 16 = 26.
                    marginStart = ((maxWidth - iconWidth) / 2) + maxPickerWidthWithoutPadding
                    marginEnd = 0
                }
        }

        // The width covers the picker column plus the titled column, e.g. 40 + 100 = 140.
        setMeasuredDimension(
            maxPickerWidth + maxWidth,
            MeasureSpec.getSize(measuredHeight)
        )
    }

    private fun getMaxPickerWidth(): Int {
        // maxOf throws NoSuchElementException when no child is a ViewGroup, and containers without
        // an ItemPickerView count as 0.
        return children
            .filter { it is ViewGroup }
            .maxOf { view ->
                (view as ViewGroup).children.firstOrNull { child -> child is ItemPickerView }?.measuredWidth ?: 0
            }
    }
}
