package app.answers

import androidx.recyclerview.widget.DiffUtil

/** The answers list's shared values. */
object AnimationNoOpListener {
    /** Two rows are one answer when their ids match; their content is the same when all fields are. */
    val diffCallback = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any) = (oldItem as QuizParams).id == (newItem as QuizParams).id

        @Suppress("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
    }
}
