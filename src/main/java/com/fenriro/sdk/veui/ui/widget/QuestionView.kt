/*
 * Shows a question card whose editable field depends on userRole: the author types the question
 * into content, and a viewer types an answer into answerView. setParams fills the question, tells
 * the ready listener whether the question has text, and applies an optional style. getParams
 * returns the question text together with the last appearance applied. A text watcher built with
 * the text_view_limit integer is added to the editable field on attach and removed on detach, and
 * detach also drops the ready listener.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout

import app.animation.playAnimatorsTogether

import app.answers.GradientParams
import app.answers.InteractionAppearanceParams
import app.answers.InteractionsSupplier
import app.answers.ReadyListener
import app.answers.SolidParams
import app.answers.VideoInteractionAction

import com.fenriro.sdk.veui.R

import app.databinding.RecyclerItemBinding

import editor.effects.EditorParcelable
import editor.effects.QuestionItem
import editor.effects.UserRole

import editor.overlay.InteractionOnVideoCallback
import overlay.PhotoEditorViewModel

import util.clearEditText
import util.enableEditing

import ve.AnimatorFactory

class QuestionView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0), InteractionOnVideoCallback {

    /**
     * With attachToRoot set to true, the inflated item becomes this LinearLayout's children.
     */
    private val binding = RecyclerItemBinding.inflate(LayoutInflater.from(context), this, true)
    private var interactionListener: ReadyListener? = null
    /**
     * Set only by applyAppearance and returned by getParams, so it stays null until an appearance
     * has been applied.
     */
    private var appearanceParams: InteractionAppearanceParams? = null
    /** The ready listener, as the text watcher reports the entry's readiness to it. */
    val readyListener: ReadyListener? get() = interactionListener

    override var userRole: UserRole = UserRole.AUTHOR

    /**
     * Built once, on the first attach, around whichever field editableView returns at that moment.
     * Detach asks editableView again, so userRole must not change between attach and detach, or
     * the watcher is not removed from the field it was added to.
     */
    private val limitedTextWatcher by lazy {
        PhotoEditorViewModel(
            this,
            editableView,
            context.resources.getInteger(R.integer.text_view_limit)
        )
    }

    // the author edits the question, a viewer edits the answer
    private val editableView: EditText
        get() {
            return when (userRole) {
                UserRole.AUTHOR -> binding.content as EditText
                UserRole.VIEWER -> binding.answerView
            }
        }

    /**
     * The question text is always set, so an empty question clears earlier text. The done-button
     * alpha is updated only if a listener was set before setParams was called.
     */
    private fun setupViewWithParams(params: QuestionItem) {
        with(binding) {
            (content as EditText).setText(params.question)

            val hasText = params.question.isNotEmpty()
            interactionListener?.setDoneButtonAlpha(hasText)

            params.style?.let { appearance ->
                applyAppearance(appearance)
            }
        }
    }

    override fun startEditing() {
        editableView.enableEditing()
    }

    /**
     * Checks the field for the current role, so for a viewer an empty answer fails, with the
     * ask_question string as the message.
     */
    override fun validate(doOnSuccess: InteractionsSupplier, doOnFailure: VideoInteractionAction) {
        if (editableView.text.isNullOrEmpty()) {
            doOnFailure(context.getString(R.string.ask_question))
        } else {
            doOnSuccess()
        }
    }

    override fun finishEditing() {
        editableView.clearEditText()
    }

    fun applyAppearance(appearance: InteractionAppearanceParams) {
        // A solid background gives the same color at both ends, so the two-stop gradient paints
        // one flat color.
        val (backgroundStartColorResId, backgroundEndColorResId) = when (appearance.bgType) {
            is GradientParams -> {
                (appearance.bgType as GradientParams).run {
                    startColorResId to endColorResId
                }
            }
            is SolidParams -> {
                (appearance.bgType as SolidParams).run {
                    colorResId to colorResId
                }
            }
        }

        // set gradient
        (background.mutate() as GradientDrawable).apply {
            // mutate() keeps these colors from reaching other views that share the background
            // resource; the cast throws ClassCastException if the background is not a
            // GradientDrawable.
            colors = intArrayOf(
                context.getColor(backgroundStartColorResId),
                context.getColor(backgroundEndColorResId),
            )
        }

        val content = binding.content as EditText
        val answerView = binding.answerView

        content.setTextColor(context.getColor(appearance.textColor))
        content.setHintTextColor(context.getColor(appearance.hintTextColor))

        (answerView.background.mutate() as GradientDrawable).apply {
            // Only answerView's fill and hint color change here; its text color is left as it is.
            setColor(context.getColor(appearance.answerBgColor))
        }
        answerView.setHintTextColor(context.getColor(appearance.hintTextColor))
        // Saved after the colors are applied, so getParams hands this appearance on with the
        // question.
        appearanceParams = appearance
    }

    override fun getParams(): EditorParcelable {
        return QuestionItem(
            question = (binding.content as EditText).text.toString(),
            appearance = appearanceParams
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        editableView.addTextChangedListener(limitedTextWatcher)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        editableView.removeTextChangedListener(limitedTextWatcher)
        // Dropping the listener means setOnInteractionReadyListener must be called again after the
        // view is attached again.
        clearAnimation()
        interactionListener = null
    }

    /**
     * Runs an alpha animator toward 0.9 over 150 ms. applyAppearance is passed as one of the three
     * callbacks of playAnimatorsTogether, and the other two are empty.
     */
    override fun setAppearanceParams(params: InteractionAppearanceParams) {
        clearAnimation()

        val alphaAnimator = AnimatorFactory.createAlphaAnimator(this, 0.9f)
        playAnimatorsTogether(
            arrayOf(
                alphaAnimator
            ),
            DEFAULT_APPEARANCE_ANIMATION_DURATION,
            {},
            { applyAppearance(params) },
            {}
        )
    }

    override fun setOnInteractionReadyListener(listener: ReadyListener) {
        interactionListener = listener
    }

    /**
     * Values that are not a QuestionItem are ignored without error.
     */
    override fun setParams(value: EditorParcelable) {
        if (value is QuestionItem) {
            setupViewWithParams(value)
        }
    }

    private companion object {
        const val DEFAULT_APPEARANCE_ANIMATION_DURATION = 150L
    }
}
