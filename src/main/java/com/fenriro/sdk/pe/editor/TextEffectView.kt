/*
 * Shows each text effect as an ImageView child whose bitmap, size, position, scale and rotation
 * come from its TextEffectData, matched to children by the effect stored in a view tag. setEffects
 * waits until the view is laid out, stores the set, drops children whose ids are gone, creates or
 * updates one child per effect through setTextEffect, then reorders the children. Setting
 * screenViewport refreshes existing children and adds missing ones, and onLayout clips drawing to
 * that viewport's rectangle. A touch-down on empty space clears the selected effect through the
 * action callback, and disabling gestures makes the layout intercept every touch before its
 * children get it.
 */
package com.fenriro.sdk.pe.editor

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import androidx.core.view.doOnLayout
import app.di.TextCoordinatesParams
import io.ion.app.R
import app.di.TextEffectData
import app.imaging.BitmapLoader
import app.math.MathUtils
import app.photoeditor.ActionCallback
import app.photoeditor.TextEffectController
import app.view.SequenceOps
import geometry.Viewport
import editor.overlay.ModeTouchListener
import gallery.SortComparator
import gesture.PrireNixParser
import gesture.TouchHandler

internal class TextEffectView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var viewport: Viewport? = null
    var imageView: ImageView? = null

    var onActionCallback: ActionCallback?
        get() = actionCallback
        set(actionCallback) {
            this.actionCallback = actionCallback
        }

    private val requireActionCallback: ActionCallback
        get() = actionCallback ?: throw IllegalStateException("Callback must not be null")

    var screenViewport: Viewport?
        get() = viewport
        set(screenViewport) {
            viewport = screenViewport
            // Relayout so onLayout recomputes the clip rectangle from the new viewport.
            requestLayout()

            // Refresh the views of known effects and add views for effects that have none
            for (effect in effects) {
                // Matched by id, like the lookups elsewhere.
                val child = children.find { it.getEffectTag()?.id == effect.id }

                if (child != null) {
                    if (child is ImageView) {
                        // Uses the effect tagged on the child, the latest one setTextEffect stored
                        // there, for its size and transform.
                        val current = child.getEffectTag() ?: effect
                        child.layoutParams = createLayoutParams(current)
                        applyTransform(child, current.coordinatesParams)
                    }
                } else {
                    addView(createEffectView(effect))
                }
            }
        }
    /**
     * Copy of the set last passed to setEffects; the screenViewport setter walks it to rebuild
     * children.
     */
    @JvmField
    var effects: Set<TextEffectData> = emptySet()

    private fun View.getEffectTag(): TextEffectData? =
        getTag(R.id.piedit_text_effect_id) as? TextEffectData

    /**
     * These are view properties applied after layout, so they move, scale and rotate the child
     * without changing its layout params; scale is the same on both axes.
     */
    private fun applyTransform(view: View, cp: TextCoordinatesParams) {
        view.x = cp.x
        view.y = cp.y
        view.scaleX = cp.scale
        view.scaleY = cp.scale
        view.rotation = cp.rotation
    }

    // Removes child views whose effect id is not in the given effects
    fun removeStaleViews(view: TextEffectView, childViews: Sequence<View>, effects: Set<TextEffectData>) {
        // Copied to a list first, since removing views while walking the live children sequence
        // would change it mid-iteration.
        for (child in childViews.toList()) {
            if (effects.none { it.id == child.getEffectTag()?.id }) {
                view.removeView(child)
            }
        }
    }

    fun setTextEffect(effect: TextEffectData) {
        val imageView = (children.find { it.getEffectTag()?.id == effect.id } as? ImageView)

        // An effect with empty text removes its existing view and never gets a new one.
        if (effect.text.isEmpty()) {
            imageView?.let { removeView(it) }
            return
        }

        // An existing view is updated in place and keeps its touch listener; re-tagging stores the
        // new data so later id lookups see it.
        if (imageView != null) {
            imageView.setImageBitmap(effect.bitmap)
            imageView.setTag(R.id.piedit_text_effect_id, effect)
            imageView.layoutParams = createLayoutParams(effect)
            applyTransform(imageView, effect.coordinatesParams)
        } else {
            addView(createEffectView(effect))
        }
        invalidate()
    }

    init {
        // Forced left-to-right so children are placed from the left edge in any locale before x
        // and y are applied.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
    }

    private fun createEffectView(effect: TextEffectData) = ImageView(context).apply {
        id = generateViewId()
        setTag(R.id.piedit_text_effect_id, effect)
        layoutParams = createLayoutParams(effect)
        setImageBitmap(effect.bitmap)

        applyTransform(this, effect.coordinatesParams)

        // Each child gets its own controller and touch handler, so a gesture acts on the touched
        // child alone.
        val controller = TextEffectController(this@TextEffectView, this)
        val touchHandler = TouchHandler(controller, PrireNixParser(15))
        setOnTouchListener(ModeTouchListener(2, this@TextEffectView, touchHandler))
        visibility = View.VISIBLE
    }

    private fun createLayoutParams(effect: TextEffectData): LayoutParams {
        return LayoutParams(
            MathUtils.roundToInt(effect.coordinatesParams.width),
            MathUtils.roundToInt(effect.coordinatesParams.height)
        )
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true while gestures are disabled takes every touch from the children, so their
        // touch listeners receive none.
        return if (gesturesEnabled) {
            super.onInterceptTouchEvent(ev)
        } else {
            true
        }
    }

    private var gesturesEnabled = true
    val isGesturesEnabled: Boolean get() = gesturesEnabled

    fun setGesturesEnabled(enabled: Boolean) {
        gesturesEnabled = enabled
    }

    fun setImageLoader(imageLoader: BitmapLoader) {
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Without a viewport, the clip is left as it was. Viewport x 10, y 20, width 100,
        // height 50 gives Rect(10, 20, 110, 70).
        val viewport = viewport ?: return
        clipRect.set(
            viewport.x,
            viewport.y,
            viewport.x + viewport.width,
            viewport.y + viewport.height
        )
        // Assigning clipBounds limits this view's drawing, children included, to the viewport
        // rectangle.
        clipBounds = clipRect
    }

    private val clipRect = Rect()
    private var actionCallback: ActionCallback? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only a touch-down is checked; if its point lies in no child's hit rect, which follows
        // each child's translation, scale and rotation, the selection is cleared.
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            val tempRect = Rect()
            val touchedView = children.find {
                it.getHitRect(tempRect)
                tempRect.contains(event.x.toInt(), event.y.toInt())
            }
            if (touchedView == null) {
                actionCallback?.setSelectedEffect(null)
            }
        }
        return super.onTouchEvent(event)
    }

    fun setEffects(objectEffects: Set<TextEffectData>) {
        // Runs at once only when laid out with no layout pending; otherwise doOnLayout defers the
        // same steps. If screenViewport is null, only effects is stored and no child changes.
        if (isLaidOut && !isLayoutRequested) {
            this.effects = objectEffects.toSet()
            this@TextEffectView.screenViewport?.apply {
                removeStaleViews(this@TextEffectView, this@TextEffectView.children, objectEffects)
                for (el in objectEffects) {
                    setTextEffect(el)
                }
                // Sorting comes after every update so newly added children are ordered too.
                SequenceOps.sortWith(this@TextEffectView.children, SortComparator(25))
            }
        } else {
            doOnLayout {
                this@TextEffectView.effects = objectEffects.toSet()
                this@TextEffectView.screenViewport?.apply {
                    removeStaleViews(this@TextEffectView, this@TextEffectView.children, objectEffects)
                    for (t in objectEffects) {
                        setTextEffect(t)
                    }
                    SequenceOps.sortWith(this@TextEffectView.children, SortComparator(25))
                }
            }
        }
    }
}
