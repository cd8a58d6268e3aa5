package watcher

import android.widget.EditText
import app.editor.BaseTextWatcher
import io.ion.app.R

/** Keeps a poll's question within the question length from resources. */
class QuestionTextWatcher(question: EditText) :
    BaseTextWatcher(question, question.context.resources.getInteger(R.integer.editor_question_max_length))
