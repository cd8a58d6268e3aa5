/*
 * Binds one QuizParams answer to a panel row: the text field, a toggle whose activated state
 * mirrors isSelected, and a delete icon tinted by placeholder state. Each holder owns a single
 * watcher, which is detached at the start of every bind and attached again later. A reused row
 * therefore never carries two watchers.
 */
package app.answers

import android.graphics.PorterDuff
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import app.databinding.PanelBinding
import app.editor.session.MultiActionLambda
import app.editor3.ViewActionHandler
import app.gallery.host.ItemViewHolder
import app.view.ViewUtils

class AnswerViewHolder(
    val adapter: AnswerAdapter,
    val binding: PanelBinding
) : ItemViewHolder(binding.container as ConstraintLayout) {

    /**
     * Created once per holder and kept across binds, with its length limit read from the
     * max_answer_length integer resource.
     */
    val watcher = InterestTextWatcher(
        this,
        adapter,
        binding.primary as AppCompatEditText,
        binding.container.context.resources.getInteger(R.integer.max_answer_length),
    )

    /** The row's position in the adapter (ViewActionHandler's delete action reads it). */
    fun c(): Int = bindingAdapterPosition

    override fun bind(item: Any?) {
        val answer = item as QuizParams
        val editText = binding.primary as AppCompatEditText

        editText.removeTextChangedListener(watcher)

        val checkbox = binding.secondary as AppCompatImageView
        // Listeners are replaced on every bind so they capture the answer shown now, not one from
        // an earlier bind.
        ViewUtils.setOnClick(checkbox, MultiActionLambda(answer, adapter, this, 6))
        checkbox.isActivated = answer.isSelected

        if (answer.isPlaceholder) {
            // Placeholder rows show their text (or a default) only as a hint
            editText.setText("")
            editText.hint = answer.text.ifEmpty {
                editText.context.getString(R.string.placeholder_answer_text)
            }
            editText.addTextChangedListener(watcher)
        } else {
            // Here the watcher is attached before setText, so loading the answer's text reaches
            // it. The placeholder branch clears the field before attaching the watcher.
            editText.addTextChangedListener(watcher)
            editText.setText(answer.text)
        }
        updateIconColor(answer.isPlaceholder)

        val deleteView = binding.tertiary as ImageView
        ViewUtils.setOnClick(deleteView, ViewActionHandler(answer, adapter, this, binding, 2))
    }

    /**
     * SRC_IN keeps the icon's shape and replaces its colour. For example, a placeholder row gets
     * focusBackground and a filled row gets textPrimary.
     */
    fun updateIconColor(isPlaceholder: Boolean) {
        val color = if (isPlaceholder) {
            R.color.focusBackground
        } else {
            R.color.textPrimary
        }
        val deleteView = binding.tertiary as ImageView
        deleteView.setColorFilter(
            deleteView.context.getColor(color),
            PorterDuff.Mode.SRC_IN
        )
    }
}
