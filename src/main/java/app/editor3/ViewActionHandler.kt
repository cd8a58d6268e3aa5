/*
 * One function object with four captured values serves three roles, picked by kind. Kinds 0 and 1
 * feed a MediatorLiveData. Kind 0 stores a new track list and kind 1 stores the requested item
 * taken out of a OnceValue, each in a Ref, and both then call selectTrackEffect, which publishes
 * the list and selects the request once the list contains it. Any other kind acts on an answer row
 * of a quiz adapter. It ignores a placeholder row, removes the row while more than two rows remain
 * and fewer than maxAnswers are unselected, and otherwise clears the row's text and marks it as a
 * placeholder.
 */
package app.editor3

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.MediatorLiveData
import app.answers.AnswerAdapter
import app.answers.AnswerViewHolder
import app.answers.QuizParams
import app.databinding.PanelBinding
import app.gallery.host.OnceValue
import kotlin.jvm.internal.Ref

/**
 * Shared callback holding four captured values; [kind] selects the behaviour.
 */
class ViewActionHandler(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Kind 1 expects the same two kinds of Ref in the other order, value first and
                // list second.
                val listRef = first as Ref.ObjectRef<Any?>
                val valueRef = second as Ref.ObjectRef<Any?>
                val viewModel = third as EditorViewModel
                val mediator = fourth as MediatorLiveData<*>
                listRef.element = value as List<*>
                EditorViewModel.selectTrackEffect(listRef, valueRef, viewModel, mediator)
            }

            1 -> {
                val valueRef = first as Ref.ObjectRef<Any?>
                val listRef = second as Ref.ObjectRef<Any?>
                val viewModel = third as EditorViewModel
                val mediator = fourth as MediatorLiveData<*>
                // take() is called on each emission, and whatever it yields, even null, replaces
                // the pending request.
                valueRef.element = (value as OnceValue<*>).take()
                EditorViewModel.selectTrackEffect(listRef, valueRef, viewModel, mediator)
            }

            else -> {
                val answer = first as QuizParams
                val adapter = second as AnswerAdapter
                val maxAnswers = adapter.maxAnswers
                val holder = third as AnswerViewHolder
                val binding = fourth as PanelBinding
                if (answer.isPlaceholder) {
                    return
                }
                // Example with maxAnswers 4: with five rows, two of them unselected, the row is
                // removed; with only two rows, the row is cleared and turned into a placeholder.
                val canRemove = adapter.currentList.size > 2 &&
                        adapter.unselectedItems.size < maxAnswers
                if (canRemove) {
                    val position = holder.c()
                    if (adapter.currentList.size > 2 && adapter.unselectedItems.size < maxAnswers) {
                        adapter.updateItems(adapter.currentList - adapter.getItemAt(position))
                    }
                    // If the removed row was selected, selection moves to the first filled,
                    // unselected row; when no such row exists, indexOfFirst yields -1 and that
                    // value is passed on as is.
                    if (answer.isSelected) {
                        adapter.setSelectedIndex(
                            adapter.currentList.indexOfFirst { !it.isPlaceholder && !it.isSelected }
                        )
                    }
                } else {
                    (binding.primary as AppCompatEditText).setText("")
                    (holder.adapter.getItem(holder.c()) as QuizParams).isPlaceholder = true
                    // The row stays in the list: its text is cleared, its adapter item is flagged
                    // as a placeholder and its icon colour is updated with true.
                    holder.updateIconColor(true)
                    if (answer.isSelected) {
                        adapter.setSelectedIndex(
                            adapter.currentList.indexOfFirst { !it.isPlaceholder && !it.isSelected }
                        )
                    }
                }
            }
        }
    }
}

// The answer rows are QuizParams in the adapter's untyped list.
private val Any.isPlaceholder: Boolean get() = (this as QuizParams).isPlaceholder
/**
 * Both properties throw if an item in the list is not a QuizParams.
 */
private val Any.isSelected: Boolean get() = (this as QuizParams).isSelected

/**
 * Kinds 0 and 1 meet here: the mediator shows the track list, and a requested item that the list
 * holds becomes the selected one (the request is then cleared); otherwise it stays pending.
 */
@Suppress("UNCHECKED_CAST")
private fun EditorViewModel.Companion.selectTrackEffect(
    listRef: Ref.ObjectRef<Any?>,
    valueRef: Ref.ObjectRef<Any?>,
    viewModel: EditorViewModel,
    mediator: MediatorLiveData<*>,
) {
    // A null list means no track list has arrived yet, so nothing is published and any request
    // keeps waiting.
    val list = listRef.element as List<*>? ?: return
    (mediator as MediatorLiveData<Any?>).value = list
    // Without a pending request the list is still published.
    val value = valueRef.element ?: return
    // Membership uses equals; a request that is not in the list stays in valueRef and is tried
    // again on the next emission from either source.
    if (value in list) {
        valueRef.element = null
        viewModel.selectedVideoLiveData.value = value
    }
}
