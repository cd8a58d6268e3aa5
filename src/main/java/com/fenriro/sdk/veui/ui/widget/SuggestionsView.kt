package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.fenriro.sdk.veui.R

/**
 * The hint a quiz shows in a popup above its answers once they first appear; a tap on it calls
 * [onSuggestionClickCallback] (the quiz closes the popup).
 */
class SuggestionsView(context: Context) : AppCompatTextView(context) {
    var onSuggestionClickCallback: (() -> Unit)? = null

    init {
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        gravity = Gravity.CENTER
        setText(R.string.quiz_suggestions_hint)
        setTextColor(ContextCompat.getColor(context, R.color.quiz_suggestions_text))
        setBackgroundColor(ContextCompat.getColor(context, R.color.quiz_suggestions_background))
        setOnClickListener { onSuggestionClickCallback?.invoke() }
    }
}
