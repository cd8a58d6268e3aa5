/*
 * Wraps an inflated layout holding a cancel text button, a search EditText and a delete image
 * button, and exposes the field's text, hint, focus listener and editor action to callers.
 * Construction inflates the layout and looks up each child, building the binding from them. It
 * then applies styled attributes and wires the button listeners. Both buttons clear the text first
 * and then call an optional callback kept in a field, so callbacks set after construction still
 * take effect. Activation decides whether the field takes focus and text input, and the context
 * menu offers paste only when the clipboard holds text.
 */
package com.fenriro.sdk.garnerex.ui.musiclibrary.widget

import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import app.databinding.OverlayRowBinding
import java.lang.reflect.Field
import app.gallery.host.StyleableAttrs
import search.DoneActionListener
import app.ui.search.SearchMenuItemClickListener
import app.ui.search.SearchTextWatcher
import util.ViewUtils

/**
 * Wrapper component that provides functionality of search edit text view:
 *
 * 1. handles edit text;
 * 2. handles active / non-active states.
 */

class MusicLibrarySearchView(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs, 0) {

    /**
     * Null until the matching setter runs; the click handlers then skip the call with the
     * safe-call operator.
     */
    private var cancelButtonListener: (() -> Unit)? = null
    private var deleteButtonListener: (() -> Unit)? = null

    private val binding: OverlayRowBinding

    /**
     * The displayed text.
     */
    var text: String
        set(value) {
            editText.setText(value)
            // Puts the cursor after the new text, e.g. setting "rock" leaves the selection at 4.
            editText.setSelection(value.length)
        }
        get() = editText.text?.toString() ?: ""

    /**
     * Provides some hint for the edit text.
     * @param hint a string value.
     */
    fun setHint(hint: String) {
        editText.hint = hint
    }

    val editText
        get() = binding.secondaryView as EditText

    init {
        // The two-argument inflate attaches the layout to this view, which is why the child
        // lookups below can search this view.
        LayoutInflater.from(context).inflate(2131558718, this)
        // Each required child view must be present, otherwise report its resource name.
        val cancelButton = ViewBindings.findChildViewById<TextView>(this, 2131362263)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(2131362263))
        val searchText = ViewBindings.findChildViewById<EditText>(this, 2131362265)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(2131362265))
        val deleteButton = ViewBindings.findChildViewById<AppCompatImageView>(this, 2131362849)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(2131362849))
        binding = OverlayRowBinding(this, cancelButton, searchText, deleteButton)

        // Every value must be read inside apply, because the TypedArray is recycled right after
        // and cannot be used again.
        context.obtainStyledAttributes(
            attrs, StyleableAttrs.gradientAttrs
        ).apply {
            // A missing attribute yields 0, which sets no start drawable.
            searchText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                getResourceId(7, 0),
                0,
                0,
                0
            )
            // When the attribute is absent the default 0 gives a fully transparent tint.
            searchText.backgroundTintList = ColorStateList.valueOf(getColor(1, 0))
            val cursorDrawable = getResourceId(4, 0)
            // Zero means no cursor drawable was given, so the platform cursor is kept.
            if (cursorDrawable != 0) {
                setCursorDrawable(cursorDrawable)
            }
            // Falls back to a fixed style resource when the attribute is absent.
            cancelButton.setTextAppearance(
                getResourceId(
                    3, 2132018051
                )
            )
        }.recycle()

        // Registered only after the binding exists, since the watcher is handed the binding.
        searchText.addTextChangedListener(SearchTextWatcher(2, binding))
        deleteButton.setOnClickListener {
            // Clearing through the text property also moves the cursor to 0 and fires the text
            // watcher before the callback runs.
            text = ""
            deleteButtonListener?.invoke()
        }
        ViewUtils.onClick(cancelButton) {
            text = ""
            cancelButtonListener?.invoke()
        }
    }

    /**
     * On Android 10 and later the public API sets the cursor. Older versions write the TextView
     * field by reflection. runCatching swallows any failure there, leaving the default cursor.
     */
    private fun setCursorDrawable(cursorDrawable: Int) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            (binding.secondaryView as EditText).setTextCursorDrawable(cursorDrawable)
        } else {
            runCatching {
                val f: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                f.isAccessible = true
                f.set(binding.secondaryView as EditText, cursorDrawable)
            }
        }
    }

    /**
     * setOnEditorActionListener replaces any editor action listener the field had.
     */
    fun setOnDoneActionListener(listener: () -> Boolean) {
        editText.setOnEditorActionListener(
            DoneActionListener(
                listener,
                1
            )
        )
    }

    fun setDeleteButtonClickListener(listener: () -> Unit) {
        deleteButtonListener = listener
    }

    fun setCancelButtonClickListener(listener: () -> Unit) {
        cancelButtonListener = listener
    }

    fun setCancelButtonVisibility(visible: Boolean) {
        // isVisible = false sets GONE, so the view also stops taking layout space.
        binding.primaryView.isVisible = visible
    }

    override fun onCreateContextMenu(menu: ContextMenu?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        // Only the first clip item is read; a missing clipboard clip or item leaves pasteData null
        // and no menu entry is added.
        val pasteData = clip?.getItemAt(0)?.coerceToText(context)

        if (pasteData?.isNotEmpty() == true) {
            menu?.add(Menu.NONE, 2131362599, Menu.NONE, context.getString(2131952274))
                ?.setOnMenuItemClickListener(
                    SearchMenuItemClickListener(
                        pasteData,
                        this,
                        1
                    )
                )
        }
    }

    /**
     * Besides the activated state, this toggles whether the wrapper can take focus. TYPE_NULL
     * gives the field no text input type, while TYPE_CLASS_TEXT restores plain text entry.
     */
    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        isFocusable = activated
        isFocusableInTouchMode = activated
        (binding.secondaryView as EditText).inputType = if (activated) {
            InputType.TYPE_CLASS_TEXT
        } else {
            InputType.TYPE_NULL
        }
    }

    /**
     * Focus listeners given to the wrapper go to the inner field, so they hear the field's focus
     * changes, and the getter below returns that same listener.
     */
    override fun setOnFocusChangeListener(l: View.OnFocusChangeListener?) {
        (binding.secondaryView as EditText).onFocusChangeListener = l
    }

    override fun getOnFocusChangeListener(): View.OnFocusChangeListener? =
        (binding.secondaryView as EditText).onFocusChangeListener

    companion object {
        const val DEFAULT_INIT_VALUE = 0
    }
}
