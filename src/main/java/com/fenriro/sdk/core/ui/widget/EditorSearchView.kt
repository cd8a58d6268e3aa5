/*
 * Builds a search row of a text field, a clear button and a cancel label, inflated from a layout
 * and wrapped in an OverlayRowBinding. The constructor styles the field and the cancel label from
 * attributes, caps the input length, and attaches text, focus and click listeners built from the
 * binding. Calls on the row for the focus listener, text, hint and editor action are forwarded to
 * the inner field. setActivated switches the field between taking typed text and not.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.c_2
import app.databinding.OverlayRowBinding
import gallery.DispatchingClickListener
import app.gallery.host.ClickHandler
import app.R
import search.DoneActionListener
import search.PasteMenuItemClickListener
import app.ui.search.SearchFocusChangeListener
import app.ui.search.SearchTextWatcher

class EditorSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, 0) {

    /**
     * The constructor replaces this with the maxLength attribute, default 50, which also sets the
     * field's length filter.
     */
    var maxLength: Int = 50

    private val binding: OverlayRowBinding

    /** The search row's views, as the sticker sheet's setup reads them. */
    internal val c0: OverlayRowBinding get() = binding
    val searchInput: EditText get() = binding.secondaryView as EditText

    /** The typed query. */
    val text: CharSequence? get() = searchInput.text

    init {
        LayoutInflater.from(context).inflate(2131558710, this)

        // Builds the exception for a child that the inflated layout lacks, naming the missing
        // resource.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        val cancelView: TextView = c_2.j(this, 2131362263) ?: throw missingView(2131362263)
        val clearButton: AppCompatImageButton = c_2.j(this, 2131362264) ?: throw missingView(2131362264)
        val searchTextView: EditText = c_2.j(this, 2131362265) ?: throw missingView(2131362265)
        // The field becomes the binding's secondaryView, which is what searchInput casts to
        // EditText.
        binding = OverlayRowBinding(this, cancelView, searchTextView, clearButton)

        context.obtainStyledAttributes(attrs, R.styleable.EditorSearchView).apply {
            searchInput.setCompoundDrawablesRelativeWithIntrinsicBounds(
                getResourceId(R.styleable.EditorSearchView_es_hint_drawable_start, Resources.ID_NULL),
                0, 0, 0
            )
            searchInput.hint = getString(R.styleable.EditorSearchView_es_hint) ?: ""
            searchInput.setBackgroundResource(
                getResourceId(
                    R.styleable.EditorSearchView_es_backgroundResId, Resources.ID_NULL
                )
            )
            searchInput.backgroundTintList =
                ColorStateList.valueOf(getColor(R.styleable.EditorSearchView_es_backgroundTint, 0))
            searchInput.setHintTextColor(
                getColorStateList(R.styleable.EditorSearchView_es_hintTextColor)
            )
            cancelView.text = getString(R.styleable.EditorSearchView_es_cancel_label) ?: ""
            cancelView.setTextAppearance(
                getResourceId(
                    R.styleable.EditorSearchView_es_cancel_text_appearance,
                    R.style.TextAppearance_FenriroSdk_EditorSearchView
                )
            )
            val drawableResId =
                getResourceId(R.styleable.EditorSearchView_es_cursor_drawable, Resources.ID_NULL)
            // A cursor drawable is applied only when the attribute names one; otherwise the
            // platform default stays.
            if (drawableResId != Resources.ID_NULL) setCursorDrawable(drawableResId)

            maxLength = getInteger(R.styleable.EditorSearchView_android_maxLength, 50)
            searchInput.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }.recycle()

        searchInput.addTextChangedListener(SearchTextWatcher(1, binding))
        searchInput.onFocusChangeListener = SearchFocusChangeListener(0, binding)
        clearButton.setOnClickListener(ClickHandler(1, this))
        cancelView.setOnClickListener(DispatchingClickListener(4, this, binding))
    }

    private fun setCursorDrawable(@DrawableRes drawableRes: Int) {
        // API 29 and up have a public setter; older versions write the private TextView field by
        // reflection, and runCatching drops any failure, so the default cursor is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            searchInput.setTextCursorDrawable(drawableRes)
        } else {
            runCatching {
                TextView::class.java.getDeclaredField("mCursorDrawableRes").apply {
                    isAccessible = true
                    set(searchInput, drawableRes)
                }
            }
        }
    }

    override fun getOnFocusChangeListener(): View.OnFocusChangeListener? {
        return searchInput.getOnFocusChangeListener()
    }

    /**
     * Returns an empty string instead of null when the field has no text.
     */
    fun getText() = searchInput.text?.toString() ?: ""

    override fun onCreateContextMenu(menu: ContextMenu?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        // Only the first item of the primary clip is used, turned into text by coerceToText.
        val clipText = if (clip != null && clip.getItemAt(0) != null) {
            clip.getItemAt(0).coerceToText(this.context)
        } else {
            null
        }
        // The paste item is added only for non-empty clipboard text, and its listener receives
        // that text and this view.
        if (clipText != null && clipText.isNotEmpty() && menu != null) {
            menu.add(Menu.NONE, R.id.action_paste, Menu.NONE, context.getString(R.string.paste_label))
                ?.setOnMenuItemClickListener(PasteMenuItemClickListener(clipText, this, 0))
        }
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        // An inactive row can't take focus and its field gets TYPE_NULL, so it stops taking typed
        // text until it is activated again.
        isFocusable = activated
        isFocusableInTouchMode = activated
        searchInput.inputType =
            if (activated) InputType.TYPE_CLASS_TEXT else InputType.TYPE_NULL
    }

    fun setHint(hint: String) {
        searchInput.hint = hint
    }


    fun setOnDoneActionListener(handle: () -> Boolean) {
        searchInput.setOnEditorActionListener(DoneActionListener(handle, 0))
    }

    /**
     * Replaces the SearchFocusChangeListener set in the constructor, because focus listeners here
     * live on the inner field.
     */
    override fun setOnFocusChangeListener(l: View.OnFocusChangeListener?) {
        searchInput.setOnFocusChangeListener(l)
    }

    fun setText(value: String) {
        searchInput.setText(value)
        // Puts the cursor after the new text.
        searchInput.setSelection(value.length)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
