/*
 * Hosts the editor screen where the author builds a question, quiz, poll or interest card to place
 * on the video. In onViewCreated it picks the card type from the edited effect or the editor
 * state, inflates the matching card and gives it its params. Question and quiz cards also get an
 * appearance pager, and interest cards get a horizontal list fed by the interest view model. Each
 * onLayout call pads the pager and list, and the first one also plays the entry animation; the
 * card then reports readiness through onReady, which sets the done button's opacity. The first
 * back press plays the mirrored exit animation and then hands the press on to the activity; insets
 * recorded in onViewCreated must arrive before either animation reads the top inset.
 */
package app.answers

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.BaseLayoutFragment
import app.editor.ItemAdapter
import app.editor3.EditorViewModel
import app.effects.model.InteractionEffect
import app.effects.model.ObjectEffect
import android.util.Log.d as logd
import app.utils.plusIf
import app.dispatch2.createAlphaAnimators
import app.dispatch2.createAlphaRangeAnimator
import app.view.animation.createRevealAnimator
import app.dispatch2.createTranslationByAnimator
import app.dispatch2.playAnimatorsTogether
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentEditorInteractionOnVideoBinding
import com.fenriro.sdk.veui.ui.widget.InterestView
import com.fenriro.sdk.veui.ui.widget.QuestionView
import com.fenriro.sdk.veui.ui.widget.QuizView
import editor.effects.InteractionType
import editor.effects.InterestData
import editor.effects.InterestItem
import editor.effects.PollItem
import editor.effects.QuestionItem
import editor.effects.QuizItem
import editor.effects.UserRole
import editor.overlay.InteractionOnVideoCallback
import interaction.CameraRecordingWriter
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the card's readiness listener and as the interest card's query listener; isHidden,
 * isInteractionShown and lastWindowInsets are the state that the show, hide and back-press paths
 * share.
 */
class InteractionOnVideoFragment : BaseLayoutFragment(R.layout.fragment_editor_interaction_on_video), ReadyListener, CameraRecordingWriter {

    /**
     * Set only by the insets listener or the windowInsets setter; getWindowTopInset throws until
     * one of them has run, so insets must arrive before any animation.
     */
    private lateinit var lastWindowInsets: WindowInsets
    /**
     * Scoped to the activity, so it carries the element being edited and the chosen content type
     * across editor screens.
     */
    internal val editorViewModel: EditorViewModel by viewModel(ownerProducer = { requireActivity() })
    override fun getScreenName(): String? = null
    private val interestViewModel: InterestViewModel by viewModel()
    /** The interest search's view model, which the interest text watcher loads through. */
    val viewModel: InterestViewModel get() = interestViewModel
    /**
     * Null when the edited element is not an ObjectEffect holding an InteractionEffect, which the
     * screen treats as a new interaction; computed once.
     */
    internal val interactionState: InteractionEffect? by lazy { (editorViewModel.element as? ObjectEffect)?.effect as? InteractionEffect }
    internal lateinit var interactionOnVideoCallback: InteractionOnVideoCallback
    /**
     * True until the entry animation starts; while it is true, onReady keeps the done button at
     * alpha 0.
     */
    private var isHidden: Boolean = true
    val binding by viewBinding(FragmentEditorInteractionOnVideoBinding::bind)
    /** The screen's binding, as the exit task reads it. */
    fun getBinding24(): FragmentEditorInteractionOnVideoBinding = binding
    override val views = emptySequence<View?>()
    override val onLayout: (Int) -> Unit = { bottomPadding -> applyInsetsAndShow(bottomPadding) }
    /**
     * Set when the entry animation ends and cleared by hideInteractions.
     */
    private var isInteractionShown: Boolean = false
    /**
     * Valid only after onViewCreated assigns the callback: question and quiz cards get the
     * appearance pager, and interest cards get the interest list.
     */
    internal val shouldAnimateDrawablesFirst by lazy { interactionOnVideoCallback is QuestionView || interactionOnVideoCallback is QuizView }
    internal val shouldAnimateInterestsFirst by lazy { interactionOnVideoCallback is InterestView }
    /**
     * The appearance colours; the first is the default drawable for a new question or quiz, so the
     * list must not be empty.
     */
    private val drawables by lazy { drawablesAdapter.colors }
    /**
     * Both adapters come from InteractionsSupplier and are cast to the type this screen uses; any
     * other result type fails with ClassCastException on first access.
     */
    private val drawablesAdapter by lazy { InteractionsSupplier(this, 5)() as AppearancePagerAdapter }
    internal val interestsAdapter by lazy { InteractionsSupplier(this, 6)() as ItemAdapter }
    /**
     * The views that every entry and exit animation fades and moves, whatever the card type.
     */
    internal val animatedViews by lazy {
        listOf(binding.editorInteractionCancelBtn, binding.editorInteractionDoneBtn, binding.editorInteractionViewContainer)
    }
    /**
     * Editing an existing interaction starts as ready; a new one, but for a poll (which needs no
     * input), starts at half opacity, which the done button treats as disabled.
     */
    private val doneButtonAlpha by lazy { InteractionsSupplier(this, 8)() as Float }

    override fun onStart() {
        super.onStart()
        logd("InteractionOnVideoFragment", "onStart")
        // Asks for the keyboard when the screen becomes visible; onStop hides it again against
        // this view's window token.
        context?.getSystemService(InputMethodManager::class.java)?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    override fun onStop() {
        super.onStop()
        logd("InteractionOnVideoFragment", "onStop")
        context?.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records each insets dispatch and returns it unchanged, so child views still receive it;
        // its top inset sets the animation offsets.
        requireView().setOnApplyWindowInsetsListener { _, insets ->
            lastWindowInsets = insets
            insets
        }
        logd("InteractionOnVideoFragment", "onViewCreated")
        binding.run {
            // An edited effect keeps its own type, and a new one takes the type chosen in the
            // editor state; any other or missing type throws.
            val interactionType = interactionState?.params?.interactionType
                ?: editorViewModel.viewModelState.value?.content
            val interactionView = when (interactionType) {
                InteractionType.QUESTION -> {
                    LayoutInflater.from(requireContext()).inflate(R.layout.discussion_view_question, editorInteractionViewContainer, false)
                }

                InteractionType.QUIZ -> {
                    LayoutInflater.from(requireContext()).inflate(R.layout.discussion_view_quiz, editorInteractionViewContainer, false)
                }

                InteractionType.POLL -> {
                    LayoutInflater.from(requireContext()).inflate(R.layout.discussion_view_poll, editorInteractionViewContainer, false)
                }

                InteractionType.INTEREST -> {
                    LayoutInflater.from(requireContext()).inflate(R.layout.discussion_view_interests, editorInteractionViewContainer, false)
                }

                else -> error("Invalid Interaction view type")
            }
            // Each inflated card root must implement InteractionOnVideoCallback; the card gets the
            // author role and reports readiness to this fragment.
            interactionOnVideoCallback = interactionView as InteractionOnVideoCallback
            interactionOnVideoCallback.userRole = UserRole.AUTHOR
            interactionOnVideoCallback.setOnInteractionReadyListener(this@InteractionOnVideoFragment)

            // A new card starts blank: question and quiz take the first appearance colour, poll
            // three empty strings and interest an empty query.
            val params = interactionState?.params
                ?: when (interactionType) {
                    InteractionType.QUESTION -> QuestionItem("", drawables[0])
                    InteractionType.QUIZ -> QuizItem("", emptyList(), drawables[0])
                    InteractionType.POLL -> PollItem("", "", "")
                    InteractionType.INTEREST -> InterestItem(InterestData(""))
                    else -> error("Unknown interaction type")
                }
            interactionOnVideoCallback.setParams(params)
            editorInteractionViewContainer.addView(interactionView)
            when (interactionOnVideoCallback) {
                is QuestionView,
                is QuizView -> {
                    editorInteractionDrawableViewPager.adapter = drawablesAdapter
                    // Preselects the edited card's drawable in the pager; if it is not among the
                    // colours, indexOf yields -1 and selectedPosition becomes -1.
                    val drawable = interactionOnVideoCallback.getParams().drawable
                    if (drawable != null) {
                        drawablesAdapter.selectedPosition = drawablesAdapter.colors.indexOf(drawable)
                        drawablesAdapter.notifyDataSetChanged()
                    }
                }

                is InterestView -> {
                    (interactionOnVideoCallback as InterestView).setQueryListener(this@InteractionOnVideoFragment)
                    // Observed with the view's lifecycle, so updates stop when the view is
                    // destroyed; each result replaces the list shown.
                    interestViewModel.interestsLiveData.observe(viewLifecycleOwner) {
                        interestsAdapter.submitList(it.interests)
                    }
                    interactionInterestRecyclerView.run {
                        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        adapter = interestsAdapter
                    }
                }
            }
            editorInteractionDoneBtn.setOnClickListener {
                // Only a fully opaque button acts, so clicks while it is hidden (0) or not ready
                // (0.5) are ignored.
                if (editorInteractionDoneBtn.alpha == 1F) {
                    // The card validates its input: accepted, it is placed on the video as the
                    // screen leaves (VideoInteractionAction kind 0); refused, its message shows.
                    VideoInteractionAction(0, this, this@InteractionOnVideoFragment)(it)
                }
            }
            editorInteractionCancelBtn.setOnClickListener { hideInteractions() }

            // Called only after the params are set and the card is in the container.
            interactionOnVideoCallback.onEnter()
        }
    }

    override fun onReady(isReady: Boolean) {
        // For example, onReady(true) still gives 0 before the entry animation; after it, true
        // gives 1 and false gives 0.5.
        binding.editorInteractionDoneBtn.alpha = when {
            isHidden -> 0F
            isReady -> 1F
            else -> .5F
        }
    }

    /**
     * Runs on every onLayout: the padding always updates, but the entry animation plays only while
     * isHidden is true, which is the first time.
     */
    fun applyInsetsAndShow(bottomPadding: Int) {
        binding.run {
            // Keeps the pager and list clear of the bottom offset; for example, an offset
            // dimension of 16px and a bottomPadding of 300 give a bottom padding of 316.
            editorInteractionDrawableViewPager.updatePadding(
                bottom = editorInteractionDrawableViewPager.resources.getDimensionPixelSize(R.dimen.offset) + bottomPadding
            )
            interactionInterestRecyclerView.updatePadding(
                bottom = interactionInterestRecyclerView.resources.getDimensionPixelSize(R.dimen.offset) + bottomPadding
            )

            if (isHidden) {
                val containerAnimators = arrayOf<ValueAnimator>(
                    editorInteractionViewContainer.createRevealAnimator(1F),
                    editorInteractionViewContainer.createAlphaRangeAnimator(0F, 1F)
                )
                val withCancel = containerAnimators + editorInteractionCancelBtn.createAlphaRangeAnimator(0F, 1F)
                // The done button fades in only to doneButtonAlpha, so a new non-poll card appears
                // with the half-opacity disabled look.
                val withDone = withCancel + editorInteractionDoneBtn.createAlphaRangeAnimator(0F, doneButtonAlpha)
                val topInset = getWindowTopInset()
                // The buttons and container are translated by +topInset, and the pager and list
                // below get -topInset; createExitAnimators uses the opposite signs.
                val withTranslations = withDone + animatedViews.map { it.createTranslationByAnimator(topInset) }.toTypedArray()
                val withDrawables = withTranslations.plusIf(
                    shouldAnimateDrawablesFirst,
                    arrayOf<ValueAnimator>(
                        editorInteractionDrawableViewPager.createAlphaRangeAnimator(0F, 1F),
                        editorInteractionDrawableViewPager.createTranslationByAnimator(getWindowTopInset() * -1)
                    )
                )
                // All animators run together for 250 ms with an overshoot; isInteractionShown is
                // set only when they finish.
                arrayOf<Animator>(*withDrawables.plusIf(
                        shouldAnimateInterestsFirst,
                        arrayOf<ValueAnimator>(
                            interactionInterestRecyclerView.createAlphaRangeAnimator(0F, 1F),
                            interactionInterestRecyclerView.createTranslationByAnimator(getWindowTopInset() * -1)
                        )
                    )).playAnimatorsTogether(
                    250L,
                    onAnimationEnd = { isInteractionShown = true },
                    animInterpolator = OvershootInterpolator()
                )
                // Flips to false at once, so later layout passes only repad and onReady can show
                // the done button.
                isHidden = !isHidden
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound to the fragment's lifecycle, so the callback is active only while the fragment is
        // started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Hides all animated views at once, then sends a back press through the activity's dispatcher.
     */
    fun hideInteractions() {
        if (shouldAnimateDrawablesFirst) binding.editorInteractionDrawableViewPager.visibility = View.GONE
        if (shouldAnimateInterestsFirst) binding.interactionInterestRecyclerView.visibility = View.GONE
        animatedViews.forEach { it.visibility = View.GONE }
        requireActivity().onBackPressed()
        isInteractionShown = false
    }

    // Plays the exit animation once, then lets the activity handle the back press.
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Disabled first, so the back press that hideInteractions sends at the end skips this
            // callback and reaches the next handler, which leaves the screen.
            isEnabled = false
            arrayOf<Animator>(*createExitAnimators()).playAnimatorsTogether(
                250L,
                onAnimationEnd = { hideInteractions() },
                animInterpolator = OvershootInterpolator()
            )
        }
    }

    /**
     * Fades the buttons and container to 0 and moves them by -topInset; the pager or list, when
     * this card type has one, fades from 1 to 0 and moves by +topInset. For example, a topInset of
     * 48 gives -48 and +48.
     */
    fun createExitAnimators(): Array<ValueAnimator> {
        val alphaAnimators = animatedViews.createAlphaAnimators(0F)
        val translationY = getWindowTopInset() * -1
        val withTranslations = alphaAnimators + animatedViews.map { it.createTranslationByAnimator(translationY) }.toTypedArray()
        val withDrawables = withTranslations.plusIf(
            shouldAnimateDrawablesFirst,
            arrayOf<ValueAnimator>(
                binding.editorInteractionDrawableViewPager.createAlphaRangeAnimator(1F, 0F),
                binding.editorInteractionDrawableViewPager.createTranslationByAnimator(getWindowTopInset())
            )
        )
        return withDrawables.plusIf(
            shouldAnimateInterestsFirst,
            arrayOf<ValueAnimator>(
                binding.interactionInterestRecyclerView.createAlphaRangeAnimator(1F, 0F),
                binding.interactionInterestRecyclerView.createTranslationByAnimator(getWindowTopInset())
            )
        )
    }

    /**
     * Throws if no insets have arrived yet; windowInsets gives null instead where they may be
     * missing.
     */
    fun getWindowTopInset(): Float = lastWindowInsets.systemWindowInsetTop.toFloat()

    /** Set once the screen starts to dismiss, so that dismissal runs once. */
    var isDismissed = false

    /** The last insets, or null before any arrived. */
    var windowInsets: WindowInsets?
        get() = if (::lastWindowInsets.isInitialized) lastWindowInsets else null
        set(value) {
            // A null assignment is ignored, so a value once set is never cleared.
            if (value != null) lastWindowInsets = value
        }

    fun updateBottomOffset(offset: Int) = applyInsetsAndShow(offset)

    /** The animators that move the pager, the interest list and the buttons out with the card. */
    fun extraAnimators(): Array<Animator> = arrayOf(*createExitAnimators())

    /** The edited effect, or null for a new interaction. */
    val interactionEffect: InteractionEffect? get() = interactionState

    /** The appearance options of the question and quiz cards, one per style (InteractionsSupplier kind 4). */
    @Suppress("UNCHECKED_CAST")
    val appearanceParams by lazy { InteractionsSupplier(this, 4)() as List<InteractionAppearanceParams> }

    /** The resources the appearance options' colours are resolved from. */
    val appearanceProvider get() = resources
}
