/*
 * Lets an author compose a quiz, a question field over a list of answer options, and hands it to
 * the video interaction host as a QuizItem. setParams fills the adapter with the saved options, or
 * with placeholder answers built from a string array, and wires up the RecyclerView. Each change
 * to the question, each selection and each input start runs notifyReadinessChanged, which sets the
 * host's done-button alpha. validate checks the question and answer count, then drops placeholders
 * before reporting success. When default answers were used, a suggestions popup appears once above
 * the first answer and is dismissed after five seconds.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.view.doOnLayout
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.animation.playAnimatorsTogether
import app.answers.AnswerViewHolder
import app.answers.GradientParams
import app.answers.InteractionAppearanceParams
import app.answers.InteractionOnVideoFragment
import app.answers.InteractionsSupplier
import app.answers.ReadyListener as OnInteractionReadyListener
import app.answers.AnswerAdapter as QuizAdapter
import app.answers.QuizParams
import app.answers.SolidParams
import app.answers.VideoInteractionAction
import com.fenriro.sdk.veui.R
import databinding.ItemFictitiousChatQuizBinding
import editor.effects.EditorParcelable
import editor.effects.QuizItem
import editor.effects.QuizOption
import editor.effects.UserRole
import editor.overlay.InteractionOnVideoCallback
import editor.overlay.LimitedTextWatcher
import editor.overlay.QuizIdProviderImpl
import android.widget.EditText
import util.clearEditText
import util.enableEditing
import editor.overlay.QuizItemAnimator
import app.animation.AnimatorFactory

class QuizView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), InteractionOnVideoCallback {

    /**
     * Set by setOnInteractionReadyListener and cleared on detach; while it is null,
     * notifyReadinessChanged does nothing, so readiness is only reported once a listener is
     * registered.
     */
    private var interactionListener: OnInteractionReadyListener? = null
    /**
     * Set only when setupViewWithParams falls back to the default answers, and reset by
     * showPopupAtAnswers, so the popup is shown at most once per fallback.
     */
    private var defaultAnswersShown = false
    /**
     * Stored by applyAppearance so that getParams can return it; it stays null until some
     * appearance is applied.
     */
    private var appearanceParams: InteractionAppearanceParams? = null
    /**
     * Read by startEditing: only AUTHOR gets an editable question field, and every other role gets
     * a disabled one.
     */
    override var userRole: UserRole = UserRole.AUTHOR

    /**
     * Created on first access and seeded from the highest id in the adapter's list at
     * that moment, or -1 when the list is empty, so the first generated id is then 0. With no
     * saved options, that first access happens before any list is submitted.
     */
    private val quizIdProvider: QuizIdProviderImpl by lazy(LazyThreadSafetyMode.NONE) { getFirstAnswerId() }
    /**
     * The max count comes from resources. Starting input in an answer may append a new
     * placeholder, and selecting an item rechecks readiness.
     */
    private val quizAdapter: QuizAdapter by lazy(LazyThreadSafetyMode.NONE) {
        QuizAdapter(
            resources.getInteger(R.integer.quiz_options_max_count),
            onInputStarted = { addEmptyAnswer(context) },
            onSelectItem = { notifyReadinessChanged() },
            // The hint popup shows once, when the default answers are first committed and laid out.
            onListChanged = { if (defaultAnswersShown) binding.answersRecyclerView.doOnLayout { showPopupAtAnswers() } }
        )
    }
    /**
     * Caps the question at the resource length and rechecks readiness on each change; it is
     * attached and detached together with the window.
     */
    private val limitedTextWatcher: LimitedTextWatcher by lazy(LazyThreadSafetyMode.NONE) {
        LimitedTextWatcher(resources.getInteger(R.integer.quiz_question_max_length)) { notifyReadinessChanged() }
    }
    /**
     * Computed once on first read and fixed afterwards. showPopupAtAnswers reads it before it
     * resets defaultAnswersShown, so on that path it is 22dp, e.g. 44px at density 2.
     */
    private val additionalVerticalOffset: Int by lazy(LazyThreadSafetyMode.NONE) {
        if (defaultAnswersShown) 22.dp else 17.dp
    }
    private val additionalHorizontalOffset: Int by lazy(LazyThreadSafetyMode.NONE) {
        if (defaultAnswersShown) (-25).dp else 0
    }
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this LinearLayout.
     */
    private val binding = ItemFictitiousChatQuizBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Also created by onDetachedFromWindow, which calls dismiss even if the popup was never shown.
     */
    private val popup: PopupWindow by lazy(LazyThreadSafetyMode.NONE) {
        PopupWindow(
            SuggestionsView(context).apply {
                onSuggestionClickCallback = { dismissPopup() }
            },
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Touches outside do not close it; only a suggestion click, the delayed
            // dismissRunnable or detaching does.
            isOutsideTouchable = false
            isTouchable = true
            elevation = 5f
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
        }
    }
    /**
     * Kept as a single instance so that onDetachedFromWindow can cancel the delayed dismiss posted
     * by showPopupAtAnswers.
     */
    private val dismissRunnable = Runnable { dismissPopup() }

    fun applyAppearance(params: InteractionAppearanceParams) = with(binding) {
        // A solid background uses the same colour at both ends, giving a flat two-stop gradient.
        val (startColor, endColor) = when (val background = params.bgType) {
            is GradientParams -> background.startColorResId to background.endColorResId
            is SolidParams -> background.colorResId to background.colorResId
        }
        (quizQuestionEditView.background.mutate() as GradientDrawable).colors =
            intArrayOf(context.getColor(startColor), context.getColor(endColor))
        quizQuestionEditView.setTextColor(context.getColor(params.textColor))
        quizQuestionEditView.setHintTextColor(context.getColor(params.hintTextColor))
        appearanceParams = params
    }

    /**
     * For example, two unselectedItems with an empty question give false, and two items with a
     * question give true. The listener is cast to InteractionOnVideoFragment, so a listener of any
     * other type throws ClassCastException.
     */
    fun notifyReadinessChanged() {
        interactionListener?.let { listener ->
            val questionsCount = quizAdapter.unselectedItems.size
            val isValid =
                questionsCount >= MIN_OPTIONS_COUNT && !binding.quizQuestionEditView.text.isNullOrEmpty()
            (listener as InteractionOnVideoFragment).setDoneButtonAlpha(isValid)
        }
    }

    override fun startEditing() {
        when (userRole) {
            UserRole.AUTHOR -> binding.quizQuestionEditView.enableEditing()
            else -> binding.quizQuestionEditView.isEnabled = false
        }
    }

    /**
     * The answer watcher is removed before each field is cleared, so clearing does not fire it.
     * Positions with no bound AnswerViewHolder return null and are skipped by the when.
     */
    override fun finishEditing() = with(binding) {
        quizQuestionEditView.clearEditText()
        quizAdapter.submitList(quizAdapter.unselectedItems)
        repeat(quizAdapter.currentList.size) {
            when (val view = answersRecyclerView.findViewHolderForAdapterPosition(it)) {
                is AnswerViewHolder -> {
                    view.binding.apply {
                        tertiary.isVisible = false
                        secondary.isVisible = false
                        (primary as EditText).removeTextChangedListener(view.watcher)
                        (primary as EditText).clearEditText()
                    }
                }
            }
        }
    }

    /**
     * Every unselected item is cast to QuizParams. appearance is null if no appearance was ever
     * applied.
     */
    override fun getParams(): EditorParcelable =
        with(binding) {
            QuizItem(
                question = quizQuestionEditView.text.toString(),
                answers = quizAdapter.unselectedItems.map { it as QuizParams }.map { info ->
                    QuizOption(
                        text = info.text,
                        id = info.id,
                        isSelected = info.isSelected
                    )
                },
                appearance = appearanceParams
            )
        }

    /**
     * Values that are not a QuizItem are ignored silently.
     */
    override fun setParams(value: EditorParcelable) {
        (value as? QuizItem)?.apply {
            setupViewWithParams(this)
        }
    }

    override fun validate(
        doOnSuccess: InteractionsSupplier,
        doOnFailure: VideoInteractionAction
    ) {
        // Checks run in order: the question, then the answer count, then placeholders. An empty
        // question fails with its own message, even when answers are also missing.
        with(binding) {
            val question = quizQuestionEditView.text?.toString()
            if (question.isNullOrEmpty()) {
                doOnFailure.invoke(context.getString(R.string.fictitious_message_empty_question_text))
                return
            }
            if (quizAdapter.unselectedItems.size < MIN_OPTIONS_COUNT) {
                doOnFailure.invoke(context.getString(R.string.fictitious_message_empty_answer_text))
                return
            }
            val items = quizAdapter.currentList
            // Placeholder answers are dropped before the quiz is accepted
            if (items.isNotEmpty() && items.any { (it as QuizParams).isPlaceholder }) {
                // The animator is removed so that dropping placeholders is not animated. Success
                // fires in the commit callback, once the list without placeholders is in place.
                answersRecyclerView.itemAnimator = null
                quizAdapter.submitList(quizAdapter.unselectedItems) {
                    doOnSuccess.invoke()
                }
            } else {
                doOnSuccess.invoke()
            }
        }
    }

    private fun setupViewWithParams(interaction: QuizItem) = with(binding) {
        val appearanceParams = interaction.appearance
        val question = interaction.question
        val options = interaction.answers
        appearanceParams?.let(::applyAppearance)
        // Default answers take their ids from quizIdProvider, which starts at 0 here. Saved
        // options keep their ids, and a provider first accessed later (e.g. with ids 3 and 7 in
        // the list) hands out 8 next.
        val answers = if (options.isEmpty()) {
            defaultAnswersShown = true
            resources.getStringArray(R.array.fictitious_chat_quiz_default_answers_array)
                .map { option ->
                    QuizParams(
                        id = (quizIdProvider as QuizIdProviderImpl).lastId.incrementAndGet(),
                        text = option,
                        isPlaceholder = true
                    )
                }
        } else {
            options.map { option ->
                QuizParams(
                    id = option.id,
                    text = option.text,
                    isSelected = option.isSelected
                )
            }
        }
        // The list is submitted before the adapter is attached to the RecyclerView.
        quizAdapter.submitList(answers)
        answersRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            overScrollMode = OVER_SCROLL_NEVER
            adapter = quizAdapter
            itemAnimator = QuizItemAnimator(this@QuizView)
            // View type 0 gets a pool size of 0, so its scrapped holders are discarded instead of
            // reused.
            recycledViewPool.setMaxRecycledViews(0, 0)
        }
        // An empty saved question only shows the hint; otherwise setText runs the attached
        // watcher, if any.
        if (question.isEmpty()) {
            quizQuestionEditView.hint = context.getString(R.string.quiz_question_hint)
        } else {
            quizQuestionEditView.setText(question)
        }
        notifyReadinessChanged()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.quizQuestionEditView.addTextChangedListener(limitedTextWatcher)
    }

    /**
     * The pending dismiss is cancelled before the popup is dismissed, so the delayed runnable does
     * not run after detach.
     */
    override fun onDetachedFromWindow() {
        handler.removeCallbacks(dismissRunnable)
        popup.dismiss()
        binding.quizQuestionEditView.removeTextChangedListener(limitedTextWatcher)
        super.onDetachedFromWindow()
        interactionListener = null
    }

    private fun showPopupAtAnswers() {
        // Places the popup above the first answer
        with(popup) {
            // Measuring with unspecified specs yields the popup's natural height before it is
            // shown.
            contentView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // The y offset lifts the popup from below the first answer to above it. With a 120px
            // answer, an 80px popup and a 44px offset, yoff is -156, so the popup's top sits 36px
            // above the answer's top.
            showAsDropDown(
                binding.answersRecyclerView[0],
                additionalHorizontalOffset,
                -binding.answersRecyclerView[0].height - contentView.measuredHeight + additionalVerticalOffset
            )
        }
        defaultAnswersShown = false
        handler.postDelayed(dismissRunnable, 5000)
    }

    private fun dismissPopup() {
        popup.dismiss()
    }

    /**
     * Any running animation is cleared first. The new colours are applied from a callback of the
     * 150 ms scale animation, not immediately.
     */
    override fun setAppearanceParams(params: InteractionAppearanceParams) {
        clearAnimation()
        playAnimatorsTogether(
            arrayOf(AnimatorFactory.createScaleAnimator(this, 0.9f)),
            150L,
            {},
            { applyAppearance(params) },
            {}
        )
    }

    override fun setOnInteractionReadyListener(listener: OnInteractionReadyListener) {
        interactionListener = listener
    }

    /**
     * Starts from -1 when the list is empty, so the first incrementAndGet gives 0.
     */
    private fun getFirstAnswerId() =
        QuizIdProviderImpl(quizAdapter.currentList.maxOfOrNull { (it as QuizParams).id } ?: -1L)

    private fun addEmptyAnswer(context : Context) {
        // A placeholder is added only when the adapter reports no filled items and the count is
        // below the maximum; with a maximum of 4 and 4 items, nothing is added. Readiness is
        // rechecked either way.
        if (quizAdapter.hasNoFilledItems() && quizAdapter.itemCount < resources.getInteger(R.integer.quiz_options_max_count)) {
            quizAdapter.apply {
                submitList(
                    currentList + QuizParams(
                        id = (quizIdProvider as QuizIdProviderImpl).lastId.incrementAndGet(),
                        text = context.getString(R.string.quiz_option_text_hint),
                        isPlaceholder = true
                    )
                )
            }
        }
        notifyReadinessChanged()
    }

    /**
     * The product is truncated: 17dp at density 2.625 is 44.625, which becomes 44px.
     */
    private val Int.dp: Int
        get() = (this * resources.displayMetrics.density).toInt()

    /** Whether the hint popup waits for the default answers to appear; the item animator reads it. */
    internal val i: Boolean get() = defaultAnswersShown

    /** Applies [params] to the quiz's views, under the name the appearance animation calls. */
    internal fun i(params: InteractionAppearanceParams) = applyAppearance(params)

    companion object {
        // Shared by notifyReadinessChanged and validate, so the done-button state and validation
        // use the same threshold.
        private const val MIN_OPTIONS_COUNT = 2

        /** Shows the hint popup above the first answer (the item animator's call once they appeared). */
        internal fun h(view: QuizView) = view.showPopupAtAnswers()
    }
}
