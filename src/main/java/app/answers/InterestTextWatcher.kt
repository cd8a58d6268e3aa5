/*
 * Keeps a quiz answer row's item in step with its text field as the author types.
 */
package app.answers

import android.text.Editable
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import app.editor.BaseTextWatcher

class InterestTextWatcher(
    private val viewHolder: AnswerViewHolder,
    private val answerAdapter: AnswerAdapter,
    text: AppCompatEditText,
    limit: Int
): BaseTextWatcher(
    text, limit
) {
    override fun afterTextChanged(
        editable: Editable?
    ) {
        // Stores the row's text in its item, or an empty string when the editable is null.
        val item = answerAdapter.getItem(viewHolder.adapterPosition) as QuizParams
        item.text = editable?.toString() ?: ""
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        val holder = viewHolder
        val adapter = holder.adapter
        super.onTextChanged(s, start, before, count)
        // Non-empty text clears the placeholder flag and recolours the icon; empty text sets both
        // back.
        if (s != null && s.length != 0) {
            (adapter.getItem(holder.adapterPosition) as QuizParams).isPlaceholder = false
            holder.updateIconColor(false)
            // With exactly two unselected rows and hasNoFilledItems true, the typed row becomes
            // selected and its secondary icon activated, unless some row is already selected;
            // every non-empty change then calls onInputStarted.
            if (adapter.unselectedItems.size == 2) {
                if (adapter.hasNoFilledItems()) {
                    val currentList = adapter.currentList
                    if (currentList.any { (it as QuizParams).isSelected }) {
                        answerAdapter.onInputStarted()
                        return
                    }
                    (adapter.getItem(holder.adapterPosition) as QuizParams).isSelected = true
                    (holder.binding.secondary as AppCompatImageView).isActivated = true
                }
            }
            answerAdapter.onInputStarted()
        } else {
            (adapter.getItem(holder.adapterPosition) as QuizParams).isPlaceholder = true
            holder.updateIconColor(true)
        }
    }
}
