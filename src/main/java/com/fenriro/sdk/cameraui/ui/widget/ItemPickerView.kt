package com.fenriro.sdk.cameraui.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import app.camera.ui2.ViewClickCallback

/**
 * Horizontal container of items, one of which is marked as selected by its tag
 */
@SuppressLint("ViewConstructor")
internal class ItemPickerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    var changeCallback: ViewClickCallback? = null

    init {
        orientation = HORIZONTAL

        // the picker handles touches itself and reports taps to the change callback
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // The item under the touch is marked selected and reported.
                children.firstOrNull { Rect().apply(it::getHitRect).contains(event.x.toInt(), event.y.toInt()) }?.let {
                    setSelectedByTag(it.tag)
                    changeCallback?.onViewClicked(it)
                }
            }
            // All touches are consumed, so children never receive them. Any ACTION_UP reports a
            // click, including one at the end of a drag.
            true
        }
    }

    fun setItems(items: List<View>) {
        // Items are appended, and views that are already present stay.
        items.forEach(::addView)
    }

    fun setSelectedByTag(value: Any) {
        children.forEach { resource ->
            resource.isSelected = resource.tag == value
        }
    }
}
