/*
 * Shows a two-answer poll: a question field plus editable positive and negative answer fields,
 * with content moving between the view and a PollItem. setParams fills the fields from a PollItem,
 * and getParams reads the current text back into a new one. startEditing and finishEditing switch
 * the three fields into and out of editing; finishEditing first puts default text into empty
 * answers. The text watchers, backgrounds and gradient shaders are built lazily on the first
 * attach. Watchers are added in onAttachedToWindow and the same instances are removed in
 * onDetachedFromWindow.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.answers.InteractionAppearanceParams
import app.answers.InteractionsSupplier
import app.answers.ReadyListener
import app.answers.VideoInteractionAction

import com.fenriro.sdk.veui.R

import app.databinding.OverlayRowBinding

import editor.effects.EditorParcelable
import editor.effects.PollItem
import editor.effects.UserRole

import io.sentry.config.a_2

import editor.overlay.InteractionOnVideoCallback
import editor.overlay.PollOptionTextWatcher

import util.clearEditText
import util.enableEditing

import watcher.QuestionTextWatcher

class PollView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), InteractionOnVideoCallback {

    /**
     * With attachToRoot set to true, the inflated row becomes the children of this
     * ConstraintLayout, so every binding view lives inside this view.
     */
    private val binding = OverlayRowBinding.inflate(LayoutInflater.from(context), this, true)

    /** The poll's views, for the text watchers PollViewFactory makes. */
    internal val c0: OverlayRowBinding get() = binding

    override var userRole: UserRole = UserRole.AUTHOR

    /**
     * LazyThreadSafetyMode.NONE skips locking, so each of these values must first be read on one
     * thread; here that happens in onAttachedToWindow, which runs on the UI thread.
     */
    private val questionWatcher by lazy(LazyThreadSafetyMode.NONE) {
        QuestionTextWatcher(binding.pollQuestionView)
    }

    private val positiveWatcher by lazy(LazyThreadSafetyMode.NONE) {
        PollOptionTextWatcher(binding.pollPositiveEditView)
    }

    private val negativeWatcher by lazy(LazyThreadSafetyMode.NONE) {
        PollOptionTextWatcher(binding.pollNegativeEditView)
    }

    /**
     * mutate() gives this view its own drawable state, so changes do not reach other users of the
     * resource. The positive answer field gets this instance; the negative one gets its own.
     */
    private val answerBg by lazy(LazyThreadSafetyMode.NONE) {
        ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.bg_poll_item_gradient_border,
            context.theme
        )!!.mutate()
    }

    private val negativeAnswerBg by lazy(LazyThreadSafetyMode.NONE) {
        ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.bg_poll_item_gradient_border,
            context.theme
        )!!.mutate()
    }

    /**
     * The gradient runs diagonally from the top-left to (size, size); at density 2, size is 400
     * px, so the two colors span a 400 by 400 px square and CLAMP repeats the end colors beyond
     * it.
     */
    private val positiveGradient by lazy(LazyThreadSafetyMode.NONE) {
        val size = 200 * resources.displayMetrics.density
        LinearGradient(
            0f, 0f, size, size,
            ContextCompat.getColor(context, R.color.views_poll_positive_gradient_0),
            ContextCompat.getColor(context, R.color.views_poll_positive_gradient_1),
            Shader.TileMode.CLAMP
        )
    }

    /**
     * This gradient runs the other diagonal, from (0, size) to (size, 0), with three colors at
     * stops 0, 0.5 and 1, so the middle color sits at the center of the square.
     */
    private val negativeGradient by lazy(LazyThreadSafetyMode.NONE) {
        val size = 200 * resources.displayMetrics.density
        LinearGradient(
            0f, size, size, 0f,
            intArrayOf(
                ContextCompat.getColor(context, R.color.views_poll_negative_gradient_0),
                ContextCompat.getColor(context, R.color.views_poll_negative_gradient_1),
                ContextCompat.getColor(context, R.color.views_poll_negative_gradient_2),
            ),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Only non-empty values are written, so an empty question or answer in the PollItem leaves
     * that field's current text or hint as it is.
     */
    private fun setupViewWithParams(params: PollItem) {
        val question = params.question
        val positiveAnswer = params.positiveAnswer
        val negativeAnswer = params.negativeAnswer
        if (question.isNotEmpty()) {
            binding.pollQuestionView.setText(params.question)
        }
        if (positiveAnswer.isNotEmpty()) {
            binding.pollPositiveEditView.setText(positiveAnswer)
            a_2.a(binding.pollPositiveEditView, positiveAnswer)
        }
        if (negativeAnswer.isNotEmpty()) {
            binding.pollNegativeEditView.setText(negativeAnswer)
            a_2.a(binding.pollNegativeEditView, negativeAnswer)
        }
    }

    override fun startEditing() {
        binding.pollPositiveEditView.enableEditing()
        binding.pollNegativeEditView.enableEditing()
        binding.pollQuestionView.enableEditing()
    }

    override fun validate(
        doOnSuccess: InteractionsSupplier,
        doOnFailure: VideoInteractionAction
    ) {
        doOnSuccess()
    }

    /**
     * The default strings are set before clearEditText, so a later getParams returns them rather
     * than empty answers.
     */
    override fun finishEditing() {
        with(binding) {
            if (pollPositiveEditView.text.isNullOrEmpty()) {
                pollPositiveEditView.setText(context.getString(R.string.tap_text_idle))
            }
            if (pollNegativeEditView.text.isNullOrEmpty()) {
                pollNegativeEditView.setText(context.getString(R.string.poll_negative_answer_default))
            }
            pollQuestionView.clearEditText()
            pollPositiveEditView.clearEditText()
            pollNegativeEditView.clearEditText()
        }
    }

    /**
     * Builds a new PollItem from the live text on each call; the question may be empty, because
     * finishEditing gives no default to the question.
     */
    override fun getParams(): EditorParcelable {
        with(binding) {
            return PollItem(
                question = pollQuestionView.text.toString(),
                positiveAnswer = pollPositiveEditView.text.toString(),
                negativeAnswer = pollNegativeEditView.text.toString(),
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.pollQuestionView.addTextChangedListener(questionWatcher)

        // answer texts are painted with a gradient rotated by 45 degrees
        with(binding.pollPositiveEditView) {
            addTextChangedListener(positiveWatcher)
            background = answerBg
            // apply changes the shared lazy shader in place. Each attach sets a fresh Matrix
            // rotated 45 degrees about the origin, which replaces the old local matrix, so
            // repeated attaches do not add more rotation.
            paint.shader = positiveGradient.apply {
                setLocalMatrix(Matrix().apply { setRotate(45F) })
            }
        }
        with(binding.pollNegativeEditView) {
            addTextChangedListener(negativeWatcher)
            background = negativeAnswerBg
            paint.shader = negativeGradient.apply {
                setLocalMatrix(Matrix().apply { setRotate(45f) })
            }
        }
    }

    /**
     * Removes the exact watcher instances added in onAttachedToWindow, so an attach and detach
     * pair leaves no watcher behind.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.pollQuestionView.removeTextChangedListener(questionWatcher)
        binding.pollPositiveEditView.removeTextChangedListener(positiveWatcher)
        binding.pollNegativeEditView.removeTextChangedListener(negativeWatcher)
    }

    override fun setAppearanceParams(params: InteractionAppearanceParams) {
        // do nothing
    }

    override fun setOnInteractionReadyListener(listener: ReadyListener) {
        // do nothing
    }

    /**
     * Any EditorParcelable that is not a PollItem is ignored without error.
     */
    override fun setParams(value: EditorParcelable) {
        if (value is PollItem) {
            setupViewWithParams(value)
        }
    }
}
